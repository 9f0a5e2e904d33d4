/*
 * Confirms a new four-digit PIN by having the user type it again, and sends it with the stored
 * email to the server's update-PIN endpoint when it matches the PIN passed in the launching
 * intent. The toolbar's check action drives the flow: onOptionsItemSelected validates the entry
 * and calls connectionToServer. The response listener of connectionToServer writes the PIN to the
 * local user store and reports the outcome through createDialog. The dialog's button returns
 * RESULT_OK only when both the server and the local store accepted the change, and RESULT_CANCELED
 * otherwise, then closes the screen.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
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
import com.ixnolia.api.utils.Parse;
import com.ixnolia.api.utils.Texto;

import org.json.JSONObject;

public class ConfirmCambioPActivity extends BaseActivity {
    /**
     * pin is the PIN entered on the previous screen, read from the launching intent; usuario is
     * the email from the local user store; both are set once in onCreate.
     */
    private String pin,usuario;
    private EditText et_cambio_confirmar;
    /**
     * Holds the text checked on the latest tap of the check action; the response listener reads
     * this field, not its own argument, when it updates the local store.
     */
    private String pinConfirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_cambio_p);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cambio_confirmar);
        setTitle(R.string.title_toolabar_cambio_confirmar);
        setSupportActionBar(toolbar);
        et_cambio_confirmar=(EditText) findViewById(R.id.et_cambio_confirmar);
        Intent intent = getIntent();
        // A null intent gives an empty pin and a missing extra gives null; neither can be matched,
        // since the entry must have four characters and equalsIgnoreCase returns false for null.
        if (intent != null) {
            pin = intent.getStringExtra(ExtraDataIntent.PIN);
        } else {
            pin = "";
        }
        UserDataSource userDS = new UserDataSource(getApplicationContext());
        usuario                      = userDS.getEmail();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up behaves like Back and closes the screen without calling setResult here.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.action_check){
            // A missing view yields an empty string, which then fails validation below.
            pinConfirm = (et_cambio_confirmar != null) ? et_cambio_confirmar.getText().toString() : "";
            // The entry must contain text, be exactly four characters long and pass
            // Parse.tryParseInt; for example "123" fails on length and gets the invalid-PIN toast
            // without reaching the comparison.
            if (Texto.contieneAlgo(pinConfirm) && pinConfirm.length() == 4 && Parse.tryParseInt(pinConfirm)) {
                // For digit strings the case-insensitive comparison acts like equals, so "0472"
                // matches only "0472".
                if(pinConfirm.equalsIgnoreCase(pin)){
                         connectionToServer(usuario,pinConfirm);
                }else {
                    Toast.makeText(getApplicationContext(), R.string.tv_PinFail, Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(this.getApplicationContext(), R.string.error_pin_invalido, Toast.LENGTH_LONG).show();
            }return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows the outcome and closes the screen when its button is pressed: responseCode 1 returns
     * RESULT_OK, and any other value, here 0 or 2, returns RESULT_CANCELED.
     */
    private void createDialog(String titulo, String mensaje, final int responseCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Concatenating with an empty string turns a null argument into the text "null" instead of
        // passing null to the builder.
        builder.setTitle(titulo + "");
        builder.setMessage(mensaje + "");
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (responseCode == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * The password argument is the confirmed PIN; the body sent is {"data": {"pin": ..., "email":
     * ...}}.
     */
    private void connectionToServer(String email, final String password){
        try {
            final JSONObject jsonRequest = new JSONObject();
            final ProgressDialog progressDialog = new ProgressDialog(ConfirmCambioPActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the spinner, so it blocks further taps until a listener
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject params = new JSONObject().put("pin", password )
                    .put("email", email);
            jsonRequest.put("data",params);
            final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/user/updatepin", jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    // The reply's code picks the branch: 0 means the server refused the PIN, 1
                    // means it accepted it, and any other code shows no dialog and only closes the
                    // spinner.
                    ResponseMovilDomain responseMovil = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                    //Validate error code response
                    if (responseMovil.getCode() == 0) {
                        createDialog(getString(R.string.dialog_title_error_pin), getString(R.string.dialog_msj_error_pin), 0);
                    } else if (responseMovil.getCode() == 1) {
                                UserDataSource userDS = new UserDataSource(getApplicationContext());
                               // The local store changes only after the server accepted the PIN;
                               // if updatePass returns false the dialog gets code 2, which cancels
                               // the result even though the server took the change.
                               if( userDS.updatePass(pinConfirm,usuario) ) {
                                     createDialog(getString(R.string.dialog_title_7),getString(R.string.dialog_msj_exito_pin),1);
                               }else{
                                     createDialog(getString(R.string.dialog_title_error_pin), getString(R.string.dialog_msj_error_pin), 2);
                               }
                    }
                    if (progressDialog != null) progressDialog.dismiss(); // Cerrar el diálogo si se encuentra activo
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) progressDialog.dismiss(); // Cerrar el diálogo si se encuentra activo
                    // A network or HTTP failure only shows a toast; the screen stays open so the
                    // user can tap the check action again.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // Queues the request on the shared Volley queue and returns at once; the listeners
            // above run when the reply arrives.
            SingletonConnection.getInstance(ConfirmCambioPActivity.this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            // Reached when building the JSON body throws; the toast is the only feedback.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

}
