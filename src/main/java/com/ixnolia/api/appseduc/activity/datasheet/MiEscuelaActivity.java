/*
 * Shows the school of one student in two tabs, details and infrastructure. onCreate reads the
 * idAlumno extra, looks up the school's name and CCT in the local database and sends them to the
 * server. Only a successful reply builds the ViewPager and its tabs, so until then, and after any
 * failure, the screen has no pages. A spinner blocks the screen while the request is pending. The
 * activity also passes permission results on to its fragments.
 */
package com.ixnolia.api.appseduc.activity.datasheet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.MiEscuelaFragmentAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.MiEscuelaDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.statics.Url;
import com.ixnolia.api.utils.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Mi escuela": the school of one student in two tabs, details and infrastructure. It needs the
 * int extra idAlumno. The local database gives the school's name and CCT; the server gives the
 * rest of its details.
 */
public class MiEscuelaActivity extends BaseActivity {

    /**
     * Defaults to 0 when there is no intent or no extra, and that 0 is still used for the local
     * lookup and the request.
     */
    private int idAlumno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_escuela);

        Toolbar toolbar = findViewById(R.id.toolbar_miescuela);
        setTitle(R.string.title_toolabar_miescuela);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        idAlumno = 0;
        if (intent != null) idAlumno = intent.getIntExtra("idAlumno", 0);

        // Name and CCT of the student's school; both are "" when the student has no school row.
        MiEscuelaDomain escuela = new EscuelaDataSource(getApplicationContext()).getEscuela(idAlumno);

        // The request needs the CCT from the local lookup, so the lookup must run first.
        connectionToServer(escuela);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * DetallesFragment asks for the phone permission through this activity, so the answer is
     * handed on to the pages, which then place the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment the manager holds gets the same result, so each page must check the
        // request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * POSTs {"data":{"id":idAlumno,"cct":cct}}. On code 1 the "data" object is the school
     * (MiEscuelaDomain); the local name and CCT fill it in when the reply lacks them.
     */
    private void connectionToServer(MiEscuelaDomain escuela) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            // The spinner can't be dismissed by touch or by back, so both the reply listener and
            // the error listener below close it.
            progressDialog.show();

            JSONObject postData = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", idAlumno);
            data.put("cct", escuela.getCct());
            postData.put("data", data);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.OBTENER_INFO_MI_ESCUELA,
                    postData,
                    response -> {
                        progressDialog.dismiss();
                        ResponseMovilDomain responseMovilDomain = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                        // Any code other than 1 shows error_miescuela and builds no pages.
                        if (responseMovilDomain.getCode() == 1) {
                            try {
                                JSONObject school = response.getJSONObject("data");
                                // Values from the reply take priority: the local name and CCT are
                                // added only where the key is missing, so a reply that carries
                                // "nombre":"" keeps the empty name.
                                if (!school.has("nombre")) school.put("nombre", escuela.getNombre());
                                if (!school.has("cct")) school.put("cct", escuela.getCct());
                                showSchool(school.toString(), school.getString("nombre"));
                            } catch (JSONException e) {
                                Log.e("MiEscuela", "" + e.getMessage());
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.error_miescuela, Toast.LENGTH_LONG).show();
                        }
                    },
                    error -> {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    });

            // The request goes through the app's shared queue; the listeners run later, after
            // onCreate has returned.
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The adapter shows its third argument as the school's title, followed by the CCT.
     */
    private void showSchool(String schoolJson, String nombreEscuela) {
        ViewPager viewPager = findViewById(R.id.viewpager_miescuela);
        // The adapter gets the whole school object as JSON text and the name separately for the
        // title.
        viewPager.setAdapter(new MiEscuelaFragmentAdapter(getSupportFragmentManager(), schoolJson, nombreEscuela));

        TabLayout tabLayout = findViewById(R.id.appbartabs_miescuela);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager makes one tab per adapter page, so these two titles require the
        // adapter to have exactly two pages, with details first.
        tabLayout.getTabAt(0).setText(R.string.tabbar_miescuela_detalles);
        tabLayout.getTabAt(1).setText(R.string.tabbar_miescuela_infraestructura);
    }
}
