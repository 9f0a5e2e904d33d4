/*
 * Shows the privacy-policy screen with an up arrow. Tapping either of two link texts opens it in a
 * viewer that the system picks.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.utils.BaseActivity;

public class PoliticaPrivacidadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_politica_privacidad);
        Toolbar toolbar = findViewById(R.id.toolbar_politica_privacidad);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each tap reads the view's current text, so the link opened is whatever the layout or
        // resources put in that view.
        final TextView tvPoliticaPrivacidadUrl1 = findViewById(R.id.tv_aviso_privacidad_url_1);
        final TextView tvPoliticaPrivacidadUrl2 = findViewById(R.id.tv_aviso_privacidad_url_2);

        tvPoliticaPrivacidadUrl1.setOnClickListener(view -> {
            // Surrounding spaces are trimmed before parsing; ACTION_VIEW lets the system choose an
            // app for the address, and startActivity throws if none can handle it.
            Uri weburi = Uri.parse(tvPoliticaPrivacidadUrl1.getText().toString().trim());
            startActivity(new Intent(Intent.ACTION_VIEW, weburi));
        });

        tvPoliticaPrivacidadUrl2.setOnClickListener(view -> {
            Uri weburi = Uri.parse(tvPoliticaPrivacidadUrl2.getText().toString().trim());
            startActivity(new Intent(Intent.ACTION_VIEW, weburi));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, by going back; other items fall through to the
        // default handling.
        if(item.getItemId() == android.R.id.home){
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
