/*
 * Opens the PDF whose path arrives in the "rutaFichero" extra and shows it as a vertical list, one
 * rendered bitmap per page. onCreate opens a read-only descriptor and a PdfRenderer over it, and
 * only then attaches the adapter, so the page count and page drawing always go through a renderer
 * that exists. The renderer and the descriptor stay open for the activity's life and are closed in
 * onDestroy.
 */
package com.ixnolia.api.appseduc.activity.certificates;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.utils.BaseActivity;

import java.io.File;

/**
 * Shows the PDF that CertificadosActivity downloaded ("rutaFichero"), one page per row, titled with
 * "documentTitle" + "studentName".
 */
public class VisualizerActivity extends BaseActivity {

    /**
     * Kept open while pages are shown, because the renderer reads from it.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizer);

        Toolbar toolbar = findViewById(R.id.toolbar_visualizer);
        String documentTitle = getIntent().getStringExtra("documentTitle");
        String studentName = getIntent().getStringExtra("studentName");
        // A null extra becomes "", so a missing extra leaves the other one as the whole title
        // instead of showing the text "null".
        setTitle((documentTitle != null ? documentTitle : "") + (studentName != null ? studentName : ""));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview_visualizer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A null path, a missing file or a file that is not a PDF lands in the catch; the list
        // then gets no adapter and stays empty, and only the toast tells the user.
        try {
            File file = new File(getIntent().getStringExtra("rutaFichero"));
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            recyclerView.setAdapter(new PaginaAdapter());
        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
            Toast.makeText(getApplicationContext(), R.string.error_abrir_documento, Toast.LENGTH_LONG).show();
        }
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
    protected void onDestroy() {
        // The renderer is closed before the descriptor because it works over that descriptor.
        // Either one may be null when onCreate failed to open the file.
        try {
            if (pdfRenderer != null)
                pdfRenderer.close();
            if (fileDescriptor != null)
                fileDescriptor.close();
        } catch (Exception e) {
            Log.e("ERROR-TAG", e.toString());
        }
        super.onDestroy();
    }

    /**
     * One ImageView per page; each page is drawn when its row is bound, as wide as the screen.
     */
    private class PaginaAdapter extends RecyclerView.Adapter<PaginaAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPagina;

            ViewHolder(View v) {
                super(v);
                ivPagina = v.findViewById(R.id.iv_elementlistpagina_pagina);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_pagina_pdf, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                PdfRenderer.Page page = pdfRenderer.openPage(position);
                int width = getResources().getDisplayMetrics().widthPixels;
                // Keeps the page's aspect ratio at screen width: a 612 x 792 page on a 1080-pixel
                // screen gives 1080 * 792 / 612 = 1397 rows. Both Math.max(1, ...) guards stop a
                // zero page width from dividing by zero and a zero height from reaching
                // createBitmap.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A new bitmap starts transparent and render draws only the page content, so white
                // is filled first to give the page a background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // The page is closed before the next bind opens another one.
                page.close();
                holder.ivPagina.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.e("ERROR-TAG", e.toString());
            }
        }

        @Override
        public int getItemCount() {
            return pdfRenderer.getPageCount();
        }
    }
}
