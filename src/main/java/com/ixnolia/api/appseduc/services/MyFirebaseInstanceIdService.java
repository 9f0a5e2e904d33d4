package com.ixnolia.api.appseduc.services;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.NotificacionDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.NotificacionDomain;
import com.ixnolia.api.utils.PreferenciasCompartidas;
import com.ixnolia.api.utils.Texto;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = "Firebase";

    @Override
    public void onNewToken(String token) {
        onTokenRefresh();
    }

    /**
     * Guarda la notificación recibida para el alumno indicado en sus datos (studentId, title, body
     * y sender), con la fecha y hora de llegada y sin leer.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> datos = remoteMessage.getData();
        Date ahora = new Date();

        NotificacionDomain notificacion = new NotificacionDomain();
        notificacion.setStudentId(Integer.parseInt(datos.get("studentId")));
        notificacion.setTitle(datos.get("title"));
        notificacion.setBody(datos.get("body"));
        notificacion.setSender(datos.get("sender"));
        notificacion.setDate(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(ahora));
        notificacion.setTime(new SimpleDateFormat("HH:mm", Locale.US).format(ahora));
        notificacion.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(ahora));
        notificacion.setViewed(false);

        new NotificacionDataSource(getApplicationContext()).insertNotificacion(notificacion);
    }

    public void onTokenRefresh() {
        String refreshedToken = FirebaseMessaging.getInstance().getToken().getResult();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // When Texto.contieneAlgo rejects the token, it is neither sent nor stored.
        if (!Texto.contieneAlgo(refreshedToken)) return;
        String[] userIdAndIdDevice = new UserDataSource(getApplicationContext()).getEmailAndIdDevice();

        // With a stored email and device pair, the token is sent now instead of being kept in
        // preferences.
        if (userIdAndIdDevice != null) {
            connectionToServer(userIdAndIdDevice, refreshedToken);
        } else {
            // el token se pide aun antes de registrarse por lo que lo guardo en preferencias compartidas
            PreferenciasCompartidas preferenciasCompartidas = new PreferenciasCompartidas(getApplicationContext());
            preferenciasCompartidas.setPreferencia("user.notifToken", refreshedToken);
        }
    }

    private void connectionToServer(String[] userIdAndIdDevice, final String refreshedToken) {

        // Any failure while building or queueing the request shows a generic toast, and the token
        // is then neither sent nor saved.
        try {
            String serverUrl = "https://api.example/pushnotification/savetoken";

            // Index 0 goes out as userId and index 1 as deviceId, nested one level as {"data":
            // {...}}.
            JSONObject jsonData = new JSONObject().
                    put("token", refreshedToken).
                    put("userId", userIdAndIdDevice[0]).
                    put("deviceId", userIdAndIdDevice[1]);

            JSONObject data = new JSONObject().put("data", jsonData);

            // The reply is ignored; only errors reach the user, as a long toast.
            JsonObjectRequest jsArrayReq = new JsonObjectRequest(Request.Method.POST, serverUrl, data,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error al intentar conectarse al servidor
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            SingletonConnection.getInstance(MyFirebaseInstanceIdService.this).addToRequestQueue(jsArrayReq);

        } catch (Exception e){
            // error inesperado al tratar de enviar el token
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }



}
