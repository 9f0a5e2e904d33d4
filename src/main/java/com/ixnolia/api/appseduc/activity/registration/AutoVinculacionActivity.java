/*
 * Shows the children a parent can link, sends the chosen student ids to the server, and on success
 * stores the returned records and push topics before moving on. onCreate parses the children list
 * passed in the intent and hands it to the adapter, or jumps straight to the finish screen when
 * that list is absent or empty. The check action joins the ids in the static list into one string
 * and calls connectionToServer. Its Volley callback passes replies with code 1 or 2 to
 * guardarDatosYRedirigir, which writes each record to the local data sources, subscribes to
 * Firebase topics and opens FinishGuidedRegistryActivity.
 */
package com.ixnolia.api.appseduc.activity.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.AutoVinculacionAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.IdiomasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.LenguasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.NecesidadesDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.ParienteDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.TopicsDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.EntityPreinRelativeDomain;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;
import com.ixnolia.api.appseduc.domain.HijoPorConfirmarDomain;
import com.ixnolia.api.appseduc.domain.InformacionEscolarDomain;
import com.ixnolia.api.appseduc.domain.KI_II_Domain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.statics.ExtraDataIntent;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.CryptoHelper;
import com.ixnolia.api.utils.PreferenciasCompartidas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoVinculacionActivity extends BaseActivity {

    private Toolbar toolbarAutovinculacion;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * Ids of the students to link. Being public and static, it is replaced with an empty list on
     * each onCreate, and this class only reads it, joining its entries when the check action is
     * tapped.
     */
    public static ArrayList<Integer> idsALumnosAVincular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autovinculacion);
        idsALumnosAVincular = new ArrayList<>();
        toolbarAutovinculacion = findViewById(R.id.toolbar_autovinculacion);
        mRecyclerView = findViewById(R.id.recyclerview_autovinculacion);
        setTitle(R.string.title_toolabar_autovinculacion);
        setSupportActionBar(toolbarAutovinculacion);
        if (getSupportActionBar() != null) {
            // The up button is hidden, and the home case below routes to onBackPressed, which does
            // nothing, so this screen is left only through a redirect.
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        Intent intent = getIntent();
        String listaHijosJson = null;
        if (intent != null )
            listaHijosJson = intent.getStringExtra(ExtraDataIntent.LISTA_HIJOS);
        // A null or empty extra means there are no children to confirm, so the else branch skips
        // this screen entirely.
        if (listaHijosJson != null && !listaHijosJson.isEmpty()){
            ArrayList<HijoPorConfirmarDomain> listaHijosAmostrar = new ArrayList<>();
            try{
                Gson gson = new Gson();
                JSONArray respuesta = new JSONArray(listaHijosJson);
                for (int i = 0; i < respuesta.length(); i++){
                    JSONObject jsonObject = respuesta.getJSONObject(i);
                    // Each element must hold an "escuela" object; getJSONObject throws when it is
                    // missing, which ends the loop through the catch below.
                    JSONObject jsonObjectEscuela = jsonObject.getJSONObject("escuela");
                    HijoPorConfirmarDomain hijo = gson.fromJson(jsonObject.toString(), HijoPorConfirmarDomain.class);
                    InformacionEscolarDomain escuela = gson.fromJson(jsonObjectEscuela.toString(), InformacionEscolarDomain.class);
                    hijo.setEscuela(escuela);
                    listaHijosAmostrar.add(hijo);
                }
            }
            catch (Exception ex){
                // A parse failure stops the loop but keeps the children already added, so the list
                // shows only the elements before the bad one.
                ex.printStackTrace();
            }
            // The adapter is built even after a parse failure, in which case it gets the partial
            // or empty list.
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new AutoVinculacionAdapter(listaHijosAmostrar);
            mRecyclerView.setAdapter(mAdapter);
        }
        else{
            Intent finishGuidedRegistryIntent = new Intent(this, FinishGuidedRegistryActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, this one included, so
            // back cannot return to these registration screens.
            finishGuidedRegistryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(finishGuidedRegistryIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu as GuidedRegistry1Activity, supplying the action_check item handled below.
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_check:
                // Joins the ids with "#" and no leading separator: [12, 7, 30] becomes "12#7#30",
                // and an empty selection sends an empty string.
                String ids = "";
                for (int i = 0 ; i < idsALumnosAVincular.size(); i++){
                    ids += (ids.isEmpty() ? "" : "#") +  idsALumnosAVincular.get(i);
                }
                connectionToServer(ids);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored here; the screen is left only through the redirect that follows a
        // successful server reply.
        return;
    }

    /**
     * Stores each returned record locally, subscribes to its push topics, then opens the finish
     * screen. An exception skips the rest of its own record only, and the redirect still runs.
     */
    private void guardarDatosYRedirigir(JSONObject response) {
        try{
            Gson gson = new Gson();
            // The "data" array is copied through its text into a new JSONArray; a missing "data"
            // key throws into the outer catch, which logs it before the redirect.
            JSONArray respuesta = new JSONArray(response.getJSONArray("data").toString());

            // One topics data source collects the topic names of every record, so the loop after
            // the records can subscribe to all of them at once.
            TopicsDataSource topicsDataSource = new TopicsDataSource(getApplicationContext());
            for (int i = 0; i < respuesta.length(); i++){
                try {
                    JSONObject jsonObject = respuesta.getJSONObject(i);
                    //USANDO LIBRERIA GSON
                    FichaTecnicaDomain fichaTecnica = gson.fromJson(jsonObject.toString(), FichaTecnicaDomain.class);
                    // "alumno" is required: getJSONObject throws when it is absent, and the record
                    // is skipped through its own catch.
                    EntityAlumnoDomain alumno = gson.fromJson(jsonObject.getJSONObject("alumno").toString(), EntityAlumnoDomain.class);
                    fichaTecnica.setAlumno(alumno);

                    // Optional parts are read only when present and their setters are otherwise
                    // left uncalled; the matching inserts below test has() again instead of the
                    // fields.
                    if (jsonObject.has("padre")){
                        EntityPreinRelativeDomain pariente = gson.fromJson(jsonObject.getJSONObject("padre").toString(), EntityPreinRelativeDomain.class);
                        fichaTecnica.setPadre(pariente);
                    }

                    if (jsonObject.has("madre")){
                        EntityPreinRelativeDomain pariente = gson.fromJson(jsonObject.getJSONObject("madre").toString(), EntityPreinRelativeDomain.class);
                        fichaTecnica.setMadre(pariente);
                    }

                    if (jsonObject.has("tutor")){
                        EntityPreinRelativeDomain pariente = gson.fromJson(jsonObject.getJSONObject("tutor").toString(), EntityPreinRelativeDomain.class);
                        fichaTecnica.setTutor(pariente);
                    }

                    if (jsonObject.has("escuela")){
                        InformacionEscolarDomain escuela = gson.fromJson(jsonObject.getJSONObject("escuela").toString(), InformacionEscolarDomain.class);
                        fichaTecnica.setEscuela(escuela);
                    }

                    if (jsonObject.has("lenguasNativas")){
                        JSONArray jsonArray = jsonObject.getJSONArray("lenguasNativas");
                        // The array is sized from the JSON length and filled element by element
                        // through Gson.
                        KI_II_Domain[] lenguasNativas = new KI_II_Domain[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            lenguasNativas[j] = gson.fromJson(jsonArray.get(j).toString(), KI_II_Domain.class);
                        }

                        fichaTecnica.setLenguasNativas(lenguasNativas);
                    }

                    if (jsonObject.has("idiomas")){
                        JSONArray jsonArray = jsonObject.getJSONArray("idiomas");
                        KI_II_Domain[] idiomas = new KI_II_Domain[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            idiomas[j] = gson.fromJson(jsonArray.get(j).toString(), KI_II_Domain.class);
                        }

                        fichaTecnica.setIdiomas(idiomas);
                    }

                    if (jsonObject.has("necesidadesEspeciales")){
                        JSONArray jsonArray = jsonObject.getJSONArray("necesidadesEspeciales");
                        KI_II_Domain[] necesidades = new KI_II_Domain[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            necesidades[j] = gson.fromJson(jsonArray.get(j).toString(), KI_II_Domain.class);
                        }

                        fichaTecnica.setNecesidadesEspeciales(necesidades);
                    }

                    if (jsonObject.has("colonia")){
                        JSONArray jsonArray = jsonObject.getJSONArray("colonia");
                    }

                    /*******************INSERTAR EN BD************************/
                    long idAlumnoInsertado = new AlumnoDataSource(getApplicationContext()).insertAlumno(fichaTecnica.getAlumno());
                    // A -1 from insertAlumno skips every other insert, stored topic and
                    // subscription for this record.
                    if(idAlumnoInsertado != -1){
                        // The school is required from here on. A record without "escuela" is left
                        // here through the record's exception handler.
                        new EscuelaDataSource(getApplicationContext()).insertEscuela(fichaTecnica.getEscuela(), idAlumnoInsertado);
                        String strNivelTopic = fichaTecnica.getEscuela().getNivel();
                        // A switch on a null String throws NullPointerException, which skips the rest
                        // of this record. A level not listed here keeps its raw value as the topic.
                        switch (fichaTecnica.getEscuela().getNivel()){
                            case "1":
                                strNivelTopic = "Preescolar";
                                break;
                            case "2":
                                strNivelTopic = "Secundaria";
                                break;
                            case "3":
                                strNivelTopic = "Primaria";
                                break;
                        }

                        // Stored topics use the raw level together with the student's municipality
                        // and locality: level "2", municipality 5 and locality 12 store "5",
                        // "2_5", "5_12" and "2_5_12".
                        topicsDataSource.insertTopic(fichaTecnica.getAlumno().getMunicipioDir() + "");
                        topicsDataSource.insertTopic(fichaTecnica.getEscuela().getNivel()  + "_" +  fichaTecnica.getAlumno().getMunicipioDir());
                        topicsDataSource.insertTopic(fichaTecnica.getAlumno().getMunicipioDir()  + "_" +  fichaTecnica.getAlumno().getLocalidadDir());
                        topicsDataSource.insertTopic(fichaTecnica.getEscuela().getNivel()  + "_" + fichaTecnica.getAlumno().getMunicipioDir()  + "_" +  fichaTecnica.getAlumno().getLocalidadDir());

                        // Same pattern for the grade: "Primer Grado" to "Sexto Grado" map to "1o"
                        // to "6o", any other text is kept as is, and a null grade throws and skips
                        // the rest of the record.
                        String strGradoTopic = fichaTecnica.getEscuela().getGrado();
                        switch (fichaTecnica.getEscuela().getGrado()){
                            case "Primer Grado":
                                strGradoTopic = "1o";
                                break;
                            case "Segundo Grado":
                                strGradoTopic = "2o";
                                break;
                            case "Tercer Grado":
                                strGradoTopic = "3o";
                                break;
                            case "Cuarto Grado":
                                strGradoTopic = "4o";
                                break;
                            case "Quinto Grado":
                                strGradoTopic = "5o";
                                break;
                            case "Sexto Grado":
                                strGradoTopic = "6o";
                                break;
                        }


                        // These three subscriptions are made directly, not stored: level "2", cct
                        // "ABC", grade "Primer Grado" and group "A" give "Secundaria", "ABC" and
                        // "ABC_1o_A".
                        FirebaseMessaging.getInstance().subscribeToTopic(strNivelTopic);
                        FirebaseMessaging.getInstance().subscribeToTopic(fichaTecnica.getEscuela().getCct());
                        FirebaseMessaging.getInstance().subscribeToTopic(fichaTecnica.getEscuela().getCct() +"_" + strGradoTopic +"_"+ fichaTecnica.getEscuela().getGrupo());



                        // Relatives are inserted after the subscriptions, so a failure here leaves
                        // this record's topics subscribed but its later parts unsaved.
                        if (jsonObject.has("padre"))
                            new ParienteDataSource(getApplicationContext()).insertPariente(fichaTecnica.getPadre(), idAlumnoInsertado);

                        if (jsonObject.has("madre"))
                            new ParienteDataSource(getApplicationContext()).insertPariente(fichaTecnica.getMadre(), idAlumnoInsertado);

                        if (jsonObject.has("tutor"))
                            new ParienteDataSource(getApplicationContext()).insertPariente(fichaTecnica.getTutor(), idAlumnoInsertado);

                        // Special needs, native languages and languages are inserted one row per
                        // array element; a present but empty array inserts nothing.
                        if (jsonObject.has("necesidadesEspeciales")){
                            for (int j = 0; j < fichaTecnica.getNecesidadesEspeciales().length; j++){
                                new NecesidadesDataSource(getApplicationContext()).insertNecesidad(fichaTecnica.getNecesidadesEspeciales()[j]);
                            }
                        }


                        if (jsonObject.has("lenguasNativas")){
                            for (int j = 0; j < fichaTecnica.getLenguasNativas().length; j++){
                                new LenguasDataSource(getApplicationContext()).insertLengua(fichaTecnica.getLenguasNativas()[j]);
                            }
                        }


                        if (jsonObject.has("idiomas")){
                            for (int j = 0; j < fichaTecnica.getIdiomas().length; j++){
                                new IdiomasDataSource(getApplicationContext()).insertIdioma(fichaTecnica.getIdiomas()[j]);
                            }
                        }
                    }
                    /*********************************************************/
                } catch (Exception e) {
                    // A record that fails to parse or store is skipped; the records after it and
                    // the topic subscriptions below still run.
                }
            }

            // Runs after all records, even if some failed, subscribing to every topic the data
            // source returns, including the four stored per linked record.
            for(String topic : topicsDataSource.getAllTopics())
                FirebaseMessaging.getInstance().subscribeToTopic(topic);

        }
        catch(Exception ex){
            Log.e("ERROR-TAG", ex.toString());
            ex.printStackTrace();
        }
        // Reached whether saving succeeded or not; unlike the no-children path, no flags are set,
        // so this activity stays beneath the finish screen.
        Intent intent = new Intent(AutoVinculacionActivity.this, FinishGuidedRegistryActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a blocking spinner, posts the ids and the stored user email as {"data": {"ids": ...,
     * "email": ...}}, and handles the reply in Volley's callbacks.
     */
    private void connectionToServer(String ids){
        try {
            JSONObject jsonObject = new JSONObject();
                /* ######### CREANDO PROGRESS DIALOG ######### */
            ProgressDialog dlg = new ProgressDialog(this);
            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlg.setMessage(getString(R.string.espere_alertdialog ));
            dlg.setIndeterminate(true);
            // The dialog cannot be cancelled, so the user waits until one of the callbacks
            // dismisses it.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            dlg.show();

            PreferenciasCompartidas gestor = new PreferenciasCompartidas(getApplicationContext());
            String email = gestor.getPreferencia(KeyPreference.USER_EMAIL);
            JSONObject paramObject = new JSONObject();
            // Each value is encrypted on its own with CryptoHelper before it goes into the body.
            paramObject.put("ids", CryptoHelper.encrypt(ids));
            paramObject.put("email", CryptoHelper.encrypt(email));
            jsonObject.put("data", paramObject);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/registryparents/asociatestudentauto",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ResponseMovilDomain responseMovilDomain = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                            // Codes 1 and 2 both count as success and are saved the same way; 0
                            // and any other code only show an error, leaving the user here to try
                            // again.
                            if (responseMovilDomain.getCode() == 1){
                                guardarDatosYRedirigir(response);
                            }
                            else if(responseMovilDomain.getCode() == 2){
                                guardarDatosYRedirigir(response);
                            }
                            else if(responseMovilDomain.getCode() == 0){
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                            // Dismissed only after guardarDatosYRedirigir has returned, since that
                            // call runs on this same callback and has already started the finish
                            // screen.
                            if(dlg != null)
                                dlg.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(dlg != null)
                        dlg.dismiss();
                    // The static selection is not cleared, so tapping check again resends the same
                    // ids.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // The request goes onto the shared queue of SingletonConnection; nothing more happens
            // here until a callback runs.
            SingletonConnection.getInstance(AutoVinculacionActivity.this).addToRequestQueue(request);
        } catch (Exception e) {
            // Reached if building or queuing the request throws.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
