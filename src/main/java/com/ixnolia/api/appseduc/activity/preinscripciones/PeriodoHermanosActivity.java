/*
 * Collects a sibling's names and CURP for a student read from local storage, checks the sibling
 * with a server request, loads the sibling's school, and hands the gathered data to
 * ConfirmarActivity. Control runs from the validate button to existeHermano, whose success
 * response chains into getinfoEscuelaHermano. That response shows either the reasons panel, which
 * aceptarRazon later swaps for the school panel, or the school panel directly, where preinscribir
 * builds the next intent. The prein fields and razones are shared state filled step by step across
 * these callbacks. razones is only set by the first response, so the school lookup must follow a
 * successful existence check.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.Texto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen of the pre-registration flow for the sibling path; the later steps depend on the
 * network callbacks having filled the fields below.
 */
public class PeriodoHermanosActivity extends BaseActivity {

    private EditText nombreH, primerApH, segundoApH, curpH;
    private Button validarH, aceptarRazon, preinscribir;
    private TextView nombreEsc, cctEsc;
    private Spinner razonesH, turnoEsc;
    /**
     * Reason objects from the existence-check response; null until that response succeeds, and
     * read by the school response to fill the reasons spinner.
     */
    private JSONArray razones;
    /**
     * Set by the validate click before any request is sent, then read in the school response to
     * choose between the reasons panel and the school panel.
     */
    private boolean parentezco = false;
    private EditText descripcionRazon;
    private LinearLayout razonesLayout, escuelaLayout;

    private long idAlumno;
    private EntityAlumnoDomain alumno;

    /**
     * The prein fields are the values ConfirmarActivity receives; any not set by a response keep
     * these defaults, such as -1 ids or empty text.
     */
    private String preinCURPHermano = "";
    private boolean preinHermanoInvalido = false;
    private String preinRazonHermano = "";
    private int preinIdEscuela = -1;
    private String preinCCTEscuela = "";
    private String preinNombreEscuela = "";
    private int preinTurnoId = -1;
    private String preinTurno = "";
    private int preinNivelId = -1;
    private String preinNivel = "";
    /**
     * Never reassigned in this class, so every intent built here sends this period key as "cvP".
     */
    private String preinClavePeriodo = "PER01";
    private int preinGrado = -1;
    private boolean isCam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_periodo_hermanos);

        Toolbar toolbarMenu = findViewById(R.id.toolbar_prein_hermanos);
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(toolbarMenu);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        nombreH = (EditText) findViewById(R.id.et_nombre_hermano);
        primerApH = (EditText) findViewById(R.id.et_apellidoP_hermano);
        segundoApH = (EditText) findViewById(R.id.et_apellidoM_hermano);
        curpH = (EditText) findViewById(R.id.et_curp_hermano);
        descripcionRazon = (EditText) findViewById(R.id.et_motivo_no_coincidencia);
        validarH = (Button) findViewById(R.id.btn_validar_hermano);
        aceptarRazon = (Button) findViewById(R.id.btn_aceptar_hermano);
        preinscribir = (Button) findViewById(R.id.btn_preinscribir_hermano);
        nombreEsc = (TextView) findViewById(R.id.tv_nombre_esc_hermano);
        cctEsc = (TextView) findViewById(R.id.tv_cct_esc_hermano);
        razonesLayout = (LinearLayout) findViewById(R.id.lLayout_razones_hermanos);
        escuelaLayout = (LinearLayout) findViewById(R.id.lLayout_escuela_hermanos);

        razonesH = (Spinner)findViewById(R.id.spnr_razones_hermanos);
        turnoEsc = (Spinner)findViewById(R.id.spnr_turno_esc_hermano);

        Intent intentin = getIntent();
        // A missing intent or extra leaves the id at 0; it is narrowed to int for the local lookup
        // below.
        idAlumno = intentin != null ? intentin.getLongExtra("idAlumno", 0) : 0;
        // Serves twice: it is sent as "nv" in the existence check and mapped to a level name
        // through castNivelToString.
        preinNivelId = intentin != null ? intentin.getIntExtra("nivelIdEscuela", -1) : -1;
        preinGrado = intentin != null ? intentin.getIntExtra("gradoEscuela", -1) : -1;
        // The handlers call this record's getters directly, so they rely on the lookup returning a
        // stored student.
        alumno = new AlumnoDataSource(this).getAlumnoFT((int)idAlumno);
        isCam = intentin != null ? intentin.getBooleanExtra("isCam", false) : false;

        addListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button; other items go to the base class.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Concatenating with "" turns a null title or message into the text "null", so the builder
     * always gets a string.
     */
    private void createDialog(String title, String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title+ "");
        builder.setMessage(mensaje+"");
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            } });
        builder.create().show();
    }

    /**
     * Wires the three buttons in the order the screen walks through: validate the sibling, accept
     * a reason, then preinscribe.
     */
    public void addListeners() {
        validarH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nombre = nombreH.getText().toString(),
                        aP = primerApH.getText().toString(),
                        aM = segundoApH.getText().toString(),
                        curp = curpH.getText().toString();

                // Nothing is sent unless all four fields pass; the surname test compares both
                // crossings and ignores case, so a student Lopez Ruiz and a sibling typed ruiz
                // Perez match through the student's second and the sibling's first surname.
                if(
                        Texto.contieneAlgo(nombre) &&
                                Texto.contieneAlgo(aP) &&
                                Texto.contieneAlgo(aM) &&
                                Texto.contieneAlgo(curp)
                ){
                    // A shared surname marks the sibling relationship as confirmed
                    if (alumno.getPrimerApellido().equalsIgnoreCase(primerApH.getText().toString()) ||
                            alumno.getPrimerApellido().equalsIgnoreCase(segundoApH.getText().toString()) ||
                            alumno.getSegundoApellido().equalsIgnoreCase(primerApH.getText().toString()) ||
                            alumno.getSegundoApellido().equalsIgnoreCase(segundoApH.getText().toString())) {
                        // parentezco and preinHermanoInvalido are always set as opposites: a surname
                        // match leaves the sibling link unflagged, no match flags it (sent as
                        // "isInvalidH") and asks for a reason.
                        parentezco = true;
                        preinHermanoInvalido = false;
                    }
                    else {
                        parentezco = false;
                        preinHermanoInvalido = true;
                    }
                    // The CURP is stored before the request, so it is kept even if the check fails
                    // or the connection errors.
                    preinCURPHermano = curp;
                    // The fields are read again rather than the locals above; the values are the
                    // same.
                    existeHermano(nombreH.getText().toString(), primerApH.getText().toString(), segundoApH.getText().toString(), curpH.getText().toString(), preinNivelId);
                }
                else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.error_campos_obligatorios),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        aceptarRazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String des = descripcionRazon.getText().toString();
                // The spinner only gets entries when there was no surname match, which is also the
                // only case that shows this panel.
                String motivo = razonesH.getSelectedItem().toString();

                if(Texto.contieneAlgo(des) && Texto.contieneAlgo(motivo) ){
                    razonesLayout.setVisibility(View.GONE);
                    escuelaLayout.setVisibility(View.VISIBLE);
                    // Stored as "reason : description", for example a selected reason X and the
                    // text Y become "X : Y", and sent as "invalidH".
                    preinRazonHermano = razonesH.getSelectedItem().toString() + " : " + descripcionRazon.getText().toString();
                }
                else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.error_campos_obligatorios),
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        preinscribir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is kept as text and also mapped to its numeric id; a label other than
                // the two known shifts gives -1.
                preinTurno = turnoEsc.getSelectedItem().toString();
                preinTurnoId = castTurnoToInt(turnoEsc.getSelectedItem().toString());

                Intent nextA =  new Intent(PeriodoHermanosActivity.this, ConfirmarActivity.class);
                // The stored record's remote id (getIdPSD) is sent as idAlumno, not the local id
                // read from the launching intent.
                nextA.putExtra("idAlumno", alumno.getIdPSD());
                nextA.putExtra("curpAlumno", alumno.getCurp());
                nextA.putExtra("nombreAlumno", alumno.getNombres());
                nextA.putExtra("apellidoPAlumno", alumno.getPrimerApellido());
                nextA.putExtra("apellidoMAlumno", alumno.getSegundoApellido());
                nextA.putExtra("municipioAlumno", alumno.getMunicipioDir());
                nextA.putExtra("localidadAlumno", alumno.getLocalidadDir());
                nextA.putExtra("coloniaAlumno", alumno.getIdColoniaDir());

                nextA.putExtra("idEscuela", preinIdEscuela);
                nextA.putExtra("cct", preinCCTEscuela);
                nextA.putExtra("nombreEscuela", preinNombreEscuela);
                nextA.putExtra("turnoEscuela", preinTurno);
                nextA.putExtra("turnoIdEscuela", preinTurnoId);
                nextA.putExtra("nivelEscuela", preinNivel);
                nextA.putExtra("nivelIdEscuela", preinNivelId);
                nextA.putExtra("gradoEscuela", preinGrado);

                // The sibling check result goes as a flag plus the reason text, which stays empty
                // when the surnames matched.
                nextA.putExtra("isInvalidH", preinHermanoInvalido);
                nextA.putExtra("invalidH", preinRazonHermano);
                nextA.putExtra("cvP", preinClavePeriodo);
                nextA.putExtra("curpHermano", preinCURPHermano);

                // The "T" extras and numFil are always sent as false or empty from this screen.
                nextA.putExtra("isInvalidT", false);
                nextA.putExtra("invalidT", "");
                nextA.putExtra("numFil", "");
                startActivity(nextA);
            }
        });
    }

    /**
     * Shows a blocking spinner, posts the sibling's names, CURP and level, and on a true "result"
     * stores razones, derives the level name and chains into the school lookup.
     */
    private void existeHermano(String nombre, String aP, String aM, String curp, int nivelEscuela) {

        try {
            final JSONObject params = new JSONObject();
            final ProgressDialog dialog = new ProgressDialog(PeriodoHermanosActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            // Non-cancelable, so the user cannot start a second check while waiting; both the
            // success and error listeners dismiss it.
            dialog.setCancelable(false);
            dialog.show();

            params.put("aPat", aP);
            params.put("aMat", aM);
            params.put("nombre", nombre);
            params.put("curp", curp);
            params.put("nv", nivelEscuela);

            String url = "https://school-api.example/prein/existApp";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try{
                                boolean success = response.getBoolean("result");
                                if (success) {
                                    razones = response.getJSONArray("razones");
                                    preinNivel = castNivelToString(preinNivelId);
                                    // The "message" field carries the sibling's id as text; the
                                    // school lookup opens its own spinner before this one is
                                    // dismissed below.
                                    getinfoEscuelaHermano(Integer.parseInt(response.getString("message")), preinNivelId, alumno.getCurp());

                                } else {
                                    // A false "result" means no matching sibling; the fields stay
                                    // editable so the user can try again.
                                    Toast.makeText(getApplicationContext(),
                                            R.string.error_no_hermanos,
                                            Toast.LENGTH_LONG).show();
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            Log.e("","");

                            if(dialog != null){
                                dialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(),
                            R.string.error_conexion,
                            Toast.LENGTH_LONG).show();
                }
            });

            SingletonConnection.getInstance(PeriodoHermanosActivity.this).addToRequestQueue(request);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    R.string.error_inesperado,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for the sibling's school using the sibling id, the level, the current student's CURP
     * and the isCam flag from the intent.
     */
    private void getinfoEscuelaHermano(int id, int nivel, String curp) {

        try {
            final JSONObject params = new JSONObject();
            final ProgressDialog dialog = new ProgressDialog(PeriodoHermanosActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            params.put("id", id);
            params.put("nivel", nivel);
            params.put("curpSoli",curp);
            params.put("isCam",isCam);

            String url = "https://school-api.example/student/getSchoolIdAlApp";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try{
                                int turno;
                                // A missing or non-integer shift falls back to 0, which leaves the
                                // spinner with whatever adapter it already had.
                                try {
                                    turno = response.getInt("idTurnoStudent");
                                } catch (Exception e){
                                    e.printStackTrace();

                                    if (e.getMessage() != null) {
                                        Log.d("TAG", e.getMessage());
                                    }
                                    turno = 0;
                                }
                                boolean success = response.getBoolean("result");
                                if (success) {

                                    // Hiding the validate button stops a repeat check once a
                                    // school has been found.
                                    validarH.setVisibility(View.GONE);
                                    nombreEsc.setText("Escuela: "+response.getString("nombre"));
                                    cctEsc.setText("CCT: "+response.getString("cct"));
                                    preinNombreEscuela = response.getString("nombre");
                                    preinCCTEscuela = response.getString("cct");
                                    // These three values are only set here, so they stay at their
                                    // defaults until a school response succeeds.
                                    preinIdEscuela = response.getInt("idEscuela");

                                    // A known shift restricts the spinner to that shift only
                                    if (turno > 0 && turno < 3) {
                                        ArrayAdapter<CharSequence> adapter;

                                        switch (turno) {
                                            case 1:
                                                adapter = ArrayAdapter.createFromResource(PeriodoHermanosActivity.this,
                                                        R.array.array_turno_esc_mat,
                                                        android.R.layout.simple_spinner_item);

                                                turnoEsc.setAdapter(adapter);
                                                break;
                                            case 2:

                                                adapter = ArrayAdapter.createFromResource(PeriodoHermanosActivity.this,
                                                        R.array.array_turno_esc_ves,
                                                        android.R.layout.simple_spinner_item);

                                                turnoEsc.setAdapter(adapter);
                                                break;
                                        }

                                        turnoEsc.setClickable(false);
                                    }

                                    // Without a surname match the user must pick a reason first,
                                    // and aceptarRazon reveals the school panel afterwards; with a
                                    // match the school panel shows at once.
                                    if(!parentezco) {
                                        List<String> list = new ArrayList<String>();
                                        // Each reason object contributes its "razonHermano" text,
                                        // in the order the server sent them.
                                        for (int j = 0; j < razones.length(); j++) {
                                            list.add(razones.getJSONObject(j).getString("razonHermano"));
                                        }
                                        final ArrayAdapter adapterRazones =  new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, list);
                                        adapterRazones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        razonesH.setAdapter(adapterRazones);

                                        razonesLayout.setVisibility(View.VISIBLE);
                                        createDialog(getString(R.string.title_razones_hermanos), getString(R.string.body_razones_hermanos));
                                    }
                                    else{
                                        escuelaLayout.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // On a false result the server's "nombre" field is shown as
                                    // the message and no panel is revealed.
                                    Toast.makeText(getApplicationContext(),
                                            response.getString("nombre"),
                                            Toast.LENGTH_LONG).show();
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            Log.e("","");

                            // The spinner is dismissed after both branches and after a JSON error,
                            // so a malformed response does not leave the screen blocked.
                            if(dialog != null){
                                dialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(),
                            R.string.error_conexion,
                            Toast.LENGTH_LONG).show();
                }
            });

            SingletonConnection.getInstance(PeriodoHermanosActivity.this).addToRequestQueue(request);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    R.string.error_inesperado,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the level id from the intent to the name sent as "nivelEscuela"; for example 3 gives
     * "Primaria", and ids outside 1 to 7 give an empty name.
     */
    private String castNivelToString(int nivelId) {
        switch (nivelId) {
            case 1: return "Preescolar";
            case 2: return "Secundaria";
            case 3: return "Primaria";
            case 4: return "";
            case 5: return "Inicial CENDI";
            case 6: return "Inicial No Escolarizada";
            case 7: return "Inicial Ind\u00edgena";
        }
        return "";
    }

    /**
     * Inverse mapping for the shift spinner; the switch on strings is exact and case-sensitive, so
     * "Vespertino" gives 2 while any other label gives -1.
     */
    private int castTurnoToInt(String turno) {
        switch (turno) {
            case "Matutino": return 1;
            case "Vespertino": return 2;
        }
        return -1;
    }
}
