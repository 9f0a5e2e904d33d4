/*
 * Finishes registration with email, cell phone and PIN, using the name, surnames, CURP and
 * birthday that step 1 left in shared preferences. The check menu item validates the fields
 * locally; then three server calls run in a fixed chain, each started from the previous one's
 * response listener: validarCorreo, then validarContacto on code 1, then agregarUsuario on code 1.
 * One spinner stays up across the whole chain. The last reply, any non-1 code, a connection error
 * or an exception closes it. Every value sent is encrypted with CryptoHelper before it goes into
 * the body.
 */
package com.ixnolia.api.appseduc.activity.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.MySQLiteHelper;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.statics.ExtraDataIntent;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.appseduc.statics.Url;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.CryptoHelper;
import com.ixnolia.api.utils.KeyGen;
import com.ixnolia.api.utils.Parse;
import com.ixnolia.api.utils.PreferenciasCompartidas;
import com.ixnolia.api.utils.Texto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Step 2 of the guided registration: email, cell phone and the 4-digit PIN. After the checks, the
 * email and then the contact data are validated with the server, the account is created, the user
 * is stored locally and the children the server offers go to AutoVinculacionActivity.
 */
public class GuidedRegistry2Activity extends BaseActivity {

    private EditText editTextEmail;
    private EditText editTextCelphone;
    private EditText editTextPin;

    /**
     * Filled from the fields only when the check item is pressed and read later by the response
     * listeners. Editing the fields while the requests run therefore changes neither what is sent
     * nor what is stored.
     */
    private String email = "";
    private String celphone = "";
    private String pin = "";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided_registry_2);
        Toolbar toolbarDetail2 = findViewById(R.id.toolbar_Details2);

        setTitle(R.string.title_Registro2);
        setSupportActionBar(toolbarDetail2);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        editTextEmail = findViewById(R.id.details2_et_email);
        editTextCelphone = findViewById(R.id.details2_et_celular);
        editTextPin = findViewById(R.id.details2_et_pin);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_check:
                email = editTextEmail.getText().toString().trim();
                celphone = editTextCelphone.getText().toString().trim();
                // Unlike the other two fields, the PIN is not trimmed, so " 1234" has length 5 and
                // fails the 4-character check below.
                pin = editTextPin.getText().toString();
                // All three are required; then the email, the 10-digit cell phone and the 4-digit PIN.
                if (!Texto.contieneAlgo(email) || !Texto.contieneAlgo(celphone) || !Texto.contieneAlgo(pin)) {
                    Toast.makeText(getApplicationContext(), R.string.error_campos_obligatorios, Toast.LENGTH_LONG).show();
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(getApplicationContext(), R.string.error_invalid_email, Toast.LENGTH_LONG).show();
                }
                else if (!celphone.matches("[0-9]{10}")) {
                    Toast.makeText(getApplicationContext(), R.string.error_invalid_celular, Toast.LENGTH_LONG).show();
                }
                else if (pin.length() != 4 || !Parse.tryParseInt(pin)) {
                    Toast.makeText(getApplicationContext(), R.string.error_pin_invalido, Toast.LENGTH_LONG).show();
                }
                else {
                    // Reached only when every check passes; each failed check shows its own toast
                    // and sends nothing.
                    validarCorreo();
                }
                // The check item is consumed in every branch, whether or not validation passed.
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks whether the email can still be used: code 1 yes, code 0 it already has an account.
     */
    private void validarCorreo() {
        try {
            // Shown before the first request and left open when that request succeeds, because the
            // next step in the chain needs it to stay up.
            showProgress();
            JSONObject params = new JSONObject();
            params.put("email", CryptoHelper.encrypt(email));
            sendRequest(Url.VALIDAR_CORREO, params, response -> {
                ResponseMovilDomain res = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                if (res.getCode() == 1) {
                    validarContacto();
                } else {
                    dismissProgress();
                    // Code 0 has its own message; any other non-1 code counts as unexpected.
                    Toast.makeText(getApplicationContext(), res.getCode() == 0 ? R.string.error_correo_registrado : R.string.error_inesperado, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Reached when building or encrypting the body fails, so the request is never sent.
            dismissProgress();
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks whether the cell phone and the CURP of step 1 are free: code 1 yes, code 0 they belong
     * to another account.
     */
    private void validarContacto() {
        try {
            PreferenciasCompartidas gestor = new PreferenciasCompartidas(getApplicationContext());
            JSONObject params = new JSONObject();
            params.put("email", CryptoHelper.encrypt(email));
            params.put("celphone", CryptoHelper.encrypt(celphone));
            // The CURP saved by step 1 is checked together with the new email and phone.
            params.put("curp", CryptoHelper.encrypt(gestor.getPreferencia(KeyPreference.USER_CURP)));
            sendRequest(Url.VALIDAR_USUARIO, params, response -> {
                ResponseMovilDomain res = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                if (res.getCode() == 1) {
                    agregarUsuario();
                } else {
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), res.getCode() == 0 ? R.string.error_contacto_registrado : R.string.error_inesperado, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the account with the data of both steps. On code 1 the data go to the preferences and
     * the usuario table (replacing any local data of a previous account), and "data", the array of
     * children found for this parent, goes to AutoVinculacionActivity as "listaHijos".
     */
    private void agregarUsuario() {
        try {
            final PreferenciasCompartidas gestor = new PreferenciasCompartidas(getApplicationContext());
            // A new 16-character id is made on every attempt and saved only when the account is
            // created, so a failed attempt leaves the stored id unchanged.
            final String deviceId = KeyGen.getKeyAlphanumeric(16);
            JSONObject params = new JSONObject();
            params.put("name", CryptoHelper.encrypt(gestor.getPreferencia(KeyPreference.USER_NAME)));
            params.put("firstSurname", CryptoHelper.encrypt(gestor.getPreferencia(KeyPreference.USER_FIRST_SURNAME)));
            params.put("secondSurname", CryptoHelper.encrypt(gestor.getPreferencia(KeyPreference.USER_SECOND_SURNAME)));
            params.put("curp", CryptoHelper.encrypt(gestor.getPreferencia(KeyPreference.USER_CURP)));
            params.put("birthday", CryptoHelper.encrypt(gestor.getPreferencia(KeyPreference.USER_BIRTHDAY)));
            params.put("email", CryptoHelper.encrypt(email));
            params.put("celphone", CryptoHelper.encrypt(celphone));
            params.put("pin", CryptoHelper.encrypt(pin));
            params.put("deviceId", CryptoHelper.encrypt(deviceId));
            // The push token kept in preferences while there was no account
            params.put("token", CryptoHelper.encrypt(gestor.getPreferencia(KeyPreference.USER_NOTIFICATION_TOKEN)));
            sendRequest(Url.AGREGAR_USUARIO, params, response -> {
                ResponseMovilDomain res = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                // Closed before the code is checked, because this is the last request of the chain
                // whatever the outcome.
                dismissProgress();
                if (res.getCode() == 1) {
                    // The preferences keep the plain values; only the request body carries the
                    // encrypted forms.
                    gestor.setPreferencia(KeyPreference.USER_EMAIL, email);
                    gestor.setPreferencia(KeyPreference.USER_CELPHONE, celphone);
                    gestor.setPreferencia(KeyPreference.USER_PASSWORD, pin);
                    gestor.setPreferencia(KeyPreference.USER_DEVICE_ID, deviceId);

                    MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
                    // createIfNot makes sure the tables exist before deleteAllTables empties them.
                    // insertUserFromPreferences then reads the values just saved above, so the
                    // preference writes must come before it.
                    mySQLiteHelper.createIfNot();
                    mySQLiteHelper.deleteAllTables();
                    new UserDataSource(getApplicationContext()).insertUserFromPreferences(gestor);
                    // Set only after the local user row has been written.
                    gestor.setPreferencia(KeyPreference.IS_LOGGED_IN, true);

                    JSONArray hijos = response.optJSONArray("data");
                    Intent intent = new Intent(GuidedRegistry2Activity.this, AutoVinculacionActivity.class);
                    // A missing or empty array becomes "", so AutoVinculacionActivity always
                    // receives a string.
                    intent.putExtra(ExtraDataIntent.LISTA_HIJOS, hijos != null && hijos.length() > 0 ? hijos.toString() : "");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), res.getCode() == 0 ? R.string.error_registro_usuario : R.string.error_inesperado, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * POSTs {"data": params}; a connection error closes the spinner and shows error_conexion.
     */
    private void sendRequest(String url, JSONObject params, Response.Listener<JSONObject> listener) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // All three calls wrap their parameters in a "data" object.
        jsonObject.put("data", params);
        // Only transport failures reach this listener; replies with a non-1 code go to the success
        // listener, which closes the spinner itself.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, error -> {
            dismissProgress();
            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
        });
        SingletonConnection.getInstance(GuidedRegistry2Activity.this).addToRequestQueue(request);
    }

    private void showProgress() {
        // Built once and reused, so a new attempt shows the same dialog instead of stacking a
        // second one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        // The null check covers a call made before the dialog was ever built.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
