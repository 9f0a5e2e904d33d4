/*
 * Tests the not-pre-enrolled period for ROSA's student 195. Each of three school options is chosen
 * through a CCT search and pick, then sent through ConfirmarNPActivity to a receipt with an NP
 * folio, and the record is cancelled at the end. A second test runs an address search in a
 * municipality that has no localities.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;
import android.widget.Spinner;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.ROSA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PeriodoNoPreinActivityTest {
    @Test
    public void notPreEnrolledRegistersThreeOptionsAndShowsTheReceipt() throws Exception {
        PeriodoNoPreinActivity np = PreinFlow.route(ROSA, 195);
        int[] options = {R.id.btn_noprein_opcion1, R.id.btn_noprein_opcion2, R.id.btn_noprein_opcion3};
        String[] ccts = {"04DJN0412O", "04DJN0414Q", "04DJN0413P"};
        // Each pass selects an option slot, searches its CCT and picks the first row; the picked
        // school fills that slot's button.
        for (int k = 0; k < 3; k++) {
            np.findViewById(options[k]).performClick();
            PreinFlow.type(np, R.id.et_escuela_noprein, ccts[k]);
            np.findViewById(R.id.btn_buscar_noprein).performClick();
            PreinFlow.pick(np, R.id.recyclerview_periodo_gral_search, 0);
        }
        // An option button's text is the CCT, school name and shift joined by spaces.
        assertEquals("04DJN0414Q Jardín de Niños Gabriela Mistral Matutino", PreinFlow.text(np, R.id.btn_noprein_opcion2));
        np.findViewById(R.id.btn_preinscribir_noprein).performClick();
        ConfirmarNPActivity confirm = PreinFlow.start(StandIn.nextStarted());
        confirm.findViewById(R.id.btn_confirmar_nopreinscripcion).performClick();
        Intent receipt = StandIn.nextStarted();
        NoPreinscripcionActivity r = PreinFlow.start(receipt);
        assertTrue(PreinFlow.text(r, R.id.tv_comprobante_folio_noprein).startsWith("Folio: NP-"));
        // The receipt lists each option's school name and shift without the CCT.
        assertEquals("Opcion 3: Jardín de Niños Josefa Ortiz de Domínguez Matutino", PreinFlow.text(r, R.id.tv_comprobante_opcion3));
        // Cancelling afterwards returns success, so the not-pre-enrolled record is cancelled
        // through the same link.
        assertEquals("Éxito", PreinFlow.cancel(195));
    }

    @Test
    public void anAddressSearchInAMunicipalityWithoutLocalitiesFindsNoSchools() throws Exception {
        PeriodoNoPreinActivity np = PreinFlow.route(ROSA, 195);
        np.findViewById(R.id.btn_noprein_opcion1).performClick();
        np.findViewById(R.id.rb_filtro_direccion_noprein).performClick();
        ((Spinner) np.findViewById(R.id.spnr_municipio_noprein)).setSelection(10);
        // Idling applies the selection, so the spinner reports Candelaria, which sits at index 10
        // in this list.
        ShadowLooper.idleMainLooper();
        assertEquals("Candelaria", ((Spinner) np.findViewById(R.id.spnr_municipio_noprein)).getSelectedItem().toString());
        np.findViewById(R.id.btn_buscar_noprein).performClick();
        // With no localities, the search ends in the no-schools dialog instead of opening a list.
        StandIn.idleUntil(() -> np.getString(R.string.dialog_title_noEscuelas).equals(PreinFlow.title()));
        assertEquals(np.getString(R.string.dialog_title_noEscuelas), PreinFlow.title());
    }
}
