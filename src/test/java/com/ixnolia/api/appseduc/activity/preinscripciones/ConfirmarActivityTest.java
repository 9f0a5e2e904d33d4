/*
 * Runs the whole general-period pre-enrolment for student 194 of ROSA through to the receipt. It
 * then checks that the folio on screen, the folio stored locally and the stored QR image agree,
 * and ends by cancelling through PeriodoActivity.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.dataaccess.local.PreinscripcionDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmarActivityTest {
    @Test
    public void confirmShowsTheReceiptWithFolioAndStoresTheQr() throws Exception {
        Intent receipt = PreinFlow.confirm(194);
        PreinscripcionActivity r = PreinFlow.start(receipt);
        String folio = receipt.getStringExtra("folioAlumno");
        assertTrue(folio, folio.startsWith("PRE-"));
        assertEquals("Folio: " + folio, PreinFlow.text(r, R.id.tv_comprobante_folio));
        PreinscripcionDataSource store = new PreinscripcionDataSource(RuntimeEnvironment.getApplication());
        // The id travels as a long extra and is narrowed to int for the store lookup; -1 is only
        // the default when the extra is absent.
        int id = (int) receipt.getLongExtra("idPreinscripcion", -1);
        // The QR image is written after the receipt opens, so the row is re-read until the image
        // is non-empty before asserting.
        StandIn.idleUntil(() -> !store.getPreinscripcion(id).getImagenQR().isEmpty());
        assertEquals(folio, store.getPreinscripcion(id).getFolio());
        assertFalse(store.getPreinscripcion(id).getImagenQR().isEmpty());
        assertEquals("Éxito", PreinFlow.cancel(194));
    }
}
