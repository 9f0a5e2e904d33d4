package com.ixnolia.api.appseduc.activity.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.HomeNotStudentsActivity;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.IdiomasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.LenguasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.NecesidadesDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.ParienteDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.TopicsDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.EntityPreinRelativeDomain;
import com.ixnolia.api.appseduc.domain.InformacionEscolarDomain;
import com.ixnolia.api.appseduc.domain.KI_II_Domain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.statics.Url;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.CryptoHelper;
import com.ixnolia.api.utils.ExpresionRegular;
import com.ixnolia.api.utils.Texto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Links a student to the account by hand with the student's CURP. The records the server returns
 * are stored as the login stores them, and the user goes back to the home screen.
 */
public class AsociarActivity extends BaseActivity {

    private EditText et_asociar_curp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asociar);

        Toolbar toolbar = findViewById(R.id.toolbar_asociar);
        setTitle(R.string.title_toolabar_asociar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        et_asociar_curp = findViewById(R.id.et_asociar_curp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_check) {
            String curp = et_asociar_curp.getText().toString().trim();
            if (!Texto.contieneAlgo(curp)) {
                Toast.makeText(getApplicationContext(), R.string.error_campos_obligatorios, Toast.LENGTH_LONG).show();
            } else if (!ExpresionRegular.isValidCurp(curp)) {
                Toast.makeText(getApplicationContext(), R.string.error_invalid_curp, Toast.LENGTH_LONG).show();
            } else {
                connectionToServer(curp);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends {"data":{"curp","email"}} encrypted. Code 1 stores "data" and goes home; code 0 no
     * student has that CURP; code 2 the student is already linked to this account; code 3 it is
     * linked to another account.
     */
    private void connectionToServer(String curp) {
        final ProgressDialog progressDialog = new ProgressDialog(AsociarActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.espere_alertdialog));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject params = new JSONObject();
            params.put("curp", CryptoHelper.encrypt(curp));
            params.put("email", CryptoHelper.encrypt(new UserDataSource(getApplicationContext()).getEmail()));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", params);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.ASOCIAR_NUEVO_ALUMNO, jsonObject,
                    response -> {
                        progressDialog.dismiss();
                        ResponseMovilDomain res = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                        if (res.getCode() == 1) {
                            guardarDatos(response);
                            Toast.makeText(getApplicationContext(), R.string.asociar_exito, Toast.LENGTH_LONG).show();
                            irAlInicio();
                        } else if (res.getCode() == 0) {
                            Toast.makeText(getApplicationContext(), R.string.error_asociar_no_encontrado, Toast.LENGTH_LONG).show();
                        } else if (res.getCode() == 2) {
                            Toast.makeText(getApplicationContext(), R.string.error_asociar_ya_vinculado, Toast.LENGTH_LONG).show();
                        } else if (res.getCode() == 3) {
                            Toast.makeText(getApplicationContext(), R.string.error_asociar_otra_cuenta, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                        }
                    },
                    error -> {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    });
            SingletonConnection.getInstance(AsociarActivity.this).addToRequestQueue(request);
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each element of "data" has the loginapp shape: "alumno", "escuela", optional "padre",
     * "madre", "tutor", "necesidadesEspeciales", "lenguasNativas", "idiomas". A student already
     * stored (insert gives -1) is skipped. Then every stored topic is subscribed.
     */
    private void guardarDatos(JSONObject response) {
        try {
            Gson gson = new Gson();
            JSONArray data = response.getJSONArray("data");
            TopicsDataSource topicsDataSource = new TopicsDataSource(getApplicationContext());
            EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());

            for (int j = 0; j < data.length(); j++) {
                JSONObject sData = data.getJSONObject(j);
                EntityAlumnoDomain alumno = gson.fromJson(sData.getJSONObject("alumno").toString(), EntityAlumnoDomain.class);
                long id = new AlumnoDataSource(getApplicationContext()).insertAlumno(alumno);
                if (id == -1)
                    continue;

                InformacionEscolarDomain escuela = gson.fromJson(sData.getJSONObject("escuela").toString(), InformacionEscolarDomain.class);
                escuelaDataSource.insertEscuela(escuela, id);

                ParienteDataSource parienteDataSource = new ParienteDataSource(getApplicationContext());
                for (String pariente : new String[]{"padre", "madre", "tutor"}) {
                    if (sData.has(pariente))
                        parienteDataSource.insertPariente(gson.fromJson(sData.getJSONObject(pariente).toString(), EntityPreinRelativeDomain.class), id);
                }

                JSONArray lista = sData.optJSONArray("necesidadesEspeciales");
                for (int i = 0; lista != null && i < lista.length(); i++)
                    new NecesidadesDataSource(getApplicationContext()).insertNecesidad(gson.fromJson(lista.get(i).toString(), KI_II_Domain.class));

                lista = sData.optJSONArray("lenguasNativas");
                for (int i = 0; lista != null && i < lista.length(); i++)
                    new LenguasDataSource(getApplicationContext()).insertLengua(gson.fromJson(lista.get(i).toString(), KI_II_Domain.class));

                lista = sData.optJSONArray("idiomas");
                for (int i = 0; lista != null && i < lista.length(); i++)
                    new IdiomasDataSource(getApplicationContext()).insertIdioma(gson.fromJson(lista.get(i).toString(), KI_II_Domain.class));

                // The same four region topics the login stores
                topicsDataSource.insertTopic(String.valueOf(alumno.getMunicipioDir()));
                topicsDataSource.insertTopic(escuela.getNivel() + "_" + alumno.getMunicipioDir());
                topicsDataSource.insertTopic(alumno.getMunicipioDir() + "_" + alumno.getLocalidadDir());
                topicsDataSource.insertTopic(escuela.getNivel() + "_" + alumno.getMunicipioDir() + "_" + alumno.getLocalidadDir());
            }

            // School topics (cct, cct_grado_grupo, level) and the stored region topics
            for (String topic : escuelaDataSource.getAllTopicsOfPushNotification())
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            for (String topic : topicsDataSource.getAllTopics())
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
        }
    }

    /**
     * Home with students, or the one without when still none is stored, as a new task.
     */
    private void irAlInicio() {
        boolean sinAlumnos = new AlumnoDataSource(getApplicationContext()).isEmpty();
        Intent intent = new Intent(this, sinAlumnos ? HomeNotStudentsActivity.class : HomeMyStudentsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
