/*
 * Shows a pre-registration ticket. It copies the name, school, level, shift and folio from the
 * intent extras into text views and has Picasso load the QR image from the linkQR extra.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.utils.BaseActivity;
import com.squareup.picasso.Picasso;

public class BoletoPreinscripcionActivity extends BaseActivity {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boletopreinscripcion);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_boletoprein);
        setTitle(R.string.title_toolabar_misprein);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView nombre = (TextView) findViewById(R.id.tv_boleto_nombre);
        TextView escuela = (TextView) findViewById(R.id.tv_boleto_escuela);
        TextView nivel = (TextView) findViewById(R.id.tv_boleto_nivel);
        TextView turno = (TextView) findViewById(R.id.tv_boleto_turno);
        TextView folio = (TextView) findViewById(R.id.tv_boleto_folio);
        ImageView qr = (ImageView) findViewById(R.id.iv_boleto_qr);


        Bundle extras = getIntent().getExtras();
        Log.e("tvnombre",String.valueOf(extras));
        // With no extras, every view keeps the content from its layout.
        if (extras != null) {
            // A non-String value under one of these keys throws ClassCastException. The catch only
            // logs it, so fields after the failing one stay unset.
            try {
                nombre.setText((String) extras.get("nombre"));
                Log.e("nom:",nombre.toString());
                escuela.setText((String) extras.get("escuela"));
                nivel.setText((String) extras.get("nivelStr"));
                turno.setText((String) extras.get("turno"));
                folio.setText((String) extras.get("folio"));
                String linkQR = (String) extras.get("linkQR");

                // Picasso loads the image in the background, so it appears after onCreate has
                // returned.
                Picasso.get().load(linkQR).into(qr);

            } catch (Exception ex) {
                Log.e("Error intent:", ex.toString());
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is handled as a back press.
        switch (item.getItemId()){
            // To return the previus step from Action Bar in Android
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
