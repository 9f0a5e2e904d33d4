package com.ixnolia.api.appseduc.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.utils.BaseActivity;

/**
 * Entry of the guided registration: says what the steps ask for and starts step 1.
 */
public class StartGuidedRegistryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_guided_registry);

        Toolbar toolbar = findViewById(R.id.toolbar_startguidedregistry);
        setTitle(R.string.title_registro_inicio);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Button btnComenzar = findViewById(R.id.btn_startguidedregistry_comenzar);
        btnComenzar.setOnClickListener(view -> startActivity(new Intent(StartGuidedRegistryActivity.this, GuidedRegistry1Activity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
