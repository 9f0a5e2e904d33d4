/*
 * Final screen of the guided registration: it greets the user by the stored name and, when the
 * start button is tapped, opens one of two home screens depending on whether any student is stored
 * locally.
 */
package com.ixnolia.api.appseduc.activity.registration;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.HomeNotStudentsActivity;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.PreferenciasCompartidas;

public class FinishGuidedRegistryActivity extends BaseActivity {

    TextView tv_WelcomeEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_guided_registry);
        tv_WelcomeEnd = findViewById(R.id.tv_WelcomeEnd);

        Resources res = getResources();
        PreferenciasCompartidas sp = new PreferenciasCompartidas(getApplicationContext());
        String welcomeName = res.getString(R.string.tv_Bienvenido);
        // Every "@name" in the welcome string is replaced by the USER_NAME preference, which
        // GuidedRegistry1Activity stores on confirmation.
        welcomeName = welcomeName.replace("@name", sp.getPreferencia(KeyPreference.USER_NAME));
        tv_WelcomeEnd.setText(welcomeName);


        Button btn = findViewById(R.id.btn_welcomeend_start);
        // The listener is attached only if the layout holds the button.
        if (btn!= null) {
            btn.setOnClickListener((View v) -> {
                AlumnoDataSource alumnoDataSource = new AlumnoDataSource(FinishGuidedRegistryActivity.this);
                //Redirigir al home de alumnos o al de no alumnos dependiendo si tiene alumnos vinculados o no
                if (alumnoDataSource.isEmpty()) {
                    Intent notStudentsActivityIntent = new Intent(FinishGuidedRegistryActivity.this, HomeNotStudentsActivity.class);
                    // Both branches clear the task, so back cannot return to the registration
                    // screens.
                    notStudentsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(notStudentsActivityIntent);
                } else {
                    Intent myStudentsActivityIntent = new Intent(FinishGuidedRegistryActivity.this, HomeMyStudentsActivity.class);
                    myStudentsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myStudentsActivityIntent);
                }
            });
        }
    }
}
