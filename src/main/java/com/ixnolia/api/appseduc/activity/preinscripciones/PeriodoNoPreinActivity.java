/*
 * Lets the user pick up to three preferred schools for a student, then hands those choices to a
 * confirmation screen. onCreate reads the student id, level, grade and an isCam flag from the
 * launching intent, loads the student from local storage, and fills the municipio spinner from
 * JSON held statically by PeriodoActivity. Choosing a municipio refills the localidades, and
 * choosing a localidad refills the colonias. An option button records which preference slot (OP)
 * is being filled and shows the search panel; the search button posts the filters to the server
 * and, when the reply has code 1, opens PeriodoGeneralSearchActivity and waits for its result.
 * onActivityResult stores the returned school in the slot named by the echoed option and reveals
 * the next slot, and the preinscribir button forwards all three slots to ConfirmarNPActivity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.ColoniaArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.LocalidadArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.MunLocWebArrayAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ColoniaDomain;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.LocalidadDomain;
import com.ixnolia.api.appseduc.domain.MunLocServerDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by listeners and network callbacks. The filtro fields hold
 * the filters of the latest search, which are passed to the results screen. The prein fields hold
 * the school chosen for each of the three slots, and stay at -1 or empty until that slot is
 * filled.
 */
public class PeriodoNoPreinActivity extends BaseActivity{

    /**
     * Used both when starting the results screen and when matching its reply in onActivityResult,
     * so the two uses must stay equal.
     */
    private static final int CHILD_REQUEST_NOPREIN = 0;

    /**
     * Built once in onCreate from the static municipio JSON; the localidad and colonia spinners
     * get a fresh adapter on every selection instead.
     */
    private MunLocWebArrayAdapter adapterMunicipio;

    private LocalidadArrayAdapter adapterL;

    private ColoniaArrayAdapter adapterC;

    /**
     * layoutOp2 and layoutOp3 appear only after the previous slot is filled; cct and direccion
     * swap visibility with the radio filter; layoutSearchEsc shows while a slot is being searched.
     */
    private LinearLayout
            layoutOp1,
            layoutOp2,
            layoutOp3,
            layoutSearchEsc,
            layoutValidarEsc,
            cct,
            direccion;

    private RadioGroup
            radiofiltros;

    private EditText nombre;

    private Button
            opcion1, opcion2,
            opcion3, buscar,
            preinscribir;

    //Los spinners
    private Spinner
            municipio,
            localidad,
            colonia;


    private Gson
            gson;

    /**
     * contenido keeps the raw response JSON for the results screen; filtroNombre is set only by a
     * name search and is otherwise empty.
     */
    private String
            contenido,
            filtroNombre = "";

    /**
     * -1 means no filter. The search button resets the municipio and localidad filters before each
     * search, and filtroNivel always takes the student's level.
     */
    private int
            filtroNivel = -1,
            filtroMunicipio = -1,
            filtroLocalidad = -1;

    private String
            filtroColonia = "";

    private EntityAlumnoDomain
            alumno;

    private long idAlumno;


    //Variables de control para las escuelas seleccionadas para preinscribir
    private boolean
            isEscuela1 = false,
            isEscuela2 = false,
            isEscuela3 = false;

    /**
     * An option button sets OP, which is sent to the results screen; that screen echoes it back,
     * and it is read into resultadoOP so the chosen school lands in the slot that was clicked.
     */
    private String
            OP = "", //Opción de la escuela, es decir, a cual opción de prferencia se le asignará la escuela.
            resultadoOP = "";

    //Variables de resultado que contendrá las escuela seleccionada
    private int
            preinIdEscuela = -1,
            preinTurnoId = -1,
            preinIdEscuela2 = -1,
            preinTurnoId2 = -1,
            preinIdEscuela3 = -1,
            preinTurnoId3 = -1,
            preinNivelId = -1,
            preinGrado = -1;

    /**
     * CCT, name and turno text for each slot, shown on that slot's button and forwarded to
     * confirmation; preinNivel is derived from preinNivelId in onCreate.
     */
    private String
            preinCCTEscuela = "",
            preinNombreEscuela = "",
            preinTurno = "",
            preinCCTEscuela2 = "",
            preinNombreEscuela2 = "",
            preinTurno2 = "",
            preinCCTEscuela3 = "",
            preinNombreEscuela3 = "",
            preinTurno3 = "",
            preinNivel = "",
            preinClavePeriodo = "PER05";

    /**
     * Read from the launching intent (false when absent), sent as isCam in every request body, and
     * passed on to the results screen.
     */
    private Boolean isCam = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodo_no_prein);

        //TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_prein_nopreins);
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(toolbar);
        // The support action bar can be null, hence the check; enabling home-as-up makes the arrow
        // arrive in onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        // Every extra falls back to a default, both when it is absent and when there is no intent:
        // idAlumno 0, level and grade -1, isCam false.
        idAlumno = intent != null ? intent.getLongExtra("idAlumno", 0) : 0;
        preinNivelId = (intent != null) ? intent.getIntExtra("nivelIdEscuela",-1) : -1;
        // For example, nivelIdEscuela 3 gives "Primaria"; a missing or unknown id gives an empty
        // string.
        preinNivel = castNivelToString(preinNivelId);
        preinGrado = (intent != null) ? intent.getIntExtra("gradoEscuela",-1) : -1;
        isCam  = (intent != null) ? intent.getBooleanExtra("isCam",false) : false;


        // The long id is narrowed to int for the lookup. This local record supplies the PSD id,
        // CURP and names that the preinscribir button forwards.
        alumno  = new AlumnoDataSource(this).getAlumnoFT((int) idAlumno);

        //REFERENCIAS GENERAL
        layoutOp1       = findViewById(R.id.lLayout_noprein_op1);
        layoutOp2       = findViewById(R.id.lLayout_noprein_op2);
        layoutOp3       = findViewById(R.id.lLayout_noprein_op3);
        layoutSearchEsc = findViewById(R.id.lLayout_noprein_busqueda);
        layoutValidarEsc = findViewById(R.id.lLayout_noprein_validar);
        cct             = findViewById(R.id.lLayout_et_noprein);
        direccion       = findViewById(R.id.lLayout_direccion_noprein);
        radiofiltros    = findViewById(R.id.radioGFiltrosEscuela_noprein);
        nombre          = findViewById(R.id.et_escuela_noprein);
        opcion1         = findViewById(R.id.btn_noprein_opcion1);
        opcion2         = findViewById(R.id.btn_noprein_opcion2);
        opcion3         = findViewById(R.id.btn_noprein_opcion3);
        buscar          = findViewById(R.id.btn_buscar_noprein);
        preinscribir    = findViewById(R.id.btn_preinscribir_noprein);


        //Referencias de los spinners.
        municipio = findViewById(R.id.spnr_municipio_noprein);
        localidad = findViewById(R.id.spnr_localidad_noprein);
        colonia   = findViewById(R.id.spnr_colonia_noprein);

        //Agregando elementos a los spinners por json
        gson = new Gson();
        //municipios
        java.lang.reflect.Type listType = new TypeToken<ArrayList<MunLocServerDomain>>(){}.getType();
        // The list comes from a static string on PeriodoActivity, so that screen must have filled
        // it before this one opens; the TypeToken keeps the generic element type for Gson.
        ArrayList<MunLocServerDomain> municipios = gson.fromJson(PeriodoActivity.jsonMunicipios, listType);

        adapterMunicipio = new MunLocWebArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, municipios);
        adapterMunicipio.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        municipio.setAdapter(adapterMunicipio);


        // Must run after every view reference above is assigned, because each listener reads these
        // fields when it fires.
        addListeners();

    }


    /**
     * Wires the radio filter, the cascading spinners, the search button, the three option buttons
     * and the preinscribir button. An option button must set OP before a search so that the reply
     * lands in a slot.
     */
    public void addListeners(){

        radiofiltros.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = radiofiltros.findViewById(checkedId);
                // The position of the checked button among the group's children picks the panel,
                // so reordering the radio buttons in the layout changes the mapping. When the
                // check is cleared, checkedId is -1, no child matches, and no case runs.
                int index = radiofiltros.indexOfChild(radioButton);

                switch (index){
                    case 0: //CCT
                        cct.setVisibility(LinearLayout.VISIBLE);
                        direccion.setVisibility(LinearLayout.GONE);
                        // CCT and name share one EditText, so switching between them clears the
                        // text and changes only the hint.
                        nombre.setText("");
                        nombre.setHint(R.string.hint_cct_escuela);
                        break;
                    case 1: //Nombre
                        cct.setVisibility(LinearLayout.VISIBLE);
                        direccion.setVisibility(LinearLayout.GONE);
                        nombre.setText("");
                        nombre.setHint(R.string.hint_nombre_escuela);
                        break;
                    case 2: //Dirección
                        // Address mode hides the text field without clearing it; the search button
                        // does not read it in this mode.
                        cct.setVisibility(LinearLayout.GONE);
                        direccion.setVisibility(LinearLayout.VISIBLE);
                        break;
                }
            }
        });

        municipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MunLocServerDomain m = (MunLocServerDomain) municipio.getSelectedItem();
                // Keeps only the localidades of the chosen municipio from the static JSON and
                // replaces the localidad adapter, so the old list and selection are discarded.
                ArrayList<LocalidadDomain> localidades = filtrarLocalidades(PeriodoActivity.jsonLocalidades, m.getId());
                LocalidadArrayAdapter adapterLocalidad = new LocalidadArrayAdapter(getApplicationContext(),R.layout.support_simple_spinner_dropdown_item, localidades);
                adapterLocalidad.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                localidad.setAdapter(adapterLocalidad);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        localidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LocalidadDomain loc = (LocalidadDomain) localidad.getSelectedItem();
                // Same cascade one level down: colonias of the chosen localidad. An empty result
                // leaves the colonia spinner with no selected item, which the address search
                // handles.
                ArrayList<ColoniaDomain> colonias = filtrarColonias(PeriodoActivity.jsonColonias, loc.getId());
                ColoniaArrayAdapter adapterColonia = new ColoniaArrayAdapter(getApplicationContext(),R.layout.support_simple_spinner_dropdown_item, colonias);
                adapterColonia.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                colonia.setAdapter(adapterColonia);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search panel closes as soon as a search starts; an option button opens it
                // again.
                layoutSearchEsc.setVisibility(LinearLayout.GONE);
                // Each search starts from empty filters, so a filter of an earlier search of
                // another type never reaches the results screen.
                filtroNombre = "";
                filtroMunicipio = -1;
                filtroLocalidad = -1;
                filtroColonia = "";
                // The label text of the checked button, not its id, chooses the request, so the
                // labels must read exactly "CCT", "Nombre" or "Dirección"; any other label sends
                // nothing.
                int radioId = radiofiltros.getCheckedRadioButtonId();

                View radioButton = radiofiltros.findViewById(radioId);
                int index = radiofiltros.indexOfChild(radioButton);

                RadioButton btn = (RadioButton) radiofiltros.getChildAt(index);
                String texto =  btn.getText().toString();

                // A CCT search sends the typed text in the cct parameter, page "1", the student's
                // level, municipio and localidad -1, colonia empty, publica 1 and cupo 0.
                // filtroNombre stays empty, so the results screen gets no name.
                if (texto.equals("CCT")){
                    filtroNivel = preinNivelId;
                    connectionToServer("",
                            nombre.getText().toString()+"",
                            "1" ,
                            preinNivelId+"",
                            -1,
                            -1,
                            "",
                            1,
                            0, 1);
                }
                else if (texto.equals("Nombre")){
                    // Same request with the text in the nombre parameter instead; the text is also
                    // kept in filtroNombre so the results screen receives it.
                    filtroNivel = preinNivelId;
                    filtroNombre = nombre.getText().toString();
                    connectionToServer(nombre.getText().toString()+"",
                            "",
                            "1" ,
                            preinNivelId+"",
                            -1,
                            -1,
                            "",
                            1,
                            0, 2);
                }
                else if (texto.equals("Dirección")){
                    // An address search sends no name or CCT, only the municipio id plus the
                    // localidad and colonia filters computed below.
                    filtroNivel = preinNivelId;
                    filtroMunicipio = ((MunLocServerDomain) municipio.getSelectedItem()).getId();
                    filtroLocalidad = localidad.getSelectedItem() != null ? ((LocalidadDomain) localidad.getSelectedItem()).getId() : -1;
                    // A municipio with no localidades leaves the localidad spinner empty, so the
                    // localidad filter is sent as -1. A localidad with no colonias leaves the
                    // colonia spinner empty, so the colonia filter is sent as "".
                    filtroColonia = colonia.getSelectedItem() != null  ? ((ColoniaDomain) colonia.getSelectedItem()).getId() : "";

                    connectionToServer("",
                            "",
                            "1" ,
                            preinNivelId+"",
                            ((MunLocServerDomain) municipio.getSelectedItem()).getId(),
                            filtroLocalidad,
                            filtroColonia,
                            1,
                            0, 3);
                }

            }
        });

        // Each option button only chooses the slot that the next search result fills, and opens
        // the search panel; clicking another option before searching switches the slot.
        opcion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSearchEsc.setVisibility(LinearLayout.VISIBLE);
                OP = "OP1";
            }
        });

        // Targets the second slot; its layout is visible only after the first slot is filled.
        opcion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSearchEsc.setVisibility(LinearLayout.VISIBLE);
                OP = "OP2";
            }
        });

        // Targets the third slot, which is revealed after the second one is filled.
        opcion3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSearchEsc.setVisibility(LinearLayout.VISIBLE);
                OP = "OP3";
            }
        });

        // Forwards all three slots as they stand: unfilled slots go as id -1 with empty text. The
        // student's PSD id, not the local idAlumno, is sent under the key idAlumno, and noprein is
        // set to true.
        preinscribir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeriodoNoPreinActivity.this, ConfirmarNPActivity.class);

                //Datos de alumno
                intent.putExtra("idAlumno",alumno.getIdPSD());
                intent.putExtra("curpAlumno",alumno.getCurp());
                intent.putExtra("nombreAlumno",alumno.getNombres());
                intent.putExtra("apellidoPAlumno",alumno.getPrimerApellido());
                intent.putExtra("apellidoMAlumno",alumno.getSegundoApellido());

                //Datos de la escuela 1
                intent.putExtra("idEscuela", preinIdEscuela);
                intent.putExtra("cct", preinCCTEscuela);
                intent.putExtra("nombreEscuela", preinNombreEscuela);
                intent.putExtra("turnoEscuela", preinTurno);
                intent.putExtra("turnoIdEscuela", preinTurnoId);

                //Datos de la escuela 2
                intent.putExtra("idEscuela2", preinIdEscuela2);
                intent.putExtra("cct2", preinCCTEscuela2);
                intent.putExtra("nombreEscuela2", preinNombreEscuela2);
                intent.putExtra("turnoEscuela2", preinTurno2);
                intent.putExtra("turnoIdEscuela2", preinTurnoId2);

                //Datos de la escuela 3
                intent.putExtra("idEscuela3", preinIdEscuela3);
                intent.putExtra("cct3", preinCCTEscuela3);
                intent.putExtra("nombreEscuela3", preinNombreEscuela3);
                intent.putExtra("turnoEscuela3", preinTurno3);
                intent.putExtra("turnoIdEscuela3", preinTurnoId3);

                //Grado escolar
                intent.putExtra("nivelEscuela", preinNivel);
                intent.putExtra("nivelIdEscuela", preinNivelId);
                intent.putExtra("gradoEscuela", preinGrado);
                intent.putExtra("noprein",true);

                startActivity(intent);

            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like the back
        // button.
        int id = item.getItemId();

        //Cuando se presiona el botón del toolbar
        if (id == android.R.id.home) { //Se presiona el botón back del toolbar
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps 1 to "Preescolar", 2 to "Secundaria" and 3 to "Primaria"; any other id, including -1,
     * gives an empty string.
     */
    private String castNivelToString(int nivelId){
        String result = "";

        switch (nivelId){
            case 1:
                result = "Preescolar";
                break;
            case 2:
                result = "Secundaria";
                break;
            case 3:
                result = "Primaria";
                break;
        }

        return result;
    }



    /**
     * Parses the whole array on each call and keeps the entries whose municipality_id text equals
     * the id in decimal; for example, id 12 keeps the entries whose value reads "12". Any parse
     * error is logged, and the entries collected so far are returned, possibly none.
     */
    private ArrayList<LocalidadDomain> filtrarLocalidades(String json, int idFiltroMunicipio) {
        ArrayList<LocalidadDomain> localidades = new ArrayList<>();

        try {
            Gson gson = new Gson();
            JSONArray array = new JSONArray(json);


            for (int i = 0; i < array.length(); i++){
                String mun = array.getJSONObject(i).getString("municipality_id");
                if (mun.equals(Integer.toString(idFiltroMunicipio))){
                    LocalidadDomain domain = gson.fromJson(array.get(i).toString(),LocalidadDomain.class);
                    localidades.add(domain);
                }
            }

        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
            e.printStackTrace();
        }

        return localidades;
    }



    /**
     * Same approach keyed on locality_id. Colonias are matched by localidad only, and a parse
     * failure yields the partial or empty list collected so far.
     */
    private ArrayList<ColoniaDomain> filtrarColonias(String json, int localidadId) {
        ArrayList<ColoniaDomain> colonias = new ArrayList<>();


        try {

            Gson gson = new Gson();
            JSONArray array = new JSONArray(json);


            for (int i = 0; i < array.length(); i++){

                String loc = array.getJSONObject(i).getString("locality_id");
                if (loc.equals(Integer.toString(localidadId))){
                    ColoniaDomain domain = gson.fromJson(array.get(i).toString(),ColoniaDomain.class);
                    colonias.add(domain);
                }
            }

        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
            e.printStackTrace();
        }


        return colonias;
    }



    /**
     * Shows a dialog with a single accept button that just dismisses it. The empty-string
     * concatenation turns a null title or message into the text "null".
     */
    private void createDialog(String title, String message){
        AlertDialog.Builder adb = new AlertDialog.Builder(PeriodoNoPreinActivity.this);
        adb.setTitle("" + title);
        adb.setMessage("" + message);
        adb.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        adb.create().show();
    }



    /**
     * Shows a blocking progress dialog, builds the JSON body from the arguments and isCam, and
     * queues a POST. Code 0 shows a no-schools dialog, code 1 opens the results screen, and any
     * other code only closes the progress dialog. A network failure shows a connection toast.
     */
    private void connectionToServer(String nombre, String cct,
                                    String pagina, String nivel, int municipio, int localidad,
                                    String colonia, int publica, int cupo, final int opcion){

        try {
            //CONEXIÓN A SERVIDOR
            final JSONObject jsonBody = new JSONObject();

            // The dialog cannot be cancelled by touch or back, so no second search can start until
            // the reply or the error closes it.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(getString(R.string.espere_alertdialog));
            progress.setIndeterminate(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.show();

            //CUERPO DEL JSON
            jsonBody.put("nombre",nombre);
            jsonBody.put("cct", cct);
            jsonBody.put("pagina",pagina);
            jsonBody.put("nivel", nivel);
            jsonBody.put("municipio", municipio);
            jsonBody.put("localidad", localidad);
            jsonBody.put("colonia", colonia);
            jsonBody.put("publica", publica);
            jsonBody.put("cupo", cupo);
            jsonBody.put("isCam", isCam);

            Log.d("PeriodoNoPreinLog", "Es cam: " + isCam);

            // Volley delivers both callbacks on the main thread, which lets them show dialogs and
            // start activities directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://school-enrollment.example/concupo/filtradoAjaxApp", jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Gson gson = new Gson();
                            // The reply is parsed here only for its code; the full JSON goes to
                            // the results screen as text.
                            ResponseMovilDomain appResponseMovil = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                            if (appResponseMovil.getCode() == 0){//No hay escuelas disponibles
                                createDialog(getString(R.string.dialog_title_noEscuelas), getString(R.string.dialog_body_noEscuelas));
                            }else if (appResponseMovil.getCode() == 1){ //Si hay escuelas disponibles


                                // The filter fields read here are the ones the triggering search
                                // set just before the request, while publica and cupo come from
                                // this call's arguments.
                                contenido = response.toString(); //Convertir todo el JSON a string.
                                Intent intent = new Intent(PeriodoNoPreinActivity.this,PeriodoGeneralSearchActivity.class);
                                intent.putExtra("json_escuelas", contenido);
                                intent.putExtra("nombreEscuela", filtroNombre);
                                intent.putExtra("nivelEscolar", filtroNivel);
                                intent.putExtra("municipio_escuela", filtroMunicipio);
                                intent.putExtra("localidad_escuela", filtroLocalidad);
                                intent.putExtra("colonia_escuela", filtroColonia);
                                intent.putExtra("publica", publica);
                                intent.putExtra("cupo", cupo);
                                intent.putExtra("isCam", isCam);
                                intent.putExtra("OpcionEsc", OP);

                                // OP travels with the intent so the results screen can echo it
                                // back as OpcionEsc; the reply comes back through onActivityResult
                                // under the same request code.
                                startActivityForResult(intent, CHILD_REQUEST_NOPREIN);

                            }

                            //AL FINAL, SE CIERRA EL PROGRESS DIALOG
                            if(progress != null){
                                // Reached after either branch and for unexpected codes, so the
                                // progress dialog closes whatever the server's code.
                                progress.dismiss();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //AL FINAL, SE CIERRA EL PROGRESS DIALOG
                            if(progress != null){
                                progress.dismiss();
                            }

                            // Failed requests show only this toast; the search panel stays hidden
                            // until an option button is clicked again.
                            Toast.makeText(getApplicationContext(),R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });

            //SEND REQUEST
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);

        }catch (Exception e) {
            // Reached when building the body or queuing the request throws; the user sees a
            // generic error toast.
            Toast.makeText(getApplicationContext(),R.string.error_inesperado, Toast.LENGTH_LONG).show();

        }

    }

    //Este método se utiliza para recibir información de las actividades hijas.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only replies to the results screen are handled, and only when it finished with
        // RESULT_OK; a cancelled search leaves every slot unchanged.
        if  (requestCode == CHILD_REQUEST_NOPREIN){
            if (resultCode == RESULT_OK){
                // The echoed option picks the slot. For example, "OP2" fills the second slot and
                // reveals the third slot's layout. Choosing a school for a slot again overwrites
                // that slot.
                resultadoOP = data != null ? data.getStringExtra("OpcionEsc") : "";

                if (resultadoOP.equals("OP1")){ //Escuela de la opción 1
                    preinIdEscuela = data != null ? data.getIntExtra("idEscuela",-1) : -1;
                    preinCCTEscuela = data != null ? data.getStringExtra("cct") : "";
                    preinNombreEscuela = data != null ? data.getStringExtra("nombreEscuela") : "";
                    preinTurnoId = data != null ? data.getIntExtra("turnoIdEscuela", -1) : -1;
                    preinTurno = data != null ? data.getStringExtra("turnoEscuela") : "";


                    // The slot button shows the CCT, name and turno joined by spaces, replacing
                    // its original label.
                    opcion1.setText(preinCCTEscuela + " " + preinNombreEscuela + " " + preinTurno);

                    // Filling the first slot is what reveals the second one.
                    layoutOp2.setVisibility(LinearLayout.VISIBLE); //Mostrar la sig. opción de preferencia.
                }else if (resultadoOP.equals("OP2")){ //Escuela de la opción 2
                    preinIdEscuela2 = data != null ? data.getIntExtra("idEscuela",-1) : -1;
                    preinCCTEscuela2 = data != null ? data.getStringExtra("cct") : "";
                    preinNombreEscuela2 = data != null ? data.getStringExtra("nombreEscuela") : "";
                    preinTurnoId2 = data != null ? data.getIntExtra("turnoIdEscuela", -1) : -1;
                    preinTurno2 = data != null ? data.getStringExtra("turnoEscuela") : "";

                    opcion2.setText(preinCCTEscuela2 + " " + preinNombreEscuela2 + " " + preinTurno2);

                    // Filling the second slot reveals the third one.
                    layoutOp3.setVisibility(LinearLayout.VISIBLE); //Mostrar la sig. opción de preferencia.
                }
                else if (resultadoOP.equals("OP3")){ //Escuela de la opción 3
                    preinIdEscuela3 = data != null ? data.getIntExtra("idEscuela",-1) : -1;
                    preinCCTEscuela3 = data != null ? data.getStringExtra("cct") : "";
                    preinNombreEscuela3 = data != null ? data.getStringExtra("nombreEscuela") : "";
                    preinTurnoId3 = data != null ? data.getIntExtra("turnoIdEscuela", -1) : -1;
                    preinTurno3 = data != null ? data.getStringExtra("turnoEscuela") : "";

                    // The third slot is the last one, so nothing further is revealed.
                    opcion3.setText(preinCCTEscuela3 + " " + preinNombreEscuela3 + " " + preinTurno3);
                }

                // Any successful reply shows the validation panel, which holds the button that
                // leads to confirmation.
                layoutValidarEsc.setVisibility(LinearLayout.VISIBLE);

            }
        }

    }




}
