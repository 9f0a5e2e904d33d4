/*
 * Shows a school's name, CCT and coordinates taken from intent extras, and lets the user open that
 * point in a map app. onCreate reads the extras into fields, fills the text views and disables the
 * button when there is no location. abrirMapa builds a geo: URI from the same fields and hands it
 * to whatever app handles ACTION_VIEW.
 */
package com.ixnolia.api.appseduc.activity.datasheet;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.utils.BaseActivity;

import java.util.Locale;

/**
 * The school's place: name, CCT and coordinates as DetallesFragment passes them (extras
 * "nombreEscuela", "cct", "latitud", "longitud"), and a button that opens the point in the
 * device's map app through a geo: link.
 */
public class MapActivity extends BaseActivity {

    private String nombreEscuela, cct;
    private double latitud, longitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Toolbar toolbar = findViewById(R.id.toolbar_map);
        setTitle(R.string.title_toolabar_mapa);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        nombreEscuela = intent.getStringExtra("nombreEscuela");
        cct = intent.getStringExtra("cct");
        // A missing coordinate reads as 0, so an intent without either extra falls into the
        // no-location case below.
        latitud = intent.getDoubleExtra("latitud", 0);
        longitud = intent.getDoubleExtra("longitud", 0);

        ((TextView) findViewById(R.id.tv_map_nombre)).setText(nombreEscuela);
        ((TextView) findViewById(R.id.tv_map_cct)).setText(cct);
        ((TextView) findViewById(R.id.tv_map_coordenadas)).setText(
                String.format(Locale.US, "%.6f, %.6f", latitud, longitud));

        Button btnAbrir = findViewById(R.id.btn_map_abrir);
        // Only the pair 0,0 means no location, as in DetallesFragment.
        if (latitud == 0 && longitud == 0) {
            btnAbrir.setEnabled(false);
            Toast.makeText(this, R.string.mapa_no_disponible, Toast.LENGTH_SHORT).show();
        }
        // The listener is set even when the button is disabled; a disabled button delivers no
        // clicks, so the map opens only when there is a location.
        btnAbrir.setOnClickListener(v -> abrirMapa());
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
     * geo:lat,lng?q=lat,lng(label) puts a pin labelled with the school's name and CCT.
     */
    private void abrirMapa() {
        // Locale.US keeps the decimal separator a dot whatever the device language; a comma would
        // break the lat,lng pair.
        String punto = String.format(Locale.US, "%f,%f", latitud, longitud);
        String etiqueta = nombreEscuela + " (" + cct + ")";
        // Only the label is encoded, because spaces and parentheses in the school's name would
        // otherwise break the query.
        Uri uri = Uri.parse("geo:" + punto + "?q=" + punto + "(" + Uri.encode(etiqueta) + ")");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles geo: links.
            Toast.makeText(this, R.string.mapa_no_disponible, Toast.LENGTH_SHORT).show();
        }
    }
}
