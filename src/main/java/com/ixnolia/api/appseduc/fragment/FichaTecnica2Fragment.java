/*
 * Edits the father, mother and guardian sections of a student's datasheet, one SeccionPariente per
 * role, each built over its own include of the same layout. Views are filled from the adapter's
 * static studentDatasheet while the llenando flag is raised. After that, text watchers, check
 * listeners, a date picker and four cascading address spinners write changes into the relative of
 * that role, creating it on the first edit. Address lists come from the local JSON in regions,
 * from region endpoints through pedirLista, or from per-role static caches on the adapter that
 * onCreate clears. Writes happen only while the pager reports position 1, and spinner callbacks
 * are filtered through the tag that seleccionar sets.
 */
package com.ixnolia.api.appseduc.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.datasheet.FichaTecnicaActivity;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.ColoniaArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.CustomArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.LocalidadArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.MunLocWebArrayAdapter;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ColoniaDomain;
import com.ixnolia.api.appseduc.domain.EntityPreinRelativeDomain;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;
import com.ixnolia.api.appseduc.domain.LocalidadDomain;
import com.ixnolia.api.appseduc.domain.MunLocServerDomain;
import com.ixnolia.api.appseduc.domain.Pa_Es_Loc_Domain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragmento de la Ficha Técnica 2: datos del padre, la madre y el tutor del alumno.
 * Los datos se leen y se escriben en los objetos padre, madre y tutor de studentDatasheet,
 * definido en el adapter (ParienteDataSource los carga en FichaTecnicaActivity).
 * Consultar: FichaTecnicaFragmentAdapter
 */
public class FichaTecnica2Fragment extends Fragment {

    /**
     * Role indexes: they pick the entry of ROLES and TITULOS and decide which relative and which
     * cache set a section uses; in every switch below, any value other than 0 or 1 is handled as
     * the guardian.
     */
    private static final int PADRE = 0;
    private static final int MADRE = 1;
    private static final int TUTOR = 2;

    /**
     * Prefijo del id de cada pariente; el id guardado es el prefijo seguido del id del alumno,
     * por ejemplo "Padre42", como lo busca ParienteDataSource.getParienteFT.
     */
    private static final String[] ROLES = {"Padre", "Madre", "Tutor"};
    /**
     * Title resource of each section, indexed by role in the same order as ROLES.
     */
    private static final int[] TITULOS = {R.string.tv_ft2_padre, R.string.tv_ft2_madre, R.string.tv_ft2_tutor};

    /**
     * Built in onCreateView in role order; isEnabledFT2 and setDataFT2 walk it, so both need the
     * view to have been created first.
     */
    private SeccionPariente[] secciones;

    /**
     * True while the views are filled from the datasheet, so the watchers and check listeners
     * do not write the loaded values back.
     */
    private boolean llenando = false;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FichaTecnica2Fragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new page starts with empty address caches, so lists of an earlier student are not
        // reused. The caches then live while the pager keeps this fragment.
        FichaTecnicaFragmentAdapter.setMunicipalitiesPArray(null);
        FichaTecnicaFragmentAdapter.setMunicipalitiesMArray(null);
        FichaTecnicaFragmentAdapter.setMunicipalitiesTArray(null);
        FichaTecnicaFragmentAdapter.setLocalitiesPArray(null);
        FichaTecnicaFragmentAdapter.setLocalitiesMArray(null);
        FichaTecnicaFragmentAdapter.setLocalitiesTArray(null);
        // The suburb caches are reset to empty lists rather than null; tieneColonia finds nothing
        // in an empty list, so the first fill still rebuilds them, just as a null municipality or
        // locality cache does.
        FichaTecnicaFragmentAdapter.setSuburbsPArray(new ArrayList<>());
        FichaTecnicaFragmentAdapter.setSuburbsMArray(new ArrayList<>());
        FichaTecnicaFragmentAdapter.setSuburbsTArray(new ArrayList<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment manager.
        View rootView = inflater.inflate(R.layout.fragment_ficha_tecnica2, container, false);

        // Each include holds a copy of the same layout with the same child ids, so each section
        // looks its views up inside its own include and never in the whole page.
        secciones = new SeccionPariente[]{
                new SeccionPariente(PADRE, rootView.findViewById(R.id.include_ft2_padre)),
                new SeccionPariente(MADRE, rootView.findViewById(R.id.include_ft2_madre)),
                new SeccionPariente(TUTOR, rootView.findViewById(R.id.include_ft2_tutor))
        };

        // The datasheet is the adapter's static instance and must be set before this view is built.
        FichaTecnicaDomain ficha = FichaTecnicaFragmentAdapter.studentDatasheet;

        // Filling comes before addListeners: llenar sets every spinner tag through seleccionar,
        // and the spinner listeners unbox that tag, so it must hold a value before they can fire.
        for (SeccionPariente seccion : secciones) {
            seccion.llenar(ficha, true);
            seccion.addListeners();
        }

        // A page built after Edit was pressed starts unlocked; otherwise it starts locked like the
        // other pages.
        boolean editando = getActivity() instanceof FichaTecnicaActivity
                && ((FichaTecnicaActivity) getActivity()).isSaveData();
        isEnabledFT2(editando);

        return rootView;
    }

    /**
     * The edit texts keep their look but lose click, focus and cursor, as in FichaTecnica1Fragment.
     * The date buttons, check boxes and spinners use setEnabled.
     */
    public void isEnabledFT2(boolean val) {
        // secciones is null until onCreateView runs, so this may only be called once the view
        // exists.
        for (SeccionPariente seccion : secciones) {
            seccion.habilitar(val);
        }
    }

    /**
     * Fills every field of the three relatives from ficha. The address lists are rebuilt from the
     * stored ids.
     */
    public void setDataFT2(FichaTecnicaDomain ficha) {
        // usarCache is false here, so each address list is looked up again for the new ids instead
        // of taken from the caches; llenar raises llenando, so the watchers do not echo the loaded
        // values back.
        for (SeccionPariente seccion : secciones) {
            seccion.llenar(ficha, false);
        }
    }

    /**
     * The relative of the given role in the shared datasheet. With crear, a missing relative is
     * created with the id "Padre"/"Madre"/"Tutor" plus the student id and put on the datasheet.
     */
    private EntityPreinRelativeDomain pariente(FichaTecnicaDomain ficha, int rol, boolean crear) {
        EntityPreinRelativeDomain pariente;
        // Only reads the datasheet; a null result means that relative has never been filled or
        // edited.
        switch (rol) {
            case PADRE:
                pariente = ficha.getPadre();
                break;
            case MADRE:
                pariente = ficha.getMadre();
                break;
            default:
                pariente = ficha.getTutor();
        }

        // Without crear a missing relative stays null, which lets llenar show a page without
        // adding empty relatives, while every writer passes true. Example: with no father and
        // idAlumno 42, the first edit creates a relative with id "Padre42" and relacion "Padre".
        if (pariente == null && crear) {
            pariente = new EntityPreinRelativeDomain();
            pariente.setId(ROLES[rol] + FichaTecnicaFragmentAdapter.idAlumno);
            pariente.setRelacion(ROLES[rol]);
            // The new relative is stored back on the datasheet so the next edit finds it instead
            // of creating another one.
            switch (rol) {
                case PADRE:
                    ficha.setPadre(pariente);
                    break;
                case MADRE:
                    ficha.setMadre(pariente);
                    break;
                default:
                    ficha.setTutor(pariente);
            }
        }
        return pariente;
    }

    /**
     * Edits are written only while the pager reports this page (position 1) and the views are not
     * being filled.
     */
    private boolean puedeEscribir() {
        return !llenando && FichaTecnicaFragmentAdapter.getFragPosition() == 1;
    }

    /**
     * One setter of the relative, given as a method reference so one watcher body serves every
     * edit text.
     */
    private interface Escritor {
        void escribir(EntityPreinRelativeDomain pariente, String valor);
    }

    /**
     * Only afterTextChanged acts. It looks the relative up on each change rather than once, so it
     * follows whatever datasheet the adapter holds at that moment and creates the relative on the
     * first keystroke.
     */
    private TextWatcher watcher(final int rol, final Escritor escritor) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (puedeEscribir()) {
                    escritor.escribir(pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true),
                            editable.toString());
                }
            }
        };
    }

    //region Address caches of FichaTecnicaFragmentAdapter, one set per role

    private ArrayList<MunLocServerDomain> getMunicipiosCache(int rol) {
        // The caches are static fields of the adapter, one per role and level, so they outlive
        // this section's views while the adapter keeps them; these switches map the role to its
        // field, with the default meaning the guardian.
        switch (rol) {
            case PADRE:
                return FichaTecnicaFragmentAdapter.getMunicipalitiesPArray();
            case MADRE:
                return FichaTecnicaFragmentAdapter.getMunicipalitiesMArray();
            default:
                return FichaTecnicaFragmentAdapter.getMunicipalitiesTArray();
        }
    }

    private void setMunicipiosCache(int rol, ArrayList<MunLocServerDomain> lista) {
        switch (rol) {
            case PADRE:
                FichaTecnicaFragmentAdapter.setMunicipalitiesPArray(lista);
                break;
            case MADRE:
                FichaTecnicaFragmentAdapter.setMunicipalitiesMArray(lista);
                break;
            default:
                FichaTecnicaFragmentAdapter.setMunicipalitiesTArray(lista);
        }
    }

    private ArrayList<LocalidadDomain> getLocalidadesCache(int rol) {
        switch (rol) {
            case PADRE:
                return FichaTecnicaFragmentAdapter.getLocalitiesPArray();
            case MADRE:
                return FichaTecnicaFragmentAdapter.getLocalitiesMArray();
            default:
                return FichaTecnicaFragmentAdapter.getLocalitiesTArray();
        }
    }

    private void setLocalidadesCache(int rol, ArrayList<LocalidadDomain> lista) {
        switch (rol) {
            case PADRE:
                FichaTecnicaFragmentAdapter.setLocalitiesPArray(lista);
                break;
            case MADRE:
                FichaTecnicaFragmentAdapter.setLocalitiesMArray(lista);
                break;
            default:
                FichaTecnicaFragmentAdapter.setLocalitiesTArray(lista);
        }
    }

    private ArrayList<ColoniaDomain> getColoniasCache(int rol) {
        switch (rol) {
            case PADRE:
                return FichaTecnicaFragmentAdapter.getSuburbsPArray();
            case MADRE:
                return FichaTecnicaFragmentAdapter.getSuburbsMArray();
            default:
                return FichaTecnicaFragmentAdapter.getSuburbsTArray();
        }
    }

    private void setColoniasCache(int rol, ArrayList<ColoniaDomain> lista) {
        switch (rol) {
            case PADRE:
                FichaTecnicaFragmentAdapter.setSuburbsPArray(lista);
                break;
            case MADRE:
                FichaTecnicaFragmentAdapter.setSuburbsMArray(lista);
                break;
            default:
                FichaTecnicaFragmentAdapter.setSuburbsTArray(lista);
        }
    }
    //endregion

    //region Local lists (regions: 1 states, 2 municipalities, 3 localities, 4 suburbs)

    private ArrayList<Pa_Es_Loc_Domain> estadosLocales() {
        // regions[1] is a JSON array of states; the placeholder with id -1 is put first so
        // position 0 is the no-choice entry that seleccionar falls back to.
        ArrayList<Pa_Es_Loc_Domain> estados = new Gson().fromJson(FichaTecnicaFragmentAdapter.regions[1],
                new TypeToken<ArrayList<Pa_Es_Loc_Domain>>() { }.getType());
        estados.add(0, new Pa_Es_Loc_Domain(-1, "Selecciona tu estado"));
        return estados;
    }

    /**
     * Municipalities of state 4 (Campeche) come from regions[2].
     */
    private ArrayList<MunLocServerDomain> municipiosLocales() {
        // Parsed again on each call, so each role's cache gets its own list object.
        ArrayList<MunLocServerDomain> municipios = new Gson().fromJson(FichaTecnicaFragmentAdapter.regions[2],
                new TypeToken<ArrayList<MunLocServerDomain>>() { }.getType());
        municipios.add(0, new MunLocServerDomain(-1, "Selecciona tu municipio"));
        return municipios;
    }

    /**
     * Localities of municipalities 22 to 31 come from regions[3], keeping those of the given
     * municipality.
     */
    private ArrayList<LocalidadDomain> localidadesLocales(int idMunicipio) {
        // filtrar runs before Gson, so only the chosen municipality's entries are parsed. Example:
        // for idMunicipio 22 only the entries whose municipality_id is 22 are kept, and then the
        // placeholder goes in at position 0.
        ArrayList<LocalidadDomain> localidades = new Gson().fromJson(
                filtrar(FichaTecnicaFragmentAdapter.regions[3], "municipality_id", idMunicipio),
                new TypeToken<ArrayList<LocalidadDomain>>() { }.getType());
        localidades.add(0, new LocalidadDomain(-1, -1, "Selecciona tu localidad"));
        return localidades;
    }

    /**
     * Suburbs of locality 15065 come from regions[4], keeping those of the given locality.
     */
    private ArrayList<ColoniaDomain> coloniasLocales(int idLocalidad) {
        ArrayList<ColoniaDomain> colonias = new Gson().fromJson(
                filtrar(FichaTecnicaFragmentAdapter.regions[4], "locality_id", idLocalidad),
                new TypeToken<ArrayList<ColoniaDomain>>() { }.getType());
        // The placeholder suburb has id "", the same value stored on the relative when no suburb
        // is chosen.
        colonias.add(0, new ColoniaDomain("", -1, "", "Selecciona tu colonia"));
        return colonias;
    }

    /**
     * The entries of the JSON array text whose key equals id, as JSON array text.
     */
    private String filtrar(String json, String llave, int id) {
        // Entries that lack the key read as -1 through optInt, so a call with id -1 would keep
        // them. A parse error is printed and the entries kept so far are returned, which is "[]"
        // when the text itself does not parse.
        JSONArray filtrados = new JSONArray();
        try {
            JSONArray todos = new JSONArray(json);
            for (int i = 0; i < todos.length(); i++) {
                if (todos.getJSONObject(i).optInt(llave, -1) == id) {
                    filtrados.put(todos.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filtrados.toString();
    }
    //endregion

    /**
     * Views of one relative (one include of element_pariente_ficha) and the address cascade
     * state -> municipality -> locality -> suburb of that relative.
     */
    private class SeccionPariente {

        /**
         * Chooses the relative, the title and the cache set this section works on.
         */
        private final int rol;

        private final EditText editTNombre, editTPrimerApellido, editTSegundoApellido, editTRelacion,
                editTCurp, editTEdoCivil, editTNivelEstudio, editTOcupacion, editTCelular,
                editTTelefono, editTCorreo, editTNombreTrabajo, editTTelefonoTrabajo, editTCalle,
                editTNumExt, editTNumInt, editTCp;

        private final Button buttonFechaNac;

        private final CheckBox checkTrabaja, checkMismaDireccion;

        private final Spinner spinnerEstado, spinnerMunicipio, spinnerLocalidad, spinnerColonia;

        /**
         * The title comes from TITULOS at the role's index, so one layout serves all three
         * sections.
         */
        SeccionPariente(int rol, View vista) {
            this.rol = rol;

            ((TextView) vista.findViewById(R.id.tv_s2_titulo)).setText(TITULOS[rol]);

            editTNombre = vista.findViewById(R.id.et_s2_nombre);
            editTPrimerApellido = vista.findViewById(R.id.et_s2_apellidoP);
            editTSegundoApellido = vista.findViewById(R.id.et_s2_apellidoM);
            editTRelacion = vista.findViewById(R.id.et_s2_relacion);
            editTCurp = vista.findViewById(R.id.et_s2_curp);
            buttonFechaNac = vista.findViewById(R.id.btn_s2_fechanac);
            editTEdoCivil = vista.findViewById(R.id.et_s2_edocivil);
            editTNivelEstudio = vista.findViewById(R.id.et_s2_nivelestudio);
            editTOcupacion = vista.findViewById(R.id.et_s2_ocupacion);
            editTCelular = vista.findViewById(R.id.et_s2_celular);
            editTTelefono = vista.findViewById(R.id.et_s2_telefono);
            editTCorreo = vista.findViewById(R.id.et_s2_correo);
            checkTrabaja = vista.findViewById(R.id.chk_s2_trabaja);
            editTNombreTrabajo = vista.findViewById(R.id.et_s2_nombretrabajo);
            editTTelefonoTrabajo = vista.findViewById(R.id.et_s2_telefonotrabajo);
            checkMismaDireccion = vista.findViewById(R.id.chk_s2_misma_dir);
            editTCalle = vista.findViewById(R.id.et_s2_calle);
            editTNumExt = vista.findViewById(R.id.et_s2_numext);
            editTNumInt = vista.findViewById(R.id.et_s2_numint);
            spinnerEstado = vista.findViewById(R.id.spnr_s2_estado);
            spinnerMunicipio = vista.findViewById(R.id.spnr_s2_municipio);
            spinnerLocalidad = vista.findViewById(R.id.spnr_s2_localidad);
            spinnerColonia = vista.findViewById(R.id.spnr_s2_colonia);
            editTCp = vista.findViewById(R.id.et_s2_cp);

            // Only the guardian states the relationship; father and mother are named by the title.
            if (rol != TUTOR) {
                editTRelacion.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the views from the relative of ficha (empty fields when there is none). With
         * usarCache, address lists already kept for this role are reused.
         */
        void llenar(FichaTecnicaDomain ficha, boolean usarCache) {
            // crear is false, so filling never adds a relative; a missing one is shown from a
            // blank instance that is not stored on the datasheet.
            EntityPreinRelativeDomain p = pariente(ficha, rol, false);
            if (p == null) {
                p = new EntityPreinRelativeDomain();
            }

            // Raised before the first setText and lowered only at the end, so every watcher and
            // check listener triggered while filling skips its write.
            llenando = true;

            editTNombre.setText(p.getNombre());
            editTPrimerApellido.setText(p.getPrimerApellido());
            editTSegundoApellido.setText(p.getSegundoApellido());
            editTRelacion.setText(p.getRelacion());
            editTCurp.setText(p.getCurp());
            buttonFechaNac.setText(p.getFechaNac());
            editTEdoCivil.setText(p.getEdoCivil());
            editTNivelEstudio.setText(p.getNivelEstudio());
            editTOcupacion.setText(p.getOcupacion());
            editTCelular.setText(p.getCelular());
            editTTelefono.setText(p.getTelefono());
            editTCorreo.setText(p.getCorreo());
            checkTrabaja.setChecked(p.getTrabaja());
            editTNombreTrabajo.setText(p.getNombreTrabajo());
            editTTelefonoTrabajo.setText(p.getTelefonoTrabajo());
            checkMismaDireccion.setChecked(p.getMismaDireccion());
            editTCalle.setText(p.getCalle());
            editTNumExt.setText(p.getNumeroExt());
            editTNumInt.setText(p.getNumeroInt());
            editTCp.setText(p.getCp());

            // A new adapter is built on each fill; the states list always comes from the local
            // JSON, never from the network.
            CustomArrayAdapter estadosAdapter = new CustomArrayAdapter(
                    getActivity(),
                    R.layout.support_simple_spinner_dropdown_item,
                    estadosLocales()
            );
            estadosAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerEstado.setAdapter(estadosAdapter);
            // seleccionar tags the spinner before selecting, so the states listener ignores this
            // selection and does not clear the stored municipality, locality and suburb.
            seleccionar(spinnerEstado, estadosAdapter.getPosition(p.getEstadoID()));

            // The three levels are loaded from the stored ids one after another, without alerts
            // and without waiting on each other, so a remote municipality list may arrive after
            // the locality list has been shown.
            cargarMunicipios(p.getEstadoID(), p.getMunicipioID(), usarCache, false);
            cargarLocalidades(p.getMunicipioID(), p.getLocalidadID(), usarCache, false);
            cargarColonias(p.getLocalidadID(), p.getIdColonia(), usarCache, false);

            llenando = false;
        }

        /**
         * Applies the same flag to the 17 edit texts, the hidden relationship field among them,
         * and to the date button, the two check boxes and the four spinners of this section.
         */
        void habilitar(boolean val) {
            for (EditText editText : new EditText[]{editTNombre, editTPrimerApellido, editTSegundoApellido,
                    editTRelacion, editTCurp, editTEdoCivil, editTNivelEstudio, editTOcupacion, editTCelular,
                    editTTelefono, editTCorreo, editTNombreTrabajo, editTTelefonoTrabajo, editTCalle,
                    editTNumExt, editTNumInt, editTCp}) {
                editText.setClickable(val);
                editText.setFocusable(val);
                editText.setCursorVisible(val);
                editText.setFocusableInTouchMode(val);
            }

            buttonFechaNac.setEnabled(val);
            checkTrabaja.setEnabled(val);
            checkMismaDireccion.setEnabled(val);
            spinnerEstado.setEnabled(val);
            spinnerMunicipio.setEnabled(val);
            spinnerLocalidad.setEnabled(val);
            spinnerColonia.setEnabled(val);
        }

        void addListeners() {
            // Each watcher passes the text straight to the matching setter, as typed, with no
            // trimming or validation here.
            editTNombre.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setNombre));
            editTPrimerApellido.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setPrimerApellido));
            editTSegundoApellido.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setSegundoApellido));
            editTRelacion.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setRelacion));
            editTCurp.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setCurp));
            editTEdoCivil.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setEdoCivil));
            editTNivelEstudio.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setNivelEstudio));
            editTOcupacion.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setOcupacion));
            editTCelular.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setCelular));
            editTTelefono.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setTelefono));
            editTCorreo.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setCorreo));
            editTNombreTrabajo.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setNombreTrabajo));
            editTTelefonoTrabajo.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setTelefonoTrabajo));
            editTCalle.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setCalle));
            editTNumExt.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setNumeroExt));
            editTNumInt.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setNumeroInt));
            editTCp.addTextChangedListener(watcher(rol, EntityPreinRelativeDomain::setCp));

            // The check boxes use the same gate as the watchers, so the setChecked calls made by
            // llenar are not written back.
            checkTrabaja.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (puedeEscribir()) {
                    pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true).setTrabaja(isChecked);
                }
            });

            checkMismaDireccion.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (puedeEscribir()) {
                    pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true).setMismaDireccion(isChecked);
                }
            });

            // The picker opens on the stored date (today when there is none) and writes yyyy-MM-dd.
            buttonFechaNac.setOnClickListener(v -> {
                // Created on each click; Locale.US keeps the digits of the stored text in ASCII
                // whatever the device language is.
                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                final Calendar c = Calendar.getInstance();
                try {
                    c.setTime(formato.parse(buttonFechaNac.getText().toString()));
                } catch (ParseException e) {
                    // Sin fecha guardada: se abre en la fecha de hoy.
                }

                // The dialog gives the month counted from 0, the same as Calendar.set expects; for
                // example, the fifth day of the third month arrives as month 2, day 5 and is
                // stored as MM "03" and dd "05".
                new DatePickerDialog(requireContext(), (view, year, month, day) -> {
                    Calendar elegida = Calendar.getInstance();
                    elegida.set(year, month, day);
                    String fecha = formato.format(elegida.getTime());
                    buttonFechaNac.setText(fecha);
                    // The button text always changes, but the datasheet only while the pager
                    // reports this page; this path does not check llenando, since a user's click
                    // cannot happen during a fill.
                    if (FichaTecnicaFragmentAdapter.getFragPosition() == 1) {
                        pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true).setFechaNac(fecha);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            });

            // Each spinner keeps in its tag the position last set by code, so the callback that
            // repeats it after layout is ignored; only a choice of the user goes on.
            spinnerEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if ((int) spinnerEstado.getTag() == position)
                        return;
                    spinnerEstado.setTag(position);

                    Pa_Es_Loc_Domain estado = (Pa_Es_Loc_Domain) spinnerEstado.getSelectedItem();
                    // Everything below the state is cleared on the relative, -1 for municipality
                    // and locality and "" for suburb name and id, so no id that belonged to the
                    // old state survives.
                    if (FichaTecnicaFragmentAdapter.getFragPosition() == 1) {
                        EntityPreinRelativeDomain p = pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true);
                        p.setEstadoID(estado.getId());
                        p.setMunicipioID(-1);
                        p.setLocalidadID(-1);
                        p.setColonia("");
                        p.setIdColonia("");
                    }
                    // Only the municipality list is loaded, with an alert if it has to be
                    // requested; the two lower levels show just their placeholder because no
                    // parent is chosen yet. Each load ends in seleccionar, so the lower spinners'
                    // own listeners ignore their new adapters.
                    cargarMunicipios(estado.getId(), -1, false, true);
                    cargarLocalidades(-1, -1, false, false);
                    cargarColonias(-1, "", false, false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            spinnerMunicipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if ((int) spinnerMunicipio.getTag() == position)
                        return;
                    spinnerMunicipio.setTag(position);

                    MunLocServerDomain municipio = (MunLocServerDomain) spinnerMunicipio.getSelectedItem();
                    if (FichaTecnicaFragmentAdapter.getFragPosition() == 1) {
                        EntityPreinRelativeDomain p = pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true);
                        p.setMunicipioID(municipio.getId());
                        p.setLocalidadID(-1);
                        p.setColonia("");
                        p.setIdColonia("");
                    }
                    // The same cascade one level down: the new locality list may be requested with
                    // an alert, and the suburbs fall back to the placeholder alone.
                    cargarLocalidades(municipio.getId(), -1, false, true);
                    cargarColonias(-1, "", false, false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            spinnerLocalidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if ((int) spinnerLocalidad.getTag() == position)
                        return;
                    spinnerLocalidad.setTag(position);

                    LocalidadDomain localidad = (LocalidadDomain) spinnerLocalidad.getSelectedItem();
                    if (FichaTecnicaFragmentAdapter.getFragPosition() == 1) {
                        EntityPreinRelativeDomain p = pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true);
                        p.setLocalidadID(localidad.getId());
                        p.setColonia("");
                        p.setIdColonia("");
                    }
                    // The suburb list of the chosen locality is loaded with an alert if it has to
                    // be requested.
                    cargarColonias(localidad.getId(), "", false, true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            spinnerColonia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if ((int) spinnerColonia.getTag() == position)
                        return;
                    spinnerColonia.setTag(position);

                    // Both the suburb name and its id are stored; the id restores the choice.
                    ColoniaDomain colonia = (ColoniaDomain) spinnerColonia.getSelectedItem();
                    if (FichaTecnicaFragmentAdapter.getFragPosition() == 1) {
                        EntityPreinRelativeDomain p = pariente(FichaTecnicaFragmentAdapter.studentDatasheet, rol, true);
                        // Picking the placeholder or the "No hay colonias" entry, both with id "",
                        // stores an empty name instead of their text; any other pick stores its
                        // getAsentamientoName value.
                        p.setColonia(colonia.getId().isEmpty() ? "" : colonia.getAsentamientoName());
                        p.setIdColonia(colonia.getId());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
        }

        /**
         * Municipalities of the state: local for state 4, from region/getMunicipios for any other
         * state, only the placeholder when no state is chosen (-1).
         */
        void cargarMunicipios(int idEstado, int idMunicipio, boolean usarCache, boolean alerta) {
            // Branches in this order: a kept list that holds the stored id, the local list for
            // state 4, the placeholder alone for -1, then a request. The first three show a list
            // at once; after a request the cache and the spinner change only on a code 1 reply,
            // and until then the spinner keeps its previous list.
            ArrayList<MunLocServerDomain> cache = getMunicipiosCache(rol);
            // Example: a father cache holding municipality 10 is reused when the stored id is 10.
            // Since every list here starts with the placeholder, a stored -1 matches any cached
            // list.
            if (usarCache && cache != null && tieneMunicipio(cache, idMunicipio)) {
                mostrarMunicipios(cache, idMunicipio);
            } else if (idEstado == 4) {
                setMunicipiosCache(rol, municipiosLocales());
                mostrarMunicipios(getMunicipiosCache(rol), idMunicipio);
            } else if (idEstado == -1) {
                ArrayList<MunLocServerDomain> vacia = new ArrayList<>();
                vacia.add(new MunLocServerDomain(-1, "Selecciona tu municipio"));
                setMunicipiosCache(rol, vacia);
                mostrarMunicipios(vacia, idMunicipio);
            } else {
                // alerta is true only for a user's choice, so lists loaded while filling arrive
                // silently and with the request's default timeout.
                pedirLista("https://api.example/region/getMunicipios", "idEstado", idEstado,
                        R.string.ft2_obteniendo_municipios, alerta, respuesta -> {
                            ArrayList<MunLocServerDomain> municipios = new Gson().fromJson(respuesta,
                                    new TypeToken<ArrayList<MunLocServerDomain>>() { }.getType());
                            // The placeholder goes first on a reply too, so position 0 stays the
                            // no-choice entry.
                            municipios.add(0, new MunLocServerDomain(-1, "Selecciona tu municipio"));
                            setMunicipiosCache(rol, municipios);
                            mostrarMunicipios(municipios, idMunicipio);
                        });
            }
        }

        /**
         * Localities of the municipality: local for municipalities 22 to 31, from
         * region/getLocalidades for any other, only the placeholder when none is chosen (-1).
         */
        void cargarLocalidades(int idMunicipio, int idLocalidad, boolean usarCache, boolean alerta) {
            ArrayList<LocalidadDomain> cache = getLocalidadesCache(rol);
            if (usarCache && cache != null && tieneLocalidad(cache, idLocalidad)) {
                mostrarLocalidades(cache, idLocalidad);
            } else if (idMunicipio >= 22 && idMunicipio <= 31) {
                setLocalidadesCache(rol, localidadesLocales(idMunicipio));
                mostrarLocalidades(getLocalidadesCache(rol), idLocalidad);
            } else if (idMunicipio == -1) {
                ArrayList<LocalidadDomain> vacia = new ArrayList<>();
                vacia.add(new LocalidadDomain(-1, -1, "Selecciona tu localidad"));
                setLocalidadesCache(rol, vacia);
                mostrarLocalidades(vacia, idLocalidad);
            } else {
                pedirLista("https://api.example/region/getLocalidades", "idMunicipio", idMunicipio,
                        R.string.ft2_obteniendo_localidades, alerta, respuesta -> {
                            ArrayList<LocalidadDomain> localidades = new Gson().fromJson(respuesta,
                                    new TypeToken<ArrayList<LocalidadDomain>>() { }.getType());
                            localidades.add(0, new LocalidadDomain(-1, -1, "Selecciona tu localidad"));
                            setLocalidadesCache(rol, localidades);
                            mostrarLocalidades(localidades, idLocalidad);
                        });
            }
        }

        /**
         * Suburbs of the locality: local for locality 15065, from region/getColonias for any
         * other, only the placeholder when none is chosen (-1). An empty reply shows "No hay
         * colonias".
         */
        void cargarColonias(int idLocalidad, String idColonia, boolean usarCache, boolean alerta) {
            ArrayList<ColoniaDomain> cache = getColoniasCache(rol);
            if (usarCache && cache != null && tieneColonia(cache, idColonia)) {
                mostrarColonias(cache, idColonia);
            } else if (idLocalidad == 15065) {
                setColoniasCache(rol, coloniasLocales(idLocalidad));
                mostrarColonias(getColoniasCache(rol), idColonia);
            } else if (idLocalidad == -1) {
                ArrayList<ColoniaDomain> vacia = new ArrayList<>();
                vacia.add(new ColoniaDomain("", -1, "", "Selecciona tu colonia"));
                setColoniasCache(rol, vacia);
                mostrarColonias(vacia, idColonia);
            } else {
                pedirLista("https://api.example/region/getColonias", "idLocalidad", idLocalidad,
                        R.string.ft2_obteniendo_colonias, alerta, respuesta -> {
                            ArrayList<ColoniaDomain> colonias = new Gson().fromJson(respuesta,
                                    new TypeToken<ArrayList<ColoniaDomain>>() { }.getType());
                            // An empty reply becomes a single entry with id "", so it sits at
                            // position 0 as the placeholder would, and picking it stores an empty
                            // suburb.
                            if (colonias.isEmpty()) {
                                colonias.add(new ColoniaDomain("", -1, "", "No hay colonias"));
                            } else {
                                colonias.add(0, new ColoniaDomain("", -1, "", "Selecciona tu colonia"));
                            }
                            setColoniasCache(rol, colonias);
                            mostrarColonias(colonias, idColonia);
                        });
            }
        }

        private void mostrarMunicipios(ArrayList<MunLocServerDomain> municipios, int idMunicipio) {
            MunLocWebArrayAdapter adapter = new MunLocWebArrayAdapter(
                    getActivity(),
                    R.layout.support_simple_spinner_dropdown_item,
                    municipios
            );
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerMunicipio.setAdapter(adapter);
            // The adapter's getPosition is asked for the stored id; a negative answer makes
            // seleccionar select the placeholder.
            seleccionar(spinnerMunicipio, adapter.getPosition(idMunicipio));
        }

        private void mostrarLocalidades(ArrayList<LocalidadDomain> localidades, int idLocalidad) {
            LocalidadArrayAdapter adapter = new LocalidadArrayAdapter(
                    getActivity(),
                    R.layout.support_simple_spinner_dropdown_item,
                    localidades
            );
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerLocalidad.setAdapter(adapter);
            seleccionar(spinnerLocalidad, adapter.getPosition(idLocalidad));
        }

        private void mostrarColonias(ArrayList<ColoniaDomain> colonias, String idColonia) {
            ColoniaArrayAdapter adapter = new ColoniaArrayAdapter(
                    getActivity(),
                    R.layout.support_simple_spinner_dropdown_item,
                    colonias
            );
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerColonia.setAdapter(adapter);
            seleccionar(spinnerColonia, adapter.getPosition(idColonia));
        }
    }

    /**
     * Selects position (the placeholder at 0 when the stored id is not in the list). The tag is
     * set first, so the listener ignores the selection callback whenever it comes.
     */
    private void seleccionar(Spinner spinner, int position) {
        // Example: an id that is not in the list gives a negative position such as -1, so position
        // 0, the placeholder, is tagged and selected.
        int pos = position < 0 ? 0 : position;
        spinner.setTag(pos);
        spinner.setSelection(pos);
    }

    /**
     * A cached list is reused only while it still holds the stored id (the placeholder holds -1
     * and ""), so a list kept for another choice is loaded again.
     */
    private static boolean tieneMunicipio(ArrayList<MunLocServerDomain> lista, int id) {
        for (MunLocServerDomain municipio : lista) {
            if (municipio.getId() == id) return true;
        }
        return false;
    }

    private static boolean tieneLocalidad(ArrayList<LocalidadDomain> lista, int id) {
        for (LocalidadDomain localidad : lista) {
            if (localidad.getId() == id) return true;
        }
        return false;
    }

    /**
     * colonia.getId() is dereferenced, so every cached suburb needs a non-null id; the placeholder
     * and empty-reply entries use "".
     */
    private static boolean tieneColonia(ArrayList<ColoniaDomain> lista, String id) {
        for (ColoniaDomain colonia : lista) {
            if (colonia.getId().equals(id)) return true;
        }
        return false;
    }

    /**
     * Receives the "data" array of a code 1 reply as JSON text, which the caller parses with Gson.
     */
    private interface Receptor {
        void recibir(String datos);
    }

    /**
     * POSTs {"data":{llave:id}} and hands the "data" array text of a code 1 reply to receptor.
     * User-triggered requests show an alert while they run and wait up to 12 s.
     */
    private void pedirLista(String url, String llave, int id, int mensaje, boolean alerta, Receptor receptor) {
        // Example: key "idEstado" with id 7 gives the body {"data":{"idEstado":7}}.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put(llave, id);
            json.put("data", data);
        } catch (JSONException e) {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            return;
        }

        final AlertDialog dialogo;
        // Built with requireContext, so the fragment has to be attached when a user-triggered
        // request starts; the title is fixed and the message is the string resource passed in.
        if (alerta) {
            dialogo = new AlertDialog.Builder(requireContext())
                    .setTitle("...")
                    .setMessage(mensaje)
                    .create();
            dialogo.show();
        } else {
            dialogo = null;
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                url,
                json,
                response -> {
                    // The dialog is closed before the isAdded check, so it is dismissed whether or
                    // not the page is still attached.
                    if (dialogo != null) {
                        dialogo.dismiss();
                    }
                    // The page may be gone by the time the reply arrives.
                    if (!isAdded()) {
                        return;
                    }

                    // Gson is used here only to read code; the array is taken again from the
                    // org.json response because Gson leaves data untyped.
                    ResponseMovilDomain res = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                    // Any other code ends with no list and no message, and the spinner keeps its
                    // previous adapter; a reply whose data is not an array only prints the
                    // exception.
                    if (res.getCode() == 1) {
                        try {
                            receptor.recibir(response.getJSONArray("data").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    if (dialogo != null) {
                        dialogo.dismiss();
                    }
                    // Network failures and timeouts show a toast, but only while the page is still
                    // attached.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    }
                }
        );

        if (alerta) {
            // 12000 ms per attempt with Volley's default retry count and backoff multiplier;
            // requests made without an alert keep the request's default policy.
            requestObject.setRetryPolicy(
                    new DefaultRetryPolicy(12000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
        }

        // The shared queue is taken through the activity; Volley delivers both callbacks on the
        // main thread, where the spinners and dialogs are changed.
        SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
    }
}
