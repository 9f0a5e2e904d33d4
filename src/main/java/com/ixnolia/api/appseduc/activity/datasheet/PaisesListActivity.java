package com.ixnolia.api.appseduc.activity.datasheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.adapter.PaisesAdapter;
import com.ixnolia.api.appseduc.domain.ILN_Domain;
import com.ixnolia.api.appseduc.statics.ExtraDataIntent;
import com.ixnolia.api.utils.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lista de idiomas extranjeros con casillas, abierta por FichaTecnica3Fragment (request 0) con los
 * extras "idiomas" (opciones, texto JSON) y "array_idioma" (idiomas guardados del alumno).
 * Las casillas cambian directamente la lista estática languagesArray del adapter, que el
 * fragmento lee al volver; por eso siempre devuelve RESULT_OK.
 */
public class PaisesListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_seleccion);

        Toolbar toolbar = findViewById(R.id.toolbar_lista_seleccion);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.title_toolabar_idiomas);

        // The fragment builds the shared list only when the student already has languages, so it
        // is built here from the extras otherwise.
        if (FichaTecnicaFragmentAdapter.getLanguagesArray() == null) {
            Intent intent = getIntent();
            FichaTecnicaFragmentAdapter.setLanguagesArray(
                    marcarSeleccion(intent.getStringExtra(ExtraDataIntent.JSON_IDIOMAS), intent.getStringExtra(ExtraDataIntent.ARRAY_IDIOMAS)));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview_lista_seleccion);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PaisesAdapter(FichaTecnicaFragmentAdapter.getLanguagesArray(), this));

        findViewById(R.id.btn_lista_seleccion_aceptar).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The checks are already in the shared list; RESULT_OK makes the fragment rebuild its label.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Parses the options (a JSON array of ILN_Domain) and checks every option whose id equals the
     * "extraInfoId" of an item of seleccion (the Gson text of the stored KI_II_Domain array, or
     * "null"), as FichaTecnica3Fragment does.
     */
    public static ArrayList<ILN_Domain> marcarSeleccion(String opciones, String seleccion) {
        Type lista = new TypeToken<ArrayList<ILN_Domain>>() { }.getType();
        ArrayList<ILN_Domain> info = new Gson().fromJson(opciones, lista);

        if (seleccion != null && !seleccion.equals("null")) {
            try {
                JSONArray jsArray = new JSONArray(seleccion);
                for (int i = 0; i < jsArray.length(); i++) {
                    int id = jsArray.getJSONObject(i).getInt("extraInfoId");
                    for (int j = 0; j < info.size(); j++) {
                        if (info.get(j).getId() == id) {
                            info.get(j).setCheck(true);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}
