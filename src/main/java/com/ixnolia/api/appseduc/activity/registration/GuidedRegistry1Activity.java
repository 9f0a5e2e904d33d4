/*
 * First step of the guided registration: it collects the user's names, CURP and birth date, checks
 * them, asks for confirmation, and stores them as preferences before opening
 * GuidedRegistry2Activity. The birth date comes from DatePickerFragment, which calls back into
 * setDate. setDate writes the formatted date onto the picker button and remembers the Calendar so
 * the next picker opens on it. The menu's check action reads every field and validates them in
 * order, and only a fully valid form reaches alertDialogConfirm.
 */
package com.ixnolia.api.appseduc.activity.registration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.BaseActivity;
import com.ixnolia.api.utils.ExpresionRegular;
import com.ixnolia.api.utils.PreferenciasCompartidas;
import com.ixnolia.api.utils.Texto;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GuidedRegistry1Activity extends BaseActivity implements View.OnClickListener  {

    private EditText editTextNames;
    private EditText editTextFirstSurname;
    private EditText editTextSecondSurname;
    private EditText editTextCURP;
    private Button buttonBirthdaySelector;

    /**
     * Filled from the inputs each time the check action is tapped, then shown by the confirmation
     * dialog and saved on accept.
     */
    private String name = "";
    private String firstSurname = "";
    private String secondSurname = "";
    private String curp = "";
    private String birthday = "";

    /**
     * Null until a date is picked; onClick then passes it to the picker.
     */
    private Calendar calendar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided_registry_1);
        Toolbar toolbarDetail1 = findViewById(R.id.toolbar_Details1);

        setSupportActionBar(toolbarDetail1);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.title_Registro1);

        editTextNames = findViewById(R.id.et_Nombres);

        editTextFirstSurname = findViewById(R.id.details1_et_primerAp);

        editTextSecondSurname = findViewById(R.id.details1_et_segundoAp);

        editTextCURP = findViewById(R.id.details1_et_curp);

        buttonBirthdaySelector = findViewById(R.id.b_FechaNacimiento);
        buttonBirthdaySelector.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_check:
                name = editTextNames.getText().toString();
                firstSurname = editTextFirstSurname.getText().toString();
                secondSurname = editTextSecondSurname.getText().toString();
                curp = editTextCURP.getText().toString();
                // The birth date is read from the button's label, the only place setDate writes
                // it.
                birthday = buttonBirthdaySelector.getText().toString();
                // A name, at least one of the two surnames, a CURP and a date are required; for
                // example, name "Ana" with only a second surname passes. Checks run in order and
                // only the first failure is shown.
                if (!Texto.contieneAlgo(name) || (!Texto.contieneAlgo(firstSurname) && !Texto.contieneAlgo(secondSurname)) || !Texto.contieneAlgo(curp) || !Texto.contieneAlgo(birthday)) {
                    Toast.makeText(getApplicationContext(), R.string.error_campos_obligatorios, Toast.LENGTH_LONG).show();
                }
                else {
                    if (!ExpresionRegular.isValidCurp(curp)) {
                        Toast.makeText(getApplicationContext(), R.string.error_invalid_curp, Toast.LENGTH_LONG).show();
                    }
                    else {
                        if (!ExpresionRegular.isValidFecha(birthday)) {
                            Toast.makeText(getApplicationContext(), R.string.error_invalid_fecha, Toast.LENGTH_LONG).show();
                        }
                        else {
                            alertDialogConfirm();
                        }
                    }
                }
                // Returns true on every outcome, so a failed check leaves the user on this screen
                // with the values still entered.
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.b_FechaNacimiento) {
            DatePickerFragment newFragment = null;
            if (calendar != null)
                newFragment = new DatePickerFragment().setCalendar(calendar);
            else
                newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        }
    }

    private void alertDialogConfirm(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("\u00bfSus datos son correctos?");
        alertDialogBuilder.setMessage("Nombre: " + name + " " + firstSurname + " " + secondSurname + "\nCURP: " + curp + "\nFecha de nacimiento: " + birthday);
        // Accepting stores all five values under their preference keys and then opens step two;
        // this screen stays in the back stack, while cancel only closes the dialog so the fields
        // can be edited.
        alertDialogBuilder.setPositiveButton( R.string.btn_aceptar, (dialog, id) -> {
            PreferenciasCompartidas gestor = new PreferenciasCompartidas(getApplicationContext());
            gestor.setPreferencia(KeyPreference.USER_NAME,name);
            gestor.setPreferencia(KeyPreference.USER_FIRST_SURNAME,firstSurname);
            gestor.setPreferencia(KeyPreference.USER_SECOND_SURNAME,secondSurname);
            gestor.setPreferencia(KeyPreference.USER_CURP,curp);
            gestor.setPreferencia(KeyPreference.USER_BIRTHDAY,birthday);
            dialog.dismiss();
            Intent intentGuidedRegistryActivity = new Intent(GuidedRegistry1Activity.this, GuidedRegistry2Activity.class);
            startActivity( intentGuidedRegistryActivity);
        });

        alertDialogBuilder.setNegativeButton(R.string.btn_cancelar, ( dialog, id) -> {
            dialog.dismiss();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        /**
         * Set only through setCalendar; null means the picker opens on today's date.
         */
        private Calendar calendarGlobal = null;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c;
            if (calendarGlobal == null)
                c = Calendar.getInstance();
            else
                c = calendarGlobal;

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Returns this so it can be chained onto the constructor, as onClick does.
         */
        public DatePickerFragment setCalendar(Calendar calendar){
            this.calendarGlobal = calendar;
            return this;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            // The month is zero-based, as DatePickerDialog reports it and Calendar.set expects,
            // and the time of day stays the current one; the host activity must be a
            // GuidedRegistry1Activity for the cast below to hold.
            c.set(year, month, day);
            ((GuidedRegistry1Activity)getActivity()).setDate(c);
        }
    }

    public void setDate(Calendar c){
        // Remember the chosen date so the picker reopens on it
        calendar = c;
        // Year 2015, month 0, day 9 becomes "2015-01-09", the text that the check action later
        // reads and validates.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        buttonBirthdaySelector.setText(sdf.format(c.getTime()));
    }
}
