/*
 * Builds the settings menu screen: each row opens another screen, opens the support page, or asks
 * to confirm logging out. Logging out runs createDialog, then connectionToServer, which posts the
 * stored email and device id to the logout endpoint through SingletonConnection's request queue.
 * On a response code of 0 or 1, the device drops its push topics and token, the local SQLite
 * tables and shared preferences are wiped, and LoginActivity starts as a fresh task. Codes 2 and 3
 * only show a message. The spinner shown before the request is dismissed by both the response and
 * error listeners.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.LoginActivity;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.MySQLiteHelper;
import com.ixnolia.api.appseduc.dataaccess.local.TopicsDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.PreferenciasCompartidas;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pantalla de Menú de Configuracíon
 * @see BaseActivity
 */
public class SettingsActivity extends BaseActivity
{
    /**
     * Wires every settings row to its action; nothing is loaded or sent until a row is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The title is set before the toolbar becomes the action bar, and the up arrow is enabled
        // afterwards.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_settings);
        setTitle(R.string.title_toolabar_settings);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns null when the activity has no action bar, so the up-arrow
        // setup is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Taps on the up arrow arrive in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((LinearLayout)findViewById(R.id.lLayout_settings_contacto)).setOnClickListener(view-> startActivity(new Intent(SettingsActivity.this, ContactoActivity.class)));

        ((LinearLayout)findViewById(R.id.lLayout_settings_actualizar)).setOnClickListener(view-> startActivity(new Intent(SettingsActivity.this, CambioPinActivty.class)));

        ((LinearLayout)findViewById(R.id.lLayout_settings_asociar)).setOnClickListener(view-> startActivity(new Intent(SettingsActivity.this, AsociarActivity.class)));

        ((LinearLayout)findViewById(R.id.lLayout_settings_logout)).setOnClickListener(view-> createDialog());

        ((LinearLayout)findViewById(R.id.lLayout_settings_soporte)).setOnClickListener(view-> {
            Uri uri = Uri.parse("https://soporte.example/");
            // ACTION_VIEW with the support URI lets whichever installed app handles that address
            // open it, usually a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        ((LinearLayout)findViewById(R.id.lLayout_settings_privacity_advice)).setOnClickListener(view-> startActivity(new Intent(SettingsActivity.this, PoliticaPrivacidadActivity.class)));

        ((LinearLayout)findViewById(R.id.lLayout_settings_preinscripciones)).setOnClickListener(view-> startActivity(new Intent(SettingsActivity.this, MisPreinscripcionesActivity.class)));

        ((LinearLayout)findViewById(R.id.lLayout_settings_perfil)).setOnClickListener(view-> startActivity(new Intent(SettingsActivity.this, PerfilTabActivity.class)));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; any other item falls through to the superclass at the
        // end.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // Up navigation is handed to onBackPressed, so the up arrow and the back button
                // behave the same.
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }





    /**
     * Abre alerta para decisión de salida
     */
    private void createDialog()
    {
        // 1. Instancia un AlertDialog.Builder con su constructor y lo inicializa
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

        // 2. Lo configura
        builder.setTitle("");
        builder.setMessage("¿Está seguro que desea cerrar sesión?");
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener()
        {
            // Confirming logout reads the stored credentials and starts the server call; the local
            // session is not touched until the server answers.
            public void onClick(DialogInterface dialog, int id) {
                UserDataSource usuario = new UserDataSource(getApplicationContext());
                // Index 0 holds the email and index 1 the device id, matching the keys that
                // connectionToServer sends. Both entries must be non-null, because isEmpty is
                // called on them directly.
                String[] data = usuario.getEmailAndIdDevice();
                // The confirmation dialog is closed before the request starts, so only the
                // progress spinner stays on screen.
                dialog.dismiss();

                // The request is sent only when both values are non-empty. An empty email shows
                // the unexpected-error toast. A non-empty email with an empty device id returns
                // without any message.
                if(!data[0].isEmpty())
                {
                    if(!data[1].isEmpty())
                    {
                        connectionToServer(data);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_inesperado), Toast.LENGTH_LONG).show();
                }

            }
        });
        builder.setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener()
        {
            // Cancelling only closes the dialog, and the session stays as it was.
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // 3. Obtiene el AlertDialog
        AlertDialog dialog = builder.create();

        // 4. Se muestra
        dialog.show();
    }

    /**
     * Sends the logout request and, on success, clears every trace of the session on the device.
     * The server call must succeed before anything local is deleted, so a failed request leaves
     * the user logged in.
     */
    private void connectionToServer(String[] data)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Declared final so that both listeners can dismiss it when the request finishes.
            final ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The spinner cannot be cancelled by the user, so only the two listeners below close
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The body sent is {"data":{"email":..., "deviceId":...}}, with the credentials nested
            // under a "data" object.
            JSONObject data2 = new JSONObject();
            data2.put("email", data[0]);
            data2.put("deviceId", data[1]);

            jsonObject.put("data", data2);

            JsonObjectRequest cerrarSesionRequest = new JsonObjectRequest
                    (
                            Request.Method.POST,
                            "https://api.example/user/logoutapp",
                            jsonObject,
                            new Response.Listener<JSONObject>()
                            {
                                @Override
                                public void onResponse(JSONObject jsonObject)
                                {
                                    // Gson maps the JSON reply onto ResponseMovilDomain, and the
                                    // branch is chosen by its code field.
                                    ResponseMovilDomain responseMovilDomain = new Gson().fromJson(jsonObject.toString(), ResponseMovilDomain.class);

                                    // Codes 0 and 1 run the same cleanup and navigation.
                                    if (responseMovilDomain.getCode() == 0)
                                    {
                                        // This runs before the tables are cleared, because it
                                        // reads its topic lists from the local data sources.
                                        unsuscribeFirebaseTopics();

                                        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
                                        mySQLiteHelper.createIfNot();
                                        mySQLiteHelper.deleteAllTables();

                                        PreferenciasCompartidas preferenciasCompartidas = new PreferenciasCompartidas(getApplicationContext());
                                        preferenciasCompartidas.deleteAll();
                                        // deleteAll removes every preference. IS_LOGGED_IN is then
                                        // written back as false, so the flag reads as logged out
                                        // rather than missing.
                                        preferenciasCompartidas.setPreferencia(KeyPreference.IS_LOGGED_IN, false);

                                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK drops the whole back
                                        // stack, so pressing back on the login screen cannot
                                        // return to this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                    else if (responseMovilDomain.getCode() == 1)
                                    {
                                        unsuscribeFirebaseTopics();

                                        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
                                        mySQLiteHelper.createIfNot();
                                        mySQLiteHelper.deleteAllTables();

                                        PreferenciasCompartidas preferenciasCompartidas = new PreferenciasCompartidas(getApplicationContext());
                                        preferenciasCompartidas.deleteAll();
                                        preferenciasCompartidas.setPreferencia(KeyPreference.IS_LOGGED_IN, false);

                                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                    else if (responseMovilDomain.getCode() == 2)
                                    {
                                        // Codes 2 and 3 only show a message and keep the session.
                                        // Any other code shows nothing, but still reaches the
                                        // dismissal below.
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_multiples_coincidencias), Toast.LENGTH_LONG).show();
                                    }
                                    else if (responseMovilDomain.getCode() == 3)
                                    {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
                                    }
                                    // This runs after whichever branch ran, so the spinner closes
                                    // for every response code.
                                    if (progressDialog != null)
                                    {
                                        progressDialog.dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError volleyError)
                                {
                                    // Network and server errors close the spinner and show the
                                    // connection-error toast. No local data is changed.
                                    if (progressDialog != null)
                                    {
                                        progressDialog.dismiss();
                                    }

                                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                                }
                            }
                    );
            // Queuing the request returns at once; the listeners above run later, when Volley
            // delivers the result.
            SingletonConnection.getInstance(this).addToRequestQueue(cerrarSesionRequest);
        }
        catch (Exception e)
        {
            // Covers exceptions thrown while building the body or the request, such as
            // JSONException from put. In that case no request is queued.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Quita todas las suscripciones de topicos a las que se ha suscrito el dispositivo
     */
    private void unsuscribeFirebaseTopics()
    {
        //Desuscribe de los Id de escuelas a los que pertenece el usuario
        EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
        // These are the school topics the device was subscribed to.
        ArrayList<String> listTopicsEscuelas = escuelaDataSource.getAllTopicsOfPushNotification();

        for (int i = 0; i < listTopicsEscuelas.size(); i++)
        {
            Log.e("FIREBASE-TOPIC", listTopicsEscuelas.get(i));
            // unsubscribeFromTopic works asynchronously and its Task is not awaited, so the loop
            // only issues the requests.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(listTopicsEscuelas.get(i));
        }


        //Desuscribe de las alertas y nuevas funcionalidades
        TopicsDataSource topicsDataSource = new TopicsDataSource(getApplicationContext());
        // These are the general topics stored locally, kept apart from the school topics.
        ArrayList<String> listTopics = topicsDataSource.getAllTopics();

        for (int i = 0; i < listTopics.size(); i++)
        {
            Log.e("FIREBASE-TOPIC", listTopics.get(i));
            FirebaseMessaging.getInstance().unsubscribeFromTopic(listTopics.get(i));
        }

        for (int i = 0; i < listTopics.size(); i++)
        {
            Log.e("FIREBASE-TOPIC", listTopics.get(i));
            FirebaseMessaging.getInstance().unsubscribeFromTopic(listTopics.get(i));
        }

        for (int i = 0; i < listTopics.size(); i++)
        {
            Log.e("FIREBASE-TOPIC", listTopics.get(i));
            FirebaseMessaging.getInstance().unsubscribeFromTopic(listTopics.get(i));
        }

        // Deleting the registration token stops messages addressed to the old token from reaching
        // this install. Like the unsubscribe calls, its result is not awaited.
        FirebaseMessaging.getInstance().deleteToken();
    }
}
