/*
 * Runs the worker step of a pre-registration: the user enters a worker's membership number, a POST
 * request checks it for the student's level, and the reply fills the school spinners. If neither
 * surname on file for the worker matches either of the student's surnames, the user must pick a
 * reason and describe it before the school section appears. The chosen school, shift and worker
 * data are then passed with the locally stored student's data to ConfirmarActivity. The listeners,
 * the server reply and the item-selected handler all share the pre-registration fields as state,
 * which are read when the final button is pressed.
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

public class PeriodoTrabajadoresActivity extends BaseActivity {

    private EditText numFiliacion, descripcionRazon;
    private Button validarT, aceptarRazon, preinscribir;
    private Spinner razonesT, nombreEsc, turnoEsc;
    private TextView cctEsc;
    private LinearLayout razonesLayout, escuelaLayout;

    /**
     * Read from the launching intent, defaulting to 0, and used only to load the student from
     * local storage.
     */
    private long idAlumno;
    private EntityAlumnoDomain alumno;

    private boolean parentezco = false;

    /**
     * Filled from the server reply. The school arrays are parallel: index i of each describes the
     * school at position i of the name spinner.
     */
    private JSONArray razones, arrayCcts, arrayEscuelas, arrayIdsEscuelas, arrayTurnosEscuelas, arrayTurnosEscuelasStr;

    /**
     * Values collected step by step and sent as extras to ConfirmarActivity. The -1 and empty
     * defaults remain if a step never sets them.
     */
    private String preinFiliacion = "";
    private boolean preinTrabajadorInvalido = false;
    private String preinRazonTrabajador = "";
    private int preinIdEscuela = -1;
    private String preinCCTEscuela = "";
    private String preinNombreEscuela = "";
    private int preinTurnoId = -1;
    private String preinTurno = "";
    private int preinNivelId = -1;
    private String preinNivel = "";
    /**
     * Constant period key, sent unchanged as the "cvP" extra.
     */
    private String preinClavePeriodo = "PER02";
    private int preinGrado = -1;
    /**
     * Sent as "isCam" in the request and also adds an extra phrase to the no-schools message.
     */
    private boolean isCam = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodo_trabajadores);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_prein_trabajdores);
        this.setTitle(R.string.title_toolbar_prein);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        numFiliacion = (EditText) this.findViewById(R.id.et_filiacion_trabajador);
        descripcionRazon = (EditText) this.findViewById(R.id.et_no_coincidencia_trabajadores);
        validarT = (Button) this.findViewById(R.id.btn_validar_trabajador);
        aceptarRazon = (Button) this.findViewById(R.id.btn_aceptar_trabajador);
        preinscribir = (Button) this.findViewById(R.id.btn_preinscribir_trabajador);
        razonesT = (Spinner) this.findViewById(R.id.spnr_razones_trabajadores);
        nombreEsc = (Spinner) this.findViewById(R.id.spnr_nombr_esc_trabajador);
        turnoEsc = (Spinner) this.findViewById(R.id.spnr_turno_esc_trabajador);
        cctEsc = (TextView) this.findViewById(R.id.tv_cct_esc_trabajador);
        razonesLayout = (LinearLayout) this.findViewById(R.id.lLayout_razones_trabajadores);
        escuelaLayout = (LinearLayout) this.findViewById(R.id.lLayout_escuela_trabajadores);

        Intent i = this.getIntent();
        // Each extra falls back to its default when the activity has no intent, so level and grade
        // stay -1 in that case.
        idAlumno = (i != null) ? i.getLongExtra("idAlumno", 0) : 0;
        preinNivelId = (i != null) ? i.getIntExtra("nivelIdEscuela", -1) : -1;
        // The numeric level is converted once here, and both forms are forwarded later.
        preinNivel = castNivelToString(preinNivelId);
        preinGrado = (i != null) ? i.getIntExtra("gradoEscuela", -1) : -1;
        isCam = (i != null) ? i.getBooleanExtra("isCam", false) : false;
        // The id is narrowed from long to int for the local lookup, and the loaded entity supplies
        // every student extra later.
        alumno = new AlumnoDataSource(this).getAlumnoFT((int) idAlumno);
        addListeners();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button, and any other item goes to the base
        // class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Wires the three steps: validate the number, accept a reason when surnames differ, then open
     * confirmation. Only the first step has a button visible at start; the others live in layouts
     * shown by the server reply.
     */
    public void addListeners() {
        validarT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filiacion = numFiliacion.getText().toString();
                // An empty entry gives only a toast. A valid one is saved before the request, so
                // the number is kept even if the request fails.
                if(Texto.contieneAlgo(filiacion)) {
                    preinFiliacion = filiacion;
                    existeTrabajador(filiacion, preinNivelId);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_campos_obligatorios), Toast.LENGTH_LONG).show();
                }
            }
        });

        aceptarRazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc =  descripcionRazon.getText().toString();
                // Reads the reason spinner's selection, whose adapter exists only after a reply
                // with no surname match.
                String razon = razonesT.getSelectedItem().toString();
                if(Texto.contieneAlgo(desc) && Texto.contieneAlgo(razon)) {
                    razonesLayout.setVisibility(View.GONE);
                    escuelaLayout.setVisibility(View.VISIBLE);
                    // Stored as the reason, a colon with spaces, then the description. For
                    // example, reason "A" with description "B" gives "A : B".
                    preinRazonTrabajador = razonesT.getSelectedItem().toString() + " : " + descripcionRazon.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_campos_obligatorios), Toast.LENGTH_LONG).show();
                }
            }
        });

        preinscribir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CCT, school id and level come from the fields set earlier. Only the name and
                // shift are read from the spinners here.
                preinNombreEscuela = nombreEsc.getSelectedItem().toString();
                preinTurno = turnoEsc.getSelectedItem().toString();
                // The shift id is derived from the spinner's label text, so a label other than the
                // two known ones sends -1.
                preinTurnoId = castTurnoToInt(turnoEsc.getSelectedItem().toString());
                Intent intent = new Intent(PeriodoTrabajadoresActivity.this, ConfirmarActivity.class);
                // The id sent is the entity's getIdPSD value, not the idAlumno extra this screen
                // received.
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

                // In this flow the H fields and "curpHermano" are always sent as false or empty,
                // while the T fields carry the worker result.
                intent.putExtra("isInvalidH", false);
                intent.putExtra("invalidH", "");
                intent.putExtra("cvP", preinClavePeriodo);
                intent.putExtra("curpHermano", "");
                intent.putExtra("isInvalidT", preinTrabajadorInvalido);

                intent.putExtra("invalidT", preinRazonTrabajador);
                intent.putExtra("numFil", preinFiliacion);
                startActivity(intent);
            }
        });
    }

    /**
     * Called only after the school adapter is set. Each selection copies the CCT and id at that
     * position from the parallel arrays.
     */
    public void addListenerEscuela() {
        nombreEsc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View selectedItemView, int position, long id) {
                try {
                    cctEsc.setText("CCT: " + arrayCcts.getString(position));
                    preinCCTEscuela = arrayCcts.getString(position);
                    preinIdEscuela =  arrayIdsEscuelas.getInt(position);
                    // A shift code other than 3 locks the shift spinner to position code minus 1,
                    // so code 2 selects index 1. Code 3 leaves it for the user to choose.
                    if(arrayTurnosEscuelas.getInt(position) != 3) {
                        turnoEsc.setEnabled(false);
                        turnoEsc.setSelection(arrayTurnosEscuelas.getInt(position) - 1);
                    } else {
                        turnoEsc.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> spinner) { }
        });
    }

    /**
     * The spinner dialog cannot be cancelled, so the screen stays blocked until a reply or error
     * dismisses it. The request body carries the number, the level id and the CAM flag.
     */
    private void existeTrabajador(String filiacion, int nivelEducativo) {
        try {
            final JSONObject parameters = new JSONObject();
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            parameters.put("numFil", filiacion);
            parameters.put("nivel", nivelEducativo);
            parameters.put("isCam", isCam);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/prein/existTApp", parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A false "result" means no worker was found. A true one with an empty
                        // "cct" array means a worker with no schools for this level.
                        if(response.getBoolean("result")){
                            if(response.getJSONArray("cct").length() > 0) {
                                // All arrays are read before the spinners are built, so a missing
                                // key raises JSONException and nothing is updated.
                                razones = response.getJSONArray("razones");
                                arrayCcts = response.getJSONArray("cct");
                                arrayEscuelas = response.getJSONArray("nombresEscuela");
                                arrayIdsEscuelas = response.getJSONArray("idsEscuela");
                                arrayTurnosEscuelas = response.getJSONArray("turnosEscuela");
                                arrayTurnosEscuelasStr = response.getJSONArray("turnosEscuelaStr");

                                //llenado del spinner
                                List<String> nomEscuelas = new ArrayList<String>();
                                for(int i = 0; i < arrayEscuelas.length(); i++) {
                                    nomEscuelas.add(arrayEscuelas.getString(i));
                                }
                                ArrayAdapter<String> dataAdapterNomEsc = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, nomEscuelas);
                                dataAdapterNomEsc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                nombreEsc.setAdapter(dataAdapterNomEsc);

                                // The label and shift for the first school are set directly, so
                                // the screen matches index 0 before any selection event.
                                cctEsc.setText("CCT: " + arrayCcts.getString(0));

                                if(arrayTurnosEscuelas.getInt(0) != 3) {
                                    turnoEsc.setEnabled(false);
                                    turnoEsc.setSelection(arrayTurnosEscuelas.getInt(0) - 1);
                                }

                                addListenerEscuela();

                                // Hiding the validate button stops the same number from being
                                // checked again on this screen.
                                validarT.setVisibility(View.GONE);
                                String primerA = response.getString("primerA");
                                String segundoA = response.getString("segundoA");

                                // A match of either student surname with either returned surname,
                                // ignoring case, counts as valid. For example, student surnames
                                // "Ruiz Lopez" against "LOPEZ" and "Diaz" match on the second
                                // surname.
                                if(alumno.getPrimerApellido().equalsIgnoreCase(primerA) || alumno.getPrimerApellido().equalsIgnoreCase(segundoA)
                                        || alumno.getSegundoApellido().equalsIgnoreCase(primerA) || alumno.getSegundoApellido().equalsIgnoreCase(segundoA)){
                                    preinTrabajadorInvalido = false;
                                    escuelaLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // Without a match the school section stays hidden until
                                    // aceptarRazon accepts a reason. The flag is sent as
                                    // "isInvalidT".
                                    preinTrabajadorInvalido = true;
                                    //llenado del spinner
                                    List<String> razones1 = new ArrayList<String>();
                                    for(int i = 0; i < razones.length(); i++) {
                                        // Reason labels come from the "razonHermano" key of each
                                        // object in the "razones" array.
                                        razones1.add(razones.getJSONObject(i).getString("razonHermano"));
                                    }
                                    ArrayAdapter<String> dataAdapterRazones = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, razones1);
                                    dataAdapterRazones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    razonesT.setAdapter(dataAdapterRazones);
                                    razonesLayout.setVisibility(View.VISIBLE);
                                    createDialog(getString(R.string.title_razones_hermanos), getString(R.string.body_razones_hermanos));
                                }
                            } else {
                                String msjError = getString(R.string.error_no_esc_trabajadores);
                                if(isCam){
                                    msjError += " " + getString(R.string.of_special_education);
                                }
                                Toast.makeText(getApplicationContext(),msjError,Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), R.string.error_no_trabajadores, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("","");
                    // Dismissal sits after the try/catch, so the dialog also closes when parsing
                    // the reply fails.
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or server error closes the dialog and shows one generic
                    // connection message.
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // The request goes through the app's shared queue, and its callbacks run later.
            SingletonConnection.getInstance(this).addToRequestQueue(request);

        } catch (Exception e) {
            // Any exception while building or queuing the request ends in a generic toast.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows an informational alert with a single accept button that only closes it.
     */
    private void createDialog(String title, String body){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title+"");
        builder.setMessage(""+body);
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Maps the level id to its display name. Ids not listed, such as 4, give an empty string.
     */
    private String castNivelToString(int nivel){
        switch(nivel){
            case 1:
                return "Preescolar";
            case 2:
                return "Secundaria";
            case 3:
                return "Primaria";
            case 5:
                return "Inicial CENDI";
            case 6:
                return "Inicial No Escolarizada";
            case 7:
                return "Inicial Indígena";
            default:
                return "";
        }
    }

    /**
     * Reverse of the shift labels: "Matutino" gives 1, "Vespertino" gives 2, and any other text
     * gives -1.
     */
    private int castTurnoToInt(String turno){
        switch(turno){
            case "Matutino":
                return 1;
            case "Vespertino":
                return 2;
            default:
                return -1;
        }
    }


}
