/*
 * Shows the signed-in user's name, two surnames and birth date, and lets the user edit and save
 * them. onCreate binds the fields, applies the current mode through setGUI and requests the
 * profile with getPerfil, which fills the fields and turns the server's yyyy-MM-dd date into
 * dd/MM/yyyy. The edit menu action flips estaEnEdicion through changeGUI. Entering edit mode
 * enables the fields. Leaving it calls savePerfil, which converts the date back and posts the
 * update, and then disables the fields again. A date picker on the birth-date field writes
 * dd/MM/yyyy text, the format savePerfil expects.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ProfileDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfilBasicActivity extends AppCompatActivity {

    /**
     * Static, so the mode carries over into the instance that replaces a recreated screen; a newly
     * opened screen (no saved state) starts read-only. setGUI in onCreate applies whatever it holds.
     */
    public static boolean estaEnEdicion=false;
    /**
     * These views are filled by ButterKnife.bind in onCreate and stay null until then, so setGUI
     * may only run after the bind.
     */
    @BindView(R.id.et_p_nombre)
    EditText et_nombre;
    @BindView(R.id.et_p_primerapellido)
    EditText et_primerApellido;
    @BindView(R.id.et_p_segundoapellido)
    EditText et_segundoApellido;
    @BindView(R.id.et_p_fechanacimiento)
    EditText et_fechaNacimiento;
    /**
     * Saved in onCreateOptionsMenu so editSave_Action can swap the icon of its first item; it is
     * null until the menu has been created.
     */
    private Menu menu;
    /**
     * Created in onCreate before getPerfil; savePerfil reads it again for the user key of the
     * update.
     */
    private UserDataSource userDS;

    /**
     * Read when the activity object is built, so anio, mes and dia hold that day's date, with mes
     * zero-based as Calendar returns it; they serve only as the date picker's starting date.
     */
    public final Calendar c = Calendar.getInstance();
    int mes = c.get(Calendar.MONTH);
    int dia = c.get(Calendar.DAY_OF_MONTH);
    int anio = c.get(Calendar.YEAR);
    /**
     * Padding digit and separator used to build the dd/MM/yyyy text in the picker callback.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil_basic);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Binding must come before setGUI, which enables or disables the bound fields.
        ButterKnife.bind(this);
        if (savedInstanceState == null) estaEnEdicion = false;
        setGUI();
        userDS = new UserDataSource(this);
        // The profile is requested on each creation, recreations included, and a code 1 reply
        // overwrites the four fields.
        getPerfil(userDS.getEmail());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_perfil_tab, menu);
        this.menu =menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The edit action toggles between viewing and editing and is consumed here.
        if( id == R.id.editar_perfil){
            editSave_Action();
            return true;
        }
        // Any other item, the Up arrow included, closes the screen through onBackPressed before
        // the default handling runs.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * changeGUI runs first, so the icon matches the new mode: save while editing, pencil
     * otherwise. It assumes the edit action is item 0 and that the menu already exists.
     */
    public void editSave_Action() {
        changeGUI();
        if (estaEnEdicion) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_save_solid);
            drawable.setTint(getResources().getColor(R.color.white));
            menu.getItem(0).setIcon(drawable);
        }
        else
        {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_pencil);
            drawable.setTint(getResources().getColor(R.color.white));
            menu.getItem(0).setIcon(drawable);
        }
    }

    /**
     * Opens a picker that starts at the captured date, not at the date in the field; picking 5
     * March 2010 arrives as mesP 2 and the field then reads 05/03/2010.
     */
    @OnClick(R.id.et_p_fechanacimiento)
    public void mostarDP() {
        DatePickerDialog recogerFecha = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker,
                                  int anioP, int mesP, int diaP) {
                //En este caso se le debe de sumar uno al parámetro mesP ya que los meses son
                //enumerados desde el 0 en Java:
                // 0 para Enero y 11 para Diciembre, por lo cual
                //para mostrar valores reales se le suma 1
                int mesActual = mesP + 1;
                //Formateo para que mes y día siempre muestren 2 dígitos
                String diaFormateado = (diaP < 10) ? CERO + String.valueOf(diaP) : String.valueOf(diaP);
                String mesFormateado = (mesActual < 10) ? CERO + String.valueOf(mesActual) : String.valueOf(mesActual);
                //Muestro la fecha con formato en la caja de texto
                et_fechaNacimiento.setText(diaFormateado + BARRA + mesFormateado + BARRA + anioP);
            }
            //Establezco la fecha actual
        }, anio, mes, dia);
        recogerFecha.show();
    }

    /**
     * Posts {"data": {"user": email}}; code 0 shows a toast, code 1 fills the fields, and the
     * spinner closes after either code or any other.
     */
    private void getPerfil(String email) {
        try {
            final JSONObject jsonRequest = new JSONObject();
            final ProgressDialog progressDialog = new ProgressDialog(PerfilBasicActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject params = new JSONObject().put("user",email);
            jsonRequest.put("data",params);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/user/chargeProfile", jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    Gson gson = new Gson();
                    ResponseMovilDomain responseMovil = gson.fromJson(response.toString(), ResponseMovilDomain.class);
                    if (responseMovil.getCode() == 0) {
                        Toast.makeText(PerfilBasicActivity.this, R.string.no_perfil, Toast.LENGTH_LONG).show();
                    } else if (responseMovil.getCode() == 1) {
                            try {
                                // The profile is read from the raw reply's data object, not
                                // through ResponseMovilDomain; a missing or non-object data throws
                                // JSONException, which is caught below with no field filled.
                                JSONObject jsonData = response.getJSONObject("data");
                                ProfileDomain perfil = gson.fromJson(jsonData.toString(),ProfileDomain.class);
                                String nombre = perfil.getNames();
                                String primerApellido = perfil.getPrimerApellido();
                                String segundoApellido = perfil.getSegundoApellido();
                                String strFechaNacimiento = perfil.getFechaNacimiento();
                                // The names are shown before the date is parsed, so a birth date
                                // that is empty or not yyyy-MM-dd leaves only its own field empty.
                                et_nombre.setText(nombre);
                                et_primerApellido.setText(primerApellido);
                                et_segundoApellido.setText(segundoApellido);
                                // Converts the server format to the one shown on screen and parsed
                                // by savePerfil; for example 1990-07-15 becomes 15/07/1990.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                                Date dateFN = df.parse(strFechaNacimiento);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                strFechaNacimiento = sdf.format(dateFN);
                                et_fechaNacimiento.setText(strFechaNacimiento);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) progressDialog.dismiss(); // Cerrar el diálogo si se encuentra activo
                    Toast.makeText(PerfilBasicActivity.this, R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            SingletonConnection.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the four fields and sends them as the profile update; the birth date must be
     * dd/MM/yyyy, the format that getPerfil and the picker write.
     */
    private void savePerfil() {
        try {
            String name = et_nombre.getText().toString();
            String firstSurname = et_primerApellido.getText().toString();
            String secondSurname = et_segundoApellido.getText().toString();
            String birthday = et_fechaNacimiento.getText().toString();
            //Transforma el String
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Parsing is lenient by default, so 31/02/2000 rolls over to 2000-03-02. An empty or
            // malformed date throws before the spinner appears, goes to the catch's
            // unexpected-error toast and sends nothing.
            Date dateCB= sdf.parse(birthday);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            birthday = sdf.format(dateCB);

            JSONObject jsonRequest = new JSONObject();
            final ProgressDialog progressDialog = new ProgressDialog(PerfilBasicActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The user key comes from the local store rather than from the screen; the other four
            // values are taken as typed.
            JSONObject params = new JSONObject().put("user",  userDS.getEmail())
                    .put("name", name)
                    .put("firstSurname", firstSurname)
                    .put("secondSurname", secondSurname)
                    .put("birthday", birthday);
            jsonRequest.put("data",params);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/user/updateProfile", jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    Gson gson = new Gson();
                    // The spinner closes before any result dialog opens; code 0 reports refusal, 1
                    // success, and any other code an unknown result.
                    ResponseMovilDomain responseMovil = gson.fromJson(response.toString(), ResponseMovilDomain.class);
                    //Validate error code response
                    if (progressDialog != null) progressDialog.dismiss();
                    if (responseMovil.getCode() == 0) {
                        alertOkDialog(getString(R.string.no_update_perfil),PerfilBasicActivity.this);
                    } else if (responseMovil.getCode() == 1) {
                        alertOkDialog(getString(R.string.update_perfil),PerfilBasicActivity.this);
                    }else {
                        alertOkDialog(getString(R.string.cdesconocido),PerfilBasicActivity.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure the edited values stay in the fields, which
                    // changeGUI has already made read-only.
                    if (progressDialog != null) progressDialog.dismiss(); // Cerrar el diálogo si se encuentra activo
                    Toast.makeText(PerfilBasicActivity.this, R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            SingletonConnection.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Applies estaEnEdicion to all four fields at once: enabled while editing, disabled otherwise.
     */
    public void setGUI() {

        if(estaEnEdicion) {
            //Habilito las cajas de texto para edición
            et_nombre.setEnabled(true);
            et_primerApellido.setEnabled(true);
            et_segundoApellido.setEnabled(true);
            et_fechaNacimiento.setEnabled(true);
        }
        else {
            //DesHabilito las cajas de texto para edición
            et_nombre.setEnabled(false);
            et_primerApellido.setEnabled(false);
            et_segundoApellido.setEnabled(false);
            et_fechaNacimiento.setEnabled(false);
        }
    }

    /**
     * Flips the mode. Leaving edit mode sends the current field values through savePerfil before
     * disabling the fields, so every second tap of the edit action is a save, whether or not the
     * save succeeds.
     */
    public void changeGUI()
    {
        estaEnEdicion=!estaEnEdicion;
        if(estaEnEdicion)
            setGUI();
        else {
            savePerfil();
            setGUI();
        }
    }

    /**
     * Shows a message that Back and outside touches cannot dismiss; the OK button's empty listener
     * still closes it, because AlertDialog buttons dismiss their dialog.
     */
    public static void alertOkDialog(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
               .setCancelable(false)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



}
