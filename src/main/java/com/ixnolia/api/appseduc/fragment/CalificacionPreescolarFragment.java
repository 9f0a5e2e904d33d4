/*
 * Shows a preschool student's grades as titled sections of subject rows, drawn by ParcialAdapter.
 * When the view is created, it first renders the current grades from static strings in
 * CalificacionFragmentAdapter. It reads the CALIFICACIONES JSON first and falls back to
 * CALIFICACIONES2018. It also fills a spinner with a current-grades entry followed by one entry
 * per grade in GRADOS. Choosing any later entry posts the student, level and grade ids to the
 * history endpoint and renders the reply's "calificaciones" array in history mode, which keeps
 * only averages. Every render replaces listaDeCalificaciones and builds a fresh adapter through
 * initRecycler, and the last request and progress dialog stay in fields so onDestroy can cancel
 * and dismiss them.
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
import com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar.Calificaciones;
import com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar.Parcial;
import com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar.ParcialAdapter;
import com.ixnolia.api.utils.Texto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalificacionPreescolarFragment extends Fragment {

    View rootView;
    Spinner spinner;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ParcialAdapter adapter;
    /**
     * Grades parsed from GRADOS in onCreateView. A spinner position p greater than zero maps to
     * element p - 1, since position 0 is the current-grades entry.
     */
    List<GradosDomain> listGrados;
    /**
     * Sections on screen. setCalificaciones reassigns this list before initRecycler wraps it in a
     * new ParcialAdapter.
     */
    ArrayList<Parcial> listaDeCalificaciones;
    /**
     * Dialog opened by the latest connectionToServer call, kept here only so onDestroy can dismiss
     * it. The callbacks use their own local reference.
     */
    ProgressDialog progressDialog;
    /**
     * Latest history request. A newer selection overwrites it, so onDestroy cancels only the most
     * recent one.
     */
    JsonObjectRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_calificacion_preescolar, container, false);
        spinner = (Spinner) rootView.findViewById(R.id.nivel_grado_spinner);
        // Current grades are rendered before the spinner is set up, so the list appears even when
        // GRADOS is null and the spinner stays empty.
        setCalificaciones(CalificacionFragmentAdapter.CALIFICACIONES, false);
        if(CalificacionFragmentAdapter.GRADOS != null) {
            Gson gson = new Gson();
            listGrados = gson.fromJson(CalificacionFragmentAdapter.GRADOS, new TypeToken<List<GradosDomain>>(){}.getType());

            List<String> list = new ArrayList<>();

            // The first entry stands for the current grades and is labelled with the first grade's
            // level text and grade, so GRADOS must hold at least one grade here. With grades [A 1,
            // A 2] the spinner reads "Calificación Actual( A 1)", "A 1", "A 2".
            list.add("Calificación Actual( "+listGrados.get(0).getLevelText() +" "+ listGrados.get(0).getGrade()+")");

            for(int i=0; i<listGrados.size(); i++) {
                GradosDomain gradosDomain = listGrados.get(i);
                list.add(gradosDomain.getLevelText()+" "+gradosDomain.getGrade());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 restores the current grades. Any other position is shifted back
                    // by one into listGrados, so in the example above position 2 selects A 2 and
                    // loads its history.
                    if(position > 0) {
                        if (listGrados.size() > 0) {
                            GradosDomain gradosDomain = listGrados.get(position - 1);
                            Log.e("entro", "entro");
                            // Sends the static student id from CalificacionFragment with the
                            // chosen grade's level id and grade id. The reply arrives later and
                            // renders through setCalificaciones.
                            connectionToServer(CalificacionFragment.idAlumno, gradosDomain.getIdLevel(), gradosDomain.getId());
                        }
                    }else if(position == 0) {
                        // Re-renders from the same static CALIFICACIONES string in current mode,
                        // so going back to position 0 replaces the history view without a network
                        // call.
                        setCalificaciones(CalificacionFragmentAdapter.CALIFICACIONES, false);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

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
        if (request != null) request.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a new layout manager and adapter around whatever listaDeCalificaciones holds at that
     * moment, so callers assign the list first.
     */
    private void initRecycler() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_calificacion_preescolar);
        layoutManager  = new LinearLayoutManager(getActivity());
        // With change animations off, changed items redraw in place instead of cross-fading
        // between old and new views.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if(animator instanceof DefaultItemAnimator){
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        adapter = new ParcialAdapter(listaDeCalificaciones);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Rebuilds listaDeCalificaciones and replaces the adapter. A non-empty JSON array takes
     * priority; when json is null or "[]" the structured CALIFICACIONES2018 data is used instead.
     * That data is the current year's, so a history array (historial) is always read as it is.
     * historial is passed on to choose which sections are read.
     */
    private void setCalificaciones(String json, boolean historial) {

        Log.d("CALIFICACIONES", String.valueOf(json));
        try {
            // Example: a current-mode "[]" skips to the CALIFICACIONES2018 branch. A history-mode
            // "[]" still goes through obtainScoresFromJson and shows one "Promedio" section with
            // no rows.
            if (json != null && (historial || !json.equals("[]"))) {
                listaDeCalificaciones = obtainScoresFromJson(json, historial);
                initRecycler();
            }
            else if(CalificacionFragmentAdapter.CALIFICACIONES2018 != null){

                // Gson maps the whole CALIFICACIONES2018 string. A null result renders nothing and
                // shows no toast.
                Gson gson = new Gson();
                Type calificaciones2018 = new TypeToken<Calificaciones2018Domain>() {}.getType();
                Calificaciones2018Domain calificaciones2018Domain = gson.fromJson(CalificacionFragmentAdapter.CALIFICACIONES2018, calificaciones2018);

                if(calificaciones2018Domain != null) {
                    listaDeCalificaciones = new ArrayList<>();
                    List<com.ixnolia.api.appseduc.domain.Calificaciones2018.Parcial> parcialesList = calificaciones2018Domain.getParciales();

                    // Each component of each period becomes its own section, in period order and
                    // then component order. The average sections are appended after all of them.
                    for (int i = 0; i < parcialesList.size(); i++) {
                        com.ixnolia.api.appseduc.domain.Calificaciones2018.Parcial parcial = parcialesList.get(i);
                        String nombreParcial = parcial.getNombre();

                        List<Component> componentList = parcial.getComponentes();
                        for (int j = 0; j < componentList.size(); j++) {
                            Component component = componentList.get(j);

                            List<Calificaciones> listaCalificaciones = new ArrayList<>();
                            List<Subjects> listaMaterias = component.getSubjects();
                            for (int k = 0; k < listaMaterias.size(); k++) {
                                Subjects materia = listaMaterias.get(k);

                                Calificaciones calificaciones = new Calificaciones();
                                // Row text depends on the formatted score and the level score. A
                                // "0" shows only the level score, or "ND" when that is empty. An
                                // empty score with an empty level shows "ND". Anything else is
                                // joined: "9" with "A" gives "9 - A", and an empty score with
                                // level "B" gives " - B".
                                String calificacion = Texto.unDecimal(materia.getScore());
                                if (calificacion.equals("0")) {
                                    if (materia.getLevel_score().equals("")) {
                                        calificacion = "ND";
                                    } else {
                                        calificacion = materia.getLevel_score();
                                    }
                                } else if (calificacion.equals("") && materia.getLevel_score().equals("")) {
                                    calificacion = "ND";
                                } else {
                                    calificacion = calificacion + " - " + materia.getLevel_score();
                                }

                                calificaciones.setCalificacion(calificacion);
                                calificaciones.setMateria(materia.getName());
                                listaCalificaciones.add(calificaciones);

                            }

                            // The section title joins the period and component names, dropping
                            // whichever is empty. "Parcial 1" with "" gives "Parcial 1", both
                            // present give "Parcial 1 - Lenguaje", and both empty give "ND".
                            String strNombre;
                            if (nombreParcial.equals("") && "".equals(component.getName()))
                                strNombre = "ND";
                            else if (nombreParcial.equals(""))
                                strNombre = component.getName();
                            else if (component.getName().equals(""))
                                strNombre = nombreParcial;
                            else
                                strNombre = nombreParcial + " - " + component.getName();

                            Parcial parcial1 = new Parcial(strNombre, listaCalificaciones);
                            listaDeCalificaciones.add(parcial1);
                        }

                    }

                    // One average section per component, titled "Promedio: " followed by the
                    // component name.
                    List<ComponentPromedio> componentesPromedio = calificaciones2018Domain.getComponentsPromedio();
                    for(int i=0; i<componentesPromedio.size(); i++){
                        ComponentPromedio componentePromedio = componentesPromedio.get(i);
                        String nombreComponente = componentePromedio.getName();
                        List<SubjectsPromedio> materiaList = componentePromedio.getSubjects();
                        List<Calificaciones> listaCalificaciones = new ArrayList<>();
                        for(int j=0; j<materiaList.size(); j++){
                            SubjectsPromedio materiaPromedio = materiaList.get(j);
                            String promedio = materiaPromedio.getAverage_score();
                            String nombreMateria = materiaPromedio.getName();
                            Calificaciones calificaciones = new Calificaciones();
                            String calificacion = Texto.unDecimal(promedio);
                            // Unlike period rows, a "0" average with a non-empty level keeps the
                            // number, so "0" with "B" shows "0 - B". Only "0" with an empty level
                            // becomes "ND", and an empty average with level "B" shows " - B".
                            if(calificacion.equals("0") && materiaPromedio.getAverage_level_score().equals("")){
                                calificacion = "ND";
                            }else {
                                calificacion = calificacion +" - "+materiaPromedio.getAverage_level_score();
                            }
                            calificaciones.setCalificacion(calificacion);
                            calificaciones.setMateria(nombreMateria);
                            listaCalificaciones.add(calificaciones);
                        }
                        Parcial parcial1 = new Parcial("Promedio: "+nombreComponente, listaCalificaciones);
                        listaDeCalificaciones.add(parcial1);
                    }

                    // Reached only when the domain object parsed. An exception anywhere above
                    // skips it, and the previous adapter stays on screen.
                    initRecycler();
                }

            }
            else {
                // Reached when there is neither usable JSON nor CALIFICACIONES2018 data.
                Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Errors here are only logged, with no message to the user.
            Log.e("ERROR-TAG", e.toString());
        }
    }

    /**
     * Walks a tree of objects with "nombre" and "datos" keys. In current mode only the
     * "Bimestrales" object is read: its "datos" lists periods, each with a "nombre" and a "datos"
     * array of rows. Each row is an array of {"nombre","datos"} pairs, where "name" sets the
     * subject, "qualitative_score" sets the grade and other keys are ignored. In history mode,
     * "Promedio" rows in the same pair format and a "General" value are gathered into one
     * "Promedio" section. On a parse error, sections completed so far are returned.
     */
    private ArrayList<Parcial> obtainScoresFromJson(String json, boolean historial) {
        ArrayList<Parcial> list = new ArrayList<>();
        // A null string gives an empty list rather than an exception.
        if (json == null)
            return list;

        try {
            JSONArray jsonArray = new JSONArray(json);
            List<Calificaciones> infoGeneral = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nombreObject = jsonObject.getString("nombre");
                if (!historial) {
                    if (nombreObject.equals("Bimestrales")) {
                        JSONArray bimestralesDatos = jsonObject.getJSONArray("datos");
                        for (int j = 0; j < bimestralesDatos.length(); j++) {
                            JSONObject bimestralObject = bimestralesDatos.getJSONObject(j);
                            String nombreBimestral = bimestralObject.getString("nombre");
                            JSONArray datosBimestral = bimestralObject.getJSONArray("datos");

                            List<Calificaciones> listCalificaciones = new ArrayList<>();
                            for (int k = 0; k < datosBimestral.length(); k++) {
                                // Example row:
                                // [{"nombre":"name","datos":"Lenguaje"},{"nombre":"qualitative_score","datos":"B"}]
                                // becomes subject Lenguaje with grade B. A row missing either pair
                                // leaves that field unset.
                                JSONArray materiasArray = datosBimestral.getJSONArray(k);
                                Calificaciones calificaciones = new Calificaciones();
                                for (int l = 0; l < materiasArray.length(); l++) {
                                    JSONObject materiaobject = materiasArray.getJSONObject(l);
                                    String tipo = materiaobject.getString("nombre");
                                    String calificacion = materiaobject.getString("datos");

                                    if (tipo.equals("name")) {
                                        calificaciones.setMateria(calificacion);
                                    } else if (tipo.equals("qualitative_score")) {
                                        calificaciones.setCalificacion(calificacion);
                                    }
                                }
                                listCalificaciones.add(calificaciones);
                            }
                            Parcial parcial = new Parcial(nombreBimestral, listCalificaciones);
                            list.add(parcial);
                        }
                    }
                } else {
                    if (nombreObject.equals("Promedio")) {
                        JSONArray preescolarPromedio = jsonObject.getJSONArray("datos");
                        for (int j = 0; j < preescolarPromedio.length(); j++) {
                            JSONArray materiasArray = preescolarPromedio.getJSONArray(j);
                            Calificaciones calificaciones = new Calificaciones();
                            for (int k = 0; k < materiasArray.length(); k++) {
                                JSONObject materiaobject = materiasArray.getJSONObject(k);
                                String tipo = materiaobject.getString("nombre");
                                String calificacion = materiaobject.getString("datos");

                                if (tipo.equals("name")) {
                                    calificaciones.setMateria(calificacion);
                                } else if (tipo.equals("qualitative_score")) {
                                    calificaciones.setCalificacion(calificacion);
                                }
                            }
                            infoGeneral.add(calificaciones);
                        }
                    } else if (nombreObject.equals("General")) {
                        // getString coerces a non-string value, so a numeric general average still
                        // becomes text. The row's subject is the literal "General".
                        String calificacion = jsonObject.getString("datos");
                        Calificaciones calificaciones = new Calificaciones();
                        calificaciones.setMateria(nombreObject);
                        calificaciones.setCalificacion(calificacion);
                        infoGeneral.add(calificaciones);
                    }
                }
            }
            // The single history section is added only after the loop. It therefore appears even
            // with no rows, and an exception inside the loop drops it entirely.
            if(historial){
                Parcial parcial = new Parcial("Promedio", infoGeneral);
                list.add(parcial);
            }
        } catch (Exception e) {
            // Errors are only logged, and the caller still renders whatever was returned.
            Log.e("ERROR-TAG", e.toString());
        }
        return list;
    }

    /**
     * Shows a blocking spinner dialog and posts {"data":{"id","nivel","grado"}} to the history
     * endpoint through the shared Volley queue. The reply's data.calificaciones array goes to
     * setCalificaciones in history mode. Codes 1 and 2 count as success, 0 shows the grade-reading
     * error, and any other code or a failure to read the payload shows the generic error. Both
     * callbacks end by dismissing the dialog this call opened.
     */
    private void connectionToServer(int idAlumno, int idNivel, final int idGrado) {
        // The callbacks capture this local copy, so each reply dismisses its own dialog even if a
        // later call has replaced the field.
        final ProgressDialog progressDialog;

        try {
            JSONObject jsonObject = new JSONObject();

            progressDialog = new ProgressDialog(getActivity());
            this.progressDialog = progressDialog;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.espere_alertdialog));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog ignores back presses and outside taps, so it stays until a callback or
            // onDestroy dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            JSONObject dataObject = new JSONObject();
            dataObject
                    .put("id", idAlumno)
                    .put("nivel", idNivel)
                    .put("grado", idGrado);

            jsonObject.put("data", dataObject);

            request = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://api.example/academicinformation/history",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Gson gson = new Gson();
                            // The envelope is read twice: Gson gets the status code, and org.json
                            // gets the data payload.
                            ResponseMovilDomain responseMovilDomain = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                            if (responseMovilDomain.getCode() == 1 || responseMovilDomain.getCode() == 2) {
                                try {
                                    JSONObject responseData = response.getJSONObject("data");
                                    String dataJson = responseData.toString();
                                    JSONObject object = new JSONObject(dataJson);
                                    try {
                                        JSONArray calificacionesJSON = object.getJSONArray("calificaciones");
                                        String calificacionesString = calificacionesJSON.toString();
                                        // Passing true keeps the history array as it is, even when
                                        // empty.
                                        setCalificaciones(calificacionesString, true);
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();

                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                                }
                            } else if (responseMovilDomain.getCode() == 0) {
                                Toast.makeText(getActivity(), R.string.error_lectura_calificaciones, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }

                            // Runs after the render or toast, whichever branch above was taken.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Network and HTTP failures arrive here instead of in onResponse.
                            Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });

            // Volley runs the request on its own threads and delivers both listeners on the main
            // thread, so they can touch views directly.
            SingletonConnection.getInstance(getActivity()).addToRequestQueue(request);
        } catch (Exception e) {
            // Failures while building or queuing the request show the generic error.
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
