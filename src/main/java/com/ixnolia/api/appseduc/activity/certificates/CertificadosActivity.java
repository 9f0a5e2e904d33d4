/*
 * Lets a user pick a student's academic document type and item, then downloads it and offers to
 * open it. onCreate reads the student id and asks the server which certificates, reports and
 * reports by period exist; the response fills three lists and adapters. Selecting a type in the
 * first spinner swaps the matching adapter into the second spinner and enables or disables the
 * download button. Clicking the button builds a URL from both selections. HttpClientAsyncTask
 * fetches it and reports back through onRequestDone, which decodes the Base64 payload to a PDF in
 * the cache directory and asks whether to show it.
 */
package com.ixnolia.api.appseduc.activity.certificates;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.CertificateDataDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.interfaces.HttpClientRequest;
import com.ixnolia.api.appseduc.tasks.HttpClientAsyncTask;
import com.ixnolia.api.utils.AlertDialogHelper;
import com.ixnolia.api.utils.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the HTTP callback for HttpClientAsyncTask, so downloads
 * return to onRequestDone or onRequestFail here.
 */
public class CertificadosActivity extends BaseActivity implements View.OnClickListener,HttpClientRequest {

    private Context context;
    private Spinner spinnerDocuments;
    private Spinner spinnerLevel;
    private Button btnDescargar;
    private int idAlumno;
    private AlertDialogHelper dialogHelper;
    private String nombreAlumno;
    private TextView tvTituloAl;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission answer.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 0;
    /**
     * Set only when the availability response has code 1; setDocument reads ids from its lists by
     * spinner position.
     */
    private CertificateDataDomain certificateDataDomain;

    /**
     * The three lists are built in the same order as the matching CertificateDataDomain lists, so
     * a spinner index is also an index into those lists. They stay null until a successful
     * response arrives.
     */
    private ArrayList<String> listNivelesEscolares;
    private ArrayList<String> listaPeriodosInformes;
    private ArrayList<String> listaPeriodosReportes;
    private ImageView imageView;
    private String documentTitle;

    /**
     * Each adapter wraps one of the lists above and is installed in spinnerLevel when its document
     * type is chosen.
     */
    private ArrayAdapter<CharSequence> adapterInformes;
    private ArrayAdapter<CharSequence> adapterReportes;
    private ArrayAdapter<CharSequence> adapterCertificados;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificados);

        Toolbar toolbar = findViewById(R.id.toolbar_certificados);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.context = this;
        dialogHelper = AlertDialogHelper.newInstance(this);
        spinnerDocuments = findViewById(R.id.spnr_doc_descarga);
        spinnerLevel = findViewById(R.id.spnr_dinamic);
        tvTituloAl = findViewById(R.id.tv_nombre_certi);
        btnDescargar = findViewById(R.id.btn_descargar);
        imageView = findViewById(R.id.imageD);

        // The id arrives as a long extra and is narrowed to int; a missing extra gives 0, which
        // the check below treats as invalid.
        this.idAlumno = getIntent() != null ? (int) getIntent().getLongExtra("idAlumno", 0) : 0;
        this.nombreAlumno = getIntent() != null? getIntent().getStringExtra("nombreAlumno") : "";

        // Starts with the level spinner and image hidden and the button disabled and red, so
        // nothing can be downloaded before a type is chosen.
        spinnerLevel.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        btnDescargar.setEnabled(false);
        btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados_red));
        spinnerDocuments.setSelection(0);
        spinnerLevel.setSelection(0);


        if(tvTituloAl !=null && nombreAlumno != null)
        {
            tvTituloAl.setText(nombreAlumno);
        }

        // Only a positive id loads documents and wires the spinner; otherwise the screen stays
        // inert and shows a generic error.
        if (idAlumno > 0) {
            if(btnDescargar != null)
            {
                btnDescargar.setOnClickListener(this);
            }

            getAvailableDocuments(idAlumno);
            setSpinnerListener();
        } else {
            Toast.makeText(this, getString(R.string.error_inesperado), Toast.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle response from request for permissions
     * @param requestCode Request codes are provided by the app
     * @param permissions Permission asked for
     * @param grantResults Permission concession status
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A missing or denied storage grant disables the button and closes the activity; a granted
        // answer changes nothing.
        if(requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                btnDescargar = findViewById(R.id.btn_descargar);
                btnDescargar.setEnabled(false);
                super.finish();
                Toast.makeText(this, "No se tienen permisos para guardar documentos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the download button is handled; any other view id is ignored.
            case R.id.btn_descargar:
                setDocument();
                break;
            default:
                break;
        }
    }

    /**
     * When the requested document is available.
     *
     * @param responseMovilDomain Response instance from server.
     */
    @Override
    public void onRequestDone(ResponseMovilDomain responseMovilDomain) {
        Log.e("TAG","ok");
        dialogHelper.showProgressView(false,null,null);
        // The response data is expected to be the Base64 text of the document, which
        // createFileFromString decodes.
        createFileFromString(responseMovilDomain.getData().toString());
    }
    /**
     * When a error response is obtained from the request.
     *
     * @param responseMovilDomain Response instance from server.
     */
    @Override
    public void onRequestFail(ResponseMovilDomain responseMovilDomain) {
        // On failure the progress view is dismissed and nothing else happens, so the user stays on
        // the screen.
        dialogHelper.showProgressView(false,null,null);
    }


    private void getAvailableDocuments(int idAlumno){
        // The progress view opened here is closed by the success callback, the error callback, or
        // the finish path below.
        dialogHelper.showProgressView(true, null, null);
        try{
            String url = "https://api.example/app/documentation/academic/available/"+idAlumno;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                    null,
                    response -> {
                        Gson gson = new Gson();
                        // Gson first maps the envelope; its code field decides whether the data
                        // can be read.
                        ResponseMovilDomain responseMovilDomain = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                        // Code 1 means documents are available. Any other code leaves the lists
                        // and adapters null, and the spinner listener then takes its null
                        // branches.
                        if(responseMovilDomain.getCode() == 1)
                        {
                            // The data is serialized back to JSON and parsed again so the untyped
                            // payload becomes a CertificateDataDomain.
                            certificateDataDomain= gson.fromJson(gson.toJson(responseMovilDomain.getData()),CertificateDataDomain.class);

                            //Periodos para Informacion
                            listaPeriodosInformes = new ArrayList<>();
                            // Reports are listed by short name. For example, two entries produce a
                            // two-item list whose positions 0 and 1 match entries 0 and 1 in the
                            // domain list.
                            for(int i = 0 ; i< certificateDataDomain.getInformes().size();i++)
                            {
                                String periodoShortnameInformes= certificateDataDomain.getInformes().get(i).getShortName();
                                listaPeriodosInformes.add(periodoShortnameInformes);
                            }

                            //Periodos para Reportes
                            listaPeriodosReportes = new ArrayList<>();
                            for (int i = 0; i < certificateDataDomain.getReportes().size(); i++) {
                                String periodoShortnameReportes = certificateDataDomain.getReportes().get(i).getShortName();
                                listaPeriodosReportes.add(periodoShortnameReportes);
                            }

                            //Niveles Escolares
                            listNivelesEscolares = new ArrayList<>();
                            // Certificates are listed by school level instead of by period.
                            for(int i = 0; i< certificateDataDomain.getCertificados().size();i++)
                            {
                                String nivelEscolar = certificateDataDomain.getCertificados().get(i).getNivelEscolar();
                                listNivelesEscolares.add(nivelEscolar);
                            }
                            //Adaptador para informes
                            adapterInformes = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,listaPeriodosInformes);
                            adapterInformes.setDropDownViewResource(androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);

                            //Adaptador para reportes
                            adapterReportes = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,listaPeriodosReportes);
                            adapterReportes.setDropDownViewResource(androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);

                            //Adaptador para certificados
                            adapterCertificados = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,listNivelesEscolares);
                            adapterCertificados.setDropDownViewResource(androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
                        }
                        // If the activity is already closing, it is finished instead of updating
                        // the dialog.
                        if(!isFinishing())
                        {
                            dialogHelper.showProgressView(false,null, null);
                        }
                        else
                        {
                            finish();
                        }
                    }, error -> {
                Log.e("Resp",error+"" );
                dialogHelper.showProgressView(false, null,null);
                Toast.makeText(getApplicationContext(),R.string.error_conexion, Toast.LENGTH_SHORT).show();
                finish();
            });
            // Waits 15000 ms per attempt and keeps Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request goes on the shared queue, and its callbacks run later on the main
            // thread.
            SingletonConnection.getInstance(this).addToRequestQueue(request);
        }
        catch (Exception exception)
        {
            // Only exceptions thrown while building or queuing the request reach here; response
            // errors go to the error listener above.
            Log.e("Resp",exception+"" );
        }
    }

    private void setSpinnerListener() {

        spinnerDocuments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 means no type is chosen, so the level spinner is cleared and the
                // button is disabled again.
                if(position == 0)
                {
                    spinnerLevel.setAdapter(null);
                    imageView.setVisibility(View.INVISIBLE);
                    spinnerLevel.setVisibility(View.INVISIBLE);
                    btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados_red));
                    btnDescargar.setEnabled(false);
                }

                else if(position == 1)//Seleccion de certificado
                {

                    // Positions 1 to 3 follow one pattern: install the matching adapter, then show
                    // the controls only when the list holds at least one entry.
                    spinnerLevel.setAdapter(adapterCertificados);
                    if(listNivelesEscolares == null)
                    {
                        onResume();
                    }

                    else if(listNivelesEscolares != null && listNivelesEscolares.size() == 0 )
                    {
                        imageView.setVisibility(View.INVISIBLE);
                        spinnerLevel.setVisibility(View.INVISIBLE);
                        btnDescargar.setEnabled(false);
                        btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados_red));
                        Toast.makeText(context,"El alumno no tiene certificados disponibles", Toast.LENGTH_LONG).show();
                    }

                    else
                    {
                        imageView.setVisibility(View.VISIBLE);
                        spinnerLevel.setVisibility(View.VISIBLE);
                        btnDescargar.setEnabled(true);
                        btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados));
                    }

                }
                else if(position == 2)//Seleccion de reporte
                {
                    spinnerLevel.setAdapter(adapterReportes);

                    if(listaPeriodosReportes == null)
                    {
                        onResume();
                    }
                    else if(listaPeriodosReportes != null && listaPeriodosReportes.size() == 0)
                    {
                        imageView.setVisibility(View.INVISIBLE);
                        spinnerLevel.setVisibility(View.INVISIBLE);
                        btnDescargar.setEnabled(false);
                        btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados_red));
                        Toast.makeText(context,"El alumno no tiene reportes disponibles", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        imageView.setVisibility(View.VISIBLE);
                        spinnerLevel.setVisibility(View.VISIBLE);
                        btnDescargar.setEnabled(true);
                        btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados));
                    }
                }
                else if(position == 3) //Seleccion de informe
                {
                    spinnerLevel.setAdapter(adapterInformes);
                    if(listaPeriodosInformes == null)
                    {
                        onResume();
                    }
                    else if(listaPeriodosInformes != null && listaPeriodosInformes.size() == 0)
                    {
                        imageView.setVisibility(View.INVISIBLE);
                        spinnerLevel.setVisibility(View.INVISIBLE);
                        btnDescargar.setEnabled(false);
                        btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados_red));
                        Toast.makeText(context,"El alumno no tiene informes disponibles", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        imageView.setVisibility(View.VISIBLE);
                        spinnerLevel.setVisibility(View.VISIBLE);
                        btnDescargar.setEnabled(true);
                        btnDescargar.setBackground(ContextCompat.getDrawable(context,R.drawable.bordes_redondeados));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void setDocument()
    {

        // The chosen item's text is read first; for types 1 to 3 it is then replaced by the type
        // label.
        documentTitle = spinnerLevel.getSelectedItem().toString();

        // spinnerOpcion picks the endpoint and spinnerNivelEscolar picks the entry, using the same
        // position mapping as the listener.
        int spinnerOpcion = spinnerDocuments.getSelectedItemPosition();
        int spinnerNivelEscolar = spinnerLevel.getSelectedItemPosition();
        String uri;

        switch (spinnerOpcion) {
            case 0:
                Toast.makeText(getApplicationContext(), "Seleccione una opci\u00f3n", Toast.LENGTH_LONG).show();
            break;

            case 1:
                // The index check keeps the lookup inside the list, because the spinner index is
                // also used as an index into the domain list.
                if (spinnerNivelEscolar < listNivelesEscolares.size()) {
                    // Certificates use the school level id in the URL, while reports and the third
                    // type use the entry id.
                    uri = "https://api.example/app/documentation/academic/certificate/download/"+ idAlumno + "/" + this.certificateDataDomain.getCertificados().get(spinnerNivelEscolar).getIdNivelEscolar();

                    // documentTitle becomes the label followed by " de ", and this value is passed
                    // on to VisualizerActivity.
                    documentTitle = "CERTIFICADO"+ " de ";
                    downloadFile(uri);
                }
            break;

            case 2:
                if (spinnerNivelEscolar < listaPeriodosReportes.size()) {
                    uri = "https://api.example/app/documentation/academic/report/download/" + idAlumno + "/" + this.certificateDataDomain.getReportes().get(spinnerNivelEscolar).getId();

                    documentTitle = "REPORTE" + " de ";
                    downloadFile(uri);
                }
            break;

            case 3:
                if (spinnerNivelEscolar < listaPeriodosInformes.size()) {
                    uri = "https://api.example/app/documentation/academic/inform/download/"+ idAlumno + "/" + this.certificateDataDomain.getInformes().get(spinnerNivelEscolar).getId();

                    documentTitle = "INFORME" + " de ";
                    downloadFile(uri);
                }
            break;
            default:
            break;
        }
    }

    private void downloadFile(String uri) {
        dialogHelper.showProgressView(true, null,null);
        try {
            // The task receives a JSON object with the URL and an empty data object, and sends it
            // with the GET method.
            JSONObject jsonObject = new JSONObject()
                    .put("url", uri)
                    .put("data", new JSONObject());
            // The task runs in the background and calls onRequestDone or onRequestFail on this
            // activity.
            new HttpClientAsyncTask("GET", this).execute(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the progress view is closed because no callback will
            // come.
            dialogHelper.showProgressView(false, null,null);
        }
    }

    private void createFileFromString(String resourceString) {
        String outputFilePath;
        File file = null;
        try {
            // A random upper-case UUID name keeps downloads from overwriting one another in the
            // app's cache directory.
            outputFilePath = getApplicationContext().getCacheDir().getAbsolutePath() + "/" + UUID.randomUUID().toString().toUpperCase() + ".pdf";
            file = new File(outputFilePath);
            // The decoded bytes are written as-is; the file gets a .pdf name but the bytes are not
            // checked.
            byte[] data = Base64.decode(resourceString, Base64.DEFAULT);
            // Append is false, so an existing file at this path would be truncated. The stream is
            // closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                fos.write(data);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing file sends any write failure to the error dialog below.
            file = null;
        }
        // An empty payload decodes to zero bytes, so the file length is 0 and the error dialog is
        // shown instead of the viewer prompt.
        if (file != null && file.length() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("SELECCIONE OPCI\u00d3N");
            // Copied into a local variable so the lambda can capture it, because file is
            // reassigned above and so not effectively final.
            File documento = file;
            builder
                    .setMessage("\u00bfDesea Visualizar Su Documento?")
                    .setCancelable(false)
                    .setPositiveButton("Si", (dialog, id) -> {
                        Intent intent = new Intent(getApplicationContext(), VisualizerActivity.class);
                        Log.e("FILE_READER", documento.getAbsolutePath());
                        intent.putExtra("rutaFichero", documento.getAbsolutePath());
                        intent.putExtra("studentName", this.nombreAlumno);
                        intent.putExtra("documentTitle", documentTitle);
                        context.startActivity(intent);
                        onPause();
                    })
                    .setNegativeButton("No",(dialog, which) -> {
                        dialog.cancel();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            dialogHelper.showErrorDialog(getResources().getString(R.string.string_general_error_crear_archivo));
        }
    }
}
