/*
 * Shows one page of schools from a filtered preinscription search and lets the user step forward
 * or back through the other pages. onCreate reads the filters and the first page's JSON from the
 * launching intent, fills the shared school list and binds it to a RecyclerView through
 * PerGralSearchAdapter. The toolbar's next item and the up arrow both call connectionToServer,
 * which posts the same filters with a new page number. On a code 1 reply it refills the list,
 * swaps in a fresh adapter and moves the page counter. Both menu handlers decide by pagActual and
 * pagTotal, so these must stay in step with the list shown.
 */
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
import com.ixnolia.api.appseduc.adapter.PerGralSearchAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.FiltroEscuelaDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//PREINSCRIPCIONES
public class PeriodoGeneralSearchActivity extends BaseActivity {

    /**
     * Paging state is static, so every instance of this activity shares it; pagActual is
     * one-based, and pagTotal is read from numeroDePaginas on the first record of each page.
     */
    private static int pagActual=1, pagTotal=1;
    /**
     * The filters of the original search are kept here so that every page request repeats them
     * unchanged.
     */
    private static String filtroNombre, filtroColonia;
    private static int filtroNivel, filtroMunicipio, filtroLocalidad, filtroPublica, filtroCupo;
    private static boolean filtroCam;

    /**
     * Filled from the OpcionEsc extra; being public and static, other classes can read it without
     * an instance.
     */
    public static String opcionEsc;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Raw JSON text of the page on screen, first from the intent and later from each successful
     * reply.
     */
    private String contenido;
    /**
     * The same static list object is handed to every adapter, so clearing and refilling it changes
     * what those adapters display.
     */
    private static ArrayList<FiltroEscuelaDomain> escuelas = new ArrayList<FiltroEscuelaDomain>();
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodo_general_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_periodo_gral_search);
        setTitle(R.string.tv_periodo_general_search);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intentFiltroGSA = getIntent();
        // Each extra falls back to a default when there is no intent: empty text, -1 for nivel,
        // municipio and localidad, 0 for publica and cupo, and false for isCam.
        contenido = intentFiltroGSA!=null? intentFiltroGSA.getStringExtra("json_escuelas"):"";
        filtroNombre = intentFiltroGSA!=null?intentFiltroGSA.getStringExtra("nombreEscuela"):"";
        filtroNivel = intentFiltroGSA!=null?intentFiltroGSA.getIntExtra("nivelEscolar",-1):-1;
        filtroMunicipio = intentFiltroGSA!=null?intentFiltroGSA.getIntExtra("municipio_escuela",-1):-1;
        filtroLocalidad = intentFiltroGSA!=null?intentFiltroGSA.getIntExtra("localidad_escuela",-1):-1;
        filtroColonia = intentFiltroGSA!=null?intentFiltroGSA.getStringExtra("colonia_escuela"):"";
        filtroPublica = intentFiltroGSA!=null?intentFiltroGSA.getIntExtra("publica",0):0;
        filtroCupo = intentFiltroGSA!=null?intentFiltroGSA.getIntExtra("cupo",0):0;
        filtroCam = intentFiltroGSA!=null&&intentFiltroGSA.getBooleanExtra("isCam",false);
        opcionEsc = intentFiltroGSA!=null?intentFiltroGSA.getStringExtra("OpcionEsc"):"";
        // The content received is always the first page.
        pagActual = 1;



        try {
            gson = new Gson();
            // Clearing first drops schools left in the static list by an earlier instance.
            escuelas.clear();
            JSONObject jsonObject = new JSONObject(contenido);
            // Expects {"data":[{..., "numeroDePaginas":N}, ...]}; the page total comes from
            // element 0 only, so an empty data array throws JSONException, which is caught below
            // with the list left empty.
            JSONArray jsonSts = new JSONArray(jsonObject.getJSONArray("data").toString());
            pagTotal = jsonSts.getJSONObject(0).getInt("numeroDePaginas");

            for (int i = 0; i < jsonSts.length(); i++) {
                JSONObject jsonRes = jsonSts.getJSONObject(i);
                // Gson maps each element of data onto FiltroEscuelaDomain by field name.
                FiltroEscuelaDomain escuela = gson.fromJson(jsonRes.toString(), FiltroEscuelaDomain.class);
                escuelas.add(escuela);
            }
        }catch (JSONException e){
            // The screen still builds after a parse failure and shows whatever schools were added
            // before it.
            e.printStackTrace();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_periodo_gral_search);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives the list itself rather than a copy of it, along with this activity.
        mAdapter = new PerGralSearchAdapter(escuelas, PeriodoGeneralSearchActivity.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menubar, menu);
        // The next-page item shows only when the search has more than one page.
        menu.findItem(R.id.action_nextAC).setVisible(pagTotal > 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // On the first page the up arrow leaves the screen; otherwise it asks for the
                // previous page with next false, e.g. pagActual 3 requests "2" and becomes 2 once
                // the reply parses.
                if(pagActual==1){
                    onBackPressed();
                }else {
                    //CARGA A LA PÁGINA ANTERIOR
                    connectionToServer(filtroNombre, "", "" + (pagActual - 1), "" + filtroNivel, filtroMunicipio, filtroLocalidad, filtroColonia, filtroPublica, filtroCupo, false);
                }
                return true;

            case  R.id.action_nextAC:
                // On the last page the click does nothing, but it is still reported as handled.
                if(pagActual<pagTotal){
                    //CARGA A LA PÁGINA SIGUIENTE
                    connectionToServer(filtroNombre, "", "" + (pagActual+1), ""+filtroNivel, filtroMunicipio, filtroLocalidad, filtroColonia, filtroPublica, filtroCupo, true);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void createDialog(String title, String body){
        AlertDialog.Builder builder = new AlertDialog.Builder(PeriodoGeneralSearchActivity.this);
        // Concatenating with "" turns a null title or body into the text "null" instead of
        // failing.
        builder.setTitle(""+title);
        builder.setMessage(""+body);
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //CLIENTE
    private void connectionToServer(final String nombre, final String cct, final String pagina, final String nivel, final int municipio, final int localidad, final String colonia, final int publica, final int cupo, final boolean next){
        try {
            //VARIABLES
            JSONObject jsonBody = new JSONObject();
            // The spinner cannot be cancelled by touch or back, which blocks a second page request
            // while one is pending.
            final ProgressDialog dialog = new ProgressDialog(PeriodoGeneralSearchActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // Both callers send an empty cct and the stored filters of the original search, so
            // only the page number changes between requests.
            jsonBody.put("nombre", nombre);
            jsonBody.put("cct",cct);
            // pagina and nivel go out as strings, while municipio, localidad, publica and cupo go
            // out as numbers.
            jsonBody.put("pagina",pagina);
            jsonBody.put("nivel",nivel);
            jsonBody.put("municipio",municipio);
            jsonBody.put("localidad",localidad);
            jsonBody.put("colonia",colonia);
            jsonBody.put("publica",publica);
            jsonBody.put("cupo",cupo);
            // isCam is not a parameter; it is taken from the filter stored in onCreate.
            jsonBody.put("isCam",filtroCam);


            // Volley posts jsonBody as JSON and runs both listeners on the main thread, so they
            // may touch views directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://enrollment-api.example/concupo/filtradoAjaxApp",jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A reply that comes after this screen was destroyed, e.g. recreated on
                    // rotation, is dropped: the new screen shows its first page and owns the shared
                    // list.
                    if (isDestroyed()) return;
                    ResponseMovilDomain responseMovilDomain = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                    // Code 0 shows the no-schools dialog and keeps the current page and list; any
                    // code other than 0 or 1 only dismisses the spinner.
                    if(responseMovilDomain.getCode()==0) {
                        createDialog(getString(R.string.dialog_title_noEscuelas), getString(R.string.dialog_body_noEscuelas));
                    }else if(responseMovilDomain.getCode()==1){
                        // contenido now holds the new page, replacing the JSON that came with the
                        // intent.
                        contenido = response.toString();
                        try{

                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(contenido);
                            JSONArray jsonSts = new JSONArray(jsonObject.getJSONArray("data").toString());
                            // pagTotal is refreshed before the list is cleared, so a reply without
                            // records throws here and leaves the old schools in place.
                            pagTotal = jsonSts.getJSONObject(0).getInt("numeroDePaginas");
                            escuelas.clear();
                            for(int i=0; i<jsonSts.length(); i++) {
                                JSONObject jsonRes = jsonSts.getJSONObject(i);
                                FiltroEscuelaDomain escuela = gson.fromJson(jsonRes.toString(), FiltroEscuelaDomain.class);
                                escuelas.add(escuela);
                            }

                            // A new adapter is attached each time instead of notifying the old
                            // one, so the list redraws from the first row.
                            mRecyclerView.setAdapter(new PerGralSearchAdapter(escuelas, PeriodoGeneralSearchActivity.this));
                            mRecyclerView.invalidate();
                            // The page counter moves only after a code 1 response parses; next true
                            // means one page forward, false one page back, so a failed or empty
                            // reply leaves the page where it was.
                            if(next){pagActual++;}
                            else{pagActual--;}

                        }catch (JSONException e){

                            e.printStackTrace();
                        }
                    }
                    // The spinner is dismissed on both the code 0 and code 1 paths, and also after
                    // a parse failure.
                    if (dialog != null) {dialog.dismiss();}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As with a success reply, a failure that arrives after destruction touches no
                    // views.
                    if (isDestroyed()) return;
                    if (dialog != null) {dialog.dismiss();}
                    // Network and server errors both land here, and the page counter is left
                    // unchanged.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            //AGREGA LA PETICIÓN
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }catch (Exception e){Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();}
    }
}
