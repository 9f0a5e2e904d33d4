/*
 * Shows comprehension evaluations taken from the static COMPRENSION JSON string in
 * CalificacionFragmentAdapter. When the view is created, the string is parsed into Evaluacion
 * groups, each holding Comprension rows of subject and grade. The list is shown through an
 * EvaluacionAdapter in the fragment_alerta layout. The string is read once per view creation, so a
 * later change to COMPRENSION shows only when the view is rebuilt.
 */
package com.ixnolia.api.appseduc.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.CalificacionFragmentAdapter;
import com.ixnolia.api.appseduc.expandablerecyclerview.comprension.Comprension;
import com.ixnolia.api.appseduc.expandablerecyclerview.comprension.Evaluacion;
import com.ixnolia.api.appseduc.expandablerecyclerview.comprension.EvaluacionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComprensionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_alerta, container, false);

        // A null string shows the generic error toast and leaves the list without an adapter.
        if(CalificacionFragmentAdapter.COMPRENSION != null) {

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_alerta);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // With change animations off, changed rows redraw in place without a cross-fade.
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator instanceof DefaultItemAnimator) {
                ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            ArrayList<Evaluacion> listaComprension = obtainComprensionFromJson(CalificacionFragmentAdapter.COMPRENSION);
            EvaluacionAdapter adapter = new EvaluacionAdapter(listaComprension);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        }else{
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Expects an array of groups, each with a "nombre" title and a "datos" array of
     * {"nombre","datos"} objects. For example,
     * [{"nombre":"E1","datos":[{"nombre":"Lectura","datos":"B"}]}] gives one group E1 with the row
     * Lectura / B. A parse error is only logged, and the groups finished before it are returned
     * while the group in progress is dropped.
     */
    private ArrayList<Evaluacion> obtainComprensionFromJson(String json) {
        ArrayList<Evaluacion> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nombre = jsonObject.getString("nombre");
                JSONArray jsonArrayDatos = jsonObject.getJSONArray("datos");
                ArrayList<Comprension> comprensionList = new ArrayList<>();
                for (int j = 0; j < jsonArrayDatos.length(); j++) {
                    JSONObject objectMateria = jsonArrayDatos.getJSONObject(j);
                    String materia = objectMateria.getString("nombre");
                    // getString coerces numbers to text, so numeric grades display in their string
                    // form.
                    String calificacion = objectMateria.getString("datos");

                    Comprension comprension = new Comprension(materia, calificacion);
                    comprensionList.add(comprension);
                }
                Evaluacion evaluacion = new Evaluacion(nombre, comprensionList);
                list.add(evaluacion);
            }

        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
        }
        return list;
    }
}
