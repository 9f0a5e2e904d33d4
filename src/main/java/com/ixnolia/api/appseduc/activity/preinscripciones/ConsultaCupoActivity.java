/*
 * Lets the user search for schools with places for one school level, by CCT code, by name or by
 * address, and opens the results screen when the server finds any. onCreate reads the student id
 * and the level from the launching intent. It fills the municipio spinner from JSON held in a
 * static field of PeriodoActivity and then attaches the listeners. Choosing a municipio refills
 * the localidad spinner, and choosing a localidad refills the colonia spinner, each from a
 * filtered pass over another JSON string of PeriodoActivity. The search button stores the chosen
 * filters in fields and posts them through connectionToServer. On a successful reply those fields
 * go to the results screen as extras, so it can request later pages.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.ColoniaArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.LocalidadArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.MunLocWebArrayAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ColoniaDomain;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.InformacionEscolarDomain;
import com.ixnolia.api.appseduc.domain.LocalidadDomain;
import com.ixnolia.api.appseduc.domain.MunLocServerDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.utils.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultaCupoActivity extends BaseActivity {
    private long idAlumno;
    private EntityAlumnoDomain alumno;
    private InformacionEscolarDomain infoAlumno;
    private LinearLayout cct,direccion;
    private EditText nombre;
    private Button buscar;
    private Spinner municipio,localidad,colonia;
    private Gson gson;
    private MunLocWebArrayAdapter adapterMunicipio;
    private LocalidadArrayAdapter adapterL;
    private ColoniaArrayAdapter adapterC;
    private SwitchCompat cupo;
    /**
     * Level id from the launching intent, -1 when absent. Every search sends it as the nivel
     * parameter and copies it into filtroNivel.
     */
    private int preinNivelId=-1;
    private int nivel;
    private String preinNivel = "";
    private String contenido;
    private RadioGroup radiofiltros;
    /**
     * The filtro fields hold the filters of the last search. Each button press resets them, and
     * the reply handler reads them to pass as extras to the results screen; -1 and "" mean not
     * set.
     */
    private String  filtroNombre = "";
    /**
     * Kept in step with the cupo switch by its listener and sent as the cupo parameter of every
     * search.
     */
    private int filtroCupo = 0;
    private int filtroNivel = -1;
    private int filtroMunicipio = -1;
    private int filtroLocalidad = -1;
    private String filtroColonia = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_cupo);
        Toolbar toolbar = findViewById(R.id.toolbar_consulta_cupo);
        setTitle(R.string.title_toolbar_cupo);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        Intent intent = getIntent();
        // A missing intent or extra leaves the id at 0. The id is narrowed to int for both local
        // data sources below.
        this.idAlumno = intent != null ? intent.getLongExtra("idAlumno", 0) : 0;
        preinNivelId = intent != null ? intent.getIntExtra("nivelIdEscuela", -1): -1;
        Log.e("nivel recibido",""+preinNivelId);
        // Levels outside the mapped cases, including the default -1, give an empty string.
        preinNivel = castNivelToString(preinNivelId);
        Log.e(" :",preinNivel);

        this.infoAlumno = (new EscuelaDataSource(this)).getInfoEscuela((int) idAlumno);
        this.alumno = (new AlumnoDataSource(this)).getAlumnoFT((int) idAlumno);

        //Inicializar Views
        cct = findViewById(R.id.lLayout_et_cc);
        direccion= findViewById(R.id.lLayout_direccion_cc);

        radiofiltros=  findViewById(R.id.radioGFiltrosEscuela_cc);
        nombre = findViewById(R.id.et_escuela_cc);
        // The address filters start hidden; the radio group listener shows them only for the third
        // option.
        this.direccion.setVisibility(View.GONE);
        buscar = findViewById(R.id.btn_buscar_escuela_cc);
        this.municipio = findViewById(R.id.spnr_municipio_cc);
        this.localidad = findViewById(R.id.spnr_localidad_cc);
        this.colonia = findViewById(R.id.spnr_colonia_cc);
        this.cupo = findViewById(R.id.swt_prein_cupo_cc);

        // Inicializar objetos para la información de localidades, municipios, etc.
        this.gson = new Gson();

        /*Creación de objetos para spinners con filtros dinamicos*/
        //Municipios
        Type municipiosType = new TypeToken<ArrayList<MunLocServerDomain>>() {
        }.getType();
        // Municipios come from a JSON string kept in a static field of PeriodoActivity, which gson
        // turns into the list the spinner adapter shows.
        ArrayList<MunLocServerDomain> municipios = gson.fromJson(PeriodoActivity.jsonMunicipios, municipiosType);
        this.adapterMunicipio = new MunLocWebArrayAdapter(this,
                R.layout.support_simple_spinner_dropdown_item, municipios);
        this.adapterMunicipio.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        this.municipio.setAdapter(adapterMunicipio);

        addListeners();
    }


    public void addListeners() {
        // Listener para el switch de cupo
        this.cupo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                filtroCupo = 1;
            else
                filtroCupo = 0;
        });

        // Listener para el cambio de tipo de busqueda (cct,nombre y dirección)
        radiofiltros.setOnCheckedChangeListener((radioGroup, i) -> {
            // The checked id is turned into a child index, so the cases follow the order of the
            // buttons in the layout. Indexes 0 and 1 share one text field and differ only in its
            // hint; index 2 replaces it with the address spinners.
            View rb = radioGroup.findViewById(i);
            int idx = radioGroup.indexOfChild(rb);
            switch (idx) {
                case 0:
                    cct.setVisibility(View.VISIBLE);
                    direccion.setVisibility(View.GONE);
                    nombre.setHint(R.string.hint_cct_escuela);
                    break;
                case 1:
                    cct.setVisibility(View.VISIBLE);
                    direccion.setVisibility(View.GONE);
                    nombre.setHint(R.string.hint_nombre_escuela);
                    break;
                case 2:
                    cct.setVisibility(View.GONE);
                    direccion.setVisibility(View.VISIBLE);
                    break;
            }
        });

        // Listener para el spinner de municipio
        this.municipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each municipio choice builds a new localidad adapter from only that municipio's
                // entries. The localidad listener below refills colonias when the new list gets a
                // selection.
                MunLocServerDomain m = (MunLocServerDomain) municipio.getSelectedItem();
                LocalidadArrayAdapter adapterLocalidades = new LocalidadArrayAdapter(getApplicationContext(),
                        R.layout.support_simple_spinner_dropdown_item,
                        filtrarLocalidades(PeriodoActivity.jsonLocalidades, m.getId()));

                // Aplicar cambios para Spinner
                adapterLocalidades.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                localidad.setAdapter(adapterLocalidades);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Listener para el spinner de localidad
        this.localidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same cascade one level down: only colonias whose locality_id matches the chosen
                // localidad's id are kept.
                LocalidadDomain m = (LocalidadDomain) localidad.getSelectedItem();
                ColoniaArrayAdapter adapterColonias = new ColoniaArrayAdapter(getApplicationContext(),
                        R.layout.support_simple_spinner_dropdown_item,
                        filtrarColonias(PeriodoActivity.jsonColonias, m.getId()));

                // Aplicar cambios para Spinner
                adapterColonias.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                colonia.setAdapter(adapterColonias);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Listener para el botón buscar
        buscar.setOnClickListener(v -> {

            //Guardar el nombre, nivel y cupo de los filtros  de búsqueda
            // Each search starts from empty filters, so a filter of an earlier search of another
            // type never reaches the results screen.
            filtroNombre = "";
            filtroMunicipio = -1;
            filtroLocalidad = -1;
            filtroColonia = "";
            // The branch is picked by the label text of the checked radio button, so the
            // comparisons below depend on those labels reading exactly CCT, Nombre or Dirección.
            int selectedId = radiofiltros.getCheckedRadioButtonId();
            RadioButton rb = radiofiltros.findViewById(selectedId);
            int idx = radiofiltros.indexOfChild(rb);
            RadioButton Etiqueta = (RadioButton) radiofiltros.getChildAt(idx);
            String filtroSeleccionado = Etiqueta.getText().toString();

            // El filtro cupo se refiere a si es una búsqueda por solo escuelas con cupo(1) o todas las escuelas(0)
            if (filtroSeleccionado.equals("CCT")) {
                filtroNivel = preinNivelId;

                // In a CCT search the typed text goes in the cct argument and nombre stays empty;
                // pagina is 1 and publica is sent as 1.
                connectionToServer("", nombre.getText().toString(), "" + 1, "" + preinNivelId, -1, -1, "", 1, filtroCupo, 1);
            } else if (filtroSeleccionado.equals("Nombre")) {
                filtroNivel = preinNivelId;
                filtroNombre = nombre.getText().toString();
                // filtroNombre is stored only here. The CCT and address branches leave it empty.
                connectionToServer(nombre.getText().toString(), "", "" + 1, "" + preinNivelId, -1, -1, "", 1, filtroCupo, 2);
            } else if (filtroSeleccionado.equals("Dirección")) {
                filtroNivel = preinNivelId;
                // Address search needs a selected municipio. A municipio with no localidades or
                // a localidad with no colonias leaves that spinner empty, so it falls back to -1
                // or "".
                filtroMunicipio = ((MunLocServerDomain) municipio.getSelectedItem()).getId();
                filtroLocalidad = (localidad.getSelectedItem() != null) ? ((LocalidadDomain) localidad.getSelectedItem()).getId() : -1;
                filtroColonia = (colonia.getSelectedItem() != null) ? ((ColoniaDomain) colonia.getSelectedItem()).getId() : "";
                // Address search sends empty name and CCT with publica 0, plus the municipio id
                // and the localidad and colonia values worked out above.
                connectionToServer("", "", "" + 1, "" + preinNivelId, ((MunLocServerDomain) municipio.getSelectedItem()).getId(), filtroLocalidad, filtroColonia, 0, filtroCupo, 3);
            }
        });

    }

    // Filtro para mantener solo las localidades que corresponden al municipio seleccionado
    private ArrayList<LocalidadDomain> filtrarLocalidades(String json, int id_municipio) {
        // Walks every entry of the JSON array and keeps those whose municipality_id, read as text,
        // equals the id written as text; for id 12 only entries whose field reads "12" pass.
        // Malformed JSON or a missing field is logged and ends the loop, and whatever was
        // collected so far is returned, possibly an empty list.
        ArrayList<LocalidadDomain> items = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JSONArray locs = new JSONArray(json);
            for (int x = 0; x < locs.length(); x++) {
                String code1 = locs.getJSONObject(x).getString("municipality_id");
                String code2 = Integer.toString(id_municipio);
                if (code1.equals(code2))
                    items.add(gson.fromJson(locs.get(x).toString(), LocalidadDomain.class));
            }
        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
            e.printStackTrace();
        }
        return items;
    }

    // Filtro para mantener solo las colonias que corresponden a la localidad seleccionada
    private ArrayList<ColoniaDomain> filtrarColonias(String json, int id_localidad) {
        // Same text comparison on locality_id: for localidad 40 only entries reading "40" are
        // parsed into ColoniaDomain. An error is logged and the list gathered up to that point is
        // returned.
        ArrayList<ColoniaDomain> items = new ArrayList<>();
        try {

            Gson gson = new Gson();
            JSONArray cols = new JSONArray(json);
            for (int x = 0; x < cols.length(); x++) {
                String id1 = cols.getJSONObject(x).getString("locality_id");
                String id2 = Integer.toString(id_localidad);
                if (id1.equals(id2))
                    items.add(gson.fromJson(cols.get(x).toString(), ColoniaDomain.class));
            }
        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Shows an alert whose single button only closes it. Title and message are appended to "", so
     * a null argument shows as the text null.
     */
    private void createDialog(String title, String message, boolean redirectFatherActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaCupoActivity.this);
        builder.setTitle("" + title);
        builder.setMessage("" + message);
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a progress dialog, packs the arguments into a JSON body and queues a POST on the
     * shared Volley queue. Whichever callback runs closes the dialog.
     */
    private void connectionToServer(String nombre, String cct, String pagina, String nivel, int municipio, int localidad, String colonia, int publica, int cupo, int origen) {

        String url = "https://cupo-escolar.example/concupo/filtradoAjaxApp";
        try {

            //Crear y Mostrar alertDialog con espera de datos
            final ProgressDialog dialog = new ProgressDialog(this);
            JSONObject jsonParams = new JSONObject();
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The user cannot dismiss the dialog, so only the callbacks below close it.
            dialog.show();

            //Cargar parametros al jsonobject
            jsonParams.put("nombre", nombre);
            jsonParams.put("cct", cct); //CCT para búsqueda por cct
            jsonParams.put("pagina", pagina);
            jsonParams.put("nivel",nivel);
            jsonParams.put("municipio", municipio);
            jsonParams.put("localidad", localidad);
            jsonParams.put("colonia", colonia);
            jsonParams.put("publica", publica);
            jsonParams.put("cupo", cupo);       //0 - sin filtrar; 1 - filtrar por cupo



            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Code 0 means no school matched and shows a dialog, code 1 opens the
                            // results screen, and any other code only closes the progress dialog.
                            ResponseMovilDomain respuestaDeLaConsulta = new Gson().fromJson(response.toString(),ResponseMovilDomain.class);
                            if(respuestaDeLaConsulta.getCode() == 0){
                                createDialog(getString(R.string.dialog_title_noEscuelas), getString(R.string.dialog_body_noEscuelas), false);
                            } else if(respuestaDeLaConsulta.getCode() == 1){
                                // The whole reply is passed on, because the results screen reads
                                // the first page's schools and the page total from its data array.
                                contenido = response.toString(); //Regresar la respuesta
                                Intent intent = new Intent(ConsultaCupoActivity.this, ConsultaCupoSearchActivity.class);
                                intent.putExtra("json_escuelas", contenido);
                                intent.putExtra("nombreEscuela", filtroNombre);
                                intent.putExtra("nivelEscolar", filtroNivel);
                                intent.putExtra("municipio_escuela",filtroMunicipio);
                                intent.putExtra("localidad_escuela",filtroLocalidad);
                                intent.putExtra("colonia_escuela",filtroColonia);
                                // publica and cupo are this call's own arguments, which the
                                // results screen reuses when it pages.
                                intent.putExtra("publica", publica);
                                intent.putExtra("cupo", cupo);
                                startActivity(intent);
                            }

                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //Cerrar el progressdialog si lo hay
                    if (dialog != null)
                        dialog.dismiss();
                    //Mostrar mensaje de error en caso de no restornar la respuesta
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // Agregar a la cola de peticiones
            SingletonConnection.getInstance(this).addToRequestQueue(jsObjRequest);

        } catch (Exception e) {
            // Reached only if building the dialog, the body or the request throws; nothing is
            // queued then.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }

    private String castNivelToString(int nivel){
        // Only ids 1, 2, 3, 5, 6 and 7 have names.
        switch(nivel){
            case 1: return "Preescolar";
            case 2: return "Secundaria";
            case 3: return "Primaria";
            case 5: return "Inicial CENDI" ;
            case 6: return "Inicial No Escolarizada";
            case 7: return "Inicial Indígena";
        }
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as back and closes this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
