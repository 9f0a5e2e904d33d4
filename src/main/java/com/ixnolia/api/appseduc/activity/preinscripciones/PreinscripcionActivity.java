/*
 * Shows the receipt of a finished pre-enrollment using the launching intent's extras: student
 * name, school, level, shift and folio. A background task downloads the QR image from the URL in
 * the qrFolio extra, shows it, and saves it as a string through PreinscripcionDataSource.setQR
 * under the idPreinscripcion extra. The main-menu button returns to HomeMyStudentsActivity in a
 * fresh task.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.dataaccess.local.PreinscripcionDataSource;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.Imagen;

import java.io.InputStream;
import java.net.URL;

public class PreinscripcionActivity extends BaseActivity
{
    private TextView nombre;
    private TextView escuela;
    private TextView nivel;
    private TextView turno;
    private TextView folio;
    private Button menuPrincipal;
    private ImageView qr;

    private String preinPrimerApAl;
    private String preinSegundoApAl;
    private String preinNombreAl;
    private String preinNombreEscuela;
    private String preinTurno;
    private String preinNivel;
    private String preinFolio;
    private String preinQr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preinscripcion);

        Toolbar mToolbar_preinscripcion = (Toolbar) findViewById(R.id.toolbar_prein_exitosa);
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(mToolbar_preinscripcion);

        nombre = (TextView) findViewById(R.id.tv_comprobante_nombre);
        escuela = (TextView) findViewById(R.id.tv_comprobante_escuela);
        nivel = (TextView) findViewById(R.id.tv_comprobante_nivel);
        turno = (TextView) findViewById(R.id.tv_comprobante_turno);
        folio = (TextView) findViewById(R.id.tv_comprobante_folio);
        menuPrincipal=(Button) findViewById(R.id.btn_confirmar_preinscripcion);
        qr= (ImageView) findViewById(R.id.prein_qr);



        Intent intent= getIntent();
        preinPrimerApAl= intent!=null ? intent.getStringExtra("apellidoPAlumno") : "";
        preinSegundoApAl= intent!=null ? intent.getStringExtra("apellidoMAlumno") : "";
        preinNombreAl=intent!=null ? intent.getStringExtra("nombreAlumno") : "";
        preinNombreEscuela= intent!=null ? intent.getStringExtra("nombreEscuela") : "";
        preinTurno=intent!=null ? intent.getStringExtra("turnoEscuela") : "";
        preinNivel= intent!=null ? intent.getStringExtra("nivelEscuela") : "";
        preinFolio= intent!=null ? intent.getStringExtra("folioAlumno") : "";
        preinQr=intent!=null ? intent.getStringExtra("qrFolio") : "";
        // Defaults to 0 when the extra is absent; this id is the key under which the QR image is
        // saved.
        long idPrein=intent!=null ? intent.getLongExtra("idPreinscripcion", 0) : 0;

        // The given name comes first, followed by the two surnames.
        nombre.setText("Nombre: "+preinNombreAl+" "+preinPrimerApAl+" "+preinSegundoApAl);
        escuela.setText("Escuela: "+preinNombreEscuela);
        nivel.setText("Nivel: "+preinNivel);
        turno.setText("Turno: "+preinTurno);
        folio.setText("Folio: "+preinFolio);

        // The download starts as soon as the screen is built; the task keeps the ImageView and id
        // it will update.
        new DownloadImageTask(qr, idPrein).execute(preinQr);

        addListeners();
    }

    private void addListeners()
    {
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreinscripcionActivity.this, HomeMyStudentsActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the
                // pre-enrollment flow from the back stack, so pressing back from home does not
                // return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches a bitmap on a worker thread, then displays and stores it on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        ImageView bmImage;
        long idPrein;

        public DownloadImageTask(ImageView bmImage, long idPrein)
        {
            this.bmImage = bmImage;
            this.idPrein=idPrein;
        }

        protected Bitmap doInBackground(String... urls)
        {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap qrBitmap = null;
            try (InputStream in = new URL(urldisplay).openStream())
            {
                // Any failure, such as a malformed URL or a network error, leaves qrBitmap null.
                qrBitmap = BitmapFactory.decodeStream(in);
            }
            catch (Exception e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return qrBitmap;
        }

        /**
         * Runs on the main thread; a null result clears the image, and any exception from
         * converting or storing it is swallowed so the receipt stays on screen.
         */
        protected void onPostExecute(Bitmap result)
        {
            bmImage.setImageBitmap(result);
            try
            {
                PreinscripcionDataSource preinDb=new PreinscripcionDataSource(getApplicationContext());
                Imagen i=new Imagen();
                // The bitmap is turned into a string by Imagen so the QR can be kept in the local
                // database under idPrein.
                String imResult=i.bitmapToString(result);
                preinDb.setQR(idPrein, imResult);
            }
            catch (Exception ignored) {}

        }
    }
}
