/*
 * Fetches the pre-registrations linked to the signed-in user's email and shows them as a vertical
 * list. onCreate prepares the RecyclerView and calls connectionToServer. connectionToServer posts
 * the email, maps each element of the reply's data array into a PreinscripcionDomain appended to
 * listaDeAlumnos, and only then attaches a MisPreinscripcionesAdapter over that list. A code of 0
 * shows a toast and an empty array shows a dialog. Once the reply is handled, or a network error
 * arrives, the spinner opened before the request is dismissed.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.MisPreinscripcionesAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.PreinscripcionDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.AlertDialogHelper;
import com.ixnolia.api.utils.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MisPreinscripcionesActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Accumulates the parsed rows and is the same list handed to the adapter; nothing here clears
     * it before new rows are appended.
     */
    private ArrayList<PreinscripcionDomain> listaDeAlumnos= new ArrayList<PreinscripcionDomain>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mispreinscripciones);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_misprein);
        setTitle(R.string.title_toolabar_misprein);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_misprein);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        UserDataSource userDS = new UserDataSource(this);
        // The request starts once the list view is configured; passing this satisfies the Activity
        // cast made when the adapter is built.
        connectionToServer(userDS.getEmail(),this);
        //Registra el parámetro enviado
        Log.e("parametro a recibido",userDS.getEmail());

    }

    /**
     * Posts {"data": {"id_padre": email}} and fills the list from the reply. context must be an
     * Activity: it is cast for the adapter, and a ClassCastException there is caught by the
     * surrounding catch, so no list appears.
     */
    public void connectionToServer(String email, final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(MisPreinscripcionesActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.espere_alertdialog));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The spinner is shown before the try block so the outer catch can dismiss it too.
        progressDialog.show();
        try {
            final JSONObject jsonRequest = new JSONObject();
            JSONObject params = new JSONObject().put("id_padre", email);
            jsonRequest.put("data", params);
            final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/PreinscripcionesMobile/alumnosPreinMobile",
                    jsonRequest, response -> {

                Gson gson = new Gson();
                ResponseMovilDomain responseMovil = gson.fromJson(response.toString(), ResponseMovilDomain.class);
                // Code 0 means there are no pre-registrations; only code 1 is parsed, and any
                // other code just closes the spinner.
                if (responseMovil.getCode() == 0) {
                    Toast.makeText(getApplicationContext(), "No tiene alumnos preinscritos", Toast.LENGTH_LONG).show();

                } else if (responseMovil.getCode() == 1) {
                    // getData is turned back into JSON text so org.json can read it as an array.
                    // If it is not an array, the JSONArray constructor throws, the catch below
                    // only prints the trace, and the list stays empty.
                    String objJsonString = gson.toJson(responseMovil.getData());
                        try{
                            JSONArray jsonarray=new JSONArray(objJsonString);
                            if(jsonarray.length()>0) {
                                try {
                                    // Each element is read with getString, which throws when a key
                                    // is missing. The catch sits outside the loop, so parsing
                                    // stops at the first bad element and keeps the earlier ones.
                                    // With three elements where the second lacks "turno", the list
                                    // ends with one row.
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        PreinscripcionDomain preinscripcionDomain = new PreinscripcionDomain();
                                        JSONObject alumno = jsonarray.getJSONObject(i);
                                        preinscripcionDomain.setFolio(alumno.getString("folio"));
                                        Log.e("folio", preinscripcionDomain.getFolio());
                                        preinscripcionDomain.setNombre(alumno.getString("nombres"));
                                        Log.e("nombre", preinscripcionDomain.getNombre());
                                        preinscripcionDomain.setPrimerApellido(alumno.getString("pApellido"));
                                        Log.e("nombre", preinscripcionDomain.getPrimerApellido());
                                        preinscripcionDomain.setSegundoApellido(alumno.getString("sApellido"));
                                        Log.e("nomnre", preinscripcionDomain.getSegundoApellido());
                                        preinscripcionDomain.setEscuela(alumno.getString("nombreEscuela"));
                                        Log.e("esc", preinscripcionDomain.getEscuela());
                                        preinscripcionDomain.setStatusPrein(alumno.getString("statusPreins"));
                                        Log.e("st", preinscripcionDomain.getStatusPrein());
                                        preinscripcionDomain.setDiaRegistro(alumno.getString("diaRegistro"));
                                        Log.e("DiaR", preinscripcionDomain.getDiaRegistro());
                                        preinscripcionDomain.setMesRegistro(alumno.getString("mesRegistro"));
                                        Log.e("DiaR", preinscripcionDomain.getMesRegistro());
                                        preinscripcionDomain.setAnioRegistro(alumno.getString("anioRegistro"));
                                        Log.e("DiaR", preinscripcionDomain.getAnioRegistro());
                                        preinscripcionDomain.setNivel(alumno.getString("nivelStr"));
                                        preinscripcionDomain.setTurno(alumno.getString("turno"));
                                        preinscripcionDomain.setLinkQR(alumno.getString("linkQR"));
                                        Log.e("link:", preinscripcionDomain.getLinkQR());
                                        listaDeAlumnos.add(preinscripcionDomain);
                                        Log.e("coicidencias",listaDeAlumnos.toString());
                                    }
                                } catch (JSONException e) {
                                    Log.e("errr", e.toString());
                                }
                                // The adapter is built after the loop even when the loop stopped
                                // early, so partial results are still shown.
                                mAdapter = new MisPreinscripcionesAdapter(listaDeAlumnos, (Activity)context);
                                mRecyclerView.setAdapter(mAdapter);
                            }else {
                                // A data array with zero elements lands here; inside the lambda
                                // this is the activity itself, used as the dialog's context.
                                AlertDialogHelper.newInstance(this)
                                        .showDefaultSuccessDialog("Actualmente no tiene preinscripciones registradas");
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                      }
                // Runs for every code, and also after a parsing failure, since those exceptions
                // are caught inside this listener.
                progressDialog.dismiss();
            }, error -> {
                // Network and HTTP failures are only logged; the list stays empty and the user
                // sees no message.
                Log.e("Resp",String.valueOf(error));
                progressDialog.dismiss();
            });
            SingletonConnection.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            // Reached when building the body throws; it closes the spinner opened before the try.
            Log.e("Resp",""+e);
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
