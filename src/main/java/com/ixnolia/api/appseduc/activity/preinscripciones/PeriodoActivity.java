/*
 * Shows the current preinscription period for one student and sends the student to the screen for
 * that period. onCreate reads the student id from the intent, fills three static asset-JSON
 * caches, wires the click handlers and calls getPeriodo. The server's reply to getPeriodo sets the
 * shared periodo and simulacro fields, which style the main button and which the button handlers
 * read later. The preinscribe handler loads the student and school records, maps the school level
 * and grade to nivelPrein and gradoPrein, and for an active period calls existePreinscripcion,
 * whose reply picks one of four period screens. The quota and cancel handlers pass the same
 * student data to their own screen or endpoint.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.PreinscripcionDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.InformacionEscolarDomain;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.JSONUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodoActivity extends BaseActivity {


    /**
     * Student id from the launching intent, or -1 when it is missing. It is cast to int for the
     * local lookups and passed as a long extra to every follow-up screen.
     */
    private long idAlumno;
    private Button prein, cupo;
    private TextView cancelar_prein;
    /**
     * Reloaded on each button tap. cancelarPreinscripcion loads alumno itself only when no tap has
     * set it yet.
     */
    private EntityAlumnoDomain alumno;
    private InformacionEscolarDomain escuela;
    /**
     * Stays empty until getPeriodo's reply fills it. The preinscribe handler reads "" as "period
     * not known yet" and "np" as the no-preinscription route; any other value goes through
     * existePreinscripcion.
     */
    private String periodo = "";
    /**
     * nivelPrein and gradoPrein are recomputed from the school record on each tap and sent both to
     * the server and as extras. simulacro is only compared with zero to add the "Simulacro de "
     * prefix; -1 stands for a missing value.
     */
    private int nivelPrein, gradoPrein,  simulacro;
    private SwitchCompat cam;
    /**
     * Mirrors the switch through its checked-change listener and is forwarded as isCam and in the
     * existence check.
     */
    private boolean camPrein = false;
    private ConstraintLayout layoutCAM, layoutCAM2;
    /**
     * getPeriodo shows one of these two containers at a time: the progress one while waiting and
     * the form one once the period is known.
     */
    private ConstraintLayout containerForm, containerProgress;
    /**
     * Static, so the loaded asset text outlives this activity instance for as long as the process
     * lives. onCreate reads a file only while its field is still null.
     */
    public static String jsonMunicipios;
    public static String jsonLocalidades;
    public static String jsonColonias;
    /**
     * The six static accessors below are how onCreate checks and fills the three caches.
     */
    public static String getJsonMunicipios() {
        return jsonMunicipios;
    }

    public static void setJsonMunicipios(String jsonMunicipios) {
        PeriodoActivity.jsonMunicipios = jsonMunicipios;
    }

    public static String getJsonLocalidades() {
        return jsonLocalidades;
    }

    public static void setJsonLocalidades(String jsonLocalidades) {
        PeriodoActivity.jsonLocalidades = jsonLocalidades;
    }

    public static String getJsonColonias() {
        return jsonColonias;
    }

    public static void setJsonColonias(String jsonColonias) {
        PeriodoActivity.jsonColonias = jsonColonias;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodo);
        Toolbar toolbar = findViewById(R.id.toolbar_periodo);
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Falls back to -1 both when there is no intent and when the extra is absent.
        this.idAlumno = intent != null ? intent.getLongExtra("idAlumno", -1) : -1;
        prein = findViewById(R.id.btn_preinscribir);
        cupo = findViewById(R.id.btn_consulta_cupo);
        cancelar_prein = findViewById(R.id.tv_cancelar_preinscripcion);
        cam = findViewById(R.id.swt_prein_cam);
        layoutCAM = findViewById(R.id.lLayout_prein_cam);
        layoutCAM2  = findViewById(R.id.lLayout_prein_cam2);
        TextView textViewEnrollKinderUrl = findViewById(R.id.actTvEnrollKinderUrl);
        containerForm = findViewById(R.id.acpClContainerForm);
        containerProgress = findViewById(R.id.acpClContainerProgress);

        // Abrir la pagina web de preinscripciones en el navegador.
        textViewEnrollKinderUrl.setOnClickListener(v -> {
            String url = "https://enrollment.example/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        });

        // Reads run on the UI thread and happen only on the first onCreate in a process. A failed
        // read returns null, so the next onCreate tries that file again.
        if(PeriodoActivity.getJsonMunicipios() == null)
            PeriodoActivity.setJsonMunicipios(loadJSONFromAsset("municipios.json"));

        if(PeriodoActivity.getJsonLocalidades() == null)
            PeriodoActivity.setJsonLocalidades(loadJSONFromAsset("localidades.json"));

        if(PeriodoActivity.getJsonColonias() == null)
            PeriodoActivity.setJsonColonias(loadJSONFromAsset("colonia.json"));

        // Listeners are attached before the period request is sent. Until its reply arrives,
        // periodo is still "", so an early preinscribe tap only gets the "could not get the
        // period" toast.
        addListeners();
        getPeriodo();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void addListeners(){

        // Reloads the student and school record from local storage on every tap, so edits made on
        // other screens are seen here.
        prein.setOnClickListener(v -> {

            AlumnoDataSource alumnoDS = new AlumnoDataSource(this);
            alumno = alumnoDS.getAlumnoFT((int)idAlumno);
            Log.e("Gson",new Gson().toJson(alumno));

            EscuelaDataSource escuelaDS=  new EscuelaDataSource(PeriodoActivity.this);
            escuela= escuelaDS.getInfoEscuela(alumno.getId());

            Log.e("Gson",new Gson().toJson(escuela));

            Log.e("setOnclick", prein.toString());
            Log.e("Onclick", prein.getText() + "");
            Log.e("nivel addListener", escuela.getNivel());
            Log.e("nivel int", " "+castNivelToInt(escuela.getNivel()));


            // Primaria (code 3) always targets nivelPrein 2 and gradoPrein 1, whatever the current
            // grade. These numbers are the target sent to the server as nv and grado, and they use
            // a different scale from castNivelToInt.
            if(castNivelToInt(escuela.getNivel()) == 3){
                nivelPrein =  2;
                gradoPrein=  1;

                // Only in this branch does an empty periodo also hide both containers, which
                // leaves the screen showing neither the form nor the spinner. The branch for the
                // other levels only shows the toast.
                if (periodo.equals("")) {
                    containerProgress.setVisibility(View.GONE);
                    containerForm.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "No se pudo obtener el periodo actual, regrese al menú principal", Toast.LENGTH_LONG).show();
                }
                else if (!periodo.equals("np")){
                    existePreinscripcion();
                }
                else{
                    Intent intent = new Intent(PeriodoActivity.this, PeriodoNoPreinActivity.class);
                    intent.putExtra("idAlumno",this.idAlumno);
                    intent.putExtra("nivelIdEscuela",this.nivelPrein);
                    intent.putExtra("gradoEscuela",this.gradoPrein);
                    intent.putExtra("isCam",this.camPrein);
                    startActivity(intent);
                }
            }
            // Preescolar, licenciatura e inicial
            else if(castNivelToInt(escuela.getNivel()) == 1 || castNivelToInt(escuela.getNivel()) == 4
                    || castNivelToInt(escuela.getNivel()) == 7 || castNivelToInt(escuela.getNivel()) == 5
                    || castNivelToInt(escuela.getNivel()) == 6) {
                Log.e("if trajo: ", " " + escuela.getNivel());
                Log.e("if grado:", escuela.getGrado());

                switch (escuela.getGrado()) {
                    case "Primer Grado":
                        nivelPrein =  1;
                        gradoPrein=  2;
                        break;
                    case "Segundo Grado":
                        nivelPrein =  1;
                        gradoPrein=  3;
                        break;
                    case "Tercer Grado":
                        nivelPrein =  3;
                        gradoPrein=  1;
                        break;
                    default:
                        nivelPrein =  1;
                        gradoPrein=  1;
                        break;
                }


                if (periodo.equals("")) {
                    Toast.makeText(getApplicationContext(), "No se pudo obtener el periodo actual, regrese al menú principal", Toast.LENGTH_LONG).show();
                }
                else{
                    // "np" skips the server check and opens PeriodoNoPreinActivity straight away
                    // with the computed level, grade and CAM flag.
                    if (!periodo.equals("np")){
                        existePreinscripcion();
                    }
                    else{
                        Intent intent = new Intent(PeriodoActivity.this, PeriodoNoPreinActivity.class);
                        intent.putExtra("idAlumno",this.idAlumno);
                        intent.putExtra("nivelIdEscuela",this.nivelPrein);
                        intent.putExtra("gradoEscuela",this.gradoPrein);
                        intent.putExtra("isCam",this.camPrein);
                        startActivity(intent);
                    }
                }
            } else if(castNivelToInt(escuela.getNivel()) == 2) { // Secundaria
                alert( "Éxito","No se puede preinscribir porque está en secundaria");
            }

        });

        // Maps levels the same way as the preinscribe handler, except that Primaria sets only
        // nivelPrein. Only idAlumno and nivelPrein reach ConsultaCupoActivity, so gradoPrein has
        // no effect here.
        cupo.setOnClickListener(v -> {

            AlumnoDataSource alumnoDS = new AlumnoDataSource(this);
            alumno = alumnoDS.getAlumnoFT((int)idAlumno);

            EscuelaDataSource escuelaDS = new EscuelaDataSource(PeriodoActivity.this);
            escuela = escuelaDS.getInfoEscuela(alumno.getId());

            if(castNivelToInt(escuela.getNivel()) == 3){ // Primaria
                nivelPrein =  2;
            } else if(castNivelToInt(escuela.getNivel()) == 1 || castNivelToInt(escuela.getNivel()) == 4
                    || castNivelToInt(escuela.getNivel()) == 5 || castNivelToInt(escuela.getNivel()) == 6
                    || castNivelToInt(escuela.getNivel()) == 7) {

                Log.e("nivel setOnclick", " " + castNivelToInt(escuela.getNivel()));

                switch (escuela.getGrado()) {
                    case "Primer Grado":
                        nivelPrein =  1;
                        gradoPrein=  2;
                        break;
                    case "Segundo Grado":
                        nivelPrein =  1;
                        gradoPrein=  3;
                        break;
                    case "Tercer Grado":
                        nivelPrein =  3;
                        gradoPrein=  1;
                        break;
                    default:

                        nivelPrein =  1;
                        gradoPrein=  1;

                        break;
                }
            } else if(castNivelToInt(escuela.getNivel()) == 2){ // Secundaria
                Toast.makeText(getApplicationContext(), "El alumno no puede ingresar al nivel solicitado", Toast.LENGTH_LONG).show();
            }

            Intent intent = new Intent(PeriodoActivity.this, ConsultaCupoActivity.class);
            intent.putExtra("idAlumno",this.idAlumno);
            intent.putExtra("nivelIdEscuela",this.nivelPrein);
            startActivity(intent);

        });

        // The cancel link and the CAM switch need no period check; the switch only records its
        // state for later requests.
        cancelar_prein.setOnClickListener(v -> cancelarPreinscripcion());
        cam.setOnCheckedChangeListener((buttonView, isChecked) -> camPrein = isChecked);

    }

    /**
     * Reads the named asset into a byte array in one call and decodes it as UTF-8. On IOException
     * it logs the error and returns null, which leaves the static cache empty.
     */
    public String loadJSONFromAsset(String jsonFileName)
    {
        String json;

        try
        {
            InputStream is = getAssets().open(jsonFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            Log.e("loadJSONFromAsset", "Load json ok");
            Log.e("json",json);
        }
        catch (IOException ex)
        {
            Log.e("loadJSONFromAsset", "Error: "+ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Simple one-button dialog used for server messages. The "" + concatenation turns a null title
     * or text into the text "null" instead of failing.
     */
    private void alert(String title,String text) {
        AlertDialog.Builder infoErrorDialog = new AlertDialog.Builder(this);
        infoErrorDialog.setTitle(""+title);
        infoErrorDialog.setMessage(""+text);
        infoErrorDialog.setPositiveButton(R.string.btn_aceptar, (arg0, arg1) -> {
            arg0.dismiss();
        });
        AlertDialog alert = infoErrorDialog.create();
        alert.show();
    }
    /**
     * Posts a cancellation with the stored folio, the signed-in user's email, the student's CURP
     * and tipo 1. A modal spinner that cannot be dismissed stays up until the reply or an error
     * arrives.
     */
    private void cancelarPreinscripcion() {
        PreinscripcionDataSource preinscripcionDataSource = new PreinscripcionDataSource(this);
        // Reuses the student loaded by the last button tap, if there was one.
        if(alumno==null){
            AlumnoDataSource alumnoDS = new AlumnoDataSource(this);
            alumno = alumnoDS.getAlumnoFT((int)idAlumno);
        }
        final ProgressDialog dialog = new ProgressDialog(PeriodoActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.espere_alertdialog));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Anything thrown while building the request is caught below, which shows the
        // unexpected-error toast and closes the spinner. That includes a missing folio record,
        // whose getFolio call would throw.
        try{
            JSONObject params = new JSONObject();
            params.put("folio", preinscripcionDataSource.getFolio(idAlumno).getFolio());
            params.put("usuario", new UserDataSource(PeriodoActivity.this).getEmail());
            params.put("curp",alumno.getCurp());
            params.put("tipo",1);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,"https://enrollment.example/prein/cancelApp", params,response -> {
                try{
                    // Both outcomes show the server's message; only the dialog title differs. A
                    // reply without result or message throws JSONException, which is logged.
                    if (response.getBoolean("result")) {
                        alert( "Éxito",response.getString("message"));
                    } else {
                        alert( "Ocurrió un detalle",response.getString("message"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                Log.e("","");

                // Placed after the try/catch so the spinner closes even when the reply is
                // malformed.
                dialog.dismiss();

            },error -> {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
            });
            SingletonConnection.getInstance(this).addToRequestQueue(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * Asks the server whether this student may preinscribe, sending names, CURP, nv, grado and
     * isCam. It depends on alumno, nivelPrein and gradoPrein having just been set by the
     * preinscribe handler.
     */
    private void existePreinscripcion() {
        try {
            JSONObject params = new JSONObject();
            final ProgressDialog dialog = new ProgressDialog(PeriodoActivity.this);

            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            params.put("aPat",alumno.getPrimerApellido());
            params.put("aMat",alumno.getSegundoApellido());
            params.put("nombre",alumno.getNombres());
            params.put("curp",alumno.getCurp());
            params.put("nv",nivelPrein);
            params.put("grado",gradoPrein);
            params.put("isCam",camPrein);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,"https://enrollment.example/prein/existPreinApp", params, response -> {
                try{
                    if (response.getBoolean("result")) {
                        // periodo is read when the reply arrives, not when the request was sent.
                        // PER01 through PER04 each open their own screen with the same four
                        // extras; any other code only logs.
                        switch (periodo) {
                            case "PER01":
                                Intent intent = new Intent(PeriodoActivity.this, PeriodoHermanosActivity.class);
                                intent.putExtra("idAlumno",PeriodoActivity.this.idAlumno);
                                intent.putExtra("nivelIdEscuela",PeriodoActivity.this.nivelPrein);
                                Log.e("nivelP"," "+nivelPrein);
                                intent.putExtra("gradoEscuela",PeriodoActivity.this.gradoPrein);
                                intent.putExtra("isCam",PeriodoActivity.this.camPrein);
                                startActivity(intent);
                                break;

                            case "PER02":
                                intent = new Intent(PeriodoActivity.this, PeriodoTrabajadoresActivity.class);
                                intent.putExtra("idAlumno", idAlumno);
                                intent.putExtra("nivelIdEscuela", nivelPrein);
                                intent.putExtra("gradoEscuela", gradoPrein);
                                intent.putExtra("isCam", camPrein);
                                startActivity(intent);
                                break;

                            case "PER03":
                                intent = new Intent(PeriodoActivity.this, PeriodoZonaInfluenciaActivity.class);
                                intent.putExtra("idAlumno", idAlumno);
                                intent.putExtra("nivelIdEscuela", nivelPrein);
                                intent.putExtra("gradoEscuela", gradoPrein);
                                intent.putExtra("isCam", camPrein);
                                startActivity(intent);
                                break;

                            case "PER04":
                                intent = new Intent(PeriodoActivity.this, PeriodoGeneralActivity.class);
                                intent.putExtra("idAlumno", idAlumno);
                                Log.e("nivel periodo general:", " "+ idAlumno);
                                intent.putExtra("nivelIdEscuela", nivelPrein);
                                Log.e("nivel periodo general:", " "+nivelPrein);
                                intent.putExtra("gradoEscuela", gradoPrein);
                                Log.e("grado periodo general:", " "+gradoPrein);
                                intent.putExtra("isCam", camPrein);
                                startActivity(intent);
                                break;

                            default:
                                Log.e("default:","here");
                                break;
                        }
                    } else {
                        alert( "Oops",response.getString("message"));
                        Log.e("",response.getString("message"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                Log.e("","");

                // The spinner is closed after the try/catch, so a malformed reply still releases
                // the screen.
                if(dialog!=null){
                    dialog.dismiss();
                }
            },error -> {
                if(dialog!=null){
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
            });
            SingletonConnection.getInstance(this).addToRequestQueue(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Hides the form and shows both the progress container and a modal spinner. It then posts
     * {"data":{"id":idAlumno,"user":email}} and configures the main button from the reply.
     */
    private void getPeriodo() {
        containerForm.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        final ProgressDialog dialog = new ProgressDialog(PeriodoActivity.this);
        try {
            JSONObject params = new JSONObject();

            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            AlumnoDataSource alumnoDataSource = new AlumnoDataSource(this);
            // If the local student record is missing, the call on the next line throws. The catch
            // below turns that into the unexpected-error toast and hides the progress container.
            EntityAlumnoDomain ent = alumnoDataSource.getAlumnoFT((int)idAlumno);
            ent.getIdPSD();
            String user = new UserDataSource(getApplicationContext()).getEmail();
            JSONObject jsonDat = new JSONObject().put("id",idAlumno).put("user",user);
            params.put("data", jsonDat);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,"https://enrollment.example/getPeriodo", params, response -> {
                // A reply without a data object leaves periodo and simulacro unchanged. On first
                // load periodo is "", which falls to the default case and shows a disabled button
                // with empty text.
                JSONObject jsonObject = JSONUtil.getJSONObject(response, "data");
                if (jsonObject != null) {
                    // A data object without a text periodo counts as "invalid", the code for no
                    // active period, since the switch below and the click handlers compare
                    // periodo directly.
                    this.periodo = JSONUtil.getString(jsonObject, "periodo", "invalid");
                    this.simulacro = JSONUtil.getInt(jsonObject, "simulacro", -1);
                }
                StringBuilder simulacroText = new StringBuilder();
                // For example, simulacro 1 with PER02 gives "Simulacro de " followed by the
                // workers' period label; simulacro 0 or -1 gives the label alone.
                if (simulacro > 0  ) {
                    simulacroText .append("Simulacro de ");
                }

                // The four period codes and "np" each get their own drawable and label. "invalid"
                // shows a fixed notice. Any other code is shown as raw text. In both of those last
                // two cases the button is disabled and the CAM layouts and cancel link are hidden.
                switch (periodo) {
                    case "PER01":
                        prein.setBackground(ContextCompat.getDrawable(PeriodoActivity.this, R.drawable.btn_rounded_hermanos));
                        simulacroText .append(getResources().getString(R.string.btn_per_hermanos ));
                        prein.setText(simulacroText.toString());
                        break;
                    case "PER02":
                        prein.setBackground(ContextCompat.getDrawable(PeriodoActivity.this, R.drawable.btn_rounded_trabjadores));
                        simulacroText .append(getResources().getString(R.string.btn_per_trabajadores ));
                        prein.setText(simulacroText .toString());
                        break;
                    case "PER03":
                        prein.setBackground(ContextCompat.getDrawable(PeriodoActivity.this, R.drawable.btn_rounded_influencia));
                        simulacroText .append(getResources().getString(R.string.btn_per_zona ));
                        prein.setText(simulacroText .toString());
                        break;
                    case "PER04":
                        prein.setBackground(ContextCompat.getDrawable(PeriodoActivity.this, R.drawable.btn_rounded_general));
                        simulacroText .append(getResources().getString(R.string.btn_per_general ));
                        prein.setText(simulacroText .toString());
                        break;
                    case "np":
                        prein.setBackground(ContextCompat.getDrawable(PeriodoActivity.this, R.drawable.btn_rounded_noprein));
                        simulacroText .append(getResources().getString(R.string.btn_per_noprein ));
                        prein.setText(simulacroText .toString());
                        break;
                    case "invalid":
                        prein.setText("En este momento no hay un periodo de preinscripciones activo");
                        prein.setEnabled(false);
                        prein.setTextColor(Color.BLACK);
                        layoutCAM.setVisibility(View.GONE);
                        layoutCAM2.setVisibility(View.GONE);
                        prein.setBackgroundColor(Color.TRANSPARENT);
                        cancelar_prein.setVisibility(View.GONE );
                        break;
                    default:
                        prein.setText(periodo);
                        prein.setEnabled(false);
                        prein.setTextColor(Color.BLACK);
                        layoutCAM.setVisibility(View.GONE);
                        layoutCAM2.setVisibility(View.GONE);
                        prein.setBackgroundColor(Color.TRANSPARENT);
                        cancelar_prein.setVisibility(View.GONE );

                        break;
                }
                if(dialog!=null){
                    dialog.dismiss();
                }
                // Only a successful reply shows the form again.
                containerProgress.setVisibility(View.GONE);
                containerForm.setVisibility(View.VISIBLE);
            },error -> {
                if(dialog!=null){
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                // On a network error only the progress container is hidden, so the form stays
                // hidden and the screen shows the toast over an empty area.
                containerProgress.setVisibility(View.GONE);
            });
            SingletonConnection.getInstance(this).addToRequestQueue(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            containerProgress.setVisibility(View.GONE);
            dialog.dismiss();
        }
    }

    /**
     * Turns the school level text into the code the handlers compare with; the match must be
     * exact, including case and accents. For example "Primaria" gives 3, and unknown text gives
     * -1. A null level makes the string switch throw NullPointerException.
     */
    private int castNivelToInt(String nivel){
        switch (nivel) {
            case "Preescolar":
                return  1;
            case "Secundaria":
                return  2;
            case "Primaria":
                return 3;
            case "Licenciatura":
                return  4;
            case "Inicial CENDI":
                return 5;
            case "Inicial No Escolarizada":
                return 6;
            case "Inicial Indígena":
                return 7;
        }
        return -1;
    }

}
