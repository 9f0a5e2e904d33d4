/*
 * Shows alert rows, grouped under two exploration headings, in an expandable list built from the
 * static JSON string CalificacionFragmentAdapter.ALERTA. onCreateView inflates the layout and,
 * when that string is present, hands it to obtainAlertsFromJson, whose groups feed an
 * ExploracionAdapter on the RecyclerView. When the string is null, only a long error toast is
 * shown and the list stays unbound. The parser reads each array element's "nombre" and "datos" and
 * puts reading, text and math entries into the first or second group by their exp1_ or exp2_
 * prefix.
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
import com.ixnolia.api.appseduc.expandablerecyclerview.alertas.Alertas;
import com.ixnolia.api.appseduc.expandablerecyclerview.alertas.Exploracion;
import com.ixnolia.api.appseduc.expandablerecyclerview.alertas.ExploracionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertaFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_alerta, container, false);
        // The static ALERTA string is read only while the view is being created, so a later change
        // appears only after the view is rebuilt.
        if(CalificacionFragmentAdapter.ALERTA != null) {
            RecyclerView recyclerView;
            LinearLayoutManager linearLayoutManager;

            recyclerView = rootView.findViewById(R.id.recyclerview_alerta);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Change animations are turned off so that rebinding a row does not cross-fade; only
            // the stock DefaultItemAnimator has this switch, so other animators are left alone.
            if (itemAnimator instanceof DefaultItemAnimator) {
                ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

            ArrayList<Exploracion> exploraciones = obtainAlertsFromJson(CalificacionFragmentAdapter.ALERTA);
            ExploracionAdapter exploracionAdapter = new ExploracionAdapter(exploraciones);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(exploracionAdapter);
        }else{
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
        return rootView;

    }

    /**
     * Groups are appended only after the loop ends, so any parse error, such as invalid JSON or an
     * element without "nombre" or "datos", is logged and gives an empty list rather than a partial
     * one. E.g. [{"nombre":"exp2_math_level","datos":"x"}] gives one group titled row_exp_2
     * holding a single calculation row with data "x".
     */
    private ArrayList<Exploracion> obtainAlertsFromJson(String jsonAlertas){
        ArrayList<Exploracion> alertasExploracion = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonAlertas);
            ArrayList<Alertas> alertas1 = new ArrayList<>();
            ArrayList<Alertas> alertas2 = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Names other than the six listed are skipped, and rows inside a group keep the
                // order of the array.
                if (jsonObject.getString("nombre").equals("exp1_read_level")){
                    alertas1.add(new Alertas(getString(R.string.row_lectura), jsonObject.getString("datos")));
                }else if(jsonObject.getString("nombre").equals("exp1_text_level")){
                    alertas1.add(new Alertas(getString(R.string.row_textos), jsonObject.getString("datos")));
                }else if(jsonObject.getString("nombre").equals("exp1_math_level")){
                    alertas1.add(new Alertas(getString(R.string.row_calculo), jsonObject.getString("datos")));
                }else if (jsonObject.getString("nombre").equals("exp2_read_level")){
                    alertas2.add(new Alertas(getString(R.string.row_lectura), jsonObject.getString("datos")));
                }else if(jsonObject.getString("nombre").equals("exp2_text_level")){
                    alertas2.add(new Alertas(getString(R.string.row_textos), jsonObject.getString("datos")));
                }else if(jsonObject.getString("nombre").equals("exp2_math_level")){
                    alertas2.add(new Alertas(getString(R.string.row_calculo), jsonObject.getString("datos")));
                }
            }
            // A group is added only when it has rows, so the result holds zero, one or two groups,
            // and the first exploration always comes before the second.
            if(!alertas1.isEmpty()){
                alertasExploracion.add(new Exploracion(getString(R.string.row_exp_1), alertas1));
            }
            if(!alertas2.isEmpty()){
                alertasExploracion.add(new Exploracion(getString(R.string.row_exp_2), alertas2));
            }
        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
        }
        return alertasExploracion;
    }
}
