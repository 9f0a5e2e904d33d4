/*
 * Opens the certificates screen from the first student's menu, picks the second document,
 * downloads it and opens the viewer on the saved file. The JVM has no PDF renderer, so the test
 * installs ShadowPdfRenderer and its page shadow through @Config. Each step waits on the main
 * looper, because the replies and the download arrive on other threads.
 */
package com.ixnolia.api.appseduc.activity.certificates;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.notes.CalificacionActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CertificadosActivityTest {
    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void downloadsAnAvailableCertificateAndShowsIt() throws Exception {
        // Row 0's notifications entry in the student menu yields the intent that starts this
        // screen.
        Intent intent = CalificacionActivityTest.fromStudentMenu(0, R.id.lLayout_alumnomain_notif);
        CertificadosActivity activity = Robolectric.buildActivity(CertificadosActivity.class, intent).setup().get();
        // Waits for the first dialog, shown while the initial data loads, to close.
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((Spinner) activity.findViewById(R.id.spnr_doc_descarga)).setSelection(1);
        Button download = activity.findViewById(R.id.btn_descargar);
        // Waits until the reply for the chosen document enables the button; the level spinner is
        // filled by then.
        StandIn.idleUntil(download::isEnabled);
        assertEquals("Preescolar", ((Spinner) activity.findViewById(R.id.spnr_dinamic)).getSelectedItem());

        download.performClick();
        // The confirmation is the first AlertDialog after the click, and its positive button
        // starts the viewer.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent viewer = StandIn.nextStarted();
        // The downloaded file is written directly into the cache directory, and its path travels
        // as the rutaFichero extra.
        assertEquals(activity.getCacheDir(), new File(viewer.getStringExtra("rutaFichero")).getParentFile());
        VisualizerActivity visualizer = Robolectric.buildActivity(VisualizerActivity.class, viewer).setup().get();
        assertEquals("CERTIFICADO de Diego Pérez López", visualizer.getTitle().toString());
        // One item, because the shadow counts one page object in the downloaded file.
        assertEquals(1, ((RecyclerView) visualizer.findViewById(R.id.recyclerview_visualizer)).getAdapter().getItemCount());
    }
}
