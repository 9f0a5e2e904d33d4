/*
 * Shows the fourth page of a student's technical datasheet, covering allergies, ailments, cultural
 * activity, preferred sport, blood type and Rh factor. onCreateView fills the widgets from the
 * student record held in the static FichaTecnicaFragmentAdapter.studentDatasheet and, when a
 * student is present, registers listeners through addListenersFT4. Those listeners write each edit
 * straight back into that same shared record. Writes happen only while the adapter reports
 * position 3. isEnabledFT4 is called from outside to switch the page between read-only and
 * editable.
 */
package com.ixnolia.api.appseduc.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;

public class FichaTecnica4Fragment extends Fragment {
    private EditText etAlergia;
    private EditText etPadecimiento;
    private EditText etActCul;
    private EditText etActDep;
    /**
     * The four spinners start disabled in onCreateView and are re-enabled only through
     * isEnabledFT4.
     */
    private Spinner tipoSangre;
    private Spinner tipoRH;
    private Spinner tipoAlergia;
    private Spinner tipoPadecimiento;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ficha_tecnica4, container, false);

        etAlergia = view.findViewById(R.id.et_s4_alergia);
        etPadecimiento = view.findViewById(R.id.et_s4_padecimiento);
        etActCul = view.findViewById(R.id.et_s4_activ_cul);
        etActDep = view.findViewById(R.id.et_s4_activ_dep);
        tipoSangre = view.findViewById(R.id.spnr_tipo_sangre);
        tipoRH = view.findViewById(R.id.spnr_tipo_rh);
        tipoAlergia = view.findViewById(R.id.spnr_tipo_alergia);
        tipoPadecimiento = view.findViewById(R.id.spnr_tipo_padecimiento);



        // This object is read and written in place, so edits made here are visible to every other
        // holder of FichaTecnicaFragmentAdapter.studentDatasheet.
        FichaTecnicaDomain dato = FichaTecnicaFragmentAdapter.studentDatasheet;

        // Spinners start locked whatever the data holds; the text fields are left untouched here,
        // so their editability depends on the layout until isEnabledFT4 runs.
        tipoSangre.setEnabled(false);
        tipoRH.setEnabled(false);
        tipoAlergia.setEnabled(false);
        tipoPadecimiento.setEnabled(false);

        // With no student record, the fields stay empty and no listeners are attached; the
        // listeners dereference getAlumno() and need it to be non-null.
        if(dato.getAlumno() != null) {
            // A non-empty allergy text selects spinner position 1 and fills the field; a null or
            // empty one selects position 2 and leaves the field blank.
            if (dato.getAlumno().getAlergias() != null && !dato.getAlumno().getAlergias().isEmpty()) {
                etAlergia.setText(dato.getAlumno().getAlergias());
                tipoAlergia.setSelection(1);
            } else {
                tipoAlergia.setSelection(2);
            }

            // Same rule as for allergies: any ailment text gives position 1, null or empty gives
            // position 2.
            if (dato.getAlumno().getPadecimientos() != null && !dato.getAlumno().getPadecimientos().isEmpty()) {
                etPadecimiento.setText(dato.getAlumno().getPadecimientos());
                tipoPadecimiento.setSelection(1);
            } else {
                tipoPadecimiento.setSelection(2);
            }

            etActCul.setText(dato.getAlumno().getActividadCultural());
            etActDep.setText(dato.getAlumno().getDeportePreferido());

            // getPosition finds the stored string among the adapter's items by equality, so the
            // value must match an entry exactly. The cast needs the spinner's adapter to be an
            // ArrayAdapter, or it throws ClassCastException.
            tipoSangre.setSelection(((ArrayAdapter<String>)tipoSangre.getAdapter()).getPosition(dato.getAlumno().getTipoSangre()));
            tipoRH.setSelection(((ArrayAdapter<String>)tipoRH.getAdapter()).getPosition(dato.getAlumno().getRhSangre()));

            // Attached after the fields are filled, so the setText calls above do not trigger the
            // write-back watchers.
            addListenersFT4();
        }

        return view;
    }

    /**
     * Toggles clicks, focus, the cursor and touch focus on the four text fields, and enabled on
     * the four spinners, together. Passing false makes the page read-only without clearing any
     * values. It needs onCreateView to have run first, or the fields are null.
     */
    public void isEnabledFT4(boolean estado){
        etAlergia.setClickable(estado);
        etAlergia.setFocusable(estado);
        etAlergia.setCursorVisible(estado);
        etAlergia.setFocusableInTouchMode(estado);

        etPadecimiento.setClickable(estado);
        etPadecimiento.setFocusable(estado);
        etPadecimiento.setCursorVisible(estado);
        etPadecimiento.setFocusableInTouchMode(estado);

        etActCul.setClickable(estado);
        etActCul.setFocusable(estado);
        etActCul.setCursorVisible(estado);
        etActCul.setFocusableInTouchMode(estado);

        etActDep.setClickable(estado);
        etActDep.setFocusable(estado);
        etActDep.setCursorVisible(estado);
        etActDep.setFocusableInTouchMode(estado);

        tipoSangre.setEnabled(estado);
        tipoRH.setEnabled(estado);
        tipoAlergia.setEnabled(estado);
        tipoPadecimiento.setEnabled(estado);
    }

    /**
     * Each listener copies its widget's current value into the matching field of the shared
     * student record. Calling this twice stacks a second set of text watchers on the same fields.
     */
    public void addListenersFT4() {
        tipoRH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard drops the update unless the adapter reports position 3, so a selection
                // event that arrives while the adapter is on another position changes nothing.
                if (FichaTecnicaFragmentAdapter.getFragPosition() == 3) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setRhSangre(tipoRH.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        tipoSangre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (FichaTecnicaFragmentAdapter.getFragPosition() == 3) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setTipoSangre(tipoSangre.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        etAlergia.addTextChangedListener(new TextWatcher() {
            // Stores the whole field text after every change, so clearing the field stores an
            // empty string rather than null.
            public void afterTextChanged(Editable s) {
                if (FichaTecnicaFragmentAdapter.getFragPosition() == 3) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setAlergias(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        etPadecimiento.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (FichaTecnicaFragmentAdapter.getFragPosition() == 3) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setPadecimientos(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etActCul.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (FichaTecnicaFragmentAdapter.getFragPosition() == 3) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setActividadCultural(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etActDep.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (FichaTecnicaFragmentAdapter.getFragPosition() == 3) {
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setDeportePreferido(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}
