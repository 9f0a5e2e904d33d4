package com.ixnolia.api.appseduc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.notifications.NotificacionActivity;
import com.ixnolia.api.appseduc.activity.settings.AsociarActivity;
import com.ixnolia.api.appseduc.activity.settings.SettingsActivity;
import com.ixnolia.api.appseduc.services.goToLoginService;
import com.ixnolia.api.utils.BaseActivity;

/**
 * Home of an account with no linked student. It tells the user so and offers linking one by hand;
 * the toolbar gives the notifications and the settings, as in HomeMyStudentsActivity.
 */
public class HomeNotStudentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_not_students);

        Toolbar toolbar = findViewById(R.id.toolbar_homenotstudents);
        setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_notificaciones);
        toolbar.setNavigationOnClickListener(view -> startActivity(new Intent(getApplicationContext(), NotificacionActivity.class)));

        Button btnAsociar = findViewById(R.id.btn_homenotstudents_asociar);
        btnAsociar.setOnClickListener(view -> startActivity(new Intent(HomeNotStudentsActivity.this, AsociarActivity.class)));

        // se empieza el servicio que regresa a la vista de login, como en HomeMyStudentsActivity
        HomeMyStudentsActivity.logged = true;
        startService(new Intent(this, goToLoginService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alumno_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
