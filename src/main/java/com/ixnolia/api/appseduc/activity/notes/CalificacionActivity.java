/*
 * Shows a student's grade data in tabs fetched from the server. onCreate reads the student id and
 * school level as int extras, and only when both are positive stores the id in
 * CalificacionFragment's static field and calls connectionToServer, which posts {"data":{"id"}}. A
 * reply with code 1 or 2 fills a ViewPager through CalificacionFragmentAdapter, handing it the tab
 * count and the reply's "data" object as a JSON string, then labels the TabLayout tabs. Levels 1,
 * 5, 6 and 7 get three tabs, and other levels get four with custom widths. The request and spinner
 * are fields so that onDestroy can cancel and dismiss them.
 */
package com.ixnolia.api.appseduc.activity.notes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.CalificacionFragmentAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.fragment.CalificacionFragment;
import com.ixnolia.api.utils.BaseActivity;

import org.json.JSONObject;

public class CalificacionActivity extends BaseActivity {

    /*Se necesitan 2 parametros para hacer la petición:
        - idAlumno
        - nivelEscolar
    */
    private int idAlumno, nivel;
    /**
     * Status line, shown only when the server answers with code 4, in place of the tabs.
     */
    private MaterialTextView mtvStatus;
    /**
     * Kept as a field so that both request listeners and onDestroy close the same spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * Held so that onDestroy can cancel it if the screen goes away before the reply.
     */
    private JsonObjectRequest jsonObjectRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calificacion);

        Toolbar myToolbar = findViewById(R.id.toolbar_calificacion);
        setTitle(R.string.title_toolabar_calificaciones);
        setSupportActionBar(myToolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        Intent intent = getIntent();
        mtvStatus = findViewById(R.id.acvMtvStatusTitle);
        idAlumno = 0;
        // Missing extras default to 0, which the check below rejects.
        if(intent!=null) idAlumno = intent.getIntExtra("idAlumno", 0);
        nivel = 0;
        if(intent!=null) nivel = intent.getIntExtra("nivelEscolar", 0);

        // Both values must be positive to fetch; otherwise only an error toast shows and the pager
        // never gets an adapter. The id goes into CalificacionFragment's static field before the
        // request, so it is already set when the adapter creates its fragments.
        if(nivel>0 && idAlumno>0) {
            CalificacionFragment.idAlumno = idAlumno;
            connectionToServer();
        }
        else {
            Log.e("Entro","ENTRO_ERROR");
            Toast.makeText(getApplicationContext(), R.string.error_inesperado,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen drops the pending grades request, so no late reply reaches it, and closes
     * its spinner. A new screen, e.g. after a rotation, sends the request again from onCreate.
     */
    @Override
    protected void onDestroy() {
        if (jsonObjectRequest != null) jsonObjectRequest.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private void connectionToServer() {
        try {

            JSONObject postData = new JSONObject();

            // A new non-cancelable spinner replaces the field on each call; only a listener or
            // onDestroy closes it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            JSONObject postData2 = new JSONObject();
            // The id is put as an int, so the body reads e.g. {"data":{"id":42}} with a JSON
            // number.
            postData2.put("id", idAlumno);
            postData.put("data",postData2);
            Log.e("entro","");
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.school-app.example/academicinformation/all", postData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ResponseMovilDomain responseMovilDomain = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                            // Codes 1 and 2 both lead to the tabbed view; code 0, code 4 and any
                            // other code each have their own branch below.
                            if (responseMovilDomain.getCode() == 1 || responseMovilDomain.getCode() == 2) {
                                try {
                                    ViewPager viewPager = findViewById(R.id.viewpager_calificacion);
                                    // Tab count from the school level: level 6 gives 3, while
                                    // level 2 keeps 4.
                                    int n = 4;
                                    if(nivel ==1 || nivel==5 || nivel==6 || nivel==7) n = 3;// Estos niveles solo tienen 3 pestañas
                                    // The adapter gets the tab count and the reply's "data" object
                                    // as text. If "data" is missing or is not an object,
                                    // getJSONObject throws and the outer catch finishes the
                                    // screen.
                                    viewPager.setAdapter((new CalificacionFragmentAdapter(getSupportFragmentManager(), n, response.getJSONObject("data").toString())));
                                    TabLayout tabLayout = findViewById(R.id.appbartabs_calificacion);
                                    if (tabLayout != null) {
                                        // MODE_FIXED lays all tabs across the bar without
                                        // scrolling.
                                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                        // setupWithViewPager creates one tab per adapter page, so
                                        // indices 0 to n-1 exist and getTabAt past them returns
                                        // null.
                                        tabLayout.setupWithViewPager(viewPager);
                                        if(nivel==1 || nivel==5 || nivel==6 || nivel==7) {
                                            try {
                                                // Three labelled tabs for levels 1, 5, 6 and 7; a
                                                // NullPointerException from a missing tab is only
                                                // printed, and the pager stays usable.
                                                tabLayout.getTabAt(0).setIcon(getDrawable(R.drawable.ic_tab_calificaciones)).setText(R.string.tabbar_calificaciones);
                                                tabLayout.getTabAt(1).setIcon(getDrawable(R.drawable.ic_faltas)).setText(R.string.tabbar_faltas);
                                                tabLayout.getTabAt(2).setIcon(getDrawable(R.drawable.ic_tab_observacion)).setText(R.string.tabbar_observaciones);
                                            } catch (NullPointerException nullPointer) {
                                                System.out.println(nullPointer.getMessage());
                                            }
                                        }else{
                                            try {
                                                // The tab at index 3 exists only in this branch,
                                                // where n is 4.
                                                tabLayout.getTabAt(0).setIcon(getDrawable(R.drawable.ic_tab_calificaciones)).setText(R.string.tabbar_calificaciones);
                                                tabLayout.getTabAt(1).setIcon(getDrawable(R.drawable.ic_faltas)).setText(R.string.tabbar_faltas);
                                                tabLayout.getTabAt(2).setIcon(getDrawable(R.drawable.ic_comprension)).setText(R.string.tabbar_comprension);
                                                tabLayout.getTabAt(3).setIcon(getDrawable(R.drawable.ic_alerta)).setText(R.string.tabbar_alertas);


                                                // Child 0 of the TabLayout is cast as the strip
                                                // holding the tab views. Each tab view gets its own
                                                // weight, 0.32, 0.19, 0.29 and 0.2, which sum to
                                                // 1.0, so the four tabs share the width in those
                                                // proportions rather than equally, and their margins
                                                // are cleared. A failed cast is not a
                                                // NullPointerException, so it reaches the outer
                                                // catch, which finishes the screen.
                                                LinearLayout linearLayout = (LinearLayout)  ((LinearLayout)tabLayout.getChildAt(0)).getChildAt(0);
                                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
                                                layoutParams.weight = 0.32f;
                                                layoutParams.setMargins(0, 0, 0, 0);
                                                linearLayout.setLayoutParams(layoutParams);

                                                LinearLayout linearLayout1 = (LinearLayout)  ((LinearLayout)tabLayout.getChildAt(0)).getChildAt(1);
                                                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)linearLayout1.getLayoutParams();
                                                layoutParams1.weight = 0.19f;
                                                layoutParams1.setMargins(0, 0, 0, 0);
                                                linearLayout1.setLayoutParams(layoutParams1);

                                                LinearLayout linearLayout2 = (LinearLayout)  ((LinearLayout)tabLayout.getChildAt(0)).getChildAt(2);
                                                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)linearLayout2.getLayoutParams();
                                                layoutParams2.weight = 0.29f;
                                                layoutParams2.setMargins(0, 0, 0, 0);
                                                linearLayout2.setLayoutParams(layoutParams2);

                                                LinearLayout linearLayout3 = (LinearLayout)  ((LinearLayout)tabLayout.getChildAt(0)).getChildAt(3);
                                                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)linearLayout3.getLayoutParams();
                                                layoutParams3.weight = 0.2f;
                                                layoutParams3.setMargins(0, 0, 0, 0);
                                                linearLayout3.setLayoutParams(layoutParams3);
                                            } catch (NullPointerException nullPointer) {
                                                // A missing tab or view here shows a generic error
                                                // but keeps the pager and any tabs already set.
                                                Log.e("EH1","entro");
                                                Toast.makeText(getApplicationContext(), R.string.error_inesperado,Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any other failure while building the view, such as the JSON
                                    // or cast errors above, closes the screen with a notice that
                                    // the student does not meet the grade requirements. finish
                                    // does not stop this method, so the toast and the spinner
                                    // dismissal below still run.
                                    Log.e("EH2","entro");
                                    finish();
                                    Toast.makeText(getApplicationContext(), "El alumno no cumple los requisitos para las calificaciones", Toast.LENGTH_LONG).show();
                                }
                            } else if (responseMovilDomain.getCode() == 0) {
                                // Code 0 only shows a read-error toast; the screen stays open
                                // without tabs.
                                Toast.makeText(getApplicationContext(), R.string.error_lectura_calificaciones, Toast.LENGTH_LONG).show();
                            } else if(responseMovilDomain.getCode() == 4) {
                                ((TabLayout)findViewById(R.id.appbartabs_calificacion)).setVisibility(View.GONE);
                                // Code 4 hides the tab bar and shows the server's codeTxt message
                                // in the status line instead.
                                mtvStatus.setText(responseMovilDomain.getCodeTxt());
                                mtvStatus.setVisibility(View.VISIBLE);
                            } else{
                                Log.e("h","entro");
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                            // Runs after every branch, so the spinner closes whatever code came
                            // back.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After a network error or a final timeout the spinner closes and a connection
                    // error shows; the screen stays open and the request is not sent again.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e("Entro","ENTRO_ERROR");
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // Agregar despues del metodo response
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

            // The retry policy set above gives a 20 s first attempt and one retry. With multiplier
            // 1.0 the retry's timeout grows to 40 s, so the error listener can fire roughly 60 s
            // after queuing while the spinner stays up, unless the screen is destroyed first.
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            // Reached if building the body or queuing throws; the message is logged at both debug
            // and error level.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            Log.d("Error", "Error 197: "+e.getMessage());
            Log.d("Error", "Error 197: "+e.getMessage());
            Log.d("Error", "Error 197: "+e.getMessage());
            Log.e("errorH",""+e.getMessage());
        }

    }
}
