/*
 * Lets the user pick a school for a pre-registration and then hand the student and school data to
 * a confirmation screen. onCreate reads the student id, level id, grade and isCam flag from the
 * launching intent, loads the student from the local AlumnoDataSource and fills the municipio
 * spinner from the static JSON held in PeriodoActivity. The listeners chain municipio to localidad
 * to colonia by filtering PeriodoActivity's locality and colonia JSON strings. The search button
 * posts the chosen filters to the server, and a successful reply opens
 * PeriodoGeneralSearchActivity for a result. onActivityResult stores the returned school, and the
 * preinscribir button forwards everything to ConfirmarActivity.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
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
import com.ixnolia.api.appseduc.domain.InformacionEscolarDomain;
import com.ixnolia.api.appseduc.domain.LocalidadDomain;
import com.ixnolia.api.appseduc.domain.MunLocServerDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeriodoGeneralActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when the results screen opens, and the only
     * code onActivityResult acts on.
     */
    private static final int CHILD_REQUEST_GRAL = 0;
    private LinearLayout cct, direccion;
    private RadioGroup radiofiltros;
    private EditText nombre;
    private Button buscar;
    private Spinner municipio,localidad,colonia;
    private MunLocWebArrayAdapter adapterMunicipio;
    private LocalidadArrayAdapter adapterL;
    private ColoniaArrayAdapter adapterC;
    private SwitchCompat cupo;
    private Gson gson;
    /**
     * Holds the raw JSON text of the last successful search response, which is handed on whole to
     * the results screen.
     */
    private String contenido;

    //PARAMETROS DE FILTRO
    private String filtroNombre = "";
    /**
     * 1 while the cupo switch is checked and 0 otherwise; it is sent in the request body and
     * passed to the results screen.
     */
    private int filtroCupo = 0;
    /**
     * Level filter for the results screen, set to preinNivelId by every search branch; -1 means no
     * level was given by the intent.
     */
    private int filtroNivel = -1;
    /**
     * Dirección search filters; -1 or an empty string means the filter is unset, which is also the
     * state every search starts from.
     */
    private int filtroMunicipio = -1;
    private int filtroLocalidad = -1;
    private String filtroColonia = "";

    //PARAMETROS ESCUELA
    private TextView nombreEsc, cctEsc, turnoEsc;
    private LinearLayout escuelaLayout;
    private Button preinscribir;
    /**
     * School fields stay at these defaults until the results screen returns RESULT_OK, and these
     * are the values the preinscribir button sends to ConfirmarActivity.
     */
    private int preinIdEscuela = -1;
    private String preinCCTEscuela = "";
    private String preinNombreEscuela = "";
    private int preinTurnoId = -1;
    private String preinTurno = "";
    private int preinNivelId= -1;
    private String preinNivel = "";
    /**
     * Fixed period key, sent to the confirmation screen as the "cvP" extra.
     */
    private String preinClavePeriodo="PER04";
    private int preinGrado = -1;
    /**
     * Read from the intent and sent both in every search request body and to the results screen.
     */
    private Boolean isCam = false;

    //PARAMETROS DE ALUMNO
    private EntityAlumnoDomain alumno;
    private InformacionEscolarDomain infoAlumno;
    /**
     * Taken from the "idAlumno" extra with 0 as the default, then narrowed to int for the local
     * lookup.
     */
    private long idAlumno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodo_general);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_prein_general);
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
        Intent intent = getIntent();
        idAlumno = intent != null? intent.getLongExtra("idAlumno",0) : 0;
        //RECUPERAR PARAMETRO DE GRADO Y NIVEL
        preinNivelId = intent != null? intent.getIntExtra("nivelIdEscuela",-1) : -1;
        // Derives the level name from its code, e.g. 3 gives "Primaria"; a missing extra (-1)
        // gives an empty string.
        preinNivel = castNivelToString(preinNivelId);
        Log.e("pergenniv",preinNivel);
        preinGrado = intent != null? intent.getIntExtra("gradoEscuela",-1) : -1;
        isCam = intent != null? intent.getBooleanExtra("isCam",false) : false;
        Log.e("pergenniv"," "+preinGrado);

        AlumnoDataSource alumnosDataSource = new AlumnoDataSource(this);
        // The loaded student is only read later, when preinscribir is pressed, to fill the
        // confirmation intent.
        alumno = alumnosDataSource.getAlumnoFT((int)idAlumno);

        //DEFINICION DE COMPONENTES VISUALES
        cct = (LinearLayout)findViewById(R.id.lLayout_et_gral);
        direccion = (LinearLayout)findViewById(R.id.lLayout_direccion_gral);
        radiofiltros = (RadioGroup)findViewById(R.id.radioGFiltrosEscuela);
        nombre = (EditText)findViewById(R.id.et_escuela_gral);
        // The address filters start hidden and are shown only when the third radio option is
        // chosen.
        direccion.setVisibility(View.GONE);
        buscar = (Button)findViewById(R.id.btn_buscar_escuela);
        municipio = (Spinner)findViewById(R.id.spnr_municipio_gral);
        localidad = (Spinner)findViewById(R.id.spnr_localidad_gral);
        colonia = (Spinner)findViewById(R.id.spnr_colonia_gral);
        cupo = (SwitchCompat)findViewById(R.id.swt_prein_cupo);
        //Inicializamos Gson
        gson = new Gson();

        nombreEsc = (TextView)findViewById(R.id.tv_nombre_esc_gral);
        cctEsc = (TextView)findViewById(R.id.tv_cct_esc_gral);
        turnoEsc = (TextView)findViewById(R.id.tv_turno_esc_gral);
        escuelaLayout = (LinearLayout)findViewById(R.id.lLayout_escuela_gral);
        preinscribir = (Button)findViewById(R.id.btn_preinscribir_gral);

        //Cargamos la informacion del JSON de municipios "estatico"
        TypeToken<ArrayList<MunLocServerDomain>> municipiosType = new TypeToken<ArrayList<MunLocServerDomain>>(){};
        // The municipio list is parsed from a static JSON string rather than fetched; setting the
        // adapter selects the first item, which fires the municipio listener and fills the
        // localidad spinner.
        ArrayList<MunLocServerDomain> object_municipios = gson.fromJson(PeriodoActivity.jsonMunicipios,municipiosType.getType());
        adapterMunicipio = new MunLocWebArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item,object_municipios);
        adapterMunicipio.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        municipio.setAdapter(adapterMunicipio);
        // Listeners are attached after all views and the municipio adapter exist, because they
        // reference them.
        addListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void addListeners() {
        cupo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filtroCupo = 1;
                else
                    filtroCupo = 0;
            }
        });
        // EVENTO PARA DESLPEGUE DE COMPONENTES
        radiofiltros.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup rg, int idGroup){
                // The option is identified by its position in the group, so the cases rely on the
                // child order: 0 CCT, 1 name, 2 address.
                View radioButton = radiofiltros.findViewById(idGroup);
                int index = radiofiltros.indexOfChild(radioButton);

                switch(index){
                    case 0: // CCT
                        // CCT and name searches share one text field; only its hint changes
                        // between them.
                        cct.setVisibility(View.VISIBLE);
                        direccion.setVisibility(View.GONE);
                        nombre.setHint(R.string.hint_cct_escuela);
                        break;
                    case 1: // NOMBRE
                        cct.setVisibility(View.VISIBLE);
                        direccion.setVisibility(View.GONE);
                        nombre.setHint(R.string.hint_nombre_escuela);
                        break;
                    case 2: // DIRECCION
                        cct.setVisibility(View.GONE);
                        direccion.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // EVENTO PARA MUNICIPIO
        municipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each municipio selection replaces the localidad adapter with localities whose
                // municipality_id matches, e.g. municipio id 12 keeps entries with "12"; that new
                // selection then refills the colonias in turn.
                MunLocServerDomain value = (MunLocServerDomain) municipio.getSelectedItem();
                LocalidadArrayAdapter adapterLN = new LocalidadArrayAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, filtrarLocalidades(PeriodoActivity.jsonLocalidades, value.getId()));
                adapterLN.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                localidad.setAdapter(adapterLN);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // EVENTO PARA LOCALIDAD
        localidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same cascade one level down: colonias whose locality_id matches the chosen
                // locality replace the colonia adapter.
                LocalidadDomain value = (LocalidadDomain) localidad.getSelectedItem();
                ColoniaArrayAdapter adapterCol = new ColoniaArrayAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, filtrarColonias(PeriodoActivity.jsonColonias, value.getId()));
                adapterCol.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                colonia.setAdapter(adapterCol);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search starts from empty filters, so a filter of an earlier search of
                // another type never reaches the results screen.
                filtroNombre = "";
                filtroMunicipio = -1;
                filtroLocalidad = -1;
                filtroColonia = "";
                // The branch is chosen by the checked radio button's visible text, compared to the
                // literal labels; text that matches none of the three sends no request.
                int checkedId = radiofiltros.getCheckedRadioButtonId();
                View radioButton = radiofiltros.findViewById(checkedId);
                int index = radiofiltros.indexOfChild(radioButton);
                String tipoFiltro =((RadioButton)radiofiltros.getChildAt(index)).getText().toString();
                if(tipoFiltro.equals("CCT")){
                    filtroNivel = preinNivelId;
                    // For a CCT search the typed text goes in the cct parameter and the name is
                    // empty; page "1", public flag 1 and origin 1 are fixed.
                    connectionToServer("",""+nombre.getText().toString(),"1",""+preinNivelId,-1,-1,"",1,filtroCupo,1);
                }else if(tipoFiltro.equals("Nombre")){
                    filtroNivel = preinNivelId;
                    filtroNombre = nombre.getText().toString();
                    // Only the chosen branch sets its own filter fields; the others stay empty
                    // for the results screen.
                    connectionToServer(""+nombre.getText().toString(),"","1",""+preinNivelId,-1,-1,"",1,filtroCupo,2);
                }else if(tipoFiltro.equals("Dirección")){
                    filtroNivel = preinNivelId;
                    // The municipio id is sent as an int, while the colonia id is a string,
                    // matching the types of the server parameters.
                    filtroMunicipio = ((MunLocServerDomain)municipio.getSelectedItem()).getId();
                    filtroLocalidad = (localidad.getSelectedItem()!=null)?((LocalidadDomain)localidad.getSelectedItem()).getId():-1;
                    // A municipio with no localities or a locality with no colonias leaves that
                    // spinner empty. In that case the filter is sent as -1 or an empty string.
                    filtroColonia = (colonia.getSelectedItem()!=null)?((ColoniaDomain)colonia.getSelectedItem()).getId():"";
                    // Address search sends empty name and CCT, with the municipio, locality and
                    // colonia chosen in the spinners.
                    connectionToServer("","","1",""+preinNivelId,((MunLocServerDomain)municipio.getSelectedItem()).getId(),filtroLocalidad,filtroColonia,1,filtroCupo,3);
                }
            }
        });

        // EVENTO PRE INSCRIBIR
        preinscribir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the confirmation intent from the stored student plus the school fields
                // set by onActivityResult; level and grade come unchanged from this screen's own
                // intent.
                Intent i = new Intent(PeriodoGeneralActivity.this, ConfirmarActivity.class);
                i.putExtra("idAlumno", alumno.getIdPSD());
                i.putExtra("curpAlumno", alumno.getCurp());
                i.putExtra("nombreAlumno",alumno.getNombres());
                i.putExtra("apellidoPAlumno",alumno.getPrimerApellido());
                i.putExtra("apellidoMAlumno",alumno.getSegundoApellido());
                i.putExtra("municipioAlumno",alumno.getMunicipioDir());
                i.putExtra("localidadAlumno",alumno.getLocalidadDir());
                i.putExtra("coloniaAlumno",alumno.getIdColoniaDir());
                i.putExtra("idEscuela",preinIdEscuela);
                i.putExtra("cct",preinCCTEscuela);
                i.putExtra("nombreEscuela",preinNombreEscuela);
                i.putExtra("turnoEscuela",preinTurno);
                i.putExtra("turnoIdEscuela",preinTurnoId);
                i.putExtra("nivelEscuela",preinNivel);
                i.putExtra("nivelIdEscuela",preinNivelId);
                i.putExtra("gradoEscuela",preinGrado);
                // Sibling and tutor related extras are always sent as false or empty from this
                // screen.
                i.putExtra("isInvalidH",false);
                i.putExtra("invalidH","");
                i.putExtra("cvP",preinClavePeriodo);
                i.putExtra("curpHermano","");
                i.putExtra("isInvalidT",false);
                i.putExtra("invalidT","");
                i.putExtra("numFil","");
                startActivity(i);
            }
        });
    }
    /**
     * Parses the whole localities JSON array and keeps only objects whose "municipality_id" text
     * equals the decimal form of the id, so "12" matches 12 but "012" would not. Each match is
     * mapped to LocalidadDomain by Gson. Any parse failure is logged and the entries gathered so
     * far are returned, so the spinner may end up empty rather than the app failing.
     */
    private ArrayList<LocalidadDomain> filtrarLocalidades(String jsonlist, int id_municipio){
        ArrayList<LocalidadDomain> object_listLoc = new ArrayList<>();
        try{
            Gson gson   = new Gson();
            JSONArray jsonlocalidad = new JSONArray(jsonlist);
            for(int i=0; i < jsonlocalidad.length() ; i++){
               JSONObject jobj_localidad = jsonlocalidad.getJSONObject(i);
                if(jobj_localidad.getString("municipality_id").equals(Integer.toString(id_municipio))) {
                    LocalidadDomain objectLoc = gson.fromJson(jsonlocalidad.get(i).toString(), LocalidadDomain.class);
                    object_listLoc.add(objectLoc);
                }
            }
        } catch (Exception e){
            Log.e("ERROR-TAG",e.toString());
            e.printStackTrace();
        }
        return object_listLoc;
    }
    /**
     * Same filtering for colonias, comparing "locality_id" with the locality id and mapping
     * matches to ColoniaDomain; errors are logged and a partial or empty list is returned.
     */
    private ArrayList<ColoniaDomain> filtrarColonias(String jsonlist, int id_localidad){
        ArrayList<ColoniaDomain> object_listCol = new ArrayList<>();
        try{
            Gson gson   = new Gson();
            JSONArray jsoncolonia = new JSONArray(jsonlist);
            for(int i=0; i < jsoncolonia.length() ; i++){
                JSONObject jobj_colonia = jsoncolonia.getJSONObject(i);
                if(jobj_colonia.getString("locality_id").equals(Integer.toString(id_localidad))) {
                    ColoniaDomain objectCol = gson.fromJson(jsoncolonia.get(i).toString(), ColoniaDomain.class);
                    object_listCol.add(objectCol);
                }
            }
        } catch (Exception e){
            Log.e("ERROR-TAG",e.toString());
            e.printStackTrace();
        }
        return object_listCol;
    }

    /**
     * Shows a simple informational dialog with a single accept button that only dismisses it;
     * appending "" turns a null title or body into the text "null" instead of failing.
     */
    private void createDialog(String title, String body, boolean isEmpty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title+"");
        builder.setMessage(body+"");
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a modal progress dialog, builds the JSON body from the arguments and posts it through
     * the shared Volley queue. The reply is parsed as ResponseMovilDomain: code 0 shows the "no
     * schools" dialog, code 1 opens the results screen, and any other code only closes the
     * progress dialog. The filter fields read in the callback must be set before this call, as the
     * search handler does.
     */
    private void connectionToServer(String nombre, String cct, String pag, String nivel, int municipio,
                                          int localidad, String colonia, int publica, int cupo, int origen) {

        try{
            String uri = "https://school-enrollment.example/concupo/filtradoAjaxApp";
            JSONObject jsonBody = new JSONObject();
            // Declared final so the response and error callbacks can close it once the request
            // finishes.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the wait dialog; only the callbacks close it.
            dialog.setCancelable(false);
            dialog.show();
            jsonBody.put("nombre",nombre);
            jsonBody.put("cct",cct);
            jsonBody.put("pagina",pag);
            jsonBody.put("nivel",nivel);
            jsonBody.put("municipio",municipio);
            jsonBody.put("localidad",localidad);
            jsonBody.put("colonia",colonia);
            jsonBody.put("publica",publica);
            jsonBody.put("cupo",cupo);
            // isCam comes from the activity field, not from the parameters, so every search
            // carries the value from the launching intent.
            jsonBody.put("isCam",isCam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,uri,jsonBody, new Response.Listener<JSONObject>(){
                @Override
                public void onResponse(JSONObject response) {
                    // The whole response is mapped to ResponseMovilDomain only to read its code;
                    // the raw text is what gets forwarded.
                    ResponseMovilDomain resMovilPayload = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                    Log.e("periodo gen:",resMovilPayload.getData().toString());
                    if(resMovilPayload.getCode()==0){
                        createDialog(getString(R.string.dialog_title_noEscuelas),
                                getString(R.string.dialog_body_noEscuelas), false);
                    }else if(resMovilPayload.getCode()==1){
                        contenido = response.toString();
                        Intent i = new Intent(PeriodoGeneralActivity.this, PeriodoGeneralSearchActivity.class);
                        i.putExtra("json_escuelas", contenido);
                        // These extras come from the filter fields, not the request parameters, so
                        // they reflect the values the search handler set just before sending.
                        i.putExtra("nombreEscuela",filtroNombre);
                        i.putExtra("nivelEscolar",filtroNivel);
                        i.putExtra("municipio_escuela",filtroMunicipio);
                        i.putExtra("localidad_escuela",filtroLocalidad);
                        i.putExtra("colonia_escuela",filtroColonia);
                        i.putExtra("publica",publica);
                        i.putExtra("cupo",cupo);
                        i.putExtra("isCam",isCam);
                        startActivityForResult(i, CHILD_REQUEST_GRAL);
                    }
                    // Closed after either outcome is handled, so it stays up while the results
                    // screen starts.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Network and server errors end in a toast; the filters and screen stay as
                    // they were, so the user can search again.
                    Toast.makeText(getApplicationContext(),R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // The request runs asynchronously; this method returns right away, and the callbacks
            // run later on the main thread.
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the results screen changes state; a cancelled return leaves any
        // earlier school selection in place.
        if(requestCode == CHILD_REQUEST_GRAL) {
            if(resultCode == RESULT_OK) {
                // Each value is guarded against a null intent, falling back to -1 or an empty
                // string.
                preinIdEscuela = data != null? data.getIntExtra("idEscuela",-1) : -1;
                preinCCTEscuela = data != null? data.getStringExtra("cct") : "";
                preinNombreEscuela = data != null? data.getStringExtra("nombreEscuela") : "";
                preinTurnoId = data != null? data.getIntExtra("turnoIdEscuela",-1) : -1;
                preinTurno = data != null? data.getStringExtra("turnoEscuela") : "";
                // After a school is chosen the search button is hidden and the school summary with
                // its preinscribir button is shown.
                buscar.setVisibility(View.GONE);
                escuelaLayout.setVisibility(View.VISIBLE);
                nombreEsc.setText("Nombre: "+preinNombreEscuela);
                cctEsc.setText("CCT :"+preinCCTEscuela);
                turnoEsc.setText("Turno :"+preinTurno);
            }
        }
    }
    // FUNCION PARA DEFINIR EL NOMBRE DEL NIVEL
    private String castNivelToString(int nivelCode){
        // Maps the level code from the intent to the name sent to confirmation; codes not listed,
        // such as 4 or -1, give an empty string.
        String nivelName = "";
        switch(nivelCode){
            case 1:
                nivelName = "Preescolar";
                break;
            case 2:
                nivelName = "Secundaria";
                break;
            case 3:
                nivelName = "Primaria";
                break;
            case 5:
                nivelName = "Inicial CENDI";
                break;
            case 6:
                nivelName = "Inicial No Escolarizada";
                break;
            case 7:
                nivelName = "Inicial Indígena";
                break;
            default :
                nivelName = "";
                break;
        }
        return nivelName;
    }
}
