package com.ixnolia.api.appseduc.activity.datasheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.expandablerecyclerview.lenguas.LenguaAdapter;
import com.ixnolia.api.appseduc.statics.ExtraDataIntent;
import com.ixnolia.api.utils.BaseActivity;

/**
 * Lista de lenguas indígenas con casillas, abierta por FichaTecnica3Fragment (request 1) con los
 * extras "lenguas" (opciones, texto JSON) y "array_lengua" (lenguas guardadas del alumno).
 * Las casillas cambian directamente la lista estática nativeLanguagesArray del adapter, que el
 * fragmento lee al volver; por eso siempre devuelve RESULT_OK.
 */
public class LenguasListActivity extends BaseActivity {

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
        setTitle(R.string.title_toolabar_lenguas);

        // The fragment builds the shared list only when the student already has native languages, so it
        // is built here from the extras otherwise.
        if (FichaTecnicaFragmentAdapter.getNativeLanguagesArray() == null) {
            Intent intent = getIntent();
            FichaTecnicaFragmentAdapter.setNativeLanguagesArray(PaisesListActivity.marcarSeleccion(
                    intent.getStringExtra(ExtraDataIntent.JSON_LENGUAS), intent.getStringExtra(ExtraDataIntent.ARRAY_LENGUAS)));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview_lista_seleccion);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LenguaAdapter(this, FichaTecnicaFragmentAdapter.getNativeLanguagesArray()));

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
