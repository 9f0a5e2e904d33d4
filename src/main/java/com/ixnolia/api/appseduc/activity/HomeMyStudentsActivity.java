/*
 * Shows the user's students in a list read from local storage, with each list item passed to the
 * school data source, and offers a per-student menu dialog that opens grades, data sheet, school,
 * mailbox, certificates and pre-enrollment screens. The list is rebuilt from storage in onCreate,
 * onResume, onRestart and whenever the local broadcast Repaint_AlumnosMainActivity arrives, each
 * time by building a new AlumnosMainAdapter over a freshly read list. On creation it also sets
 * LoginActivity.working and logged to true and starts goToLoginService. verAlumno is static, takes
 * its host activity as a parameter, and keeps the last dialog it built in a static field.
 */
package com.ixnolia.api.appseduc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.certificates.CertificadosActivity;
import com.ixnolia.api.appseduc.activity.datasheet.FichaTecnicaActivity;
import com.ixnolia.api.appseduc.activity.datasheet.MiEscuelaActivity;
import com.ixnolia.api.appseduc.activity.mailbox.BuzonActivity;
import com.ixnolia.api.appseduc.activity.notes.CalificacionActivity;
import com.ixnolia.api.appseduc.activity.notifications.NotificacionActivity;
import com.ixnolia.api.appseduc.activity.preinscripciones.PeriodoActivity;
import com.ixnolia.api.appseduc.activity.settings.SettingsActivity;
import com.ixnolia.api.appseduc.adapter.AlumnosMainAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.NotificacionDataSource;
import com.ixnolia.api.appseduc.domain.AlumnoListaDomain;
import com.ixnolia.api.appseduc.services.goToLoginService;
import com.ixnolia.api.utils.BaseActivity;

import java.util.ArrayList;

public class HomeMyStudentsActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Starts as an empty list, so if reading from storage throws before the assignment, the
     * adapter is still given an empty list and not null.
     */
    private ArrayList<AlumnoListaDomain> lista = new ArrayList<>();
    /**
     * Shared by every instance; each call to verAlumno replaces it with a newly built dialog.
     */
    private static Dialog dialog;
    private static int idAlumnoDialog;

    private LocalBroadcastManager mLocalBroadcastManager;

    private Intent service;

    public static boolean logged = false; // varibale que indica si esta logeado, es estática porque puede ser accessada desde diferentes activitys

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_my_students);
        // Set here on creation and again in onResume.
        LoginActivity.working = true;

        Toolbar toolbar = findViewById(R.id.toolbar_alumnosmain);
        mRecyclerView = findViewById(R.id.recyclerview_alumnosmain);
        final FloatingActionButton fabChat = findViewById(R.id.fab_chat);

        setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_notificaciones);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), NotificacionActivity.class));
            }
        });

        // Reads the students, then passes each one to the school data source in list order. Any
        // exception is only printed, so the screen shows whatever lista holds at that point: the
        // initial empty list, or the read list if a school lookup throws partway through.
        try {
            AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
            lista = alumnoDataSource.getInfoMinimaAlumno();
            EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
            for (int i = 0; i < lista.size(); i++) {
                escuelaDataSource.getInfoMinimaEscuela(lista.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Declares that changes to the adapter's contents do not change the RecyclerView's own
        // size, so it does not remeasure itself on those changes.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AlumnosMainAdapter(lista,this);
        mRecyclerView.setAdapter(mAdapter);
        // The chat button is optional in the layout; when it is absent, no listener is set.
        if (fabChat != null) {
            fabChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the chat web page in whichever app handles an ACTION_VIEW intent for
                    // web links.
                    Uri webpage = Uri.parse("https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default/?$_tawk_popout=true");
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            });
        }

        try {
            // The receiver only gets broadcasts sent through this same LocalBroadcastManager,
            // within the app process, and only for the one action added to the filter.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(HomeMyStudentsActivity.this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Repaint_AlumnosMainActivity");
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // se empieza el servicio que regresa a la vista de login
        service = new Intent(this, goToLoginService.class);
        // logged is set before startService, so it already holds true when the service is started.
        logged = true;
        startService(service);
    }

    /**
     * Recibe el broadcast "Repaint_AlumnosMainActivity" y vuelve a cargar la lista de alumnos.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Holds the screen that is passed to the adapter; it is set once, while the field
        // initializer runs, through setMainActivityHandler.
        public HomeMyStudentsActivity activity = null;

        // Returns the receiver itself, so it can be created and bound to this screen in a single
        // field initializer; the outer this is already available there.
        public BroadcastReceiver setMainActivityHandler(HomeMyStudentsActivity a) {
            activity = a;
            return (this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Repaint_AlumnosMainActivity")) {
                try {
                    if (mRecyclerView != null && mAdapter != null && lista != null) {
                        try {
                            // Empties the list that the current adapter still holds; the field is
                            // then pointed at a newly read list.
                            lista.clear();
                            AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
                            lista = alumnoDataSource.getInfoMinimaAlumno();
                            EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
                            for (int i = 0; i < lista.size(); i++) {
                                escuelaDataSource.getInfoMinimaEscuela(lista.get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A new adapter is built instead of notifying the old one, and setAdapter
                        // swaps it in; if the reload threw, the new adapter wraps whatever lista
                        // holds at that point.
                        mAdapter = new AlumnosMainAdapter(lista, activity);
                        mRecyclerView.invalidate();
                        mRecyclerView.setAdapter(mAdapter);
                    }
                } catch (Exception e) {
                    Log.e("ERROR-TAG", e.toString());
                }
            }
        }
    }.setMainActivityHandler(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alumno_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The Home button acts as Back and reports the item as handled.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.action_settings: {
                startActivity(new Intent(this, SettingsActivity.class));
                // Falls through to the superclass, so the settings item returns whatever the
                // superclass reports after starting SettingsActivity.
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public static void verAlumno(AlumnoListaDomain alumnoListaDomain, final Activity activity) {
        try {
            idAlumnoDialog = alumnoListaDomain.getIdAlumno();

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_menualumno);

            NotificacionDataSource notificacionDataSource = new NotificacionDataSource(activity);
            // The count is requested for the selected student; its result is not used anywhere in
            // this method.
            notificacionDataSource.countIndividualNotification(alumnoListaDomain.getIdAlumno());

            TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_menualumno_title);
            // The full name is first name and both surnames joined by single spaces; by Java
            // string concatenation, a null part shows as the text null.
            title.setText(alumnoListaDomain.getNombre() + " " + alumnoListaDomain.getPrimerApellido() + " " + alumnoListaDomain.getSegundoApellido());

            LinearLayout linearCalificaciones = (LinearLayout) dialog.findViewById(R.id.lLayout_alumnomain_calificaciones);
            linearCalificaciones.setOnClickListener(i -> {
                Intent intent = new Intent(activity, CalificacionActivity.class);
                intent.putExtra("idAlumno", alumnoListaDomain.getIdAlumno());

                // Maps the level name to a code by exact, case-sensitive comparison: Preescolar 1,
                // Primaria 2, Secundaria 3, Inicial CENDI 5, Inicial No Escolarizada 6, Inicial
                // Indígena 7. For example, Primaria gives 2, while primaria or any other text
                // gives 0; code 4 is never produced.
                int nivelEscolar = alumnoListaDomain.getNivel().equals("Preescolar") ? 1 : alumnoListaDomain.getNivel().equals("Primaria") ? 2 :
                            alumnoListaDomain.getNivel().equals("Secundaria") ? 3 : alumnoListaDomain.getNivel().equals("Inicial CENDI") ? 5 :
                                    alumnoListaDomain.getNivel().equals("Inicial No Escolarizada") ? 6 : alumnoListaDomain.getNivel().equals("Inicial Indígena") ? 7 : 0;

                intent.putExtra("nivelEscolar", nivelEscolar);
                activity.startActivity(intent);
            });

            LinearLayout linearDatosAlumno = (LinearLayout) dialog.findViewById(R.id.lLayout_alumnomain_datosalumno);
            linearDatosAlumno.setOnClickListener(i -> {
                Intent intent = new Intent(activity, FichaTecnicaActivity.class);
                intent.putExtra("idAlumno", alumnoListaDomain.getIdAlumno());
                activity.startActivity(intent);
            });

            LinearLayout linearMiEscuela = (LinearLayout) dialog.findViewById(R.id.lLayout_alumnomain_miescuela);
            linearMiEscuela.setOnClickListener(i ->  {
                Intent intent = new Intent(activity, MiEscuelaActivity.class);
                intent.putExtra("idAlumno", alumnoListaDomain.getIdAlumno());
                activity.startActivity(intent);
            });

            LinearLayout lLayout_alumnomain_buzon = (LinearLayout) dialog.findViewById(R.id.lLayout_alumnomain_buzon);
            lLayout_alumnomain_buzon.setOnClickListener(i ->  {
                Intent intent = new Intent(activity, BuzonActivity.class);
                // These three screens receive idAlumno as a long, while grades, data sheet and
                // school receive it as an int, so each receiver must read it with the matching
                // extra type.
                intent.putExtra("idAlumno", (long) alumnoListaDomain.getIdAlumno());
                intent.putExtra("nombreAlumno", alumnoListaDomain.getNombre() + " " + alumnoListaDomain.getPrimerApellido() + " " + alumnoListaDomain.getSegundoApellido());
                activity.startActivity(intent);
            });

            LinearLayout lLayout_alumnomain_notif = (LinearLayout) dialog.findViewById(R.id.lLayout_alumnomain_notif);
            lLayout_alumnomain_notif.setOnClickListener(i -> {
                Intent intent = new Intent(activity, CertificadosActivity.class);
                intent.putExtra("idAlumno", (long) alumnoListaDomain.getIdAlumno());
                intent.putExtra("nombreAlumno", alumnoListaDomain.getNombre() + " " + alumnoListaDomain.getPrimerApellido() + " " + alumnoListaDomain.getSegundoApellido());
                activity.startActivity(intent);
            });

            LinearLayout lLayout_alumnomain_prein = (LinearLayout) dialog.findViewById(R.id.lLayout_alumnomain_prein);
            lLayout_alumnomain_prein.setOnClickListener(i -> {
                Intent intent = new Intent(activity, PeriodoActivity.class);
                intent.putExtra("idAlumno", (long) alumnoListaDomain.getIdAlumno());
                intent.putExtra("nombreAlumno", alumnoListaDomain.getNombre() + " " + alumnoListaDomain.getPrimerApellido() + " " + alumnoListaDomain.getSegundoApellido());
                activity.startActivity(intent);
            });

            // Only building and showing the dialog runs inside the try; the click listeners run
            // later, outside it. A failure while building shows the error_menu toast and is
            // logged.
            dialog.show();
        }catch (Exception e){
            Toast.makeText(activity.getApplicationContext(),R.string.error_menu, Toast.LENGTH_LONG).show();
            Log.e("ERROR-TAG", e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so on first display the list loaded in
            // onCreate is read from storage a second time.
            if (mRecyclerView != null && mAdapter != null && lista != null) {
                try {
                    AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
                    lista = alumnoDataSource.getInfoMinimaAlumno();
                    EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
                    for (int i = 0; i < lista.size(); i++) {
                        escuelaDataSource.getInfoMinimaEscuela(lista.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter = new AlumnosMainAdapter(lista, this);
                mRecyclerView.invalidate();
                mRecyclerView.setAdapter(mAdapter);
            }
        } catch (Exception e) {
        }

        LoginActivity.working = true; // se resetea el tiempo
    }

    @Override
    protected void onRestart() {
        // On a return from the stopped state onRestart runs before onResume, so the list is read
        // in both of them.
        super.onRestart();
        try {
            if (mRecyclerView != null && mAdapter != null && lista != null) {
                try {
                    AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
                    lista = alumnoDataSource.getInfoMinimaAlumno();
                    EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
                    for (int i = 0; i < lista.size(); i++) {
                        escuelaDataSource.getInfoMinimaEscuela(lista.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter = new AlumnosMainAdapter(lista, this);
                mRecyclerView.invalidate();
                mRecyclerView.setAdapter(mAdapter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // A destroyed screen stops listening for the repaint broadcast.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        // The receiver is unregistered before the superclass is destroyed.
        super.onDestroy();
    }

}
