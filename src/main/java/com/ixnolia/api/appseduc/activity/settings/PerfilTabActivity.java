/*
 * Shows the user's profile (name, two surnames, birth date) on a one-page pager, loads it from the
 * backend whenever the page's view is made, and toggles it between read-only and edit mode from a
 * menu button, saving when edit mode is left. A tap goes from editSave_Action to the activity's
 * listener, the pager adapter, and on to the page fragment's changeGUI, which flips the static
 * estaEnEdicion flag, saves if editing ended and sets the fields' enabled state; the activity then
 * picks the menu icon from the new flag. Dates are yyyy-MM-dd for the server and dd/MM/yyyy on
 * screen.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ProfileDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfilTabActivity extends BaseActivity {
    /**
     * Callback that toggles the profile page between read-only and edit mode; both the adapter and
     * the fragment implement it so the call can be passed along.
     */
    public interface InterfaceGUI{
        public void changeGUI();
    }

    public void setListener(InterfaceGUI listener) {
        this.listener = listener;
    }

    /**
     * Set to the pager adapter in onCreate; editSave_Action calls it without a null check, so it
     * must be set before the menu is used.
     */
    private InterfaceGUI listener;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start resets the shared flag; after a recreation, such as a rotation,
        // savedInstanceState is non-null and the static flag keeps the mode the user had.
        if (savedInstanceState == null) PlaceholderFragment.estaEnEdicion = false;

        //----------------- Diseño personalizado ---------------
        setContentView(R.layout.activity_perfil_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // ------------ Codigo para los tabs ---------------------

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // The adapter receives menu toggles and forwards them to whichever fragment registered
        // with it last.
        setListener(mSectionsPagerAdapter);
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

    }

    /**
     * Kept from onCreateOptionsMenu so editSave_Action can swap the first item's icon; it stays
     * null until the menu is created.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_perfil_tab, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.editar_perfil){
            editSave_Action();
            return true;
        }
        // Any other item, including the toolbar's up arrow, closes the screen before the default
        // handling runs.
        this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * changeGUI runs first, so the icon check reads the mode just entered: entering edit mode
     * shows the save icon, and leaving it (which also saves) shows the pencil again. Each icon is
     * tinted white before it is set.
     */
    public void editSave_Action(){
        listener.changeGUI();

        if(PlaceholderFragment.estaEnEdicion){
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_save_solid);
            icon.setTint(getResources().getColor(R.color.white));
            menu.getItem(0).setIcon(icon);
        }
        else {
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_pencil);
            icon.setTint(getResources().getColor(R.color.white));
            menu.getItem(0).setIcon(icon);
        }
    }

    /**
     * Holds a single page. changeGUI is sent to the page's fragment: the one getItem returned, or
     * the one the FragmentManager restored, which registers itself when it makes its view.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter implements InterfaceGUI{
        /**
         * The fragment most recently built by getItem.
         */
        PlaceholderFragment fragment;
        /**
         * The page fragment that changeGUI is passed to; it is null until a fragment registers.
         */
        private InterfaceGUI listener;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setListener(InterfaceGUI listener) {
            this.listener = listener;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position;
         * position 0 yields section number 1.
         */
        @Override
        public Fragment getItem(int position) {
            fragment = PlaceholderFragment.newInstance(position + 1);
            setListener(fragment);
            return fragment;
        }

        @Override
        public void changeGUI() {
            // A page fragment must have registered before this runs, because listener is null
            // until then.
            listener.changeGUI();
        }

        @Override
        public int getCount() {
            // There is exactly one page, so getItem only ever sees position 0.
            return 1;
        }
    }

    /**
     * The single profile page; it holds the fields, the load and save requests and the mode
     * toggle.
     */
    public static class PlaceholderFragment extends Fragment implements InterfaceGUI{
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Created in onCreateView; both the load and the save take the user's email from it, so
         * savePerfil must not run before the view exists.
         */
        private UserDataSource userDS;

        //Constantes para la fecha
        private static final String BARRA = "/";
        /**
         * Prefix that pads a one-digit day or month to two digits.
         */
        private static final String CERO = "0";
        /**
         * Static, so the mode is shared by every instance and survives the fragment being
         * recreated. A newly opened screen (no saved state) starts read-only.
         */
        public static boolean estaEnEdicion;

        //Variables que nos ayudan para expecificar en  donde se guardara la datos.
        @BindView(R.id.et_p_nombre)
        EditText et_nombre;
        @BindView(R.id.et_p_primerapellido)
        EditText et_primerApellido;
        @BindView(R.id.et_p_segundoapellido)
        EditText et_segundoApellido;
        @BindView(R.id.et_p_fechanacimiento)
        EditText et_fechaNacimiento;
        /**
         * Spinner of the last profile load, kept so onDestroyView can close it.
         */
        private ProgressDialog loading;
        /**
         * Last profile load request, kept so onDestroyView can cancel it; save requests are not
         * stored here.
         */
        private JsonObjectRequest perfilRequest;


        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework needs a public no-argument constructor to re-create the fragment; the
         * section number travels in the arguments Bundle set by newInstance.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_perfil_tab, container, false);
            // Binding must come before setGUI, which touches the bound fields. The cast on the
            // next line assumes the host is a PerfilTabActivity.
            ButterKnife.bind(this,rootView);
            ((PerfilTabActivity) getActivity()).mSectionsPagerAdapter.setListener(this);

            // The fields start enabled or disabled to match the shared flag, and the load below
            // refills them with the server's values each time the view is made.
            setGUI();
            this.userDS = new UserDataSource(getContext());
            getPerfil(this.userDS.getEmail());

            return rootView;
        }

        /**
         * A view destroyed (the screen left or recreated) drops its pending profile request, so
         * no late reply reaches a detached fragment, and closes its spinner; a new view asks again.
         */
        @Override
        public void onDestroyView() {
            if (perfilRequest != null) perfilRequest.cancel();
            if (loading != null) loading.dismiss();
            super.onDestroyView();
        }

        /**
         * Filled when the fragment object is built, so the date picker opens on that day (today at
         * creation), not on the date shown in the field.
         */
        public final Calendar c = Calendar.getInstance();
        int mes = c.get(Calendar.MONTH); //c es el objeto Calendar()
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int anio = c.get(Calendar.YEAR);

        /**
         * Opens a date picker and writes the chosen date into the birth-date field as dd/MM/yyyy.
         */
        @OnClick(R.id.et_p_fechanacimiento)
        public void mostarDP() {
            DatePickerDialog dateDialog = new DatePickerDialog(this.getContext(), new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker's month is zero-based and comes unpadded, as does the day, so day
                    // 5 with month index 2 becomes "05" and "03", and the year is appended as is.
                    int mesActual = month + 1; //Enero = 0, febrero = 1, ect
                    String diaFormateado = (day < 10) ? CERO + String.valueOf(day) : String.valueOf(day);
                    String mesFormateado = (mesActual < 10) ? CERO + String.valueOf(mesActual) : String.valueOf(mesActual);
                    et_fechaNacimiento.setText(diaFormateado + BARRA + mesFormateado + BARRA + year);
                }
            }, anio, mes, dia);
            dateDialog.show();
        }

        /**
         * Shows a non-cancelable spinner and POSTs {"data":{"user":email}}. On reply code 1 the
         * names and date are filled in, on code 0 a no-profile toast is shown, and any other code
         * only closes the spinner; a connection error closes it and shows an error toast. A
         * failure while building the request shows the unexpected-error toast.
         */
        private void getPerfil(String email){
            try {
                JSONObject parametros = new JSONObject();
                // ----- ProgressDialog
                final ProgressDialog loading = new ProgressDialog(this.getContext());
                // The reply callbacks close the local copy; the field copy is for onDestroyView.
                this.loading = loading;
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loading.setMessage(getString(R.string.espere_alertdialog));
                loading.setIndeterminate(true);
                loading.setCanceledOnTouchOutside(false);
                // The user cannot dismiss the spinner, so only a reply, an error or onDestroyView
                // closes it.
                loading.setCancelable(false);
                loading.show();
                // ----- seteamos los parametros del requerimiento
                parametros.put("data", new JSONObject().put("user", email));

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://backend.example/user/chargeProfile",
                        parametros,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                final Gson gson = new Gson();
                                // The envelope is read only for its code; the profile itself sits
                                // under the reply's "data" key.
                                ResponseMovilDomain responseDomain = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                                if (responseDomain.getCode() == 0){
                                    Toast.makeText(getContext(), R.string.no_perfil, Toast.LENGTH_LONG).show();
                                }
                                else if (responseDomain.getCode() == 1){
                                    try {
                                        // codigo correcto ir al mostrar los datos.
                                        ProfileDomain perfilObjeto = gson.fromJson(response.getJSONObject("data").toString(), ProfileDomain.class);

                                        String nombre = perfilObjeto.getNames();
                                        String primerApellido = perfilObjeto.getPrimerApellido();
                                        String segundoApellido = perfilObjeto.getSegundoApellido();
                                        // The names are shown before the date is parsed, so a
                                        // birth date that is empty or not yyyy-MM-dd leaves only
                                        // its own field empty.
                                        et_nombre.setText(nombre);
                                        et_primerApellido.setText(primerApellido);
                                        et_segundoApellido.setText(segundoApellido);

                                        String date = perfilObjeto.getFechaNacimiento();
                                        // vamos a formatear la fecha que nos devuelve para que  nos deje de manera dd/mm/yyyy
                                        SimpleDateFormat formatoENTRADA = new SimpleDateFormat("yyyy-MM-dd");

                                        SimpleDateFormat formatoSALIDA = new SimpleDateFormat("dd/MM/yyyy");
                                        String fdate = formatoSALIDA.format(formatoENTRADA.parse(date));
                                        et_fechaNacimiento.setText(fdate);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // This runs for every code, including after a caught JSON or parse
                                // error, so the spinner closes in those cases too.
                                if (loading != null) {
                                    loading.dismiss();
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (loading != null) {
                                    loading.dismiss();
                                }
                                Toast.makeText(getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                            }
                        }
                );

                // The assignment keeps the queued request in perfilRequest so onDestroyView can
                // cancel it.
                SingletonConnection.getInstance(getContext()).addToRequestQueue(perfilRequest = jsonObjectRequest);
            }
            catch (Exception ex){
                Toast.makeText(getContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Reads the four fields and POSTs them with the user's email to the update endpoint, then
         * reports the outcome in an OK dialog.
         */
        private void savePerfil() {
            try {
                String nombre = et_nombre.getText().toString();
                String primer_apellido = et_primerApellido.getText().toString();
                String segundo_apellido = et_segundoApellido.getText().toString();
                // codigo para transformar la fecha a yyyy-MM-dd
                String date = et_fechaNacimiento.getText().toString();
                SimpleDateFormat formatoENTRADA = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat formatoSALIDA = new SimpleDateFormat("yyyy-MM-dd");
                // Parsing happens before the spinner appears, so an empty date or one not in
                // dd/MM/yyyy goes straight to the catch: the user sees an unexpected-error toast
                // and no request is sent.
                String fecha = formatoSALIDA.format(formatoENTRADA.parse(date));

                JSONObject parametros = new JSONObject();
                // ----- ProgressDialog
                final ProgressDialog loading = new ProgressDialog(this.getContext());
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loading.setMessage(getString(R.string.espere_alertdialog));
                loading.setIndeterminate(true);
                loading.setCanceledOnTouchOutside(false);
                loading.setCancelable(false);
                loading.show();
                // ----- seteamos los parametros del requerimiento
                parametros.put("data", new JSONObject().put("user", this.userDS.getEmail())
                        .put("name", nombre)
                        .put("firstSurname", primer_apellido)
                        .put("secondSurname", segundo_apellido)
                        .put("birthday", fecha));

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://backend.example/user/updateProfile",
                        parametros,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                final Gson gson = new Gson();
                                ResponseMovilDomain responseDomain = gson.fromJson(response.toString(), ResponseMovilDomain.class);
                                if (loading != null) {
                                    loading.dismiss();
                                }
                                // Code 0 means the update was refused and 1 that it succeeded; any
                                // other code gets the unknown-code message.
                                if (responseDomain.getCode() == 0){
                                    alertOkDialog(getString(R.string.no_update_perfil), getActivity());
                                }
                                else if (responseDomain.getCode() == 1){
                                    alertOkDialog(getString(R.string.update_perfil), getActivity());
                                } else {
                                    alertOkDialog(getString(R.string.cdesconocido), getActivity());
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (loading != null) {
                                    loading.dismiss();
                                }
                                Toast.makeText(getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                            }
                        }
                );

                SingletonConnection.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
            }
            catch (Exception ex){
                Toast.makeText(getContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Every field's enabled state follows estaEnEdicion, so the fields are editable only in
         * edit mode.
         */
        public void setGUI(){
            //----------- Funcion de las datos. -----------

            if(estaEnEdicion){
                et_nombre.setEnabled(true);
                et_primerApellido.setEnabled(true);
                et_segundoApellido.setEnabled(true);
                et_fechaNacimiento.setEnabled(true);
            }
            else
            {
                et_nombre.setEnabled(false);
                et_primerApellido.setEnabled(false);
                et_segundoApellido.setEnabled(false);
                et_fechaNacimiento.setEnabled(false);
            }
        }

        @Override
        public void changeGUI(){
            // The flag is flipped first, so false here means edit mode just ended: the typed
            // values are sent, then the fields are locked whether or not the save succeeds.
            estaEnEdicion = !(estaEnEdicion);
            if(!estaEnEdicion) {
                savePerfil();
                setGUI();
            }
            else {
                setGUI();
            }
        }

        /**
         * Shows a message that only its OK button can close; the empty handler is enough because a
         * positive button closes the dialog by itself. Callers pass getActivity() as the context.
         */
        public static void alertOkDialog(String message, Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
