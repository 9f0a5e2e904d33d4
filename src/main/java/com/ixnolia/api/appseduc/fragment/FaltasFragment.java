package com.ixnolia.api.appseduc.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.CalificacionFragmentAdapter;
import com.ixnolia.api.appseduc.adapter.FaltasExpandableListAdapter;
import com.ixnolia.api.appseduc.domain.Faltas.PeriodoEvaluacionDomain;
import com.ixnolia.api.appseduc.domain.FaltasDomain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragmento que muestra la lista de faltas de un alumno.
 */
public class FaltasFragment extends Fragment {

    /**
     * Crea la interfaz de las faltas, cargando la respuesta JSON de las faltas.
     * @param inflater Inflater.
     * @param container ViewGroup.
     * @param savedInstanceState Bundle.
     * @return View.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState); // call superclass onCreate
        View view = inflater.inflate(R.layout.fragment_faltas, container, false);

        // Obtenemos los datos de las faltas.
        if (CalificacionFragmentAdapter.FALTAS != null) {
            ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.faltasExpendableListView);
            ArrayList<PeriodoEvaluacionDomain> periodos = obtenerPeriodosEvaluacion(CalificacionFragmentAdapter.FALTAS);
            // The adapter gets the application context, so it holds no reference to the activity.
            expandableListView.setAdapter(new FaltasExpandableListAdapter(getActivity().getApplicationContext(), periodos));
        } else {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Genera un arreglo de los periodos con sus respectivas faltas.
     * @param json Información de las faltas de un alumno.
     * @return ArrayList con los periodos de evaluación y sus respectivas faltas.
     */
    private ArrayList<PeriodoEvaluacionDomain> obtenerPeriodosEvaluacion(String json) {

        int i;
        String nombre;

        FaltasDomain falta;
        JSONArray jArray = null;
        JSONObject jObjectElemento;
        JSONObject datosObject;

        ArrayList<PeriodoEvaluacionDomain> periodos = new ArrayList<PeriodoEvaluacionDomain>();

        // An unparseable string is only logged. jArray stays null and an empty list is returned.
        try {
            jArray = new JSONArray(json);
        } catch (JSONException e) {
            Log.d("JSON-EXCEPTION", e.getMessage());
        } catch (Exception e) {
            Log.d("JSON-EXCEPTION", e.getMessage());
        }

        // Comprobar que tengamos datos en el arreglo JSON.
        if(jArray != null){

            ArrayList<String> nombres = new ArrayList<String>();
            ArrayList<FaltasDomain> faltas = new ArrayList<FaltasDomain>();

            // An element missing "nombre", "datos" or one of the fields inside datos is logged and
            // skipped, and the remaining elements are still read.
            for(i = 0; i < jArray.length(); i++){
                try {
                    jObjectElemento = jArray.getJSONObject(i);
                    nombre = jObjectElemento.getString("nombre");

                    // Period names keep the order of their first appearance in the JSON, and a
                    // repeated name is added once.
                    if(!nombres.contains(nombre)) {
                        nombres.add(nombre);
                    }

                    // Contiene información del elemento.
                    datosObject = new JSONObject(jObjectElemento.getString("datos"));

                    // The name is recorded before "datos" is read, so an element that fails past
                    // that point still produces a period, possibly with no subjects.
                    falta = new FaltasDomain();
                    falta.setParcial(nombre);
                    falta.setMateria(datosObject.getString("nombreMateria"));
                    falta.setFaltas(datosObject.getInt("faltas"));
                    falta.setClub(datosObject.getString("nombreClub"));

                    faltas.add(falta);

                } catch (JSONException e) {
                    Log.d("JSON-EXCEPTION", e.getMessage());
                }
            }

            // Each period collects every entry whose parcial equals its name, in JSON order, by
            // scanning all entries once per period.
            for(String parcial: nombres){

                PeriodoEvaluacionDomain periodo = new PeriodoEvaluacionDomain(parcial);

                for(FaltasDomain f: faltas){
                    if(periodo.getNombre().equals(f.getParcial())){
                        periodo.agregarMateria(f);
                    }
                }

                periodos.add(periodo);
            }
        }

        return periodos;
    }

}//FaltasFragment
