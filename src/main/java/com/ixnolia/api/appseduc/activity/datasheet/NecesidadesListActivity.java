package com.ixnolia.api.appseduc.activity.datasheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.expandablerecyclerview.necesidades.NecesidadAdapter;
import com.ixnolia.api.appseduc.statics.ExtraDataIntent;
import com.ixnolia.api.utils.BaseActivity;

/**
 * Lista de necesidades educativas especiales con casillas, abierta por FichaTecnica3Fragment
 * (request 2) con los extras "necesidades" (opciones, texto JSON) y "array_necesidades"
 * (necesidades guardadas del alumno).
 * Las casillas cambian directamente la lista estática specialNeedsArray del adapter, que el
 * fragmento lee al volver; por eso siempre devuelve RESULT_OK.
 */
public class NecesidadesListActivity extends BaseActivity {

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
        setTitle(R.string.title_toolabar_necesidades);

        // The fragment builds the shared list only when the student already has special needs, so it
        // is built here from the extras otherwise.
        if (FichaTecnicaFragmentAdapter.getSpecialNeedsArray() == null) {
            Intent intent = getIntent();
            FichaTecnicaFragmentAdapter.setSpecialNeedsArray(PaisesListActivity.marcarSeleccion(
                    intent.getStringExtra(ExtraDataIntent.JSON_NECESIDADES), intent.getStringExtra(ExtraDataIntent.ARRAY_NECESIDADES)));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview_lista_seleccion);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NecesidadAdapter(this, FichaTecnicaFragmentAdapter.getSpecialNeedsArray()));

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
}
