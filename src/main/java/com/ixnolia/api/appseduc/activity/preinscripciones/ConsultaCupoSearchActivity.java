/*
 * Shows one page of schools from a search reply in a list and lets the user move between pages by
 * requesting other pages from the same server endpoint. The first page and the filters arrive as
 * intent extras. The filters, the current and total page numbers and the school list are static,
 * so every instance of this screen shares them. onCreate resets the page to 1 and fills the shared
 * list for the adapter. The toolbar's next item and up arrow then call connectionToServer, whose
 * reply replaces the list and moves the page counter only when it carries code 1.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.ixnolia.api.appseduc.adapter.ConsultaCupoSearchAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.FiltroEscuelaDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaCupoSearchActivity extends BaseActivity {
    private String contenido;
    private Gson gson;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Current page and page total, both starting at 1. pagActual_cc changes only after a
     * successful page reply, so a failed request leaves it where it was.
     */
    private static int pagActual_cc = 1;
    private static int pagTotal_cc = 1;
    private static String filtroNombre_cc;
    private static int filtroNivel_cc;
    private static int filtroMunicipio_cc;
    private static int filtroLocalidad_cc;
    private static String filtroColonia_cc;
    private static int filtroPublica_cc;
    private static int filtroCupo_cc;

    /**
     * The adapter is given this same list object, so clearing and refilling it changes what the
     * adapter holds.
     */
    private static ArrayList<FiltroEscuelaDomain> escuelas_cc = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_cupo_search);
        Toolbar toolbar = findViewById(R.id.toolbar_consulta_cupo_search);
        setTitle(R.string.title_toolbar_cupo);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Extras missing from the intent come back as null for strings and as the stated defaults
        // for ints.
        contenido = intent != null ? intent.getStringExtra("json_escuelas") : "";
        filtroNombre_cc =  intent != null ? intent.getStringExtra("nombreEscuela") : "";
        filtroNivel_cc = intent != null ? intent.getIntExtra("nivelEscolar",-1) : -1;
        filtroMunicipio_cc = intent != null ? intent.getIntExtra("municipio_escuela",-1) : -1;
        filtroLocalidad_cc = intent != null ? intent.getIntExtra("localidad_escuela",-1) : -1;
        filtroColonia_cc = intent != null ? intent.getStringExtra("colonia_escuela") : "";
        filtroPublica_cc = intent != null ? intent.getIntExtra("publica", 0) : 0;
        filtroCupo_cc = intent != null ? intent.getIntExtra("cupo", 0) : 0;

        // El contenido recibido corresponde siempre a la primera página
        pagActual_cc = 1;
        // The list is static and may still hold an earlier search's schools, so it is emptied
        // before this page is added.
        escuelas_cc.clear();

        try {
            gson = new Gson();
            // The page total is read from the first entry of the data array. An empty array or
            // malformed text throws JSONException, which is caught below and leaves the list
            // empty.
            JSONObject bigOne = new JSONObject(contenido);

            //Obtener las escuelas a mostrar de la página actual
            JSONArray escs = new JSONArray(bigOne.getJSONArray("data").toString());

            // Definir el número de páginas de escuelas a recibir
            pagTotal_cc = escs.getJSONObject(0).getInt("numeroDePaginas");

            for(int x = 0;x < escs.length(); x++ ){
                JSONObject object = escs.getJSONObject(x);
                FiltroEscuelaDomain gsonEscuela = gson.fromJson(object.toString(), FiltroEscuelaDomain.class);
                escuelas_cc.add(gsonEscuela);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Crear o actualizar el objeto RecyclerView con su Adapter

        mRecyclerView = findViewById(R.id.recyclerview_consulta_cupo_search);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Built even when parsing failed, in which case the list shows nothing.
        mAdapter = new ConsultaCupoSearchAdapter(escuelas_cc, this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menubar, menu);
        MenuItem flecha = menu.findItem(R.id.action_nextAC);
        // The next arrow shows only when the search has more than one page.
        flecha.setVisible(pagTotal_cc > 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_nextAC:
                // A request is made only while pages remain. Paging sends the publica and cupo
                // filters of the original search.
                if(pagActual_cc < pagTotal_cc) {
                    // Asks for the page after the current one, and pagActual_cc moves only when
                    // the reply arrives. With 3 pages and page 3 showing, the test above fails and
                    // nothing is sent.
                    connectionToServer(filtroNombre_cc, "", "" + (pagActual_cc + 1), "" + filtroNivel_cc, filtroMunicipio_cc, filtroLocalidad_cc, filtroColonia_cc, filtroPublica_cc, filtroCupo_cc, true);
                }
                return true;

            case android.R.id.home:
                // On the first page the up arrow leaves the screen. On a later page it requests
                // the previous page instead: from page 2 it asks for page 1, and next=false lowers
                // the counter on success.
                if(pagActual_cc == 1)
                    onBackPressed();
                else
                    connectionToServer(filtroNombre_cc, "", "" + (pagActual_cc - 1), "" + filtroNivel_cc, filtroMunicipio_cc, filtroLocalidad_cc, filtroColonia_cc, filtroPublica_cc, filtroCupo_cc,false);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same alert as on the search screen: a single button that only closes it.
     */
    private void createDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaCupoSearchActivity.this);
        builder.setTitle("" + title);
        builder.setMessage("" + message);
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same request as the search screen's. next tells the reply handler which way to move the page
     * counter.
     */
    private void connectionToServer(String nombre, String cct, String pagina, String nivel, int municipio, int localidad, String colonia, int publica, int cupo,boolean next) {
        // El filtro cupo se refiere a si es una búsqueda por solo escuelas con cupo(1) o todas las escuelas(0)

        String url = "https://cupo-escolar.example/concupo/filtradoAjaxApp";
        try {

            //Crear y Mostrar alertDialog con espera de datos
            final ProgressDialog dialog = new ProgressDialog(this);
            JSONObject jsonParams = new JSONObject();
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The user cannot dismiss the dialog, so only the callbacks close it.
            dialog.show();

            //Cargar parametros al jsonobject
            jsonParams.put("nombre", nombre);
            jsonParams.put("cct", cct); //CCT para búsqueda por cct
            jsonParams.put("pagina", pagina);
            jsonParams.put("nivel",nivel);
            jsonParams.put("municipio", municipio);
            jsonParams.put("localidad", localidad);
            jsonParams.put("colonia", colonia);
            jsonParams.put("publica", publica);
            jsonParams.put("cupo", cupo);       //0 - sin filtrar; 1 - filtrar por cupo



            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply that comes after this screen was destroyed, e.g. recreated on
                            // rotation, is dropped: the new screen shows its first page and owns
                            // the shared list.
                            if (isDestroyed()) return;
                            ResponseMovilDomain respuestaDeLaConsulta = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                            // Code 0 shows the no-schools dialog and keeps the current page, code
                            // 1 replaces the page, and any other code only closes the progress
                            // dialog.
                            if(respuestaDeLaConsulta.getCode() == 0){
                                createDialog(getString(R.string.dialog_title_noEscuelas), getString(R.string.dialog_body_noEscuelas));
                            } else if(respuestaDeLaConsulta.getCode() == 1){
                                // Regresar la respuesta al mismo String e inicializar la llamada al gson

                                contenido = response.toString(); //Regresar la respuesta
                                try {
                                    Gson gson = new Gson();
                                    JSONObject bigOne = new JSONObject(contenido);

                                    //Obtener las escuelas a mostrar de la página actual
                                    JSONArray escs = new JSONArray(bigOne.getJSONArray("data").toString());

                                    // Definir el número de páginas de escuelas a recibir
                                    pagTotal_cc = escs.getJSONObject(0).getInt("numeroDePaginas");
                                    // Vaciar la lista de escuelas antes de agregar elementos
                                    escuelas_cc.clear();
                                    for (int x = 0; x < escs.length(); x++) {
                                        JSONObject object = escs.getJSONObject(x);
                                        FiltroEscuelaDomain gsonEscuela = gson.fromJson(object.toString(), FiltroEscuelaDomain.class);
                                        escuelas_cc.add(gsonEscuela);
                                    }
                                    // A new adapter over the refilled list is set so the new page
                                    // is drawn.
                                    mRecyclerView.setAdapter(new ConsultaCupoSearchAdapter(escuelas_cc, ConsultaCupoSearchActivity.this));

                                    mRecyclerView.invalidate();
                                    // The counter moves only after the page parsed. From page 1
                                    // with next it becomes 2, and a parse error leaves it
                                    // unchanged.
                                    if(next)
                                        pagActual_cc++;
                                    else
                                        pagActual_cc--;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same guard as in the success callback.
                    if (isDestroyed()) return;
                    //Cerrar el progressdialog si lo hay
                    if (dialog != null)
                        dialog.dismiss();
                    //Mostrar mensaje de error en caso de no restornar la respuesta
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // Agregar a la cola de peticiones
            SingletonConnection.getInstance(this).addToRequestQueue(jsObjRequest);

        } catch (Exception e) {
            // Reached only if building the dialog, the body or the request throws; nothing is
            // queued and the page stays as it was.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }

}
