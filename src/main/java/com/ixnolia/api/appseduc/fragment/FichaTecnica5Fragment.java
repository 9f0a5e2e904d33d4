/*
 * Runs the digital-file step of a student datasheet. Nine document rows, each a label and a
 * button, are filled from a camera photo, a picked PDF or a picked image; the file is copied into
 * app-private storage and later sent to the server as Base64 JSON, one request per document. When
 * the view is built, and again in setFicha, the fragment asks the server for the status of each
 * document by the student's CURP and paints each button as validated, rejected, pending or open.
 * The array expedienteDigital is the state shared by the pickers, the status reply, the upload
 * replies and the onStop/onResume persistence. A pick needs this order: a button sets
 * documentoSeleccionado, showStyleSheet sets origenSeleccionado and usingIntent, and
 * onActivityResult copies the file and fills the slot.
 */
package com.ixnolia.api.appseduc.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.DocumentoExpedienteDomain;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks of all ten buttons itself through onClick. The datasheet comes from
 * FichaTecnicaFragmentAdapter.studentDatasheet at view creation, or from setFicha.
 */
public class FichaTecnica5Fragment extends Fragment implements View.OnClickListener{

    public final String LOG_TAG = "MSJ-LOG";

    /**
     * Camera plus both storage permissions, requested together by takePicture because the photo
     * file is created in the public pictures directory.
     */
    private static String[] ALL_PERMISSIONS = {Manifest.permission.CAMERA,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Storage permissions requested by getPath when the destination copy does not exist yet and
     * write permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static final int REQUEST_CAMERA = 1;

    private OnFragmentInteractionListener mListener;

    /**
     * Every startActivityForResult call here passes this code, and onActivityResult never reads
     * requestCode. Which picker answered is told by origenSeleccionado instead.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    private final int RESULT_CODE = 1;

    private TextView tvActaNacimiento, tvCurp, tvComprobanteDomicilio, tvCredencialPadre,
            tvDocumentoMedico1, tvDocumentoMedico2, tvDocumentoMedico3, tvDocumentoLegal1, tvDocumentoLegal2;

    private Button btnActaNacimiento, btnCurp, btnComprobanteDomicilio, btnCredencialPadre,
            btnDocumentoMedico1, btnDocumentoMedico2, btnDocumentoMedico3, btnDocumentoLegal1, btnDocumentoLegal2, btnSubirArchivos;

    /**
     * Item texts for the origin dialog, loaded in onCreateView. The position of the tapped item
     * decides the picker in showStyleSheet, not its text.
     */
    private String [] origenesDocumentos;

    /**
     * Uri of currentPhoto that is passed to the camera as EXTRA_OUTPUT. onActivityResult reads the
     * capture through it, and setDocumentoExpedienteDomain clears it together with currentPhoto.
     */
    Uri uriCurrentPhoto;

    /**
     * Origin of the pending result. It is reset to -1 after every result, so a later result that
     * arrives without a new choice matches no origin case.
     */
    private int origenSeleccionado;

    /**
     * Slot from 1 to 9 that the next result fills, set by onClick or showStyleSheetType.
     * setDocumentoExpedienteDomain resets it to -1 and the camera branches to 0, so a stray later
     * result reaches the default case of the slot switch and stores nothing.
     */
    private int documentoSeleccionado;

    /**
     * File the camera writes into. It is non-null only from launchCamera until a slot is filled.
     * discardCapturedPhoto deletes it once its content has been copied elsewhere.
     */
    File currentPhoto;

    /**
     * True while an external camera or picker is open, so onStop and onResume leave the stored
     * slots alone. onActivityResult clears it.
     */
    private boolean usingIntent = false;

    /**
     * Ten entries. The loops, the upload and the repaint use slots 1 to 9 in button order: birth
     * certificate, CURP, proof of address, parent ID, three medical and two legal documents.
     * Entries from the status reply carry no file path; entries from a pick do.
     */
    private DocumentoExpedienteDomain[] expedienteDigital;

    /**
     * One progress dialog shared by the status request and every upload. Each new dialog replaces
     * the field, so the network callbacks dismiss whichever dialog the field holds when they run.
     */
    private ProgressDialog dialog;

    /**
     * Datasheet whose alumno CURP keys both the status request and the uploads.
     */
    private FichaTecnicaDomain ficha;

    public FichaTecnica5Fragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ficha_tecnica5, container, false);

        // Loaded here so the origin dialog can show the items without reading resources again.
        origenesDocumentos = getResources().getStringArray(R.array.origenes_documentos);

        // A new empty array each time the view is built. Slots are filled by the status reply or
        // by picks.
        expedienteDigital = new DocumentoExpedienteDomain[10];

        tvActaNacimiento            = view.findViewById(R.id.tv_acta_nacimiento_estudiante);
        btnActaNacimiento           = view.findViewById(R.id.btn_acta_nacimiento_estudiante);
        btnActaNacimiento.setOnClickListener(this);

        tvCurp                      = view.findViewById(R.id.tv_curp_estudiante);
        btnCurp                     = view.findViewById(R.id.btn_curp_estudiante);
        btnCurp.setOnClickListener(this);

        tvComprobanteDomicilio      = view.findViewById(R.id.tv_comprobante_domicilio);
        btnComprobanteDomicilio     = view.findViewById(R.id.btn_comprobante_domicilio);
        btnComprobanteDomicilio.setOnClickListener(this);

        tvCredencialPadre           = view.findViewById(R.id.tv_credencial_padre_tutor);
        btnCredencialPadre          = view.findViewById(R.id.btn_credencial_padre_tutor);
        btnCredencialPadre.setOnClickListener(this);

        tvDocumentoMedico1          = view.findViewById(R.id.tv_documento_medico_1);
        btnDocumentoMedico1         = view.findViewById(R.id.btn_documento_medico_1);
        btnDocumentoMedico1.setOnClickListener(this);

        tvDocumentoMedico2          = view.findViewById(R.id.tv_documento_medico_2);
        btnDocumentoMedico2         = view.findViewById(R.id.btn_documento_medico_2);
        btnDocumentoMedico2.setOnClickListener(this);

        tvDocumentoMedico3          = view.findViewById(R.id.tv_documento_medico_3);
        btnDocumentoMedico3         = view.findViewById(R.id.btn_documento_medico_3);
        btnDocumentoMedico3.setOnClickListener(this);

        tvDocumentoLegal1           = view.findViewById(R.id.tv_documento_legal_1);
        btnDocumentoLegal1          = view.findViewById(R.id.btn_documento_legal_1);
        btnDocumentoLegal1.setOnClickListener(this);

        tvDocumentoLegal2           = view.findViewById(R.id.tv_documento_legal_2);
        btnDocumentoLegal2          = view.findViewById(R.id.btn_documento_legal_2);
        btnDocumentoLegal2.setOnClickListener(this);

        btnSubirArchivos            = view.findViewById(R.id.btn_subir_documentos);
        btnSubirArchivos.setOnClickListener(this);

        // Set before the status request below, which reads ficha.getAlumno().getCurp() at once.
        this.ficha = FichaTecnicaFragmentAdapter.studentDatasheet;

        // The request is only queued here. The buttons are painted when the reply arrives, so
        // until then every button keeps its layout look.
        getExpedienteDigitalFromWeb();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(LOG_TAG,"Entrado on detach");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves only when no picker is open and at least one slot holds a local file path. A count
        // of 0, or -1 when counting failed, saves nothing.
        int docs = contarDocumentosSeleccionados();
        if(!usingIntent && docs > 0){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();
            //guardar string json en sharedPreferences
            String json = gson.toJson(expedienteDigital);
            Log.d(LOG_TAG,"PAU: "+json);
            editor.putString("Expediente", json);
            // commit writes synchronously, so the JSON is on disk before the fragment goes further
            // down its lifecycle.
            editor.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restore branch runs only when the count comes back as -1, which happens only when
        // the counting loop throws. With a normal count of 0 or more this block is skipped.
        int docs = contarDocumentosSeleccionados();
        if(!usingIntent && docs < 0){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            String json = prefs.getString("Expediente", "");
            // An empty string means nothing was saved, or the saved copy has already been used.
            if (!json.isEmpty()) {
                Gson gson = new Gson();
                Log.d(LOG_TAG,"RES: "+json);
                expedienteDigital = gson.fromJson(json, DocumentoExpedienteDomain[].class);
                // Repaints the nine buttons from the restored entries. Every slot from 1 to 9 must
                // be non-null for this call.
                recheckDocumentos();
                // Clears the stored JSON so the saved copy is restored at most once.
                prefs.edit().putString("Expediente", "").commit();
            }
        }
    }

    /**
     * Repaints each row from its slot through the checkField overload that takes a document. That
     * overload reads the document directly, so each of slots 1 to 9 must hold an entry before this
     * runs.
     */
    private void recheckDocumentos() {
        checkField(tvActaNacimiento, btnActaNacimiento, expedienteDigital[1]);
        checkField(tvCurp, btnCurp, expedienteDigital[2]);
        checkField(tvComprobanteDomicilio, btnComprobanteDomicilio, expedienteDigital[3]);
        checkField(tvCredencialPadre, btnCredencialPadre, expedienteDigital[4]);
        checkField(tvDocumentoMedico1, btnDocumentoMedico1, expedienteDigital[5]);
        checkField(tvDocumentoMedico2, btnDocumentoMedico2, expedienteDigital[6]);
        checkField(tvDocumentoMedico3, btnDocumentoMedico3, expedienteDigital[7]);
        checkField(tvDocumentoLegal1, btnDocumentoLegal1, expedienteDigital[8]);
        checkField(tvDocumentoLegal2, btnDocumentoLegal2, expedienteDigital[9]);
    }

    /**
     * Counts the slots from 1 to 9 that hold a local file path, which are documents picked and not
     * yet confirmed as stored, because verifyResult clears the path. For example, two picks and
     * one stored confirmation give 1. Any exception turns the result into -1.
     */
    private int contarDocumentosSeleccionados(){
        int selec = 0;
        try {
            for(int i = 1; i < expedienteDigital.length; i++){
                if(expedienteDigital[i] != null && expedienteDigital[i].getRutaArchivo() != null){
                    selec++;
                }
            }
        } catch (Exception e){
            Log.e(LOG_TAG,"Error al contar documentos: "+e.getMessage());
            selec = -1;
        }
        return selec;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View v) {
        // Slots 1 to 4 go through showStyleSheetType, which asks for confirmation before replacing
        // a validated document. Slots 5 to 9 open the origin dialog directly. Each number must
        // match the slot index used by setDocumentoExpedienteDomain and recheckDocumentos.
        switch (v.getId()){
            case R.id.btn_acta_nacimiento_estudiante:
                showStyleSheetType(btnActaNacimiento, 1);
                break;
            case R.id.btn_curp_estudiante:
                showStyleSheetType(btnCurp, 2);
                break;
            case R.id.btn_comprobante_domicilio:
                showStyleSheetType(btnComprobanteDomicilio, 3);
                break;
            case R.id.btn_credencial_padre_tutor:
                showStyleSheetType(btnCredencialPadre, 4);
                break;
            case R.id.btn_documento_medico_1:
                documentoSeleccionado = 5;
                showStyleSheet();
                break;
            case R.id.btn_documento_medico_2:
                documentoSeleccionado = 6;
                showStyleSheet();
                break;
            case R.id.btn_documento_medico_3:
                documentoSeleccionado = 7;
                showStyleSheet();
                break;
            case R.id.btn_documento_legal_1:
                documentoSeleccionado = 8;
                showStyleSheet();
                break;
            case R.id.btn_documento_legal_2:
                documentoSeleccionado = 9;
                showStyleSheet();
                break;
            case R.id.btn_subir_documentos:
                uploadDocuments();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){//cuando el archivo se obtiene a través de un intent
            // For the camera, a pending capture takes priority over any Uri the result carries,
            // because the photo was written to uriCurrentPhoto through EXTRA_OUTPUT.
            Uri uri = uriCurrentPhoto == null || origenSeleccionado != 0 ? data.getData() : uriCurrentPhoto;
            // Each result gets a new uppercase UUID base name, so copies of different picks never
            // share a file in the files directory.
            String randomBaseName = UUID.randomUUID().toString().toUpperCase();//nombre del archivo sin extensión
            //deduciendo el origen del archivo
            switch (origenSeleccionado){
                // The camera branch acts only while currentPhoto is set. It copies the capture
                // into the files directory, deletes the original and fills the slot.
                case 0://el origen es una cámara fotográfica
                    if(currentPhoto != null){
                        String path = getPath(getContext(), uri, randomBaseName, "jpg");
                        discardCapturedPhoto(path);
                        setDocumentoExpedienteDomain(path, randomBaseName, "jpg", documentoSeleccionado);
                        documentoSeleccionado = 0;
                    }
                    break;
                case 1://el origen es un archivo PDF
                    // A PDF is copied byte for byte. getPath re-encodes only when the extension is
                    // jpg.
                    String pdf = getPath(getContext(), uri, randomBaseName, "pdf");
                    setDocumentoExpedienteDomain(pdf, randomBaseName, "pdf", documentoSeleccionado);
                    break;
                case 2://el origen es una imagen en PNG o JPG.
                    // PNG and JPEG picks are both stored with the jpg extension. getPath decodes
                    // the copy and rewrites it as JPEG at quality 75.
                    String jpg = getPath(getContext(), uri, randomBaseName, "jpg");
                    setDocumentoExpedienteDomain(jpg, randomBaseName, "jpg", documentoSeleccionado);
                    break;
                default:
                    break;
            }
        } else if (data == null){//en caso de que no se dispone del objeto Data en el intent
            if(currentPhoto != null){
                if(currentPhoto.length() > 0){
                    String filename = UUID.randomUUID().toString().toUpperCase();//'filename' es el nombre sin extensión
                    String path = getPath(getContext(), uriCurrentPhoto, filename, "jpg");
                    discardCapturedPhoto(path);
                    setDocumentoExpedienteDomain(path, filename, "jpg", documentoSeleccionado);
                }
                // The slot choice is dropped even when nothing was captured, so the next result
                // cannot land in this slot by accident.
                documentoSeleccionado = 0;
            }
        }
        // Reset after every result so that a later result without a fresh origin choice is not
        // treated as camera, PDF or image. Clearing usingIntent lets onStop save the slots again.
        origenSeleccionado = -1;
        usingIntent = false;
    }

    //métodos privados de la clase

    private void discardCapturedPhoto(String copiedPath){
        // Deletes the camera's original only when the copy is a different file. If getPath failed,
        // it returns the source Uri's path, which is the original itself, so that single copy is
        // kept.
        if(currentPhoto != null && !currentPhoto.getAbsolutePath().equals(copiedPath)){
            currentPhoto.delete();
        }
    }

    /**
     * Sets the slot before any dialog so that either path below fills this slot. A document with
     * validado 1 first needs confirmation; choosing the negative button opens nothing but leaves
     * documentoSeleccionado set.
     */
    private void showStyleSheetType(Button botonSelecionado, int tipoDocumento){
        documentoSeleccionado = tipoDocumento;
        DocumentoExpedienteDomain documento = expedienteDigital[tipoDocumento];
        if(documento != null && documento.getValidado() == 1) {
            Log.d(LOG_TAG,"Documento seleccionado . "+documentoSeleccionado);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.dialog_expediente_digital_mensaje)
                        .setTitle(R.string.dialog_expediente_digital_titulo)
                        .setPositiveButton(R.string.dialog_expediente_digital_boton_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showStyleSheet();
                            }
                        })
                        .setNegativeButton(R.string.dialog_expediente_digital_boton_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //nothing here
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
        } else {
            showStyleSheet();
        }
    }

    /**
     * Offers the origins of R.array.origenes_documentos. The chosen one stays in origenSeleccionado
     * (0 camera, 1 PDF, 2 image) for onActivityResult, and usingIntent keeps onStop from storing the
     * slots while the camera or picker is open.
     */
    private void showStyleSheet(){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_origen_documento_titulo)
                .setItems(origenesDocumentos, (dialogInterface, origen) -> {
                    origenSeleccionado = origen;
                    // Set before the camera or picker starts, because opening another activity
                    // stops this fragment, and onStop must skip saving while it is open.
                    usingIntent = true;
                    switch (origen){
                        case 0:
                            takePicture();
                            break;
                        case 1:
                            selectDocument();
                            break;
                        default:
                            // Every position after 1 opens the image picker, so extra items in the
                            // origins array also lead there.
                            selectImage();
                            break;
                    }
                })
                .show();
    }

    /**
     * Enables or disables the nine document buttons and the upload button. A later status reply
     * locks again the documents under review.
     */
    public void isEnabledFT5(boolean enabled) {
        // The buttons are looked up in onCreateView, so this must not run before the view exists.
        for (Button button : new Button[]{btnActaNacimiento, btnCurp, btnComprobanteDomicilio, btnCredencialPadre,
                btnDocumentoMedico1, btnDocumentoMedico2, btnDocumentoMedico3, btnDocumentoLegal1, btnDocumentoLegal2,
                btnSubirArchivos}) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Builds a new entry for a picked file and replaces whatever the status reply had put in that
     * slot. The etiqueta, validado and almacenado values of the old entry are not carried over, so
     * the upload dialog title reads the new entry's etiqueta.
     */
    private void setDocumentoExpedienteDomain(String rutaCompleta, String nombreArchivo, String extension, int numeroDocumento){
        DocumentoExpedienteDomain expediente = new DocumentoExpedienteDomain();
        expediente.setNombre(nombreArchivo);
        expediente.setExtension(extension);
        expediente.setRutaArchivo(rutaCompleta);
        expediente.setNumeroDeListado(numeroDocumento);
        // Reset before the switch, which uses the numeroDocumento parameter. A number outside 1 to
        // 9 stores nothing.
        documentoSeleccionado = -1;
        switch (numeroDocumento){
            case 1:
                expedienteDigital[1] = expediente;
                // Validator 0 shows the upload icon, which marks a local file waiting to be sent.
                checkField(tvActaNacimiento, btnActaNacimiento, 0);
                break;
            case 2:
                expedienteDigital[2] = expediente;
                checkField(tvCurp, btnCurp,0);
                break;
            case 3:
                expedienteDigital[3] = expediente;
                checkField(tvComprobanteDomicilio, btnComprobanteDomicilio, 0);
                break;
            case 4:
                expedienteDigital[4] = expediente;
                checkField(tvCredencialPadre, btnCredencialPadre, 0);
                break;
            case 5:
                expedienteDigital[5] = expediente;
                checkField(tvDocumentoMedico1, btnDocumentoMedico1, 0);
                break;
            case 6:
                expedienteDigital[6] = expediente;
                checkField(tvDocumentoMedico2, btnDocumentoMedico2, 0);
                break;
            case 7:
                expedienteDigital[7] = expediente;
                checkField(tvDocumentoMedico3, btnDocumentoMedico3, 0);
                break;
            case 8:
                expedienteDigital[8] = expediente;
                checkField(tvDocumentoLegal1, btnDocumentoLegal1, 0);
                break;
            case 9:
                expedienteDigital[9] = expediente;
                checkField(tvDocumentoLegal2, btnDocumentoLegal2, 0);
                break;
            default:
                break;
        }
        //limpia las variables porque ya se obtuvo el documento, incluyendo el de la cámara
        if(currentPhoto != null){
            currentPhoto = null;
            uriCurrentPhoto = null;
        }
    }


    /**
     * Paints the row for a local pick. Validator 1 gives the valid icon and any other value the
     * upload icon; the enabled state of the button is not changed.
     */
    private void checkField(TextView textView, Button button, int validador){
        textView.setTextColor(Color.DKGRAY);
        int idDrawable = validador == 1 ? R.drawable.ic_expediente_digital_valid : R.drawable.ic_ficha_tecnica_up_document;
        button.setBackground(getResources().getDrawable(idDrawable, getContext().getTheme()));
    }

    private String getPath(Bitmap bitmap, String basename, String ext){
        String path = basename;
        try {
            String filesDir = getContext().getFilesDir().getAbsolutePath();
            File f = new File(filesDir + File.separator + basename + "." + ext);
            if (!f.exists()) {
                int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                }
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            path = f.getAbsolutePath();
        } catch (Exception e){
            Log.d("LOG-MSJ", "getRealPathFromURI Exception : " + e.toString());
        }
        return  path;
    }

    /**
     * Copies the content behind uri into filesDir/basename.ext and returns the absolute path of
     * the copy. On any exception it returns uri.getPath(), so a caller can receive the source path
     * rather than a copy.
     */
    private String getPath(Context context, Uri uri, String basename, String ext) {
        String path = uri.getPath();
        try {
            String filesDir = context.getFilesDir().getAbsolutePath();
            File f = new File(filesDir + "/" + basename + "." + ext);
            if (!f.exists()) {
                // requestPermissions returns at once without waiting for an answer, so the copy
                // goes ahead whatever the user decides. The destination is in app-private storage.
                int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                }
                f.createNewFile();
            }
            // Copies in 1 KB chunks. For example, a 2500-byte file is read as 1024, 1024 and 452
            // bytes, then read returns -1.
            int size = 1024;
            byte[] buffer = new byte[size];
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(f);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
            path = f.getAbsolutePath();
            // For jpg, the copied file is decoded and rewritten in place as JPEG at quality 75,
            // and its size is logged before and after.
            if(ext.equals("jpg")){
                Log.e(LOG_TAG, "File Size In: " + f.length());
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
                fos.close();
                path = f.getAbsolutePath();
                Log.e(LOG_TAG, "File Size Out: " + f.length());
            }
        }
        catch (Exception e) {
            Log.d("LOG-MSJ", "getRealPathFromURI Exception : " + e.toString());
        }
        return  path;
    }

    //La aplicación deberá capturar solicitar los permisos de acceso a la cámara.
    private void takePicture(){
        // Requests all three permissions when the camera or write permission is missing.
        // launchCamera runs in both branches, without waiting for the request to be answered.
        int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int permissionExternalStorage = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED || permissionExternalStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    ALL_PERMISSIONS,
                    REQUEST_CAMERA
            );
            launchCamera();
        } else {
            launchCamera();
        }
    }

    private void launchCamera(){
        Intent photoIntent = null;
        try {
            File pictureDirectory =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            currentPhoto = new File(pictureDirectory+"/"+UUID.randomUUID().toString().toUpperCase()+".jpg");
            currentPhoto.createNewFile();
            if(currentPhoto != null && currentPhoto.exists()){
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhoto));
                uriCurrentPhoto = Uri.fromFile(currentPhoto);
                // When no activity can handle the capture, nothing starts and no result arrives
                // for this choice.
                if ( photoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivityForResult(photoIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        } catch (Exception e){
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    private void selectDocument(){
        // ACTION_GET_CONTENT limited to PDFs, shown through a chooser. The result is copied with
        // the pdf extension.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.putExtra("source", 1);
        startActivityForResult(Intent.createChooser(intent, "Seleccione el documento a subir"), REQUEST_IMAGE_CAPTURE);
    }

    private void selectImage(){
        // ACTION_OPEN_DOCUMENT with the openable category. The wildcard type is narrowed to the
        // three image MIME types by EXTRA_MIME_TYPES.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("source", 2);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    public void setFicha(FichaTecnicaDomain ft){
        // Replaces the datasheet and queries its status again. The reply paints the buttons and
        // the dialog needs a context, so the view must already exist.
        this.ficha = ft;
        getExpedienteDigitalFromWeb();
    }

    private void uploadDocuments(){
        sendDocuments();
    }

    /**
     * Deberá realizar una verificación de cada campo creado si tienen documentos asignados para incluir en la colección.
     * Realizar el envío de cada documento.
     */
    private void sendDocuments(){
        // ficha and its alumno must be non-null here. Without a CURP nothing is sent.
        String curpEstudiante = ficha.getAlumno().getCurp();
        if(curpEstudiante != null){
            // Sends one request per slot that holds a local file path. Entries from the status
            // reply have no path and are skipped.
            for(int i = 1; i < expedienteDigital.length; i++){
                DocumentoExpedienteDomain documentoExpedienteDomain = expedienteDigital[i];
                if(documentoExpedienteDomain != null){
                    if(documentoExpedienteDomain.getRutaArchivo() != null){
                        // Each document assigns a new dialog to the shared field, titled with its
                        // etiqueta.
                        dialog = new ProgressDialog(getContext());
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setTitle("Enviando "+documentoExpedienteDomain.getEtiqueta()+".");
                        dialog.setMessage(this.getString(R.string.espere_alertdialog));
                        dialog.setIndeterminate(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        // The owner's CURP and the slot index go with the document. The server's
                        // reply echoes orden, and verifyResult uses it to find this same slot.
                        documentoExpedienteDomain.setCurpPropietario(curpEstudiante);
                        documentoExpedienteDomain.setOrden(i);
                        String contenido = encodeDocument(documentoExpedienteDomain);
                        // null (the file is gone) or an empty string (it could not be read) skips
                        // this document, and its dialog is closed.
                        if(contenido == null || contenido.isEmpty()){
                            dialog.dismiss();
                            continue;
                        }
                        documentoExpedienteDomain.setContenidoBase64(contenido);
                        JSONArray dataDocumentos = new JSONArray();
                        JSONObject documento = getDocumentoJson(documentoExpedienteDomain);
                        if(documento != null){
                            dataDocumentos.put(documento);
                        }
                        if(dataDocumentos.length() > 0){
                            // sendSingleFileToServer only queues the request, so this dismiss runs
                            // before the reply arrives. The reply handlers later dismiss whatever
                            // dialog the field holds then.
                            sendSingleFileToServer(dataDocumentos);
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        } else {
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }
                }
            }
        }
    }

    private void sendToServer(JSONArray dataDocumentos){
        JSONObject json = new JSONObject();
        try {
            json.put("data", dataDocumentos);
            String url = "https://api-host.example/expediente/addDocuments";
            JsonObjectRequest object = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                boolean result = response.getBoolean("result");
                                if (code == 200 && result) {
                                    JSONArray array = response.getJSONArray("content");
                                    verifyResult(array);
                                }
                                String content = response.get("content").toString();
                                Log.d(LOG_TAG, "Content: "+content);
                            } catch (Exception e) {
                                Log.d(LOG_TAG, e.getMessage());
                            }
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            int id = 0;
                            try {
                                id = error.networkResponse.statusCode;
                            } catch (Exception e){
                                Log.d(LOG_TAG, e.getMessage());
                            } finally {
                                Log.d(LOG_TAG, "Code: "+id+" General: "+error.getMessage());
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
            SingletonConnection.getInstance(getContext()).addToRequestQueue(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each returned entry, updates the slot at its orden with almacenado and validado. orden
     * must lie between 0 and 9. When the document is stored, its name, path and Base64 are
     * cleared, so it no longer counts as pending and checkField shows the server status. A
     * JSONException skips only that entry.
     */
    private void verifyResult(JSONArray array){
        if(array.length() > 0){
            for(int i = 0; i < array.length(); i++){
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    boolean almacenado  = jsonObject.getBoolean("almacenado");
                    int orden           = jsonObject.getInt("orden");
                    int validado        = jsonObject.getInt("validado");
                    DocumentoExpedienteDomain result = expedienteDigital[orden];

                    result.setAlmacenado(almacenado);
                    result.setValidado(validado);
                    if(almacenado){
                        result.setNombre(null);
                        result.setRutaArchivo(null);
                        result.setContenidoBase64(null);
                    }
                    // Repaints all nine rows after each entry, using the overload that needs every
                    // slot to be non-null.
                    recheckDocumentos();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the upload object with the keys curpAlumno, nombre, extension, contenido and orden.
     * org.json drops a key whose value is null. Returns null only if a put throws.
     */
    private JSONObject getDocumentoJson(DocumentoExpedienteDomain documento){
        JSONObject documentoJson = null;
        try {
            documentoJson = new JSONObject();
            documentoJson.put("curpAlumno", documento.getCurpPropietario());
            documentoJson.put("nombre", documento.getNombre());
            documentoJson.put("extension", documento.getExtension());
            documentoJson.put("contenido", documento.getContenidoBase64());
            documentoJson.put("orden", documento.getOrden());
        } catch (JSONException e) {
            Log.d(LOG_TAG,e.getMessage());
            documentoJson = null;
        }
        return documentoJson;
    }

    /**
     * Returns the Base64 text of the whole file with NO_WRAP, null when the file does not exist,
     * and an empty string when reading fails. The path must be non-null. The whole file is read at
     * once into an array of its length; for example, 10 bytes become 16 characters, which is 4
     * times ceil(10/3).
     */
    private String encodeDocument(DocumentoExpedienteDomain documento){
        String encode = "";
        File file = new File(documento.getRutaArchivo());
        try {
            if(file.exists()){
                FileInputStream input = new FileInputStream(file);
                byte fileContentArray[] = new byte[(int)file.length()];
                input.read(fileContentArray);
                encode = Base64.encodeToString(fileContentArray,Base64.NO_WRAP);
                input.close();
            } else {
                encode = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            encode = "";
        }
        return encode;
    }

    /**
     * Posts {"data": [document]}. The slots are updated through verifyResult only when the reply
     * has code 200 and result true, while content is logged for every reply that parses. On an
     * error, networkResponse is null when no response came back, so the logged code stays 0.
     */
    private void sendSingleFileToServer(JSONArray dataDocumento){
        JSONObject json = new JSONObject();
        try {
            json.put("data", dataDocumento);
            String url = "https://api-host.example/expediente/addDocuments";
            JsonObjectRequest object = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                boolean result = response.getBoolean("result");
                                if (code == 200 && result) {
                                    JSONArray array = response.getJSONArray("content");
                                    verifyResult(array);
                                }
                                String content = response.get("content").toString();
                                Log.d(LOG_TAG, "Content: "+content);
                            } catch (Exception e) {
                                Log.d(LOG_TAG, e.getMessage());
                            }
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            int id = 0;
                            try {
                                id = error.networkResponse.statusCode;
                            } catch (Exception e){
                                Log.d(LOG_TAG, e.getMessage());
                            } finally {
                                Log.d(LOG_TAG, "Code: "+id+" General: "+error.getMessage());
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
            SingletonConnection.getInstance(getContext()).addToRequestQueue(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onCreateView and from setFicha, so ficha must already hold an alumno here. The
     * shared dialog field is replaced, so an earlier dialog still showing is dismissed first.
     */
    private void getExpedienteDigitalFromWeb(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new ProgressDialog(getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Obteniendo Expediente Digital");
        dialog.setMessage("Aguarde un momento mientras se verifica el status de los documentos del alumno");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The CURP goes in data.curpAlumno of the request body.
        String curpEstudiante = ficha.getAlumno().getCurp();
        JSONObject json = new JSONObject();
        try {
            JSONObject dataCaseFileRequest = new JSONObject();
            dataCaseFileRequest.put("curpAlumno", curpEstudiante);
            json.put("data", dataCaseFileRequest);
            String url = "https://api-host.example/expediente/getCaseFileFromApp";
            JsonObjectRequest object = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                boolean result = response.getBoolean("result");
                                // The status content is applied only when code is 200 and result
                                // is true. Any other reply leaves the slots and buttons as they
                                // were.
                                if (code == 200 && result) {
                                    JSONArray array = response.getJSONArray("content");
                                    checkExpedienteDigitalFromWeb(array);
                                }
                                response.get("content").toString();
                            } catch (Exception e) {
                                Log.d(LOG_TAG, e.getMessage());
                            }
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            int id = 0;
                            try {
                                id = error.networkResponse.statusCode;
                            } catch (Exception e){
                                Log.d(LOG_TAG, e.getMessage());
                            } finally {
                                Log.d(LOG_TAG, "Code: "+id+" General: "+error.getMessage());
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
            SingletonConnection.getInstance(getContext()).addToRequestQueue(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each entry, rebuilds the slot from the server values and paints its row. A rebuilt entry
     * has no file path, so it replaces any local pick in that slot. An exception stops the loop,
     * and entries already handled stay applied.
     */
    private void checkExpedienteDigitalFromWeb(JSONArray array){
        if(array != null && array.length() > 0){
            try {
                for(int i = 0; i < array.length(); i++){
                    JSONObject objeto = array.getJSONObject(i);
                    int numeroDocumento = objeto.getInt("orden");
                    int validado = objeto.getInt("validado");
                    boolean almacenado = objeto.getBoolean("almacenado");
                    String etiqueta = objeto.getString("etiqueta");
                    createSyncronizedDocument(numeroDocumento, validado, almacenado, etiqueta);
                    uncheckButton(numeroDocumento, validado, almacenado);
                }
            } catch (JSONException e) {
                Log.d(LOG_TAG,e.getMessage());
            } catch (Exception e){
                Log.d(LOG_TAG,e.getMessage());
            }
        }
    }

    private void createSyncronizedDocument(int orden, int validador, boolean almacenado, String etiqueta){
        // The entry is built from orden, validado and almacenado only, with no name or path, so
        // contarDocumentosSeleccionados does not count it and sendDocuments skips it.
        DocumentoExpedienteDomain documento = new DocumentoExpedienteDomain(orden, validador, almacenado);
        documento.setEtiqueta(etiqueta);
        expedienteDigital[orden] = documento;
    }

    private void uncheckButton(int numeroDocumento, int validador, boolean almacenado){
        // Maps the server's orden to its row. A number outside 1 to 9 paints nothing.
        switch (numeroDocumento){
            case 1:
                checkField(tvActaNacimiento, btnActaNacimiento, validador, almacenado);
                break;
            case 2:
                checkField(tvCurp, btnCurp, validador, almacenado);
                break;
            case 3:
                checkField(tvComprobanteDomicilio, btnComprobanteDomicilio, validador, almacenado);
                break;
            case 4:
                checkField(tvCredencialPadre, btnCredencialPadre, validador, almacenado);
                break;
            case 5:
                checkField(tvDocumentoMedico1, btnDocumentoMedico1, validador, almacenado);
                break;
            case 6:
                checkField(tvDocumentoMedico2, btnDocumentoMedico2, validador, almacenado);
                break;
            case 7:
                checkField(tvDocumentoMedico3, btnDocumentoMedico3, validador, almacenado);
                break;
            case 8:
                checkField(tvDocumentoLegal1, btnDocumentoLegal1, validador, almacenado);
                break;
            case 9:
                checkField(tvDocumentoLegal2, btnDocumentoLegal2, validador, almacenado);
            default:
                break;
        }
    }

    /**
     * Paints from status values. Stored with validado 1 gives the valid icon; -1 gives the reject
     * icon and enables the button for a new upload; 0 gives the wait icon and disables it. Any
     * other combination gives the add icon. For example, validado 0 that is not stored still shows
     * add.
     */
    private void checkField(TextView textView, Button button, int validador, boolean almacenado){
        textView.setTextColor(Color.DKGRAY);
        int idDrawable = R.drawable.ic_expediente_digital_valid;
        if(validador == 1 && almacenado){
            //el documento almacenado está validado
            idDrawable = R.drawable.ic_expediente_digital_valid;
        } else if(validador == -1 && almacenado){
            //el documento almacenado está rechazado
            button.setEnabled(true);
            idDrawable = R.drawable.ic_expediente_digital_reject;
        } else if(validador == 0 && almacenado){
            //el documento almacenado no ha sido validado y no es posible añadir otro
            button.setEnabled(false);
            idDrawable = R.drawable.ic_expediente_digital_file_wait;
        } else {
            //el documento no ha sido almacenado y se encuentra disponible para ser ingresado
            idDrawable = R.drawable.ic_expediente_digital_add;
        }
        button.setBackground(getResources().getDrawable(idDrawable, getContext().getTheme()));
    }

    /**
     * Same table as the status overload, except when the document is not stored. Then a document
     * with a name, which is a local pick from setDocumentoExpedienteDomain, shows the upload icon.
     * One without a name, as after verifyResult clears a stored document, shows the add icon.
     */
    private void checkField(TextView textView, Button button, DocumentoExpedienteDomain documento){
        textView.setTextColor(Color.DKGRAY);
        int idDrawable = R.drawable.ic_expediente_digital_valid;
        if(documento.getValidado() == 1 && documento.isAlmacenado()){
            //el documento almacenado está validado
            idDrawable = R.drawable.ic_expediente_digital_valid;
        } else if(documento.getValidado() == -1 && documento.isAlmacenado()){
            //el documento almacenado está rechazado
            button.setEnabled(true);
            idDrawable = R.drawable.ic_expediente_digital_reject;
        } else if(documento.getValidado() == 0 && documento.isAlmacenado() ){
            //el documento almacenado no ha sido validado y no es posible añadir otro
            button.setEnabled(false);
            idDrawable = R.drawable.ic_expediente_digital_file_wait;
        } else {
            //el documento no ha sido almacenado y se encuentra disponible para ser ingresado.
            if(!documento.isAlmacenado() && documento.getNombre() != null){
                idDrawable = R.drawable.ic_ficha_tecnica_up_document;
            } else {
                idDrawable = R.drawable.ic_expediente_digital_add;
            }
        }
        button.setBackground(getResources().getDrawable(idDrawable, getContext().getTheme()));
    }

    /**
     * Permite comunicar interacciones de este fragmento a quien lo contiene.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri given to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
