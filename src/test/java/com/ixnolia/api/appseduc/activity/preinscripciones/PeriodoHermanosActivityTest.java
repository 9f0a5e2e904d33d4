/*
 * Tests the sibling period (PER01) for ROSA's student 191. Validating a sibling by name and CURP
 * fills in the sibling's school and shift. These then go into the confirmation Intent together
 * with the sibling's CURP. An unknown CURP gets an error toast.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.ROSA;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PeriodoHermanosActivityTest {
    /**
     * Routes to the sibling screen, fills in the sibling's names and the given CURP, and presses
     * validate. Validation finishes asynchronously, so callers must wait for its result.
     */
    private static PeriodoHermanosActivity validate(String curp) throws Exception {
        PeriodoHermanosActivity h = PreinFlow.route(ROSA, 191);
        PreinFlow.type(h, R.id.et_nombre_hermano, "Jorge");
        PreinFlow.type(h, R.id.et_apellidoP_hermano, "Canul");
        PreinFlow.type(h, R.id.et_apellidoM_hermano, "Pech");
        PreinFlow.type(h, R.id.et_curp_hermano, curp);
        h.findViewById(R.id.btn_validar_hermano).performClick();
        return h;
    }

    @Test
    public void siblingPeriodTakesTheSiblingsSchoolAndShift() throws Exception {
        PeriodoHermanosActivity h = validate("CAPJ140707HCCNCRA1");
        // The school block turns visible once validation succeeds, and waiting on it avoids
        // reading the labels too early.
        StandIn.idleUntil(() -> h.findViewById(R.id.lLayout_escuela_hermanos).getVisibility() == View.VISIBLE);
        assertEquals("CCT: 04DPR0401D", PreinFlow.text(h, R.id.tv_cct_esc_hermano));
        // The shift spinner is set from the sibling's school, which gives shift id 2 in the Intent
        // below.
        assertEquals("Vespertino", ((Spinner) h.findViewById(R.id.spnr_turno_esc_hermano)).getSelectedItem());
        h.findViewById(R.id.btn_preinscribir_hermano).performClick();
        Intent confirm = StandIn.nextStarted();
        assertEquals("PER01", confirm.getStringExtra("cvP"));
        assertEquals(401, confirm.getIntExtra("idEscuela", -1));
        assertEquals(2, confirm.getIntExtra("turnoIdEscuela", -1));
        assertEquals("CAPJ140707HCCNCRA1", confirm.getStringExtra("curpHermano"));
    }

    @Test
    public void anUnknownSiblingIsRefused() throws Exception {
        PeriodoHermanosActivity h = validate("CAPJ140707HCCNCRA9");
        StandIn.idleUntil(() -> h.getString(R.string.error_no_hermanos).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(h.getString(R.string.error_no_hermanos), ShadowToast.getTextOfLatestToast());
        // After a refusal the validate button is still visible.
        assertEquals(View.VISIBLE, h.findViewById(R.id.btn_validar_hermano).getVisibility());
    }
}
