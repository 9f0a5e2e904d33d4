/*
 * Shows and edits the third page of a student's datasheet: whether the student speaks Spanish,
 * foreign and native languages, special needs, CAM attendance, the CAM and USAER checkboxes and
 * social security. onCreateView reads the datasheet held statically by
 * FichaTecnicaFragmentAdapter, builds the adapter's shared option lists for languages, native
 * languages and special needs with the student's choices checked, fills the spinners and summary
 * labels, and only then attaches listeners. The listeners write changes back to that same
 * datasheet, but only while the adapter reports position 2. Tapping a summary label opens a picker
 * activity for result, and onActivityResult rebuilds that label from the adapter's shared list.
 */
package com.ixnolia.api.appseduc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.datasheet.LenguasListActivity;
import com.ixnolia.api.appseduc.activity.datasheet.NecesidadesListActivity;
import com.ixnolia.api.appseduc.activity.datasheet.PaisesListActivity;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;
import com.ixnolia.api.appseduc.domain.ILN_Domain;
import com.ixnolia.api.appseduc.statics.ExtraDataIntent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragmento de la Ficha Técnica 3
 * que muestra la información relacionada con las lenguas y necesidades especiales de un alumno.
 * Y otra información como:
 * Servicio médico
 * Asistencia CAM
 * Asistencia USAER
 */
public class FichaTecnica3Fragment extends Fragment {

    // Spinner de información relacionada con el alumno.
    private Spinner hablaEsp, tieneNecEsp, hablaIdioma, hablaLengua;
    /**
     * Both spinners start disabled and are only enabled through isEnabledFT3.
     */
    private Spinner asisteCam, seguridadSocial;

    /**
     * Each label shows the comma-separated names of the checked options in its adapter list and
     * also acts as the button that opens the matching picker activity.
     */
    private TextView tvIdiomas, tvLenguas, tvNecesidades;
    /**
     * Package-private and, unlike the spinners, not disabled in onCreateView; they become checked
     * through toggle() from the student's flags.
     */
    CheckBox cam, usaer;

    /**
     * These fields collect "name, " pieces with +=, so they must be emptied before each rebuild or
     * names would be repeated.
     */
    private String labelIdiomas = "";
    private String labelLenguas = "";
    private String labelNecesidades = "";

    /**
     * The three request codes must stay distinct, because onActivityResult uses them alone to tell
     * which picker returned.
     */
    private final static int CHILD_REQUEST_IDIOMAS = 0;
    private final static int CHILD_REQUEST_LENGUAS = 1;
    private final static int CHILD_REQUEST_NECESIDADES = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // call superclass onCreate
        View v = inflater.inflate(R.layout.fragment_ficha_tecnica3, container, false);
        // The fields outlive the view, so a second call to onCreateView would otherwise append to
        // labels left over from the previous view.
        labelIdiomas = labelLenguas = labelNecesidades = "";

        // Obtenemos referencia a los Spinner.
        hablaEsp = (Spinner) v.findViewById(R.id.spnr_habla_esp);
        tieneNecEsp = (Spinner) v.findViewById(R.id.spnr_nec_especiales);
        hablaIdioma = (Spinner) v.findViewById(R.id.spnr_habla_idioma);
        hablaLengua = (Spinner) v.findViewById(R.id.spnr_habla_lengua);
        asisteCam = (Spinner) v.findViewById(R.id.spnr_asiste_cam);
        seguridadSocial = (Spinner) v.findViewById(R.id.spnr_seg_social);

        // Obtenemos referencia a los views de idioma, lengua y necesidades especiales.
        tvIdiomas = (TextView) v.findViewById(R.id.tv_s3_idioma);
        tvLenguas = (TextView) v.findViewById(R.id.tv_s3_lengua);
        tvNecesidades = (TextView) v.findViewById(R.id.tv_s3_necesidades);

        cam = (CheckBox) v.findViewById(R.id.checkbox_cam);
        usaer = (CheckBox) v.findViewById(R.id.checkbox_usaer);

        // Configuramos los elementos en su modo inicial, el cual está deshabilitado.
        tvIdiomas.setEnabled(false);
        tvLenguas.setEnabled(false);
        tvNecesidades.setEnabled(false);
        hablaEsp.setEnabled(false);
        hablaIdioma.setEnabled(false);
        hablaLengua.setEnabled(false);
        tieneNecEsp.setEnabled(false);
        asisteCam.setEnabled(false);
        seguridadSocial.setEnabled(false);

        // The datasheet is dereferenced below without a null check, so it must be set on the
        // adapter before this view is created.
        FichaTecnicaDomain ficha = FichaTecnicaFragmentAdapter.studentDatasheet;
        // The selections are serialized once. The click listeners send these strings to the
        // pickers, and the blocks below parse them again to read each item's "extraInfoId".
        final String array_idioma = new Gson().toJson(ficha.getIdiomas());
        final String array_lengua = new Gson().toJson(ficha.getLenguasNativas());
        final String array_necesidades = new Gson().toJson(ficha.getNecesidadesEspeciales());

        // Asignamos el evento onClick para las Vistas Idioma, Lengua y Necesidades Especiales.
        tvIdiomas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the full catalog from regions[5] and the current selection.
                // Its result arrives in onActivityResult under CHILD_REQUEST_IDIOMAS.
                Intent intent = new Intent(getActivity(), PaisesListActivity.class);
                intent.putExtra(ExtraDataIntent.JSON_IDIOMAS, FichaTecnicaFragmentAdapter.regions[5]);
                intent.putExtra(ExtraDataIntent.ARRAY_IDIOMAS, array_idioma);
                startActivityForResult(intent, CHILD_REQUEST_IDIOMAS);
            }
        });

        tvLenguas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the languages picker, using the catalog in regions[6] and
                // request code CHILD_REQUEST_LENGUAS.
                Intent intent = new Intent(getActivity(), LenguasListActivity.class);
                intent.putExtra(ExtraDataIntent.JSON_LENGUAS, FichaTecnicaFragmentAdapter.regions[6]);
                intent.putExtra(ExtraDataIntent.ARRAY_LENGUAS, array_lengua);
                startActivityForResult(intent, CHILD_REQUEST_LENGUAS);
            }
        });

        tvNecesidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern again, using the catalog in regions[7] and request code
                // CHILD_REQUEST_NECESIDADES.
                Intent intent = new Intent(getActivity(), NecesidadesListActivity.class);
                intent.putExtra(ExtraDataIntent.JSON_NECESIDADES, FichaTecnicaFragmentAdapter.regions[7]);
                intent.putExtra(ExtraDataIntent.ARRAY_NECESIDADES, array_necesidades);
                startActivityForResult(intent, CHILD_REQUEST_NECESIDADES);
            }
        });

        // When the student has no languages array, the adapter list is not built here, and the
        // label code further down finds it null.
        if(ficha.getIdiomas() != null && FichaTecnicaFragmentAdapter.getLanguagesArray() == null){
            // While the adapter keeps no languages list (checks made since are kept), the option
            // list is parsed fresh from regions[5]. Every option whose id equals a selected item's
            // "extraInfoId" is marked checked, and the result becomes the adapter's languages list.
            Type listaIdiomas = new TypeToken<ArrayList<ILN_Domain>>(){}.getType();
            ArrayList<ILN_Domain> info = new Gson().fromJson(FichaTecnicaFragmentAdapter.regions[5], listaIdiomas);

            try {
                JSONArray jsArray = new JSONArray(array_idioma);
                for(int i = 0; i < jsArray.length(); i++){
                    // Example: if the selection is [{"extraInfoId":4}] and the catalog holds ids 1
                    // to 6, the inner loop stops at j = 3 and checks only that option. A selected
                    // id that matches no catalog entry checks nothing.
                    for(int j = 0; j < info.size(); j++){
                        int id = jsArray.getJSONObject(i).getInt("extraInfoId");
                        if(info.get(j).getId() == id){
                            info.get(j).setCheck(true);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // If an item lacks "extraInfoId", the exception ends the marking early, but
                // options already checked stay checked.
                e.printStackTrace();
            }

            // The list is stored even after a parse error, so a partly marked list becomes the
            // shared state that the label and the picker use.
            FichaTecnicaFragmentAdapter.setLanguagesArray(info);
        }

        // Repeats the languages logic for native languages: catalog regions[6] is matched against
        // array_lengua, and the result is stored as the adapter's native-languages list.
        if(ficha.getLenguasNativas() != null && FichaTecnicaFragmentAdapter.getNativeLanguagesArray() == null){
            Type listaLenguas = new TypeToken<ArrayList<ILN_Domain>>(){}.getType();
            ArrayList<ILN_Domain> info = new Gson().fromJson(FichaTecnicaFragmentAdapter.regions[6], listaLenguas);

            try {
                JSONArray jsArray = new JSONArray(array_lengua);
                for(int i = 0; i < jsArray.length(); i++){
                    for(int j = 0; j < info.size(); j++){
                        int id = jsArray.getJSONObject(i).getInt("extraInfoId");
                        if(info.get(j).getId() == id){
                            info.get(j).setCheck(true);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            FichaTecnicaFragmentAdapter.setNativeLanguagesArray(info);
        }

        // Repeats the same logic for special needs, using catalog regions[7] and
        // array_necesidades.
        if(ficha.getNecesidadesEspeciales() != null && FichaTecnicaFragmentAdapter.getSpecialNeedsArray() == null){
            Type listaNecesidades = new TypeToken<ArrayList<ILN_Domain>>(){}.getType();
            ArrayList<ILN_Domain> info = new Gson().fromJson(FichaTecnicaFragmentAdapter.regions[7], listaNecesidades);

            try {
                JSONArray jsArray = new JSONArray(array_necesidades);
                for(int i = 0; i < jsArray.length(); i++){
                    for(int j = 0; j < info.size(); j++){
                        int id = jsArray.getJSONObject(i).getInt("extraInfoId");
                        if(info.get(j).getId() == id){
                            info.get(j).setCheck(true);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            FichaTecnicaFragmentAdapter.setSpecialNeedsArray(info);
        }

        // Without a student object nothing is filled and no listeners are attached, so edits on
        // this page are never written back.
        if (ficha.getAlumno() != null) {
            //Llenar FragmentFichaTecnica 3

            if (ficha.getAlumno().isHablaEspaniol()) {  //El alumno habla español.
                // Throughout this method, position 1 stands for yes and position 2 for no. The
                // listeners instead compare the selected text with "Si".
                hablaEsp.setSelection(1);
            }
            else {
                hablaEsp.setSelection(2);
            }

            if (ficha.getIdiomas() != null) {   //El alumno habla algún idioma extranjero.

                // A present but empty array counts as no, just like a null one.
                if(ficha.getIdiomas().length > 0){
                    hablaIdioma.setSelection(1);
                } else {
                    hablaIdioma.setSelection(2);
                }

                if(FichaTecnicaFragmentAdapter.getLanguagesArray() != null){
                    for(int i = 0; i < FichaTecnicaFragmentAdapter.getLanguagesArray().size(); i++) {
                        if (FichaTecnicaFragmentAdapter.getLanguagesArray().get(i).isCheck()) {
                            labelIdiomas += FichaTecnicaFragmentAdapter.getLanguagesArray().get(i).getName() + ", ";
                        }
                    }

                    // A non-empty label always ends in ", ", and the substring cuts those two
                    // characters. For example, "Inglés, Francés, " becomes "Inglés, Francés".
                    if(labelIdiomas.length() > 1) {
                        try {
                            tvIdiomas.setText(labelIdiomas.substring(0, labelIdiomas.length() - 2));
                        } catch (Exception e) {
                            tvIdiomas.setText("");
                            e.printStackTrace();
                        }
                    }else {
                        tvIdiomas.setText("");
                    }
                }
            }
            else {
                hablaIdioma.setSelection(2);
            }

            if (ficha.getLenguasNativas() != null) {    //El alumno habla alguna lengua indígena.

                if(ficha.getLenguasNativas().length > 0){
                    hablaLengua.setSelection(1);
                } else {
                    hablaLengua.setSelection(2);
                }

                if(FichaTecnicaFragmentAdapter.getNativeLanguagesArray() != null){
                    for(int i = 0; i < FichaTecnicaFragmentAdapter.getNativeLanguagesArray().size(); i++){
                        if(FichaTecnicaFragmentAdapter.getNativeLanguagesArray().get(i).isCheck()){
                            labelLenguas += FichaTecnicaFragmentAdapter.getNativeLanguagesArray().get(i).getName() + ", ";
                        }
                    }

                    try {
                        // There is no length guard here. With no checked option the label is
                        // empty, substring(0, -2) throws, and the catch clears the text.
                        tvLenguas.setText(labelLenguas.substring(0, labelLenguas.length() - 2));
                    } catch (Exception e) {
                        tvLenguas.setText("");
                        Log.e("ERROR", e.getLocalizedMessage());
                    }
                }
            }
            else {
                hablaLengua.setSelection(2);
            }

            // The flag is negative: true means the student has no special needs, so position 2 is
            // selected.
            if (ficha.getAlumno().isSinNecesidadesEsp()) {  //El alumno no tiene necesidades especiales.
                tieneNecEsp.setSelection(2);

            } else {
                tieneNecEsp.setSelection(1);

                // The needs label is only built when the student has needs. Otherwise the text
                // view keeps whatever it showed before.
                if(FichaTecnicaFragmentAdapter.getSpecialNeedsArray() != null){

                    for(int i = 0; i < FichaTecnicaFragmentAdapter.getSpecialNeedsArray().size(); i++){
                        if(FichaTecnicaFragmentAdapter.getSpecialNeedsArray().get(i).isCheck()){
                            labelNecesidades += FichaTecnicaFragmentAdapter.getSpecialNeedsArray().get(i).getName() + ", ";
                        }
                    }
                    try {
                        // For an empty label the exception is only printed, and the text view is
                        // left unchanged.
                        tvNecesidades.setText(labelNecesidades.substring(0, labelNecesidades.length() - 2));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            if (ficha.getAlumno().isAsisteCam()) {  //El alumno asiste al CAM
                asisteCam.setSelection(1);
            } else {    //El alumno no asiste al CAM.
                asisteCam.setSelection(2);
            }

            // toggle() inverts the current state, so the box ends up checked only if it starts
            // unchecked. No listener is attached yet, so this does not write back to the
            // datasheet.
            if(ficha.getAlumno().isCam()){
                cam.toggle();
            }

            if(ficha.getAlumno().isUsaer()){
                usaer.toggle();
            }

            if(ficha.getAlumno().getSeguro() != null && !ficha.getAlumno().getSeguro().isEmpty()){
                // ArrayAdapter.getPosition returns -1 when the stored insurance text is not among
                // the spinner's items. The cast requires the spinner's adapter to be an
                // ArrayAdapter of strings.
                int index = ((ArrayAdapter<String>) seguridadSocial.getAdapter()).getPosition(ficha.getAlumno().getSeguro());
                seguridadSocial.setSelection(index);
            }

            // Listeners are added only after every widget has been filled, so filling the widgets
            // does not trigger the write-back code.
            addListenersFT3();

        }   //if ficha.getAlumno() != null.

        return v;
    }//onCreateView

    /**
     * Habilita edición para los views donde se muestra la información, según el flag recibido.
     * @param flag Flag que indica si se habilitan los views.
     */
    public void isEnabledFT3(boolean flag){
        // Requires onCreateView to have run first, since every field used here is assigned there.
        // It also switches the two checkboxes, which onCreateView leaves alone.
        tvIdiomas.setEnabled(flag);
        tvLenguas.setEnabled(flag);
        tvNecesidades.setEnabled(flag);
        hablaEsp.setEnabled(flag);
        hablaIdioma.setEnabled(flag);
        hablaLengua.setEnabled(flag);
        tieneNecEsp.setEnabled(flag);
        asisteCam.setEnabled(flag);
        seguridadSocial.setEnabled(flag);
        cam.setEnabled(flag);
        usaer.setEnabled(flag);
    }//isEnabledFT3

    /**
     * Agrega los listeners a los elementos del fragmento.
     */
    public void addListenersFT3(){
        // Every listener here is gated by getFragPosition() == 2. Any item other than "Si" stores
        // false.
        hablaEsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(FichaTecnicaFragmentAdapter.getFragPosition() == 2) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setHablaEspaniol(hablaEsp.getSelectedItem().toString().equals("Si"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        seguridadSocial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(FichaTecnicaFragmentAdapter.getFragPosition() == 2) {
                    // The prompt item is stored as an empty string. The check before the initial
                    // selection skips empty values, so a saved prompt leaves the spinner unchanged
                    // when the page is filled again.
                    if (seguridadSocial.getSelectedItem().toString().equals("Selecciona una opción")) {
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setSeguro("");
                    } else {
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setSeguro(seguridadSocial.getSelectedItem().toString());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tieneNecEsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(FichaTecnicaFragmentAdapter.getFragPosition() == 2) {
                    // The two flags are always written as opposites. A selection of "Si" means the
                    // student has needs, and any other item means the student has none.
                    if(tieneNecEsp.getSelectedItem().toString().equals("Si")){
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setSinNecesidadesEsp(false);
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setNecesidadesEsp(true);
                    } else {
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setSinNecesidadesEsp(true);
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setNecesidadesEsp(false);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                // The checkbox state is copied straight into the datasheet; no spinner text is
                // compared here.
                if(FichaTecnicaFragmentAdapter.getFragPosition() == 2) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setCam(isChecked);
                }
            }
        });

        usaer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if(FichaTecnicaFragmentAdapter.getFragPosition() == 2) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setUsaer(isChecked);
                }
            }
        });

        asisteCam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(FichaTecnicaFragmentAdapter.getFragPosition() == 2) {
                    // Same rule as the Spanish spinner: only the text "Si" stores true.
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setAsisteCam(asisteCam.getSelectedItem().toString().equals("Si"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }//addListenersFT3

    /**
     * Invocado cuando la actividad hija ha finalizado.
     * @param requestCode Código que identifica la acción realizada.
     * @param resultCode Resultado de la actividad hija.
     * @param data Datos requeridos de la actividad hija.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Si la actividad hija ha devuelto información de idiomas.
        if(requestCode == CHILD_REQUEST_IDIOMAS) {

            // Only RESULT_OK rebuilds the label. It reads the adapter's shared languages list, not
            // any data in the returned intent.
            switch (resultCode){
                case Activity.RESULT_OK:
                    labelIdiomas = "";
                    if(FichaTecnicaFragmentAdapter.getLanguagesArray() != null){
                        for(int i = 0; i < FichaTecnicaFragmentAdapter.getLanguagesArray().size(); i++){
                            if(FichaTecnicaFragmentAdapter.getLanguagesArray().get(i).isCheck()){
                                labelIdiomas += FichaTecnicaFragmentAdapter.getLanguagesArray().get(i).getName() + ", ";
                            }
                        }
                        try {
                            // If no language is checked, the empty label makes substring throw,
                            // and the catch clears the text view.
                            tvIdiomas.setText(labelIdiomas.substring(0, labelIdiomas.length() - 2));
                        } catch (Exception e) {
                            tvIdiomas.setText("");
                            e.printStackTrace();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // Cancelling empties the label field, but the text view keeps its current
                    // text.
                    labelIdiomas = "";
                    break;
                default:
                    break;
            }

        }

        // Si la actividad hija ha devuelto información de lenguas.
        if(requestCode == CHILD_REQUEST_LENGUAS){
            // Same flow as the languages result, reading the adapter's native-languages list.
            switch (resultCode){
                case Activity.RESULT_OK:
                    labelLenguas = "";
                    if(FichaTecnicaFragmentAdapter.getNativeLanguagesArray() != null){
                        for(int i = 0; i < FichaTecnicaFragmentAdapter.getNativeLanguagesArray().size(); i++){
                            if(FichaTecnicaFragmentAdapter.getNativeLanguagesArray().get(i).isCheck()){
                                labelLenguas += FichaTecnicaFragmentAdapter.getNativeLanguagesArray().get(i).getName() + ", ";
                            }
                        }
                        try {
                            tvLenguas.setText(labelLenguas.substring(0, labelLenguas.length() - 2));
                        } catch (Exception e) {
                            // Here the exception for an empty label is swallowed without logging,
                            // and the text is cleared.
                            tvLenguas.setText("");
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // As with languages, cancelling only resets the field and leaves the shown
                    // text as it is.
                    labelLenguas = "";
                    break;
                default:
                    break;
            }

        }

        // Si la actividad hija ha devuelto información de necesidades especiales.
        if(requestCode == CHILD_REQUEST_NECESIDADES){
            // Same flow for special needs, reading the adapter's special-needs list.
            switch (resultCode){
                case Activity.RESULT_OK:
                    labelNecesidades = "";
                    if(FichaTecnicaFragmentAdapter.getSpecialNeedsArray() != null){
                        for(int i = 0; i < FichaTecnicaFragmentAdapter.getSpecialNeedsArray().size(); i++) {
                            if (FichaTecnicaFragmentAdapter.getSpecialNeedsArray().get(i).isCheck()) {
                                labelNecesidades += FichaTecnicaFragmentAdapter.getSpecialNeedsArray().get(i).getName() + ", ";
                            }
                        }
                        try {
                            // For an empty label, substring(0, -2) throws and the catch clears the
                            // text view.
                            tvNecesidades.setText(labelNecesidades.substring(0, labelNecesidades.length() - 2));
                        } catch (Exception e) {
                            tvNecesidades.setText("");
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // Cancelling resets only the field, so the next RESULT_OK builds the label
                    // from an empty string.
                    labelNecesidades = "";
                    break;
                default:
                    break;
            }

        }

    }//onActivityResult

}//FichaTecnica3Fragment
