/*
 * Shows a student's grades as expandable sections in a RecyclerView, with a spinner for choosing
 * between the current grades and a past grade level. Current grades come from static strings on
 * CalificacionFragmentAdapter and are parsed in one of two formats: a list of named JSON entries,
 * or a 2018 structure mapped with Gson. Picking a past level posts a Volley request whose reply
 * goes through the same getCalificaciones path. Every route fills the shared listaDeCalificaciones
 * first and then calls initRecycler, which binds a new adapter. The latest request and its
 * progress dialog are kept in fields so onDestroy can cancel and dismiss them.
 */
package com.ixnolia.api.appseduc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.CalificacionFragmentAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.Calificaciones2018.Calificaciones2018Domain;
import com.ixnolia.api.appseduc.domain.Calificaciones2018.Component;
import com.ixnolia.api.appseduc.domain.Calificaciones2018.ComponentPromedio;
import com.ixnolia.api.appseduc.domain.Calificaciones2018.Subjects;
import com.ixnolia.api.appseduc.domain.Calificaciones2018.SubjectsPromedio;
import com.ixnolia.api.appseduc.domain.GradosDomain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.Calificaciones;
import com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.Parcial;
import com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.ParcialAdapter;
import com.ixnolia.api.utils.Texto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalificacionFragment extends Fragment {

    View rootView ;
    ParcialAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    Spinner spinner;

    /**
     * Replaced by each getCalificaciones run and read by initRecycler, so it must be assigned
     * before initRecycler is called.
     */
    ArrayList<Parcial> listaDeCalificaciones ;

    /**
     * Parsed from GRADOS. Spinner position p above 0 maps to listGrados[p-1], because position 0
     * is the extra current-grades entry.
     */
    List<GradosDomain> listGrados ;

    /**
     * Both fields hold only the latest history request; a new selection overwrites them, so
     * onDestroy reaches only the newest dialog and request.
     */
    ProgressDialog progressDialog;
    JsonObjectRequest myRequest;

    /**
     * Static student id sent with every history request. It starts at -1 and is read only when a
     * past grade is picked.
     */
    public static int idAlumno = -1;

    /**
     * The current grades are rendered right away. The spinner's first selection, position 0,
     * renders them again from the same static strings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("1", "ENTRO");
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_calificacion, container, false);
        spinner = rootView.findViewById( R.id.nivel_grado_spinner );
        getCalificaciones(CalificacionFragmentAdapter.CALIFICACIONES, CalificacionFragmentAdapter.OBSERVACIONES, false);
        Log.d("1", "ENTRO 2");
        if(CalificacionFragmentAdapter.GRADOS != null) {
            Log.d("1", "ENTRO 3");
            // GRADOS must be a JSON array of GradosDomain objects. The spinner entries and the
            // selection handler both index into this list.
            listGrados = new Gson().
                    fromJson(CalificacionFragmentAdapter.GRADOS, new TypeToken<List<GradosDomain>>() {
                    }.getType());

            Log.e("GRADOS", new Gson().toJson(listGrados));
            List<String> list = new ArrayList<String>();
            // The first entry labels the current grades with listGrados[0]'s level and grade, and
            // every grade then follows, so the spinner has listGrados.size()+1 items. E.g. two
            // grades give three entries, where positions 1 and 2 map to grades 0 and 1.
            list.add("Calificación Actual( " + listGrados.get(0).getLevelText() + " " + listGrados.get(0).getGrade() + ")");
            for (int i = 0; i < listGrados.size(); i++) {
                GradosDomain grados = listGrados.get(i);
                list.add(grados.getLevelText() + " " + grados.getGrade());
            }

            //crate an adapter to describe how the items are displayed, adapters are used in several places in android.
            //There are multiple variations of this, but this is the basic variant.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_dropdown_item, list);

            //set the spinners adapter to the previously created one.
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    // E.g. i=1 requests the history for listGrados[0]'s level id and id, using the
                    // static idAlumno.
                    if (i > 0){
                        if (listGrados.size() > 0) {
                            GradosDomain grados = listGrados.get(i - 1);
                            String contenido = spinner.getSelectedItem().toString();
                            Log.e( "dat", listGrados.get(0).getLevelText() + " " + listGrados.get(0).getGrade());
                            Log.e("contenido", contenido);
                            Log.e("entro1", "");
                            connectionToServer(idAlumno, grados.getIdLevel(), grados.getId());
                        }
                    }else if(i == 0){
                        String contenido = spinner.getSelectedItem().toString();
                        Log.e( "dat", listGrados.get(0).getLevelText() + " " + listGrados.get(0).getGrade());
                        Log.e("contenido", contenido);
                        Log.e("entro2", "");
                        getCalificaciones(CalificacionFragmentAdapter.CALIFICACIONES, CalificacionFragmentAdapter.OBSERVACIONES, false);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


        return rootView;

    }

    /**
     * Leaving the screen drops a pending history request, so its reply never reaches a detached
     * fragment, and closes its spinner.
     */
    @Override
    public void onDestroy() {
        if (myRequest != null) myRequest.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Each call replaces the adapter with a new ParcialAdapter over the current
     * listaDeCalificaciones. Any exception is caught and logged, and the RecyclerView then keeps
     * whatever it showed before.
     */
    private void initRecycler() {
        try{
            recyclerView = rootView.findViewById(R.id.recyclerview_calificacion);
            layoutManager = new LinearLayoutManager(getActivity());
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Change animations are turned off so that rebinding a section does not cross-fade;
            // other animators are only logged.
            if (itemAnimator instanceof DefaultItemAnimator){
                ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }else{
                Log.e("LOG.INITe", "");
            }
            adapter = new ParcialAdapter(listaDeCalificaciones);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            Log.e("LOG.INIT", "");
        }

    }

    /**
     * The 2018-format data is used when either JSON string is null or the stored grades are
     * exactly "[]". It is the current year's, so an empty history reply (requestToServer=true)
     * shows an empty "Promedio" section instead. requestToServer=true skips the observations
     * section.
     */
    private void getCalificaciones(String jsonCalificaciones, String jsonObservaciones, boolean requestToServer){
        Log.d("CALIFICACIONES", String.valueOf(jsonCalificaciones));
        Log.d("CALIFICACIONES2018", String.valueOf(CalificacionFragmentAdapter.CALIFICACIONES2018));
        if (jsonCalificaciones == null || jsonObservaciones == null || (!requestToServer && jsonCalificaciones.equals("[]"))){
            // Without 2018 data, a toast is the only output and the RecyclerView keeps its earlier
            // contents.
            if(CalificacionFragmentAdapter.CALIFICACIONES2018 != null){
                Calificaciones2018Domain calificaciones2018Domain = new Gson().
                        fromJson(CalificacionFragmentAdapter.CALIFICACIONES2018, new TypeToken<Calificaciones2018Domain>() {
                        }.getType());
                // If Gson yields null, for example for an empty string, nothing is rendered and no
                // toast is shown.
                if (calificaciones2018Domain != null){
                    listaDeCalificaciones = new ArrayList<>();

                    // Each component of each partial becomes its own section. E.g. 2 partials with
                    // 3 components each give 6 sections, followed by one section for each average
                    // component.
                    List<com.ixnolia.api.appseduc.domain.Calificaciones2018.Parcial> parciales =  calificaciones2018Domain.getParciales();
                    for(int i = 0; i < parciales.size(); i++){
                        com.ixnolia.api.appseduc.domain.Calificaciones2018.Parcial parcial = parciales.get(i);
                        String nombreParcial = parcial.getNombre();
                        List<Component> components =  parcial.getComponentes();
                        for(int j = 0; j < components.size(); j++){
                            Component component = components.get(j);
                            List<Calificaciones> calificacionesList = new ArrayList<>();
                            List<Subjects> subjects = component.getSubjects();
                            for(int k = 0; k < subjects.size(); k++){
                                Subjects subject = subjects.get(k);
                                Calificaciones calificaciones = new Calificaciones();
                                // The score is first formatted by Texto.unDecimal. A "0" or empty
                                // result falls back to the level score, or to "ND" when that is
                                // empty too. Any other score gets " - " plus the level score only
                                // when a level score exists. E.g. a formatted "8" with level "B"
                                // shows "8 - B", and "0" with level "B" shows "B".
                                String cal = Texto.unDecimal(subject.getScore());
                                if (cal.equals("0")){
                                    if (subject.getLevel_score().equals("")){
                                        cal = "ND";
                                    }else{
                                        cal = subject.getLevel_score();
                                    }
                                }else if(cal.equals("")){
                                    if (subject.getLevel_score().equals("")){
                                        cal = "ND";
                                    }else{
                                        cal =subject.getLevel_score();
                                    }
                                }else {
                                    if (subject.getLevel_score().equals("")) {
                                    } else cal += " - " + subject.getLevel_score();
                                }

                                Log.e("cali", cal);
                                Log.e("cali", subject.getName());
                                calificaciones.setCalificacion(cal);
                                calificaciones.setMateria(subject.getName());
                                calificaciones.setObservaciones(subject.getObservations());

                                calificacionesList.add(calificaciones);

                            }
                            // The title joins the partial and component names with " - ", drops
                            // whichever is empty, and is "ND" when both are empty. E.g. partial
                            // "P1" with component "C" gives "P1 - C", and "" with "C" gives "C".
                            String tituloParcial;
                            if (nombreParcial.equals("") && component.getName().equals("")){
                                tituloParcial = "ND";
                            }else if(nombreParcial.equals("")){
                                tituloParcial = component.getName();
                            }else if(component.getName().equals("")){
                                tituloParcial = nombreParcial;
                            }else{
                                tituloParcial = nombreParcial+ " - " + component.getName();
                            }
                            listaDeCalificaciones.add(new
                                    Parcial(tituloParcial
                                    , calificacionesList));

                        }
                    }

                    List<ComponentPromedio> componentPromedios = calificaciones2018Domain.getComponentsPromedio();

                    for(int i = 0; i < componentPromedios.size(); i++){
                        ComponentPromedio componentesPromedio = componentPromedios.get(i);
                        String titulo = componentesPromedio.getName();

                        List<SubjectsPromedio> subjectsPromedios = componentesPromedio.getSubjects();
                        List<Calificaciones> calificacionesList = new ArrayList<>();
                        for(int j = 0; j < subjectsPromedios.size(); j++){
                            SubjectsPromedio subjectsPromedio = subjectsPromedios.get(j);
                            String average_score = subjectsPromedio.getAverage_score();
                            String materia = subjectsPromedio.getName();
                            Calificaciones calificaciones = new Calificaciones();
                            // Unlike the partial rows, averages never fall back to the level
                            // alone. "0" or empty with no level gives "ND", and every other case
                            // appends " - " plus the level. E.g. "7" with level "" gives "7 - ",
                            // and "0" with level "B" gives "0 - B".
                            String cal = Texto.unDecimal(average_score);
                            if(cal.equals("0") && subjectsPromedio.getAverage_level_score().equals("")){
                                cal = "ND";
                            }else if(cal.equals("") && subjectsPromedio.getAverage_level_score().equals("")){
                                cal = "ND";
                            }else{
                                cal += " - " + subjectsPromedio.getAverage_level_score();
                            }

                            calificaciones.setCalificacion(cal);
                            calificaciones.setMateria(materia);
                            calificaciones.setObservaciones("");

                            calificacionesList.add(calificaciones);


                        }
                        // Average sections come after every partial section and take the
                        // "Promedio: " prefix on the component name.
                        listaDeCalificaciones.add(new
                                Parcial("Promedio: " + titulo
                                , calificacionesList));

                    }

                    // Binding happens only after both loops finish, so the adapter receives the
                    // complete list.
                    initRecycler();

                }
            }else {
                Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            }
        }else{
            // Observations are appended after the score sections, so they form the last section;
            // history replies skip them.
            listaDeCalificaciones = obtainScoresFromJson(jsonCalificaciones);
            if (!requestToServer){
                ArrayList<Parcial> observaciones = obtainObservationsFromJson(jsonObservaciones);
                listaDeCalificaciones.addAll(observaciones);
            }
            initRecycler();
            Log.d("ENTRO1", "ENTRO1");
        }
    }

    /**
     * Gathers the four known observation kinds into one section titled
     * row_observaciones_recomendaciones, in array order, and skips any other name. The section is
     * added even when nothing matched, so "[]" gives one empty section. A null input or a parse
     * error returns an empty list with no section.
     */
    private ArrayList<Parcial> obtainObservationsFromJson(String jsonObservations){
        ArrayList<Parcial> calificacionesDelFragment = new ArrayList<>();
        if (jsonObservations == null)
            return calificacionesDelFragment;
        try {
            JSONArray jsonArray = new JSONArray(jsonObservations);
            ArrayList<Calificaciones> calificaciones = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A row object is created for every element but added only when its name matches
                // one of the four kinds; each added row carries the text as observations and a
                // null score.
                Calificaciones calificacion = new Calificaciones();
                if (jsonObject.getString("nombre").equals("general_observations")){
                    calificacion.setMateria(getString(R.string.row_observaciones_generales));
                    calificacion.setObservaciones(jsonObject.getString("datos"));
                    calificacion.setCalificacion(null);
                    calificaciones.add(calificacion);
                }else if(jsonObject.getString("nombre").equals("read_observations")){
                    calificacion.setMateria(getString(R.string.row_lectura));
                    calificacion.setObservaciones(jsonObject.getString("datos"));
                    calificacion.setCalificacion(null);
                    calificaciones.add(calificacion);
                }else if(jsonObject.getString("nombre").equals("math_observations")){
                    calificacion.setMateria(getString(R.string.row_matematicas));
                    calificacion.setObservaciones(jsonObject.getString("datos"));
                    calificacion.setCalificacion(null);
                    calificaciones.add(calificacion);
                }else if(jsonObject.getString("nombre").equals("write_observations")){
                    calificacion.setMateria(getString(R.string.row_escritura));
                    calificacion.setObservaciones(jsonObject.getString("datos"));
                    calificacion.setCalificacion(null);
                    calificaciones.add(calificacion);
                }
            }
            calificacionesDelFragment.add(new Parcial(getString(R.string.row_observaciones_recomendaciones), calificaciones));
        }catch (Exception e){

            Log.e("ERROR-TAG", e.toString());
        }
        return calificacionesDelFragment;
    }

    /**
     * Reads an array of entries named "Bimestrales", "Promedio" or "General" and ignores other
     * names. Each Bimestrales partial becomes its own section, while Promedio rows and the General
     * value are gathered into one final section titled row_promedio. That section is added last
     * even when it is empty. A parse error partway keeps the partial sections built so far but
     * drops the average section; a null input returns an empty list.
     */
    private ArrayList<Parcial> obtainScoresFromJson(String jsonVolley){
        // Holds "subject#recoveryScore" strings collected from the partials. Each exact pair is
        // stored once and is later used to replace that subject's average score.
        ArrayList<String> calificacionesExtraordinario = new ArrayList<>();
        ArrayList<Parcial> calificacionesDelFragment = new ArrayList<>();
        if (jsonVolley == null)
            return calificacionesDelFragment;
        try {
            JSONArray jsonArray = new JSONArray(jsonVolley);
            List<Calificaciones> calificacionesPromedio = new ArrayList<>();
            Log.d("json", "" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nombre = jsonObject.getString("nombre");
                //Calificaciones Iniciales
                if (nombre.equals("Bimestrales")) {
                    JSONArray datos = jsonObject.getJSONArray("datos");
                    for (int j = 0; j < datos.length(); j++) {
                        JSONObject parcial = datos.getJSONObject(j);
                        String nombre_parcial = parcial.getString("nombre");
                        // Partial names that do not contain "BIMESTRE", in any letter case, get
                        // the regularization label prefixed. E.g. "Extra 1" becomes the
                        // row_regularizacion text, a space, then "Extra 1".
                        if (!nombre_parcial.toUpperCase().contains("BIMESTRE")) {
                            nombre_parcial = getString(R.string.row_regularizacion) + " " + nombre_parcial;
                        }
                        JSONArray datosParcial = parcial.getJSONArray("datos");
                        List<Calificaciones> calificacionesParcial = new ArrayList<>();
                        // Each element of a partial's datos is itself an array of {nombre, datos}
                        // pairs describing one subject row. The pairs are read in order, so a
                        // recovery score uses the subject name set so far, and "name" must come
                        // before it.
                        for (int k = 0; k < datosParcial.length(); k++) {
                            JSONArray calificacionParcial = datosParcial.getJSONArray(k);
                            Calificaciones calificaciones = new Calificaciones();
                            for (int l = 0; l < calificacionParcial.length(); l++) {
                                JSONObject dato = calificacionParcial.getJSONObject(l);
                                String key = dato.getString("nombre");
                                String value = dato.getString("datos");
                                if (key.equals("name")) {
                                    calificaciones.setMateria(value);
                                } else if (key.equals("score")) {
                                    calificaciones.setCalificacion(value);
                                } else if (key.equals("recovery_score") && !value.isEmpty()) {
                                    if (!calificacionesExtraordinario.contains(calificaciones.getMateria() + "#" + value)) {
                                        calificacionesExtraordinario
                                                .add(calificaciones.getMateria() + "#" + value);
                                    }
                                } else if(key.equals("observations") && Texto.contieneAlgo(value)){
                                    // Observations and recommendations are appended to the row's
                                    // existing text, each on a new line after its label. Values
                                    // that Texto.contieneAlgo rejects are skipped.
                                    calificaciones.setObservaciones(calificaciones.getObservaciones() + "\n"
                                                    + getString(R.string.dialog_body_observaciones) + ": " + value);

                                }
                                else if(key.equals("recommendations") && Texto.contieneAlgo(value)){
                                    calificaciones.setObservaciones(calificaciones.getObservaciones() + "\n"
                                                    + getString(R.string.dialog_body_recomendaciones) + ": " + value);

                                }
                            }
                            calificacionesParcial.add(calificaciones);
                        }
                        calificacionesDelFragment.add(new Parcial(nombre_parcial, calificacionesParcial));
                    }
                }
                //Promedios
                else if(nombre.equals("Promedio")){
                    // Each Promedio element is an array of {nombre, datos} pairs for one subject,
                    // read the same way as a partial row.
                    JSONArray jsonArrayAux = jsonObject.getJSONArray("datos");
                    for (int j = 0; j < jsonArrayAux.length(); j++){
                        JSONArray calificacion = jsonArrayAux.getJSONArray(j);
                        Calificaciones calificacionFromJson = new Calificaciones();
                        for (int k = 0; k < calificacion.length(); k++){
                            JSONObject jsonObjectCalificacion = calificacion.getJSONObject(k);
                            String key = jsonObjectCalificacion.getString("nombre");
                            String value = jsonObjectCalificacion.getString("datos");
                            if (key.equals("name")){
                                calificacionFromJson.setMateria(value);
                            }else if(key.equals("score")){
                                calificacionFromJson.setCalificacion(value);
                                // Only recovery scores from "Bimestrales" entries earlier in the
                                // array are found here. "name" must also come before "score" in
                                // the row. The first stored entry of exactly this subject wins,
                                // and the part after "#" replaces the score.
                                for(int l = 0; l < calificacionesExtraordinario.size(); l++){
                                    if (calificacionesExtraordinario.get(l).startsWith(calificacionFromJson.getMateria() + "#")){
                                        calificacionFromJson.setCalificacion(calificacionesExtraordinario.get(l).split("#")[1]);
                                        calificacionFromJson.setRecoveryScore(true);
                                        break;
                                    }
                                }
                            }
                        }
                        calificacionesPromedio.add(calificacionFromJson);

                    }
                }else if (nombre.equals("General")){
                    // The General entry holds a plain score string. It becomes one row labelled
                    // row_promedio_general with empty observations, placed among the average rows
                    // according to its position in the array.
                    String calificacionFromJson = jsonObject.getString("datos");
                    calificacionesPromedio.add(new Calificaciones(getString(R.string.row_promedio_general), calificacionFromJson, ""));
                }

            }
            // Added after the loop, so the average section always comes after every partial
            // section.
            calificacionesDelFragment.add(new Parcial(getString(R.string.row_promedio), calificacionesPromedio));

        }catch (Exception e){
            Log.e("ERROR-TAG", e.toString());
        }
        Log.e("LISTCAL", new Gson().toJson(calificacionesDelFragment));
        return calificacionesDelFragment;
    }

    /**
     * Posts the student id, level and grade to the history endpoint while a spinner dialog is
     * shown. Codes 1 and 2 render data.calificaciones through getCalificaciones; code 0 shows the
     * read-error toast, and any other code shows the generic one. The dialog is dismissed after a
     * reply is handled and on a network error.
     */
    private void connectionToServer(int id, int level, int grade){
        try{
            String url = "https://grades-api.example/academicinformation/history";
            org.json.JSONObject jsonpedido = new org.json.JSONObject();
            // The dialog is a final local so the callbacks dismiss the one this call opened. The
            // field copy lets onDestroy reach it as well.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            this.progressDialog = progressDialog;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // Neither a tap outside nor the back key can close it, so it stays open until a
            // callback or onDestroy dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            org.json.JSONObject jsonpedido2 = new org.json.JSONObject();
            jsonpedido2.put("id", id);
            jsonpedido2.put("nivel", level);
            jsonpedido2.put("grado", grade);
            // E.g. id 12, level 2 and grade 3 give the body
            // {"data":{"id":12,"nivel":2,"grado":3}}.
            jsonpedido.put("data", jsonpedido2);


            myRequest = new JsonObjectRequest
                    (Request.Method.POST, url, jsonpedido, new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            ResponseMovilDomain responseMovilDomain = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);
                            // Code 2 is handled exactly like code 1; only code 0 gets its own
                            // message.
                            if (responseMovilDomain.getCode() == 1 || responseMovilDomain.getCode() == 2) {
                                try{
                                    String dataJson = response.getJSONObject("data").toString();
                                    JSONObject data = new JSONObject(dataJson);
                                    try {
                                        // The observations argument is a non-null "[]", so the
                                        // null check does not fall back to the 2018 data, and
                                        // requestToServer=true leaves out the observations
                                        // section.
                                        String calificaciones = data.getJSONArray("calificaciones").toString();
                                        getCalificaciones(calificaciones, "[]", true);
                                    }catch (Exception e){
                                        Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                                    }
                                }catch (Exception e){
                                    Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                                }
                            }else if(responseMovilDomain.getCode() == 0){
                                Toast.makeText(getActivity(), R.string.error_lectura_calificaciones, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure closes the dialog before the connection toast, so
                            // the screen is not left blocked.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).show();

                        }
                    });
            // The request is queued through SingletonConnection; an exception while building or
            // queuing it shows the generic toast instead.
            SingletonConnection.getInstance(getActivity()).addToRequestQueue(myRequest);
        }catch (Exception e){
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
