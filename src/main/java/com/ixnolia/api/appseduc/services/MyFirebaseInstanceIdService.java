package com.ixnolia.api.appseduc.services;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.NotificacionDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.NotificacionDomain;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.DateTimeUtils;
import com.ixnolia.api.utils.PreferenciasCompartidas;
import com.ixnolia.api.utils.Texto;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = "Firebase";

    @Override
    public void onNewToken(String token) {
        onTokenRefresh(token);
    }

    /**
     * Guarda la notificación recibida, con la fecha y hora de llegada y sin leer, para el alumno
     * indicado en sus datos (studentId) o, si no lo trae, una vez para cada alumno vinculado que
     * nombra el topic del que llega (/topics/X). title y body vienen de los datos o, si no los
     * traen, de la notificación; sender de los datos.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> datos = remoteMessage.getData();
        RemoteMessage.Notification aviso = remoteMessage.getNotification();
        String from = remoteMessage.getFrom();
        Date ahora = new Date();

        Set<Long> alumnos = new LinkedHashSet<>();
        if (datos.containsKey("studentId")) {
            try {
                alumnos.add(Long.valueOf(datos.get("studentId")));
            } catch (NumberFormatException e) {
                Log.d(TAG, "studentId no válido: " + datos.get("studentId"));
            }
        } else if (from != null && from.startsWith("/topics/")) {
            alumnos = alumnosDelTopic(from.substring("/topics/".length()));
        }

        for (Long alumno : alumnos) {
            NotificacionDomain notificacion = new NotificacionDomain();
            notificacion.setStudentId(alumno.intValue());
            notificacion.setTitle(datos.containsKey("title") || aviso == null ? datos.get("title") : aviso.getTitle());
            notificacion.setBody(datos.containsKey("body") || aviso == null ? datos.get("body") : aviso.getBody());
            notificacion.setSender(datos.containsKey("sender") ? datos.get("sender") : "");
            notificacion.setDate(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(ahora));
            notificacion.setTime(new SimpleDateFormat("HH:mm", Locale.US).format(ahora));
            notificacion.setDateTime(DateTimeUtils.getDateTimeStr(ahora));
            notificacion.setViewed(false);

            new NotificacionDataSource(getApplicationContext()).insertNotificacion(notificacion);
        }
    }

    // Los niveles 1 a 7 con el nombre de su topic, como en LoginActivity
    private static final String[] NIVELES = {"Preescolar", "Secundaria", "Primaria", "Licenciatura",
            "Inicial CENDI", "Inicial No Escoralizada", "Inicial Indígena"};

    // Cada grado guardado seguido de su forma corta en el topic CCT_grado_grupo, como en LoginActivity
    private static final String[] GRADOS = {"Primer Grado", "1o", "Segundo Grado", "2o", "Tercer Grado", "3o",
            "Cuarto Grado", "4o", "Quinto Grado", "5o", "Sexto Grado", "6o", "Septimo Semestre", "7o",
            "Noveno Semestre", "9o", "Décimo Semestre", "10o", "Onceavo Semestre", "11o", "Doceavo Semestre", "12o",
            "Inicial 1", "1", "Inicial 2", "2", "Inicial 3", "3", "Lactantes 1", "L1", "Lactantes 2", "L2",
            "Lactantes 3", "L3", "Maternal 1", "M1", "Maternal 2", "M2", "Maternal 3", "M3"};

    /**
     * Los alumnos vinculados que nombra un topic de los que suscriben LoginActivity y
     * AutoVinculacionActivity: el nivel sin espacios, el CCT, CCT_grado_grupo, y los del domicilio
     * municipio, nivel_municipio, municipio_localidad y nivel_municipio_localidad. Un topic de dos
     * partes puede ser nivel_municipio o municipio_localidad, y nombra a los alumnos de ambos.
     */
    private Set<Long> alumnosDelTopic(String topic) {
        EscuelaDataSource escuelas = new EscuelaDataSource(getApplicationContext());
        AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
        String[] partes = topic.split("_");
        Set<Long> alumnos = new LinkedHashSet<>();
        ArrayList<Long> delDomicilio = new ArrayList<>();

        if (partes.length == 1) {
            alumnos.addAll(escuelas.getStudentsBySchoolCCT(topic));
            alumnos.addAll(escuelas.getStudentsBySchoolLevel(topic));
            for (int i = 0; i < NIVELES.length; i++) {
                if (NIVELES[i].replaceAll(" ", "").equals(topic)) {
                    alumnos.addAll(escuelas.getStudentsBySchoolLevel(String.valueOf(i + 1)));
                    alumnos.addAll(escuelas.getStudentsBySchoolLevel(NIVELES[i]));
                }
            }
            alumnos.addAll(alumnoDataSource.getAlumnos_Municipio(topic));
        } else if (partes.length == 2) {
            alumnos.addAll(alumnoDataSource.getAlumnos_MunicipioLocalidad(partes[0], partes[1]));
            delDomicilio = alumnoDataSource.getAlumnos_Municipio(partes[1]);
        } else if (partes.length == 3) {
            alumnos.addAll(escuelas.getStudentsBySchoolCCTGradoGrupo(partes[0], partes[1], partes[2]));
            for (int i = 0; i < GRADOS.length; i += 2) {
                if (GRADOS[i + 1].equals(partes[1])) {
                    alumnos.addAll(escuelas.getStudentsBySchoolCCTGradoGrupo(partes[0], GRADOS[i], partes[2]));
                }
            }
            delDomicilio = alumnoDataSource.getAlumnos_MunicipioLocalidad(partes[1], partes[2]);
        }
        // nivel_municipio y nivel_municipio_localidad: los de ese domicilio en ese nivel
        for (Long alumno : delDomicilio) {
            if (!escuelas.getStudentsByIdAlumnoNivel(alumno, partes[0]).isEmpty()) {
                alumnos.add(alumno);
            }
        }
        return alumnos;
    }

    public void onTokenRefresh(String refreshedToken) {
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
            preferenciasCompartidas.setPreferencia(KeyPreference.USER_NOTIFICATION_TOKEN, refreshedToken);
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
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serverUrl, data,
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

            SingletonConnection.getInstance(MyFirebaseInstanceIdService.this).addToRequestQueue(request);

        } catch (Exception e){
            // error inesperado al tratar de enviar el token
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }



}
