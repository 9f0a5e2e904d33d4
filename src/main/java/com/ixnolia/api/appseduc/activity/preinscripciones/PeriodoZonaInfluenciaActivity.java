/*
 * Lets the user look for schools near the student's stored address and pick one before confirming
 * a pre-enrollment. onCreate loads the student from the local database and reads the level, grade
 * and isCam flag from the launching intent. It fills the address labels by looking up names in
 * JSON arrays held as static fields of PeriodoActivity. The search button posts the student's
 * level and address to the server, and a successful result opens PerZonaSearchActivity for a
 * result. onActivityResult copies the chosen school into the prein fields, and the preinscribe
 * button forwards the student and those fields to ConfirmarActivity.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.Texto;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeriodoZonaInfluenciaActivity extends BaseActivity {

    /**
     * Request code for PerZonaSearchActivity; onActivityResult only reacts to this value, so it
     * must match the one passed to startActivityForResult in connectionToServer.
     */
    private static final int CHILD_REQUEST_INFLUENCIA = 0;

    /**
     * Read from the intent as a long but narrowed to int when the student record is loaded.
     */
    private long idAlumno;
    private EntityAlumnoDomain alumno;
    /**
     * The filters are copied from the student just before each search and sent again to the search
     * screen; filtroNombre keeps its empty starting value because nothing in this class reassigns
     * it.
     */
    private String filtroNombre = "";
    private int filtroNivel = -1;
    private int filtroMunicipio = -1;
    private int filtroLocalidad = -1;
    private String filtroColonia = "";
    /**
     * Raw JSON text of the last search response with code 1, handed to the search screen.
     */
    private String contenido;

    /**
     * The selected-school fields start at -1 or empty and are only filled by a RESULT_OK return
     * from the search screen; if the user preinscribes before that, ConfirmarActivity receives
     * these starting values.
     */
    private int preinIdEscuela = -1;
    private String preinCCTEscuela = "";
    private String preinNombreEscuela = "";
    private int preinTurnoId = -1;
    private String preinTurno = "";
    private int preinNivelId = -1;
    private String preinNivel = "";
    /**
     * Fixed period key, sent as "cvP" with every confirmation started from this screen.
     */
    private String preinClavePeriodo = "PER03";
    private int preinGrado = -1;
    /**
     * Taken from the launching intent, sent in the search request body and passed on to the search
     * screen.
     */
    private boolean isCam = false;


    private TextView nombreEsc;
    private TextView cctEsc;
    private TextView turnoEsc;
    private TextView municipio;
    private TextView localidad;
    private TextView colonia;
    private Button buscar;
    private Button preinscribir;
    private LinearLayout escuelaLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodo_zona_influencia);

        Toolbar mToolbar_preinscripcion = (Toolbar) findViewById(R.id.toolbar_prein_influencia);
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(mToolbar_preinscripcion);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        municipio = (TextView) findViewById(R.id.tv_municipio_influencia);
        localidad = (TextView) findViewById(R.id.tv_localidad_influencia);
        colonia = (TextView) findViewById(R.id.tv_colonia_influencia);

        nombreEsc = (TextView) findViewById(R.id.tv_nombre_esc_influencia);
        cctEsc = (TextView) findViewById(R.id.tv_cct_esc_influencia);
        turnoEsc = (TextView) findViewById(R.id.tv_turno_esc_influencia);
        escuelaLayout = (LinearLayout) findViewById(R.id.lLayout_escuela_influencia);

        buscar = (Button) findViewById(R.id.btn_buscar_influencia);
        preinscribir = (Button) findViewById(R.id.btn_preinscribir_influencia);

        Intent intent = getIntent();
        // Each extra falls back to the same default used when there is no intent: 0 for the id, -1
        // for level and grade, false for isCam.
        idAlumno = intent != null ? intent.getLongExtra("idAlumno", 0) : 0;
        preinNivelId = intent != null ? intent.getIntExtra("nivelIdEscuela", -1) : -1;
        // Converted right away so the level name is ready to send to ConfirmarActivity; an id
        // missing from castNivelToString's table yields an empty name.
        preinNivel = castNivelToString(preinNivelId);
        preinGrado = intent != null ? intent.getIntExtra("gradoEscuela", -1) : -1;
        isCam = intent != null ? intent.getBooleanExtra("isCam", false) : false;



        AlumnoDataSource AlumnoDB = new AlumnoDataSource(this);
        alumno = AlumnoDB.getAlumnoFT((int) idAlumno);



        // -1 marks a missing municipality or locality, and the colonia id is checked with
        // Texto.contieneAlgo instead; when a part is skipped, its label keeps the text from the
        // layout.
        if (alumno.getMunicipioDir() != -1)
            municipio.setText("Municipio: "+getMunicipioStr(PeriodoActivity.jsonMunicipios, alumno.getMunicipioDir()));

        if (alumno.getLocalidadDir() != -1)
            localidad.setText("Localidad: "+getLocalidadStr(PeriodoActivity.jsonLocalidades, alumno.getLocalidadDir()));

        if (Texto.contieneAlgo(alumno.getIdColoniaDir()))
            colonia.setText("Colonia: "+getColoniaStr(PeriodoActivity.jsonColonias, alumno.getIdColoniaDir()));

        addListeners();


    }

    public void addListeners(){
        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filters are refreshed from the student on every click, so each search uses
                // the address stored at that moment.
                filtroNivel = preinNivelId;
                filtroMunicipio = alumno.getMunicipioDir();
                filtroLocalidad = alumno.getLocalidadDir();
                filtroColonia = alumno.getIdColoniaDir();
                // Name and cct are sent empty, the page as "1", and publica and cupo as 0; the
                // level travels as a string, so level 3 becomes "3".
                connectionToServer("", "", "1", filtroNivel+"", filtroMunicipio, filtroLocalidad, filtroColonia, 0, 0);
            }
        });

        preinscribir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The school extras come from the prein fields set in onActivityResult; the
                // hermano, invalid and numFil extras are sent as fixed false or empty values.
                Intent intent = new Intent(PeriodoZonaInfluenciaActivity.this, ConfirmarActivity.class);
                // The id forwarded is the student's getIdPSD value, not the idAlumno used to load
                // the record locally.
                intent.putExtra("idAlumno", alumno.getIdPSD());
                intent.putExtra("curpAlumno", alumno.getCurp());
                intent.putExtra("nombreAlumno", alumno.getNombres());
                intent.putExtra("apellidoPAlumno", alumno.getPrimerApellido());
                intent.putExtra("apellidoMAlumno", alumno.getSegundoApellido());
                intent.putExtra("municipioAlumno", alumno.getMunicipioDir());
                intent.putExtra("localidadAlumno", alumno.getLocalidadDir());
                intent.putExtra("coloniaAlumno", alumno.getIdColoniaDir());
                intent.putExtra("idEscuela", preinIdEscuela);
                intent.putExtra("cct", preinCCTEscuela);
                intent.putExtra("nombreEscuela", preinNombreEscuela);
                intent.putExtra("turnoEscuela", preinTurno);
                intent.putExtra("turnoIdEscuela", preinTurnoId);
                intent.putExtra("nivelEscuela", preinNivel);
                intent.putExtra("nivelIdEscuela", preinNivelId);
                intent.putExtra("gradoEscuela", preinGrado);
                intent.putExtra("isInvalidH", false);
                intent.putExtra("invalidH", "");
                intent.putExtra("cvP", preinClavePeriodo);
                intent.putExtra("curpHermano", "");
                intent.putExtra("isInvalidT", false);
                intent.putExtra("invalidT", "");
                intent.putExtra("numFil", "");
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an informational dialog whose single accept button only dismisses it; appending ""
     * turns a null title or message into the text "null" instead of passing null.
     */
    private void createDialog(String title, String dialogMessage){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PeriodoZonaInfluenciaActivity.this);
        alertDialogBuilder.setTitle(title+"");
        alertDialogBuilder.setMessage(dialogMessage+"");
        alertDialogBuilder.setPositiveButton(R.string.btn_aceptar,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Scans the array for the first object whose "id", compared as text, equals the decimal form
     * of id, and returns its "nombre"; id 7 matches an object with "id" "7". With no match,
     * unparsable JSON or a missing key, it logs any exception and returns "", so the label shows
     * only its prefix.
     */
    private String getMunicipioStr(String jsonString, int id){
        String municipioStr = "";
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i=0; i<jsonArray.length(); i++){
                if(jsonArray.getJSONObject(i).getString("id").equals(Integer.toString(id))){
                    municipioStr = jsonArray.getJSONObject(i).getString("nombre");
                    return municipioStr;
                }
            }
        }catch (Exception ex){
            Log.e("ERROR-TAG", ex.toString());
            ex.printStackTrace();
        }
        return municipioStr;
    }

    /**
     * Same lookup as getMunicipioStr, run over the localities array.
     */
    private String getLocalidadStr(String jsonString, int id){
        String localidadStr = "";
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i=0; i<jsonArray.length(); i++){
                if(jsonArray.getJSONObject(i).getString("id").equals(Integer.toString(id))){
                    localidadStr = jsonArray.getJSONObject(i).getString("nombre");
                    return localidadStr;
                }
            }
        }catch (Exception ex){
            Log.e("ERROR-TAG", ex.toString());
            ex.printStackTrace();
        }
        return localidadStr;
    }

    /**
     * Same lookup, but the id is already a string and the name is read from "asentamientoName".
     */
    private String getColoniaStr(String jsonString, String id){
        String coloniaStr = "";
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i=0; i<jsonArray.length(); i++){
                if(jsonArray.getJSONObject(i).getString("id").equals(id)){
                    coloniaStr = jsonArray.getJSONObject(i).getString("asentamientoName");
                    return coloniaStr;
                }
            }
        }catch (Exception ex){
            Log.e("ERROR-TAG", ex.toString());
            ex.printStackTrace();
        }
        return coloniaStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored; for this one, any result other than
        // RESULT_OK, such as the user backing out, keeps the previous selection.
        switch (requestCode) {
            case CHILD_REQUEST_INFLUENCIA: {
                if (resultCode == RESULT_OK) {
                    // Each field is guarded for null data separately, and its default matches the
                    // starting value of the same prein field.
                    preinIdEscuela = data != null ? data.getIntExtra("idEscuela", -1) : -1;
                    preinCCTEscuela = data != null ? data.getStringExtra("cct") : "";
                    preinNombreEscuela = data != null ? data.getStringExtra("nombreEscuela") : "";
                    preinTurnoId = data != null ? data.getIntExtra("turnoIdEscuela", -1) : -1;
                    preinTurno = data != null ? data.getStringExtra("turnoEscuela") : "";

                    // Once a school is chosen, the search button is hidden for good, so this
                    // screen instance cannot run another search; the school summary takes its
                    // place.
                    buscar.setVisibility(View.GONE);
                    escuelaLayout.setVisibility(View.VISIBLE);
                    nombreEsc.setText("Nombre: "+preinNombreEscuela);
                    cctEsc.setText("CCT :" + preinCCTEscuela);
                    turnoEsc.setText("Turno :" + preinTurno);

                }
        }
        }
    }

    /**
     * Maps a level id to its display name; ids outside 1, 2, 3, 5, 6 and 7, including the default
     * -1, give "".
     */
    private String castNivelToString(int idNivel) {
        String nivelStr = "";
        switch (idNivel){
            case 1:
                nivelStr = "Preescolar";
                break;
            case 2:
                nivelStr = "Secundaria";
                break;
            case 3:
                nivelStr = "Primaria";
                break;
            case 5:
                nivelStr = "Inicial CENDI";
                break;
            case 6:
                nivelStr = "Inicial No Escolarizada";
                break;
            case 7:
                nivelStr = "Inicial Indígena";
                break;
        }
        return nivelStr;
    }

    /**
     * Posts the filters as a JSON body through the shared Volley queue and keeps a spinner up
     * while waiting. Volley calls the listeners back on the main thread, so the dialogs and
     * intents there run on the UI thread. The response decides between a no-schools dialog and
     * opening the result list.
     */
    private void connectionToServer(String nombre, String cct, String pagina,
                                    String nivel, int municipio, int localidad,
                                    String colonia, int publica, int cupo) {

        try {
            JSONObject postJson = new JSONObject();

            // The spinner cannot be cancelled by the user; the success and error listeners both
            // dismiss it.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The body carries strings for nombre, cct, pagina, nivel and colonia, ints for
            // municipio, localidad, publica and cupo, and the isCam flag from the intent.
            postJson.put("nombre", nombre);
            postJson.put("cct", cct);
            postJson.put("pagina", pagina);
            postJson.put("nivel", nivel);
            postJson.put("municipio", municipio);
            postJson.put("localidad", localidad);
            postJson.put("colonia", colonia);
            postJson.put("publica", publica);
            postJson.put("cupo", cupo);
            postJson.put("isCam", isCam);

            String urlCctEscuelas = "https://enrollment.example/concupo/filtradoAjaxApp";
            JsonObjectRequest postEscuelas = new JsonObjectRequest(Request.Method.POST, urlCctEscuelas,
                    postJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Gson gson = new Gson();
                    // The response is mapped to ResponseMovilDomain only to read its code; the
                    // search screen gets the raw JSON text.
                    ResponseMovilDomain responseDomain = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                    // Code 0 means no schools matched and a dialog says so; code 1 opens the
                    // result list; any other code only closes the spinner.
                    if(responseDomain.getCode() == 0){
                        createDialog(getString(R.string.dialog_title_noEscuelas), getString(R.string.dialog_body_noEscuelas));
                    }else if(responseDomain.getCode() == 1)
                    {
                        contenido = response.toString();

                        Intent intent = new Intent(PeriodoZonaInfluenciaActivity.this, PerZonaSearchActivity.class);
                        intent.putExtra("json_escuelas", contenido);
                        intent.putExtra("nombreEscuela", filtroNombre);
                        intent.putExtra("nivelEscolar", filtroNivel);
                        intent.putExtra("municipio_escuela", filtroMunicipio);
                        intent.putExtra("localidad_escuela", filtroLocalidad);
                        intent.putExtra("colonia_escuela", filtroColonia);
                        intent.putExtra("isCam", isCam);
                        // Started for a result so that the chosen school comes back through
                        // onActivityResult.
                        startActivityForResult(intent, CHILD_REQUEST_INFLUENCIA);
                    }

                    if (dialog!=null) {
                        dialog.dismiss();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog!=null) {
                        dialog.dismiss();
                    }
                    // A failed request ends with a long toast; nothing retries it.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // Access the RequestQueue through singleton class.
            SingletonConnection.getInstance(this).addToRequestQueue(postEscuelas);

        }catch (Exception ex){
            // Any exception while building the body or the request shows a generic error toast.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

}
