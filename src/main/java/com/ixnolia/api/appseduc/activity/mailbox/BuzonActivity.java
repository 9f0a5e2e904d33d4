/*
 * Lets a tutor send a typed report about one student, choosing the report kind from a spinner.
 * onCreate takes the student id and name from the launching intent and the tutor email from
 * UserDataSource, and wires the send button only when the id is positive and the email is
 * non-empty. The click handler checks the text and the spinner label, castTipoToInt turns the
 * label into a code from 1 to 5, and connectionToServer posts the message as JSON through the
 * shared SingletonConnection queue. A reply with code 1 opens createDialog with the returned folio
 * and the day's date, and accepting that dialog closes the screen.
 */
package com.ixnolia.api.appseduc.activity.mailbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.statics.ExtraDataIntent;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.Texto;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class BuzonActivity extends BaseActivity {

    /**
     * Send button, shared by the click handler and by the request callbacks in connectionToServer,
     * which enable it again. It is assigned only when the id and email checks in onCreate pass;
     * otherwise it is never assigned and connectionToServer is never reached.
     */
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buzon);

        // Its item labels are compared as exact strings by castTipoToInt and by the selection
        // listener below, so a label that differs in case or accent counts as no type at all.
        Spinner spinner = findViewById(R.id.spnr_buzon_tipo);
        TextView tv_tipoInfo = findViewById(R.id.tv_buzon_infotipo);
        LinearLayout ll_infoTipo = findViewById(R.id.lLayout_buzon_infotipo);
        TextView tv_nombreAlumno = findViewById(R.id.tv_buzon_name);

        Toolbar myToolbar = findViewById(R.id.toolbar_buzon);
        setSupportActionBar(myToolbar);
        setTitle(R.string.title_toolabar_buzon);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // A missing extra leaves the id at 0, which the check below treats as invalid, so the
        // screen shows an error and sending is never wired.
        long idAlumno = 0;
        if (intent != null)
            idAlumno = intent.getLongExtra(ExtraDataIntent.ID_ALUMNO, 0);
        String nombreAlumno = "";
        if (intent != null)
            nombreAlumno = intent.getStringExtra(ExtraDataIntent.NOMBRE_ALUMNO);
        // The tutor's email is later sent as the "id" field of the posted message.
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        String email = userDataSource.getEmail();
        if (tv_nombreAlumno != null && nombreAlumno != null)
            tv_nombreAlumno.setText(nombreAlumno);
        // Both conditions gate the whole send flow; when either fails only the error toast
        // appears, though the spinner listener further down is still installed.
        if (idAlumno > 0 && !email.isEmpty()) {

            btn = findViewById(R.id.btn_buzon_enviar);
            if (btn != null) {
                // Copy of idAlumno for the lambda, which can only capture effectively final
                // locals, and idAlumno is reassigned above.
                final long finalIdAlumno = idAlumno;
                btn.setOnClickListener((View v) -> {
                    // The button is off only while this handler runs: validation and queuing
                    // happen synchronously, and it is enabled again at the end of the handler,
                    // before any reply arrives.
                    btn.setEnabled(false);
                    String descripcion = ((EditText) findViewById(R.id.et_buzon_mensaje)).getText().toString();
                    String tipo = spinner.getSelectedItem().toString();
                    Log.d("BZN-LOG", tipo);
                    // A message goes out only when the text has content and the selected label
                    // maps to a known type code (1 to 5). The "" + prefix turns idAlumno into a
                    // String, e.g. 42 becomes "42".
                    if (Texto.contieneAlgo(descripcion) && Texto.contieneAlgo(tipo) && castTipoToInt(tipo) > 0)
                        connectionToServer(email, descripcion, "" + finalIdAlumno, tipo);
                    else {
                        // Picks the toast by which field is bad. Empty text with an unknown type
                        // (castTipoToInt gives -1) gets the all-fields message, and filled text
                        // with an unknown type gets the type message. The remaining case, empty
                        // text with a valid type, gets the description message.
                        if (!Texto.contieneAlgo(descripcion) && (!Texto.contieneAlgo(tipo) || castTipoToInt(tipo) <= 0))
                            Toast.makeText(getApplicationContext(), getString(R.string.error_buzon_faltacampotodos), Toast.LENGTH_LONG).show();
                        else if (Texto.contieneAlgo(descripcion) && (!Texto.contieneAlgo(tipo) || castTipoToInt(tipo) <= 0))
                            Toast.makeText(getApplicationContext(), getString(R.string.error_buzon_faltacampotipo), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.error_buzon_faltacampodescripcion), Toast.LENGTH_LONG).show();
                    }
                    btn.setEnabled(true);
                });
            }
        } else
            Toast.makeText(this, getString(R.string.error_inesperado), Toast.LENGTH_LONG).show();

        // Shows a help text for the chosen report type. The five labels are the same as in
        // castTipoToInt; any other selection hides the panel with INVISIBLE, which keeps its space
        // in the layout, and clears the text.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                String tipoSelected = spinner.getSelectedItem().toString();
                switch (tipoSelected) {
                    case "Reporte de Convivencia Escolar":
                        ll_infoTipo.setVisibility(View.VISIBLE);
                        tv_tipoInfo.setText(getString(R.string.tv_reporte_convivenciainfo));
                        break;
                    case "Reporte de Contraloría Social":
                        ll_infoTipo.setVisibility(View.VISIBLE);
                        tv_tipoInfo.setText(getString(R.string.tv_reporte_contraloriainfo));
                        break;
                    case "Reporte Educativo":
                        ll_infoTipo.setVisibility(View.VISIBLE);
                        tv_tipoInfo.setText(getString(R.string.tv_reporte_educativoinfo));
                        break;
                    case "Reporte de Infraestructura Escolar":
                        ll_infoTipo.setVisibility(View.VISIBLE);
                        tv_tipoInfo.setText(getString(R.string.tv_reporte_infraestructurainfo));
                        break;
                    case "Otro":
                        ll_infoTipo.setVisibility(View.VISIBLE);
                        tv_tipoInfo.setText(getString(R.string.tv_reporte_otroinfo));
                        break;
                    default:
                        ll_infoTipo.setVisibility(View.INVISIBLE);
                        tv_tipoInfo.setText("");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, acts like the back key; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a spinner label to the numeric type sent to the server, by exact string match. For
     * example "Reporte Educativo" gives 3, and any unknown label gives -1, which the click handler
     * rejects before sending.
     */
    private int castTipoToInt(String tipo) {
        switch (tipo) {
            case "Reporte de Convivencia Escolar":
                return 1;
            case "Reporte de Contraloría Social":
                return 2;
            case "Reporte Educativo":
                return 3;
            case "Reporte de Infraestructura Escolar":
                return 4;
            case "Otro":
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Shows the confirmation. The resource text has its %folio and %fecha placeholders replaced,
     * so a folio of 123 turns "%folio" into "123". Pressing accept dismisses the dialog and then
     * finishes the activity, so the screen closes only once the user acknowledges the folio.
     */
    private void createDialog(Context context, String txtCode, String txtFecha) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        String s = context.getString(R.string.dialog_buzon_folio).replace("%folio",txtCode).replace("%fecha",txtFecha);
        builder.setMessage(s);
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends one message. It shows a non-cancelable spinner, builds the body
     * {"data":{"id","mensaje","idAlumno","tipo"}} with all four values as strings, and queues a
     * POST; only the success or error listener closes the spinner.
     */
    private void connectionToServer(String emailUserTutor, String mensaje, String finalIdAlumno, String tipo) {
        try {
            JSONObject postData = new JSONObject();

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            //crear json
            JSONObject postData2 = new JSONObject();
            postData2.put("id", emailUserTutor);
            postData2.put("mensaje", mensaje);
            postData2.put("idAlumno", finalIdAlumno);
            // The label goes out as its code in string form, e.g. "Otro" becomes "5".
            postData2.put("tipo", "" + castTipoToInt(tipo));
            postData.put("data",postData2);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.school-app.example/mailbox/send", postData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Gson maps the whole reply onto ResponseMovilDomain. Only code 1
                            // counts as accepted, and its data field is shown to the user as the
                            // folio.
                            ResponseMovilDomain responseMovilDomain = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                            if (responseMovilDomain.getCode() == 1) {
                                String fecha = "";
                                try {
                                    // Today's device date as day/month/four-digit year; Locale.US
                                    // keeps the digits ASCII. If formatting throws, the dialog's
                                    // date stays blank.
                                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                    Calendar calendar = Calendar.getInstance();
                                    fecha = dateFormat.format(calendar.getTime());
                                } catch (Exception e) {
                                }
                                // The confirmation dialog opens before the spinner is dismissed
                                // below; the screen finishes only when the user accepts it.
                                createDialog(getApplicationContext(), responseMovilDomain.getData().toString(), fecha);
                            } else
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Closes the spinner and enables sending again, so the user can retry after a
                    // connection failure.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        btn.setEnabled(true);
                    }
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // Queued on the app-wide SingletonConnection; Volley's default timeout and retry
            // settings apply, since none are set on this request.
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
            btn.setEnabled(true);
        } catch (Exception e) {
            // Reached if building the JSON body or queuing throws; sending is enabled again and a
            // generic error is shown.
            btn.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }
}
