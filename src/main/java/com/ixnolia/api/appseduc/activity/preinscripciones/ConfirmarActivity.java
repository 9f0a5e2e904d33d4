/*
 * Final step of a pre-registration. It reads the student, school choices, level, sibling and
 * worker flags, period key and address ids from intent extras, shows a short summary and, when the
 * confirm button is pressed, POSTs them as JSON through the queue from SingletonConnection. If the
 * response has result true, it stores a PreinscripcionDomain locally with the folio and QR link
 * from the response, then starts PreinscripcionActivity in a cleared task. If result is false, it
 * shows the server message in a dialog. A non-cancelable spinner covers the screen from sending
 * until a response or error arrives.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.PreinscripcionDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.PreinscripcionDomain;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.DateTimeUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled once in onCreate and read later by realizarPreinscripcion and its response
 * listener.
 */
public class ConfirmarActivity extends BaseActivity {


    private String preinUsuario;
    /**
     * Sent as the "origen" value of every request from this screen.
     */
    private String preinOrigen = "android";
    private int preinIdAl;
    private String preinCurpAl;
    private String preinPrimerApAl;
    private String preinSegundoApAl;
    private String preinNombreAl;
    private int preinIdEscuela;
    private String preinCCTEscuela;
    private String preinNombreEscuela;
    private int preinTurnoId;
    private String preinTurno;
    private int preinIdEscuela2;
    private String preinCCTEscuela2;
    private String preinNombreEscuela2;
    private int preinTurnoId2;
    private String preinTurno2;
    private int preinIdEscuela3;
    private String preinCCTEscuela3;
    private String preinNombreEscuela3;
    private int preinTurnoId3;
    private String preinTurno3;
    private int preinNivelId;
    private String preinNivel;
    private boolean preinHermanoInvalido;
    private String preinRazonHermano;
    private boolean preinTrabajadorInvalido;
    private String preinRazontrabajador;
    private String preinClavePeriodo;
    private String preinCurpHermano;
    private String preinNumFiliacion;
    private int preinMunicipioAl;
    private int preinLocalidadAl;
    private String preinColoniaAl;
    private int preinGradoEscuela;

    private boolean noPrein;
    private TextView nombre;
    private TextView escuela;
    private TextView nivel;
    private TextView turno;
    /**
     * Filled by ButterKnife.bind in onCreate; the same id also routes clicks to
     * realizarPreinscripcion.
     */
    @BindView(R.id.btn_confirmar_preinscripcion_final)
    Button preinscribirFINAL;

    private Button preinscribir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar);
        Toolbar toolbar = findViewById(R.id.toolbar_prein_confirmar);
        // Bind must run after setContentView; otherwise the bound views and the @OnClick target
        // would not exist yet.
        ButterKnife.bind(this);
        setTitle(R.string.title_toolbar_prein);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        nombre = (TextView) findViewById(R.id.tv_prein_nombre);
        escuela = (TextView) findViewById(R.id.tv_prein_escuela);
        nivel = (TextView) findViewById(R.id.tv_prein_nivel);
        turno = (TextView) findViewById(R.id.tv_prein_turno);

        Intent in = getIntent();
        // A missing int extra gives -1 and a missing boolean gives false, but a missing string
        // extra gives null. The "" fallbacks apply only when getIntent itself returns null.
        preinIdAl = in != null ? in.getIntExtra("idAlumno", -1) : -1;
        preinCurpAl = in != null ? in.getStringExtra("curpAlumno") : "";
        preinPrimerApAl = in != null ? in.getStringExtra("apellidoPAlumno") : "";
        preinSegundoApAl = in != null ? in.getStringExtra("apellidoMAlumno") : "";
        preinNombreAl = in != null ? in.getStringExtra("nombreAlumno") : "";


        preinIdEscuela = in != null ? in.getIntExtra("idEscuela", -1) : -1;
        preinCCTEscuela = in != null ? in.getStringExtra("cct") : "";
        preinNombreEscuela = in != null ? in.getStringExtra("nombreEscuela") : "";
        preinTurnoId = in != null ? in.getIntExtra("turnoIdEscuela", -1) : -1;
        preinTurno = in != null ? in.getStringExtra("turnoEscuela") : "";

        preinIdEscuela2 = in != null ? in.getIntExtra("idEscuela2", -1) : -1;
        preinCCTEscuela2 = in != null ? in.getStringExtra("cct2") : "";
        preinNombreEscuela2 = in != null ? in.getStringExtra("nombreEscuela2") : "";
        preinTurnoId2 = in != null ? in.getIntExtra("turnoIdEscuela2", -1) : -1;
        preinTurno2 = in != null ? in.getStringExtra("turnoEscuela2") : "";

        preinIdEscuela3 = in != null ? in.getIntExtra("idEscuela3", -1) : -1;
        preinCCTEscuela3 = in != null ? in.getStringExtra("cct3") : "";
        preinNombreEscuela3 = in != null ? in.getStringExtra("nombreEscuela3") : "";
        preinTurnoId3 = in != null ? in.getIntExtra("turnoIdEscuela3", -1) : -1;
        preinTurno3 = in != null ? in.getStringExtra("turnoEscuela3") : "";

        preinNivelId = in != null ? in.getIntExtra("nivelIdEscuela", -1) : -1;
        preinNivel = in != null ? in.getStringExtra("nivelEscuela") : "";
        preinHermanoInvalido = in != null ? in.getBooleanExtra("isInvalidH", false) : false;
        preinRazonHermano = in != null ? in.getStringExtra("invalidH") : "";
        preinTrabajadorInvalido = in != null ? in.getBooleanExtra("isInvalidT", false) : false;
        preinRazontrabajador = in != null ? in.getStringExtra("invalidT") : "";
        preinClavePeriodo = in != null ? in.getStringExtra("cvP") : "";
        preinCurpHermano = in != null ? in.getStringExtra("curpHermano") : "";
        preinNumFiliacion = in != null ? in.getStringExtra("numFil") : "";
        preinMunicipioAl = in != null ? in.getIntExtra("municipioAlumno", -1) : -1;
        preinLocalidadAl = in != null ? in.getIntExtra("localidadAlumno", -1) : -1;
        preinColoniaAl = in != null ? in.getStringExtra("coloniaAlumno") : "";
        preinGradoEscuela = in != null ? in.getIntExtra("gradoEscuela", -1) : -1;
        noPrein = in != null ? in.getBooleanExtra("noprein", false) : false;

        UserDataSource dataSource = new UserDataSource(this);
        // The stored user email becomes the "usuario" field of the request.
        preinUsuario = dataSource.getEmail();
        // String concatenation prints a null extra as the word "null" in the summary.
        nombre.setText("Nombre: " + preinNombreAl + " " + preinPrimerApAl + " " + preinSegundoApAl);
        escuela.setText("Escuela: " + preinNombreEscuela);
        nivel.setText("Nivel: " + preinNivel);
        turno.setText("Turno: " + preinTurno);
        addListeners();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // To return the previus step from Action Bar in Android
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void addListeners() {
    }

    /**
     * ButterKnife calls this for each click on the confirm button. Each click builds and queues a
     * new request.
     */
    @OnClick(R.id.btn_confirmar_preinscripcion_final)
    public void realizarPreinscripcion(Button preinFINAL) {

        try {
            JSONObject jsonBody = new JSONObject();

            // Not cancelable by touch or back, so the spinner stays until one of the two listeners
            // dismisses it.
            final ProgressDialog mProgressDialog = new ProgressDialog(ConfirmarActivity.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.espere_alertdialog));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // Keys are the field names the server reads. With org.json, put with a null value
            // removes the key, so any string extra that was missing is left out of the body
            // instead of being sent as null.
            jsonBody.put("usuario", preinUsuario);
            jsonBody.put("origen", preinOrigen);
            jsonBody.put("idAl", preinIdAl);
            jsonBody.put("curp", preinCurpAl);
            jsonBody.put("primerA", preinPrimerApAl);
            jsonBody.put("segundoA", preinSegundoApAl);
            jsonBody.put("nombres", preinNombreAl);
            jsonBody.put("idE", preinIdEscuela);
            jsonBody.put("cct", preinCCTEscuela);
            jsonBody.put("nombreEscuela", preinNombreEscuela);
            jsonBody.put("turnoId", preinTurnoId);
            jsonBody.put("turno", preinTurno);
            jsonBody.put("nivelId", preinNivelId);
            jsonBody.put("nivelStr", preinNivel);
            jsonBody.put("isInvalidH", preinHermanoInvalido);
            jsonBody.put("invalidH", preinRazonHermano);
            jsonBody.put("isInvalidT", preinTrabajadorInvalido);
            jsonBody.put("invalidT", preinRazontrabajador);
            jsonBody.put("cvP", preinClavePeriodo);
            jsonBody.put("curpH", preinCurpHermano);
            jsonBody.put("numFil", preinNumFiliacion);
            jsonBody.put("idMunicipioS", preinMunicipioAl);
            jsonBody.put("idLocalidadS", preinLocalidadAl);
            jsonBody.put("idColoniaS", preinColoniaAl);
            jsonBody.put("grado", preinGradoEscuela);
            Log.e("Haciendo llamada ", "Haciendo llamada");
            // Volley sends the request in the background and delivers both listeners on the main
            // thread, so they can update views and start activities directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://enrollment-api.example/prein/validApp", jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Leyendo respuesta", "Leyendo respuesta");

                    try {

                        // A missing or non-boolean "result" throws JSONException. The catch below
                        // logs it, shows the unexpected-error toast and falls through to dismiss
                        // the spinner.
                        if (response.getBoolean("result")) {
                            // Only result true reaches this branch. "message" carries the folio
                            // and "message2" the QR link, and each is read once for the stored
                            // record and again for the next screen.
                            PreinscripcionDataSource preinscripcionDataSource = new PreinscripcionDataSource(getApplicationContext());
                            PreinscripcionDomain preinscripcionDomain = new PreinscripcionDomain();
                            preinscripcionDomain.setIdAlumno(preinIdAl);
                            preinscripcionDomain.setNombre(preinNombreAl);
                            preinscripcionDomain.setPrimerApellido(preinPrimerApAl);
                            preinscripcionDomain.setSegundoApellido(preinSegundoApAl);
                            preinscripcionDomain.setEscuela(preinNombreEscuela);
                            preinscripcionDomain.setCct(preinCCTEscuela);
                            preinscripcionDomain.setNivel(preinNivel);
                            preinscripcionDomain.setTurno(preinTurno);
                            // The grade is stored as text, so a missing gradoEscuela extra is
                            // saved as "-1".
                            preinscripcionDomain.setGrado("" + preinGradoEscuela);
                            preinscripcionDomain.setFolio(response.getString("message"));
                            // The registration date is the device's current time, formatted by
                            // DateTimeUtils, not a value from the server.
                            preinscripcionDomain.setFecha(DateTimeUtils.getDateTimeStr(Calendar.getInstance().getTime()));
                            preinscripcionDomain.setLinkQR(response.getString("message2"));
                            preinscripcionDomain.setImagenQR("");

                            // The row id returned by the insert is passed to the next screen as
                            // idPreinscripcion.
                            long id = preinscripcionDataSource.insertPreinscripcion(preinscripcionDomain);
                            Intent toPreinscripcion = new Intent(ConfirmarActivity.this, PreinscripcionActivity.class);
                            toPreinscripcion.putExtra("nombreAlumno", preinNombreAl);
                            toPreinscripcion.putExtra("apellidoPAlumno", preinPrimerApAl);
                            toPreinscripcion.putExtra("apellidoMAlumno", preinSegundoApAl);
                            toPreinscripcion.putExtra("nombreEscuela", preinNombreEscuela);
                            toPreinscripcion.putExtra("turnoEscuela", preinTurno);
                            toPreinscripcion.putExtra("nivelEscuela", preinNivel);
                            toPreinscripcion.putExtra("folioAlumno", response.getString("message"));
                            toPreinscripcion.putExtra("qrFolio", response.getString("message2"));
                            toPreinscripcion.putExtra("idPreinscripcion", id);

                            // NEW_TASK together with CLEAR_TASK removes this screen and every
                            // earlier one in the task, so back from the ticket screen does not
                            // return to the form.
                            toPreinscripcion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(toPreinscripcion);
                        } else {
                            // With result false, "message" holds the reason. The user stays on
                            // this screen and can press confirm again.
                            createDialog("Oops", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                    }

                    Log.e("", "");

                    // Reached after success, after a false result and after a JSON error, so the
                    // spinner always closes once a response arrives.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs on a connection failure, on an HTTP error status, or after the timeout
                    // and retry in the policy below are used up.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // The arguments are initial timeout in ms, max retries and backoff multiplier. A
            // retry's timeout is 20000 + 20000 × 1.0 = 40000. The one retry resends the same POST.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));

            // Only queues the request; this method returns right away and the result arrives in
            // one of the listeners.
            SingletonConnection.getInstance(ConfirmarActivity.this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The "" + prefix turns a null title or message into the text "null" instead of passing null
     * to the builder.
     */
    private void createDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("" + title);
        builder.setMessage("" + message);
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
