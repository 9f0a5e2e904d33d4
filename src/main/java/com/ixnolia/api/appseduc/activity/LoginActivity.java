/*
 * Signs a user in against a remote enrollment service and, on success, replaces all local data
 * with the student records the server returns. onCreate waits for the Firebase messaging token
 * before enabling login, fills in saved credentials, and submits on its own once four PIN
 * characters are typed. loginOfflineOrOnline gathers the form values, the previous device id from
 * UserDataSource and a fresh 16-character id, then loginOnline posts them encrypted through the
 * shared Volley queue. A success code wipes the SQLite tables and preferences, stores each record
 * through guardarDatos, saves the user, and opens one of two home screens depending on whether any
 * student was stored. PIN recovery posts only the email and reports the result code in a dialog.
 */
package com.ixnolia.api.appseduc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.IdiomasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.LenguasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.MySQLiteHelper;
import com.ixnolia.api.appseduc.dataaccess.local.NecesidadesDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.ParienteDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.TopicsDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.EntityPreinRelativeDomain;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;
import com.ixnolia.api.appseduc.domain.InformacionEscolarDomain;
import com.ixnolia.api.appseduc.domain.KI_II_Domain;
import com.ixnolia.api.appseduc.domain.KI_S_Domain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.CryptoHelper;
import com.ixnolia.api.utils.KeyGen;
import com.ixnolia.api.utils.PreferenciasCompartidas;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields marked with BindView are filled by LoginActivity_ViewBinding when ButterKnife.bind runs
 * in onCreate; the other views are looked up with findViewById right after it.
 */
public class LoginActivity extends Activity {

    @BindView(R.id.b_Registrar)
    Button b_Registrar;

    @BindView(R.id.b_recuperarpin)
    Button bRecuperarLogin;

    private EditText etEmail, etPass;
    private Button bIniciarSesion;
    private ProgressBar progressBLogin;
    private LinearLayout promptToken;
    private UserDataSource userDS;
    /**
     * Starts empty in onCreate and is replaced by the Firebase completion callback;
     * loginOfflineOrOnline sends whatever value it holds at the moment of the call.
     */
    private String tokenFirebase;
    public static boolean working = true;

    @BindView(R.id.cl_view)
    LinearLayout viewHuella;

    @BindView(R.id.label_huella)
    TextView label_huella;

    @BindView(R.id.iv_al_finger)
    ImageView iv_al_finger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Must follow setContentView so the annotated views exist; it also wires the b_Registrar
        // and b_recuperarpin clicks to submit and recuperarLogin.
        ButterKnife.bind(this);

        etEmail = (EditText) findViewById(R.id.et_login_email);
        etPass = (EditText) findViewById(R.id.et_login_pin);

        bIniciarSesion = (Button) findViewById(R.id.loginBtnLogin);

        progressBLogin = (ProgressBar) findViewById(R.id.progressb_login);

        promptToken = (LinearLayout) findViewById(R.id.loginClContainerTokenPrompt);
        // Both this click and the PIN watcher below end in loginOfflineOrOnline, so either can
        // start a login.
        bIniciarSesion.setOnClickListener(view -> loginOfflineOrOnline());
        // The button stays disabled and the token prompt stays visible until the callback below
        // delivers a non-empty token.
        bIniciarSesion.setEnabled(false);
        promptToken.setVisibility(View.VISIBLE);
        viewHuella.setVisibility(View.GONE);
        tokenFirebase = "";
        // Login stays disabled until the Firebase token is available
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    tokenFirebase = task.getResult();
                    // With an empty token the prompt remains and the button stays disabled, which
                    // also blocks the PIN watcher because it checks isEnabled.
                    if(!tokenFirebase.isEmpty()){
                        promptToken.setVisibility(View.GONE);
                        bIniciarSesion.setEnabled(true);
                    }
                });

        userDS = new UserDataSource(getApplicationContext());
        // A stored email means a user logged in on this device before, so the saved PIN is filled
        // in as well; because this happens before the TextWatcher below is attached, the pre-fill
        // does not trigger the automatic submit.
        if(!userDS.getEmail().isEmpty()){
            etEmail.setText(userDS.getEmail());
            etPass.setText(userDS.getPassword());
        }
        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Submit automatically once the 4-digit PIN is complete, while the login button is
                // enabled: the token has arrived and no login is pending
                if(charSequence.length() == 4 && bIniciarSesion.isEnabled()){
                    loginOfflineOrOnline();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick(R.id.b_Registrar)
    public void submit() {
        // Opens the registration welcome screen on top of this one; the login screen stays in the
        // back stack.
        Intent ini = new Intent(this, WelcomeRegistryActivity.class);
        startActivity(ini);
    }

    /**
     * Always goes to loginOnline; the only local data read here is the previously stored device
     * id.
     */
    public void loginOfflineOrOnline(){
        String email = etEmail.getText().toString();
        String pin = etPass.getText().toString();
        String old = "";
        // getEmailAndIdDevice returns null when no user is stored, leaving old empty on a first
        // login; otherwise element 1 of the array is sent as deviceIdOld.
        if(new UserDataSource(getApplicationContext()).getEmailAndIdDevice() != null) {
            String[] data = new UserDataSource(getApplicationContext()).getEmailAndIdDevice();
            old = data[1];
        }

        // A new 16-character id is made on every attempt; it is saved with the user only when the
        // server answers with code 1.
        String deviceIdNew = KeyGen.getKeyAlphanumeric(16);
        loginOnline(email, pin, tokenFirebase, old, deviceIdNew);
    }

    @OnClick(R.id.b_recuperarpin)
    public void recuperarLogin() {

        // Disabled while a request is in flight; the response callback, the error callback and the
        // empty-email branch all turn it back on.
        bRecuperarLogin.setEnabled(false);
        String email = etEmail.getText().toString();

        if (!email.isEmpty()) {

            // The logged-in flag is cleared as soon as a recovery is requested, before and
            // regardless of the server's answer.
            new PreferenciasCompartidas(getApplicationContext()).setPreferencia(KeyPreference.IS_LOGGED_IN, false);

            JSONObject dData = new JSONObject();

            try {
                JSONObject data = new JSONObject();
                // The email goes in plain text here, unlike loginOnline, which encrypts every
                // field.
                data.put("email", email);
                dData.put("data", data);
            } catch (Exception e) {
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://enrollment-api.example/user/recuperarPIN", dData,
                    response -> {
                        Gson gson = new Gson();
                        ResponseMovilDomain res = gson.fromJson(response.toString(), ResponseMovilDomain.class);
                        // Code 0 shows a fixed wrong-data message; codes 1 and 2 show the
                        // pin_proceso and no_usuario strings; any other code shows cdesconocido.
                        if (res.getCode() == 0) {
                            alertOkDialog(this, "Datos incorrectos");
                        } else if (res.getCode() == 1) {
                            alertOkDialog(this, getResources().getString(R.string.pin_proceso));
                        } else if (res.getCode() == 2) {
                            alertOkDialog(this, getResources().getString(R.string.no_usuario));
                        } else {
                            alertOkDialog(this, getResources().getString(R.string.cdesconocido));
                        }
                        bRecuperarLogin.setEnabled(true);
                    },
                    error -> {
                        // Volley errors (no connection, timeout, HTTP error status) show the
                        // connection toast instead of a dialog.
                        Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        bRecuperarLogin.setEnabled(true);
                    });

            // Access the RequestQueue through your singleton class.
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } else {
            // No request is sent for an empty email; any non-empty text is posted as it is.
            alertOkDialog(this, "Debe ingresar un correo electrónico válido");
            bRecuperarLogin.setEnabled(true);
        }
    }

    /**
     * Every value is encrypted with CryptoHelper and wrapped as a data object inside the request
     * body, with encType sent as a plain label beside them.
     */
    private void loginOnline(String email, String pin, String token, String deviceIdOld, String deviceIdNew) {
        JSONObject dData = new JSONObject();

        try {
            JSONObject data = new JSONObject();
            data.put("email", CryptoHelper.encrypt(email));
            data.put("pin", CryptoHelper.encrypt(pin));
            data.put("token", CryptoHelper.encrypt(token));
            data.put("deviceIdNew", CryptoHelper.encrypt(deviceIdNew));
            data.put("deviceIdOld", CryptoHelper.encrypt(deviceIdOld));
            data.put("encType", "CryptoHelper Mode");
            dData.put("data", data);
        } catch (Exception e) {
        }

        // Spinner on, button disabled and blanked, so neither a click nor the PIN watcher can
        // start a second login until one of the callbacks restores them.
        progressBLogin.setVisibility(View.VISIBLE);
        bIniciarSesion.setEnabled(false);
        bIniciarSesion.setText("");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://enrollment-api.example/user/loginapp", dData,
                response -> {
                    Gson gson = new Gson();
                    ResponseMovilDomain res = gson.fromJson(response.toString(), ResponseMovilDomain.class);
                    // Code 0 is a rejected login; a code other than 0 or 1 shows nothing and just
                    // restores the button below.
                    if (res.getCode() == 0) {
                        alertOkDialog(this, getString(R.string.error_login));
                    } else if (res.getCode() == 1) {

                        // Success replaces everything local: tables are created if missing and
                        // then emptied, so records from a previous account never mix with the ones
                        // stored below.
                        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
                        mySQLiteHelper.createIfNot();
                        mySQLiteHelper.deleteAllTables();

                        PreferenciasCompartidas preferenciasCompartidas = new PreferenciasCompartidas(getApplicationContext());
                        // Preferences are wiped first and the logged-in flag is set afterwards, so
                        // the flag survives the wipe.
                        preferenciasCompartidas.deleteAll();
                        preferenciasCompartidas.setPreferencia(KeyPreference.IS_LOGGED_IN, true);

                        // Must run before the AlumnoDataSource emptiness check, because that check
                        // decides which home screen opens.
                        guardarDatos(response);
                        // Saving deviceIdNew here makes it the deviceIdOld sent on the next login
                        // attempt.
                        userDS.insertUser(email, pin, deviceIdNew);
                        AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
                        boolean sinAlumnos = alumnoDataSource.isEmpty();
                        if (sinAlumnos) {
                            Intent inim = new Intent(this, HomeNotStudentsActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this screen and everything
                            // under it, so back does not return to login.
                            inim.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(inim);
                        } else {
                            Intent inim = new Intent(this, HomeMyStudentsActivity.class);
                            inim.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(inim);
                        }
                        finish();
                    }

                    // Runs after every response, so the button and spinner are reset even when the
                    // code was 0 or unrecognised.
                    progressBLogin.setVisibility(View.INVISIBLE);
                    bIniciarSesion.setEnabled(true);
                    bIniciarSesion.setText(R.string.b_inciar);
                },
                error -> {
                    // Also reached after the retries allowed by the policy below are used up.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    progressBLogin.setVisibility(View.INVISIBLE);
                    bIniciarSesion.setEnabled(true);
                    bIniciarSesion.setText(R.string.b_inciar);
                });

        // Each attempt waits up to 12000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Each element of the "data" array is one student record. Nested objects and lists are parsed
     * separately and attached to the FichaTecnicaDomain. An exception skips the rest of its own
     * record only, so later records and the final topic subscription still run.
     */
    private void guardarDatos(JSONObject response) {
        Gson gson = new Gson();
        try {
            TopicsDataSource topicsDataSource = new TopicsDataSource(getApplicationContext());
            // A missing data key throws into the outer catch, which skips both the record loop and
            // the final topic subscriptions.
            JSONArray data = new JSONArray(response.getJSONArray("data").toString());

            for (int j = 0; j < data.length(); j++) {
                try {
                    JSONObject sData = data.getJSONObject(j);
                    // Gson fills the flat fields first; the nested objects and arrays are then
                    // parsed one by one with their own types and set on ficha.
                    FichaTecnicaDomain ficha = gson.fromJson(sData.toString(), FichaTecnicaDomain.class);

                    if (sData.has("alumno")) {
                        EntityAlumnoDomain alumno = gson.fromJson(sData.getJSONObject("alumno").toString(), EntityAlumnoDomain.class);
                        ficha.setAlumno(alumno);
                    }

                    if (sData.has("padre")) {
                        EntityPreinRelativeDomain padre = gson.fromJson(sData.getJSONObject("padre").toString(), EntityPreinRelativeDomain.class);
                        ficha.setPadre(padre);
                    }

                    if (sData.has("madre")) {
                        EntityPreinRelativeDomain madre = gson.fromJson(sData.getJSONObject("madre").toString(), EntityPreinRelativeDomain.class);
                        ficha.setMadre(madre);
                    }

                    if (sData.has("tutor")) {
                        EntityPreinRelativeDomain tutor = gson.fromJson(sData.getJSONObject("tutor").toString(), EntityPreinRelativeDomain.class);
                        ficha.setTutor(tutor);
                    }

                    if (sData.has("escuela")) {
                        InformacionEscolarDomain escuela = gson.fromJson(sData.getJSONObject("escuela").toString(), InformacionEscolarDomain.class);
                        ficha.setEscuela(escuela);
                    }

                    if (sData.has("lenguasNativas")) {

                        JSONArray jsonArray = sData.getJSONArray("lenguasNativas");
                        // The array is sized to the JSON length, so an empty JSON list gives an
                        // empty array and its insert loop further down does nothing.
                        KI_II_Domain[] lenguasNativas = new KI_II_Domain[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            lenguasNativas[i] = gson.fromJson(jsonArray.get(i).toString(), KI_II_Domain.class);
                        }
                        ficha.setLenguasNativas(lenguasNativas);
                    }

                    if (sData.has("idiomas")) {

                        JSONArray jsonArray = sData.getJSONArray("idiomas");
                        KI_II_Domain[] idiomas = new KI_II_Domain[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            idiomas[i] = gson.fromJson(jsonArray.get(i).toString(), KI_II_Domain.class);
                        }
                        ficha.setIdiomas(idiomas);
                    }

                    if (sData.has("necesidadesEspeciales")) {

                        JSONArray jsonArray = sData.getJSONArray("necesidadesEspeciales");
                        KI_II_Domain[] necesidades = new KI_II_Domain[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            necesidades[i] = gson.fromJson(jsonArray.get(i).toString(), KI_II_Domain.class);
                        }
                        ficha.setNecesidadesEspeciales(necesidades);
                    }

                    if (sData.has("colonia")) {

                        JSONArray jsonArray = sData.getJSONArray("colonia");
                        // Colonia entries use KI_S_Domain rather than KI_II_Domain; they are
                        // attached to ficha but not written to any table in this method.
                        KI_S_Domain[] colonias = new KI_S_Domain[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            colonias[i] = gson.fromJson(jsonArray.get(i).toString(), KI_S_Domain.class);
                        }
                        ficha.setColonia(colonias);
                    }

                    // The returned id links the school and relatives to this student; -1 skips the
                    // rest of the record, so no school, relatives, lists, topics or broadcast
                    // follow for it.
                    long id = new AlumnoDataSource(getApplicationContext()).insertAlumno(ficha.getAlumno());

                    if (id != -1) {
                        EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
                        escuelaDataSource.insertEscuela(ficha.getEscuela(), id);

                        // Map the level code to the name used as a messaging topic
                        String nivel = ficha.getEscuela().getNivel();
                        // A code outside 1 to 7 keeps its raw value as the topic name. Example:
                        // code 5 becomes "Inicial CENDI", subscribed below as "InicialCENDI" once
                        // spaces are removed.
                        switch (ficha.getEscuela().getNivel()) {
                            case "1":
                                nivel = "Preescolar";
                                break;
                            case "2":
                                nivel = "Secundaria";
                                break;
                            case "3":
                                nivel = "Primaria";
                                break;
                            case "4":
                                nivel = "Licenciatura";
                                break;
                            case "5":
                                nivel = "Inicial CENDI";
                                break;
                            case "6":
                                nivel = "Inicial No Escoralizada";
                                break;
                            case "7":
                                nivel = "Inicial Indígena";
                                break;
                        }


                        // Map the grade name to its short form for the group topic
                        String grado = ficha.getEscuela().getGrado();
                        // A name outside these cases keeps its raw text. Example: "Segundo Grado"
                        // with cct ABC and group A gives the topic ABC_2o_A.
                        switch (ficha.getEscuela().getGrado()) {
                            case "Primer Grado":
                                grado = "1o";
                                break;
                            case "Segundo Grado":
                                grado = "2o";
                                break;
                            case "Tercer Grado":
                                grado = "3o";
                                break;
                            case "Cuarto Grado":
                                grado = "4o";
                                break;
                            case "Quinto Grado":
                                grado = "5o";
                                break;
                            case "Sexto Grado":
                                grado = "6o";
                                break;
                            case "Septimo Semestre":
                                grado = "7o";
                                break;
                            case "Noveno Semestre":
                                grado = "9o";
                                break;
                            case "Décimo Semestre":
                                grado = "10o";
                                break;
                            case "Onceavo Semestre":
                                grado = "11o";
                                break;
                            case "Doceavo Semestre":
                                grado = "12o";
                                break;
                            case "Lactantes 1":
                                grado = "L1";
                                break;
                            case "Lactantes 2":
                                grado = "L2";
                                break;
                            case "Lactantes 3":
                                grado = "L3";
                                break;
                            case "Maternal 1":
                                grado = "M1";
                                break;
                            case "Maternal 2":
                                grado = "M2";
                                break;
                            case "Maternal 3":
                                grado = "M3";
                                break;
                            case "Inicial 1":
                                grado = "1";
                                break;
                            case "Inicial 2":
                                grado = "2";
                                break;
                            case "Inicial 3":
                                grado = "3";
                                break;
                        }

                        // These four are only queued in the topics table and subscribed by the
                        // loop after all records; they use the raw level code, not the mapped
                        // name. Example: level 3, municipio 12, localidad 4 give 12, 3_12, 12_4
                        // and 3_12_4.
                        topicsDataSource.insertTopic(String.valueOf(ficha.getAlumno().getMunicipioDir()));
                        topicsDataSource.insertTopic(ficha.getEscuela().getNivel() + "_" + ficha.getAlumno().getMunicipioDir());
                        topicsDataSource.insertTopic(ficha.getAlumno().getMunicipioDir() + "_" + ficha.getAlumno().getLocalidadDir());
                        topicsDataSource.insertTopic(ficha.getEscuela().getNivel() + "_" + ficha.getAlumno().getMunicipioDir() + "_" + ficha.getAlumno().getLocalidadDir());
                        // Subscribed at once: the mapped level name without spaces, the school
                        // cct, and cct_grade_group.
                        FirebaseMessaging.getInstance().subscribeToTopic(nivel.replaceAll(" ", ""));
                        FirebaseMessaging.getInstance().subscribeToTopic(ficha.getEscuela().getCct());
                        FirebaseMessaging.getInstance().subscribeToTopic(ficha.getEscuela().getCct() + "_" + grado.replaceAll(" ", "") + "_" + ficha.getEscuela().getGrupo());

                        ParienteDataSource parienteDataSource = new ParienteDataSource(getApplicationContext());

                        // Each relative and list is stored only when its key was present, matching
                        // the has checks above, so a getter is never read for a key that was
                        // missing.
                        if (sData.has("padre")) {
                            parienteDataSource.insertPariente(ficha.getPadre(), id);
                        }

                        if (sData.has("madre")) {
                            parienteDataSource.insertPariente(ficha.getMadre(), id);
                        }

                        if (sData.has("tutor")) {
                            parienteDataSource.insertPariente(ficha.getTutor(), id);
                        }

                        if (sData.has("necesidadesEspeciales")) {
                            for (int i = 0; i < ficha.getNecesidadesEspeciales().length; i++) {
                                new NecesidadesDataSource(getApplicationContext()).insertNecesidad(ficha.getNecesidadesEspeciales()[i]);
                            }
                        }

                        if (sData.has("lenguasNativas")) {
                            for (int i = 0; i < ficha.getLenguasNativas().length; i++) {

                                new LenguasDataSource(getApplicationContext()).insertLengua(ficha.getLenguasNativas()[i]);
                            }
                        }

                        if (sData.has("idiomas")) {
                            for (int i = 0; i < ficha.getIdiomas().length; i++) {
                                new IdiomasDataSource(getApplicationContext()).insertIdioma(ficha.getIdiomas()[i]);
                            }
                        }

                        // One broadcast per stored student, so a screen listening for
                        // Repaint_AlumnosMainActivity can redraw its list.
                        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
                        Intent intent = new Intent("Repaint_AlumnosMainActivity");
                        broadcaster.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    // A record that fails to parse or store is skipped; the records after it and
                    // the topic subscriptions below still run.
                }
            }
            // Runs once after all records and subscribes every topic in the table, including the
            // location topics queued for each student.
            for (String topic : topicsDataSource.getAllTopics()) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog that can't be dismissed by back or outside touches; its OK button only closes
     * it. Callers pass the activity itself as context.
     */
    private void alertOkDialog(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
