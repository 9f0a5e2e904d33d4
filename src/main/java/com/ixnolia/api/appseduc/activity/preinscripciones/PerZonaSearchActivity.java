package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.PerZonaSearchAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.FiltroEscuelaDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Descripción: Muestra el listado paginado de escuelas filtradas por zona.
 */

public class PerZonaSearchActivity extends BaseActivity {
    //Declaración de los campos.
    private static int pagActual_zona = 1, pagTotal_zona = 1, filtroNivel_zona, filtroMunicipio_zona, filtroLocalidad_zona;
    /**
     * These fields are static, so the page counters, filters and list are shared by every instance
     * and outlive a recreated activity. onCreate reloads the list, the total and the filters, and
     * puts pagActual_zona back on the first page.
     */
    private static String filtroNombre_zona, filtroColonia_zona;
    private static boolean filtroCam_zona;
    private static ArrayList<FiltroEscuelaDomain> escuelas_zona = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private String contenido;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_zona_search);

        Toolbar toolbar = findViewById(R.id.toolbar_periodo_zona_search);
        setTitle(R.string.tv_periodo_general_search);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Obtenemos el intent enviado
        Intent result = getIntent();
        contenido = result != null ? result.getStringExtra("json_escuelas") : "";
        filtroNombre_zona = result != null ? result.getStringExtra("nombreEscuela") : "";
        filtroNivel_zona = result != null ? result.getIntExtra("nivelEscolar", -1) : -1;
        filtroMunicipio_zona = result != null ? result.getIntExtra("municipio_escuela", -1) : -1;
        filtroLocalidad_zona = result != null ? result.getIntExtra("localidad_escuela", -1) : -1;
        filtroColonia_zona = result != null ? result.getStringExtra("colonia_escuela") : "";
        filtroCam_zona = result != null && result.getBooleanExtra("isCam", false);
        // The content received is always the first page.
        pagActual_zona = 1;

        // A parse error is printed and leaves the list with whatever was added before it. The
        // adapter is attached either way, so an empty list shows no rows.
        try {
            gson = new Gson();

            //obtenemos los datos y vamos guardando el objeto en la lista
            escuelas_zona.clear();
            JSONObject jsonRootObject = new JSONObject(contenido);
            JSONArray jsonArray = new JSONArray(jsonRootObject.getJSONArray("data").toString());

            //Obtención del número de páginas.
            pagTotal_zona = jsonArray.getJSONObject(0).getInt("numeroDePaginas");

            //Creación de lista de escuelas.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FiltroEscuelaDomain escuelasModel = gson.fromJson(jsonObject.toString(), FiltroEscuelaDomain.class);
                escuelas_zona.add(escuelasModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRecyclerView = findViewById(R.id.recyclerview_periodo_zona_search);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new PerZonaSearchAdapter(escuelas_zona, this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menubar, menu);
        MenuItem nextAC = menu.findItem(R.id.action_nextAC);
        // The next-page item shows only when the search has more than one page.
        nextAC.setVisible(pagTotal_zona > 1);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentId = item.getItemId();
        switch (currentId) {
            //En caso de que se presione la flecha hacia atras en la barra de titulo.
            case android.R.id.home:
                //Si la página actual es la 1, se regresa a la activity anterior.
                if (pagActual_zona == 1) {
                    onBackPressed();
                    //Si no se encuentra en la página en la 1, se solicita la información del servidor.
                } else {
                    connectionToServer(filtroNombre_zona, "", (pagActual_zona - 1) + "", filtroNivel_zona + "", filtroMunicipio_zona, filtroLocalidad_zona, filtroColonia_zona, 0, 0, false);
                }
                return true;

            //Solicita información al servidor, dependiendo de la página actual.
            case R.id.action_nextAC:
                //Si la página actual, aún no llega al limite de las páginas, pide información al servidor.
                if (pagActual_zona < pagTotal_zona) {
                    connectionToServer(filtroNombre_zona, "", (pagActual_zona + 1) + "", filtroNivel_zona + "", filtroMunicipio_zona, filtroLocalidad_zona, filtroColonia_zona, 0, 0, true);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void createDialog(String titulo, String texto) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(titulo + "");
        dialogo.setMessage(texto + "");
        dialogo.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = dialogo.create();
        dialog.show();
    }

    /**
     * Sends one page request with the stored filters. pagina and nivel go as strings and the other
     * numbers as ints. Callers pass an empty cct and 0 for publica and cupo, as the zone search
     * does, and isCam is the zone search's. next decides whether pagActual_zona goes up or down
     * once the page arrives.
     */
    private void connectionToServer(String nombre, String cct, String pagina, String nivel, int municipio, int localidad, String colonia, int publica, int cupo, final boolean next) {
        //Creación del JSONObject
        try {
            JSONObject jsonBody = new JSONObject();
            final ProgressDialog progress = new ProgressDialog(PerZonaSearchActivity.this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(getString(R.string.espere_alertdialog));
            progress.setIndeterminate(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            // The user cannot cancel this dialog, so both the success and error listeners dismiss
            // it.
            progress.show();
            jsonBody.put("nombre", nombre);
            jsonBody.put("cct", cct);
            jsonBody.put("pagina", pagina);
            jsonBody.put("nivel", nivel);
            jsonBody.put("municipio", municipio);
            jsonBody.put("localidad", localidad);
            jsonBody.put("colonia", colonia);
            jsonBody.put("publica", publica);
            jsonBody.put("cupo", cupo);
            jsonBody.put("isCam", filtroCam_zona);

            JsonObjectRequest requestPerZona = new JsonObjectRequest(Request.Method.POST, "https://school-enrollment.example/concupo/filtradoAjaxApp", jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A reply that comes after this screen was destroyed, e.g. recreated on
                    // rotation, is dropped: the new screen shows its first page and owns the shared
                    // list.
                    if (isDestroyed()) return;
                    ResponseMovilDomain responseMovilDomain = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                    // Code 0 shows the no-schools dialog and leaves the page and list unchanged.
                    // Codes other than 0 and 1 change nothing either.
                    if (responseMovilDomain.getCode() == 0) {
                        createDialog(getString(R.string.dialog_title_noEscuelas), getString(R.string.dialog_body_noEscuelas));
                    } else if (responseMovilDomain.getCode() == 1) {
                        contenido = response.toString();
                        try {
                            Gson gson = new Gson();

                            //Obtenemos y recorremos los datos para poder guardarlos en una lista
                            JSONObject jsonRootObject = new JSONObject(contenido);
                            JSONArray jsonArray = new JSONArray(jsonRootObject.getJSONArray("data").toString());

                            //Obtención del número de páginas.
                            pagTotal_zona = jsonArray.getJSONObject(0).getInt("numeroDePaginas");

                            escuelas_zona.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                FiltroEscuelaDomain escuelasModel = gson.fromJson(jsonObject.toString(), FiltroEscuelaDomain.class);
                                escuelas_zona.add(escuelasModel);
                            }
                            // A new adapter is set over the same static list.
                            mRecyclerView.setAdapter(new PerZonaSearchAdapter(escuelas_zona, PerZonaSearchActivity.this));
                            mRecyclerView.invalidate();
                            // The counter moves only after the page has parsed, so it keeps
                            // matching the rows shown.
                            if (next) {
                                pagActual_zona++;
                            } else {
                                pagActual_zona--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (progress != null)
                        progress.dismiss();
                }
            }, new Response.ErrorListener() { //error
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isDestroyed()) return;
                    if (progress != null)
                        progress.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.error_conexion,
                            Toast.LENGTH_LONG).show();

                }
            });

            // Access the RequestQueue through your singleton class.
            SingletonConnection.getInstance(this).addToRequestQueue(requestPerZona);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado,
                    Toast.LENGTH_LONG).show();
        }
    }
}
