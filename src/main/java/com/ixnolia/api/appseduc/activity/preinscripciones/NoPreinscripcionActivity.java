/*
 * Shows the receipt for a student whose pre-enrollment did not succeed. onCreate reads the
 * student's name parts, three school options with their shifts, the level, the folio and a QR
 * image URL from the launching intent, and writes them into the text views. It then starts
 * DownloadImageTask, which fetches the QR bitmap off the main thread, shows it and saves it as a
 * string through PreinscripcionDataSource under the pre-enrollment id. The button returns to
 * HomeMyStudentsActivity.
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

/**
 * Descripción: Interfaz que muestra que el alumno no se pudo preinscribir.
 */

public class NoPreinscripcionActivity extends BaseActivity {
    //Campos
    private TextView nombre, nivel, folio, escuela, escuela2, escuela3;
    private Button menuPrincipal;
    private String preinPrimerApAl, preinSegundoApAl, preinNombreAl, preinNombreEscuela, preinTurno, preinNombreEscuela2,
                   preinTurno2, preinNombreEscuela3, preinTurno3, preinNivel, preinFolio, preinQr;
    private ImageView qr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_preinscripcion);

        //Asignado la herramienta
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_noprein_exitosa);

        //Colocamos los datos al Toolbar
        setTitle(R.string.title_toolbar_prein);
        setSupportActionBar(toolbar);

        //Asignamos los Componentes
        nombre = (TextView) findViewById(R.id.tv_comprobante_nombre_noprein);
        escuela = (TextView) findViewById(R.id.tv_comprobante_opcion1);
        escuela2 = (TextView) findViewById(R.id.tv_comprobante_opcion2);
        escuela3 = (TextView) findViewById(R.id.tv_comprobante_opcion3);
        nivel = (TextView) findViewById(R.id.tv_comprobante_nivel_noprein);
        folio = (TextView) findViewById(R.id.tv_comprobante_folio_noprein);
        menuPrincipal = (Button) findViewById(R.id.btn_confirmar_nopreinscripcion);
        qr=(ImageView)findViewById(R.id.prein_qr);

        //Obtenemos el intent enviado
        Intent result = getIntent();
        preinPrimerApAl = result != null ? result.getStringExtra("apellidoPAlumno") : "";
        preinSegundoApAl = result != null ? result.getStringExtra("apellidoMAlumno") : "";
        preinNombreAl = result != null ? result.getStringExtra("nombreAlumno") : "";
        preinNombreEscuela = result != null ? result.getStringExtra("nombreEscuela") : "";
        preinTurno = result != null ? result.getStringExtra("turnoEscuela") : "";
        preinNombreEscuela2 = result != null ? result.getStringExtra("nombreEscuela2") : "";
        preinTurno2 = result != null ? result.getStringExtra("turnoEscuela2") : "";
        preinNombreEscuela3 = result != null ? result.getStringExtra("nombreEscuela3") : "";
        preinTurno3 = result != null ? result.getStringExtra("turnoEscuela3") : "";
        preinNivel = result != null ? result.getStringExtra("nivelEscuela") : "";
        preinFolio = result != null ? result.getStringExtra("folioAlumno") : "";
        preinQr = result != null ? result.getStringExtra("qrFolio") : "";
        // Defaults to 0 when there is no intent or the extra is absent; the downloaded QR is saved
        // under this id.
        final long idPreinscripcion = result != null ? result.getLongExtra("idPreinscripcion",0) : 0;

        //Colocamos los datos
        nombre.setText("Nombre: "+ preinNombreAl + " " + preinPrimerApAl + " " + preinSegundoApAl);
        escuela.setText("Opcion 1: "+preinNombreEscuela + ' ' + preinTurno);
        escuela2.setText("Opcion 2: "+preinNombreEscuela2 + " " + preinTurno2);
        escuela3.setText("Opcion 3: "+preinNombreEscuela3 + " " + preinTurno3);
        nivel.setText("Nivel: "+preinNivel);
        folio.setText("Folio: "+preinFolio);
        // preinQr is the only argument, so the task reads it as urls[0]. The image goes to the
        // view with id noprein_qr.
        new DownloadImageTask((ImageView) findViewById(R.id.noprein_qr),idPreinscripcion).execute(preinQr);

        addListeners();
    }

    private void addListeners(){
        //On click para direccionar al "Menu principal" de padre/tutor
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent volver = new Intent(NoPreinscripcionActivity.this, HomeMyStudentsActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from the home
                // screen cannot reopen this receipt or the screens that led to it.
                volver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(volver);
            }
        });
    }

    /**
     * Runs the download and the decode in the background, then shows and stores the QR on the UI
     * thread. It keeps the target view and the pre-enrollment id needed for the save.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        long idPrein;
        public DownloadImageTask(ImageView bmImage, long prein) {
            this.bmImage = bmImage;
            this.idPrein=prein;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap qrBitmap = null;
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = new URL(urldisplay).openStream()) {
                qrBitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return qrBitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the image view instead of leaving a stale picture.
            bmImage.setImageBitmap(result);
            // The bitmap is converted by Imagen.bitmapToString and stored with setQR. Exceptions
            // here are swallowed, so a failed save still leaves the image on screen but not
            // stored.
            try {
                PreinscripcionDataSource dataSource = new PreinscripcionDataSource(getApplicationContext());
                Imagen imagen = new Imagen();
                dataSource.setQR(idPrein,imagen.bitmapToString(result));
            }
            catch(Exception e){ }
        }
    }
}
