/*
 * Shows one student's registration with up to three school choices and sends it to a remote
 * service when the user confirms. onCreate copies the Intent extras into fields, fills the labels
 * and wires the button through addListeners. The button calls nopreinscripcion, which shows a
 * spinner the user cannot dismiss, builds a JSON payload from the fields and queues a POST on the
 * shared request queue. If the response's "result" is true, it saves a local record and opens
 * NoPreinscripcionActivity in a fresh task. Any other outcome shows a dialog or toast, and both
 * response listeners close the spinner.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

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

public class ConfirmarNPActivity extends BaseActivity {

    //UI stuff
    private Button preinscribir;

    /**
     * Display labels, one for each school choice and one each for the name and level; onCreate
     * fills them once and they are not updated afterwards.
     */
    private TextView nombre;
    private TextView escuela;
    private TextView escuela2;
    private TextView escuela3;
    private TextView nivel;

    /**
     * datos para usuario.
     */
    private int preinIdAl;

    private String preinNombreAl;
    private String preinPrimerApAl;
    private String preinSegundoApAl;

    /**
     * School choice 1 is the only choice whose details are also saved in the local record after a
     * successful send.
     */
    private int preinIdEscuela;
    private String preinCCTEscuela;
    private String preinNombreEscuela;
    private int preinTurnoId;
    private String preinTurno;

    /**
     * School choice 2 is only shown, sent in the payload and passed on to the next screen.
     */
    private int preinIdEscuela2;
    private String preinCCTEscuela2;
    private String preinNombreEscuela2;
    private int preinTurnoId2;
    private String preinTurno2;

    /**
     * School choice 3 is handled the same way as choice 2.
     */
    private int preinIdEscuela3;
    private String preinCCTEscuela3;
    private String preinNombreEscuela3;
    private int preinTurnoId3;
    private String preinTurno3;

    private String preinUsuario;

    /**
     * Datos de preinscripcion
     */
    private String preinOrigen = "android";
    /**
     * Level and grade values use -1 when the matching extra is absent.
     */
    private int preinNivelId;
    private String preinNivel;
    private int preinGradoEscuela;

    private String preinCurpAl;

    private boolean noPrein;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar_np);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_prein_confirmar_np);
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        nombre             =  (TextView) findViewById(R.id.tv_prein_nombre_np);
        escuela            =  (TextView) findViewById(R.id.tv_prein_opcion1);
        escuela2           =  (TextView) findViewById(R.id.tv_prein_opcion2);
        escuela3           =  (TextView) findViewById(R.id.tv_prein_opcion3);
        nivel              =  (TextView) findViewById(R.id.tv_prein_nivel_np);
        preinscribir      =  (Button) findViewById(R.id.btn_confirmar_nopreinscripcion);

        Intent i = getIntent();
        // A missing int extra becomes -1. A missing string extra comes back as null, not "",
        // because the "" fallback applies only when there is no Intent at all.
        preinIdAl          = i != null ? i.getIntExtra("idAlumno", -1)                  : -1;
        preinCurpAl        = i != null ? i.getStringExtra("curpAlumno")                 : "";
        preinPrimerApAl    = i != null ? i.getStringExtra("apellidoPAlumno")            : "";
        preinSegundoApAl   = i != null ? i.getStringExtra("apellidoMAlumno")            : "";
        preinNombreAl      = i != null ? i.getStringExtra("nombreAlumno")               : "";

        preinIdEscuela     = i != null ? i.getIntExtra("idEscuela", -1)                 : -1;
        preinCCTEscuela    = i != null ? i.getStringExtra("cct")                        : "";
        preinNombreEscuela = i != null ? i.getStringExtra("nombreEscuela")              : "";
        preinTurnoId       = i != null ? i.getIntExtra("turnoIdEscuela", -1)            : -1;
        preinTurno         = i != null ? i.getStringExtra("turnoEscuela")               : "";

        preinIdEscuela2     = i != null ? i.getIntExtra("idEscuela2", -1)               : -1;
        preinCCTEscuela2    = i != null ? i.getStringExtra("cct2")                      : "";
        preinNombreEscuela2 = i != null ? i.getStringExtra("nombreEscuela2")            : "";
        preinTurnoId2       = i != null ? i.getIntExtra("turnoIdEscuela2", -1)          : -1;
        preinTurno2         = i != null ? i.getStringExtra("turnoEscuela2")             : "";

        preinIdEscuela3     = i != null ? i.getIntExtra("idEscuela3", -1)               : -1;
        preinCCTEscuela3    = i != null ? i.getStringExtra("cct3")                      : "";
        preinNombreEscuela3 = i != null ? i.getStringExtra("nombreEscuela3")            : "";
        preinTurnoId3       = i != null ? i.getIntExtra("turnoIdEscuela3", -1)          : -1;
        preinTurno3         = i != null ? i.getStringExtra("turnoEscuela3")             : "";

        preinNivelId       = i != null ? i.getIntExtra("nivelIdEscuela", -1)            : -1;
        preinNivel         = i != null ? i.getStringExtra("nivelEscuela")               : "";
        preinGradoEscuela  = i != null ? i.getIntExtra("gradoEscuela", -1)              : -1;

        // Reads "noprein" with a default of true when the extra is absent.
        noPrein = i != null ? i.getBooleanExtra("noprein", true)    : true;

        // The locally stored account email is sent as the "usuario" field of the request.
        preinUsuario       = new UserDataSource(this).getEmail();

        // String concatenation prints a null field as the text "null". For example, a missing
        // "apellidoMAlumno" gives "Nombre: Ana Lopez null".
        nombre.setText("Nombre: " + preinNombreAl + " " + preinPrimerApAl + " " + preinSegundoApAl);
        escuela.setText("Opcion 1: " + preinCCTEscuela + " " + preinNombreEscuela + " " + preinTurno );
        escuela2.setText("Opcion 2: " + preinCCTEscuela2 + " " + preinNombreEscuela2 + " " + preinTurno2);
        escuela3.setText("Opcion 3: " + preinCCTEscuela3 + " " + preinNombreEscuela3 + " " + preinTurno3);
        nivel.setText("Nivel: " + preinNivel);

        addListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow acts like the system Back button instead of navigating to a
        // parent screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                ConfirmarNPActivity.this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after onCreate has looked up the button, or preinscribir is still null.
     */
    public void addListeners() {
        preinscribir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nopreinscripcion();
            }
        });
    }

    /**
     * Prefixing with "" turns a null title or message into the text "null" instead of failing. The
     * single Accept button only closes the dialog.
     */
    private void createDialog(String title, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("" + title);
        dialog.setMessage("" + msg);
        dialog.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Sends the registration once per tap. The spinner blocks further taps while the request is in
     * flight, and each response listener closes it when it finishes.
     */
    private void nopreinscripcion(){
        try {

            JSONObject json = new JSONObject();

            // Declared final so that both anonymous listeners below can close it. Because it
            // cannot be cancelled, the user cannot tap confirm again until a response arrives.
            final ProgressDialog progress = new ProgressDialog(ConfirmarNPActivity.this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(getString(R.string.espere_alertdialog));
            progress.setIndeterminate(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.show();

            // With Android's org.json, putting a null value removes the key, so a string extra
            // that was missing is left out of the payload entirely.
            json.put("usuario", preinUsuario);
            json.put("origen", preinOrigen);
            json.put("idAl", preinIdAl);
            json.put("curp", preinCurpAl);
            json.put("primerA", preinPrimerApAl);
            json.put("segundoA", preinSegundoApAl);
            json.put("nombres", preinNombreAl);

            // The three school choices use matching key sets: idE, cct, ne, turn and turnS, each
            // followed by the choice number.
            json.put("idE1", preinIdEscuela);
            json.put("cct1", preinCCTEscuela);
            json.put("ne1", preinNombreEscuela);
            json.put("turn1", preinTurnoId);
            json.put("turnS1", preinTurno);

            json.put("idE2", preinIdEscuela2);
            json.put("cct2", preinCCTEscuela2);
            json.put("ne2", preinNombreEscuela2);
            json.put("turn2", preinTurnoId2);
            json.put("turnS2", preinTurno2);

            json.put("idE3", preinIdEscuela3);
            json.put("cct3", preinCCTEscuela3);
            json.put("ne3", preinNombreEscuela3);
            json.put("turn3", preinTurnoId3);
            json.put("turnS3", preinTurno3);

            json.put("nivelId", preinNivelId);
            json.put("nivelStr", preinNivel);
            json.put("grado", preinGradoEscuela);

            JsonObjectRequest noPreinscribe = new JsonObjectRequest(Request.Method.POST,
                "https://registro.example/noprein/registApp", json,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try {
                            // getBoolean throws JSONException if "result" is missing or not a
                            // boolean. The catch block below handles that case with a toast
                            // instead of a dialog.
                            if(response.getBoolean("result")){
                                PreinscripcionDataSource db  = new PreinscripcionDataSource(getApplicationContext());
                                PreinscripcionDomain noPreinSv = new PreinscripcionDomain();

                                noPreinSv.setIdAlumno(preinIdAl);
                                noPreinSv.setNombre(preinNombreAl);
                                noPreinSv.setPrimerApellido(preinPrimerApAl);
                                noPreinSv.setSegundoApellido(preinSegundoApAl);
                                noPreinSv.setEscuela(preinNombreEscuela);
                                noPreinSv.setCct(preinCCTEscuela);
                                noPreinSv.setNivel(preinNivel);
                                noPreinSv.setTurno(preinTurno);
                                noPreinSv.setGrado(""+preinGradoEscuela);
                                // On success "message" holds the folio and "message2" holds the QR
                                // link. On failure "message" holds the text shown in the dialog.
                                noPreinSv.setFolio(response.getString("message"));
                                // Records the time of the confirmed send on this device, formatted
                                // by DateTimeUtils.
                                noPreinSv.setFecha(DateTimeUtils.getDateTimeStr(Calendar.getInstance().getTime()));
                                noPreinSv.setLinkQR(response.getString("message2"));
                                // No QR image is stored at this point, only the link from
                                // "message2".
                                noPreinSv.setImagenQR("");

                                // The row id returned by the insert is passed to the next screen
                                // as "idPreinscripcion".
                                long idPreinscripcion = db.insertPreinscripcion(noPreinSv);

                                // The next screen gets names, schools, shifts and level for
                                // display, plus the folio and QR link taken from this response.
                                Intent preins = new Intent(ConfirmarNPActivity.this, NoPreinscripcionActivity.class);
                                preins.putExtra("nombreAlumno", preinNombreAl);
                                preins.putExtra("apellidoPAlumno", preinPrimerApAl);
                                preins.putExtra("apellidoMAlumno", preinSegundoApAl);
                                preins.putExtra("nombreEscuela", preinNombreEscuela);
                                preins.putExtra("turnoEscuela", preinTurno);
                                preins.putExtra("nivelEscuela", preinNivel);

                                //Opcion 2 y 3
                                preins.putExtra("nombreEscuela2", preinNombreEscuela2);
                                preins.putExtra("turnoEscuela2", preinTurno2);
                                preins.putExtra("nombreEscuela3", preinNombreEscuela3);
                                preins.putExtra("turnoEscuela3", preinTurno3);

                                preins.putExtra("folioAlumno", response.getString("message"));
                                preins.putExtra("qrFolio", response.getString("message2"));
                                preins.putExtra("idPreinscripcion", idPreinscripcion);

                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // pressing Back on the result screen cannot return to this
                                // confirmation and send again.
                                preins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(preins);
                            }else{
                                // Titled "Oops", this dialog shows the server's "message" text
                                // when "result" is false.
                                createDialog("Oops",response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.error_inesperado,Toast.LENGTH_LONG).show();
                        }
                        Log.e("","");
                        // Runs after the try/catch, so the spinner closes after a success, a
                        // server rejection or a JSON parsing error.
                        if(progress!=null){
                            progress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Volley calls this listener on timeout, network failure or an HTTP error
                        // status. The spinner is closed first, then a connection error is shown.
                        if(progress!=null){
                            progress.dismiss();
                        }

                        Toast.makeText(getApplicationContext(),R.string.error_conexion,Toast.LENGTH_LONG).show();
                    }
                }
            );

            // Initial timeout of 20 s, at most one retry, and a backoff multiplier of 1.
            noPreinscribe.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
            // Uses the app-wide request queue from SingletonConnection instead of creating a new
            // queue for each tap.
            SingletonConnection.getInstance(ConfirmarNPActivity.this).addToRequestQueue(noPreinscribe);

        } catch (Exception e) {
            // Any exception thrown while building the payload or the request ends here and shows a
            // generic unexpected-error toast.
            Toast.makeText(getApplicationContext(),R.string.error_inesperado,Toast.LENGTH_LONG).show();
        }
    }
}
