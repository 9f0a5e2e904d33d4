/*
 * Covers the seat query reached from PeriodoActivity's seat button for MARIA's student 101. One
 * test runs a CCT search whose result lists one row per shift with its available seats. The other
 * runs a name search limited to schools with seats and pages forward. In that test an address
 * search runs first and ends in the no-schools dialog, so the paging checked afterwards must
 * belong to the name search alone. The screen is also recreated while a page request is
 * outstanding.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.MARIA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultaCupoActivityTest {
    @Test
    public void seatSearchListsTheSchoolsShiftsAndSeats() throws Exception {
        PreinFlow.periodo(MARIA, 101).findViewById(R.id.btn_consulta_cupo).performClick();
        // Each button press starts the next screen by Intent; nextStarted takes that Intent and
        // start builds the named activity from it.
        ConsultaCupoActivity cupo = PreinFlow.start(StandIn.nextStarted());
        PreinFlow.type(cupo, R.id.et_escuela_cc, "04DST0408K");
        cupo.findViewById(R.id.btn_buscar_escuela_cc).performClick();
        ConsultaCupoSearchActivity list = PreinFlow.start(StandIn.nextStarted());
        RecyclerView rv = list.findViewById(R.id.recyclerview_consulta_cupo_search);
        // Rows load asynchronously, so waiting for a holder at position 1 means both shift rows
        // have been bound.
        StandIn.idleUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        View vespertino = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Turno: Vespertino", PreinFlow.text(vespertino, R.id.tv_elementlistcc_turno));
        assertEquals("Cupo Disponible: 5", PreinFlow.text(vespertino, R.id.tv_elementlistcc_cupo3));
    }

    @Test
    public void aNameSearchOfSchoolsWithSeatsAfterAnAddressSearchPagesOnToItsOwnSecondPage() throws Exception {
        PreinFlow.periodo(MARIA, 101).findViewById(R.id.btn_consulta_cupo).performClick();
        ConsultaCupoActivity cupo = PreinFlow.start(StandIn.nextStarted());
        cupo.findViewById(R.id.rb_filtro_direccion_cc).performClick();
        ((Spinner) cupo.findViewById(R.id.spnr_municipio_cc)).setSelection(10);
        // Running the main looper delivers the spinner's selection to the screen before the search
        // reads it.
        ShadowLooper.idleMainLooper();
        cupo.findViewById(R.id.btn_buscar_escuela_cc).performClick();
        // Waiting for the no-schools title makes sure the address search has finished before the
        // filter changes.
        StandIn.idleUntil(() -> cupo.getString(R.string.dialog_title_noEscuelas).equals(PreinFlow.title()));
        cupo.findViewById(R.id.rb_filtro_nombre_cc).performClick();
        PreinFlow.type(cupo, R.id.et_escuela_cc, "Secundaria");
        // Turning on the switch restricts the name search to schools with seats.
        cupo.findViewById(R.id.swt_prein_cupo_cc).performClick();
        cupo.findViewById(R.id.btn_buscar_escuela_cc).performClick();
        // The search screen is built here instead of through start so that the controller is kept
        // for the recreate step below.
        ActivityController<ConsultaCupoSearchActivity> screen = Robolectric.buildActivity(ConsultaCupoSearchActivity.class, StandIn.nextStarted()).setup();
        ConsultaCupoSearchActivity list = screen.get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_consulta_cupo_search);
        assertEquals(10, rv.getAdapter().getItemCount());
        // The first page holds 10 schools and the second 2; nextPage also asserts that the
        // next-page arrow is visible.
        PreinFlow.nextPage(list, R.id.toolbar_consulta_cupo_search, rv, 2);
        assertEquals("04DES0419V", PreinFlow.text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_elementlistcc_cct));
        // Up asks for page 1 again; the screen is recreated before the reply is handled.
        shadowOf(list).clickMenuItem(android.R.id.home);
        // The pause lets the page-1 request go out before the activity is recreated.
        Thread.sleep(1000);
        screen.recreate();
        // The recreated instance must finish on Up, as a screen on its first page does.
        shadowOf(screen.get()).clickMenuItem(android.R.id.home);
        assertTrue(screen.get().isFinishing());
    }
}
