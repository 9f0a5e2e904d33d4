/*
 * Shows a student's general observations from the JSON held in the static
 * CalificacionFragmentAdapter.OBSERVACIONES. The string is parsed as an array, and the datos of
 * the entry whose nombre is general_observations is displayed. If the static value is null, a
 * toast appears instead.
 */
package com.ixnolia.api.appseduc.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.CalificacionFragmentAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObservacionesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view= inflater.inflate(R.layout.fragment_observaciones, container, false);

        if (CalificacionFragmentAdapter.OBSERVACIONES != null) {
            String observaciones;

            TextView observacionTextView = (TextView)view.findViewById(R.id.tv_observaciones_generales);

            // Never returns null; a missing entry or a parse failure yields an empty string, which
            // blanks the text view.
            observaciones = obtainObservationsFromJson(CalificacionFragmentAdapter.OBSERVACIONES);

            if(observacionTextView != null && observaciones != null) {
                observacionTextView.setText(observaciones);
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * For example, [{"nombre":"general_observations","datos":"Good"}] returns "Good". An object
     * lacking nombre throws, and the catch ends the whole search, leaving the result empty even if
     * a later entry would match.
     */
    private String obtainObservationsFromJson(String jsonCalificaciones) {
        String observaciones = "";

        if(jsonCalificaciones == null) {
            return observaciones;
        }

        try{
            JSONArray jsonArray = new JSONArray(jsonCalificaciones);

            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("nombre").equals("general_observations")) {
                    observaciones = jsonObject.getString("datos");
                    // Only the first matching entry counts.
                    break;
                }
            }
        }
        catch (Exception ex){
            Log.e("ERROR-TAG", ex.toString());
        }

        return observaciones;
    }
}
