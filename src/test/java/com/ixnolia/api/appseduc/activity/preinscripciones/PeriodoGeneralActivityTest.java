/*
 * Tests the general-period (PER04) screen for MARIA's student 101. One test searches by CCT and
 * checks that the picked school's id, name, shift and level are carried into the confirmation
 * Intent. The other picks a row from the second page of a name search with the seats switch on.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.MARIA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeriodoGeneralActivityTest {
    @Test
    public void generalPeriodSearchesByCctAndConfirmsThePickedSchool() throws Exception {
        // general routes from PeriodoActivity, searches the CCT, picks row 0 and presses
        // preinscribir, then returns the confirmation Intent.
        Intent confirm = PreinFlow.general(MARIA, 101, "04DST0408K");
        assertEquals(ConfirmarActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("PER04", confirm.getStringExtra("cvP"));
        assertEquals(408, confirm.getIntExtra("idEscuela", -1));
        assertEquals("Escuela Secundaria Técnica No. 1", confirm.getStringExtra("nombreEscuela"));
        assertEquals(1, confirm.getIntExtra("turnoIdEscuela", -1));
        assertEquals("Secundaria", confirm.getStringExtra("nivelEscuela"));
    }

    @Test
    public void aSchoolWithSeatsOnTheSecondPageOfANameSearchCanBePicked() throws Exception {
        PeriodoGeneralActivity g = PreinFlow.route(MARIA, 101);
        g.findViewById(R.id.rb_filtro_nombre_gral).performClick();
        PreinFlow.type(g, R.id.et_escuela_gral, "Secundaria");
        g.findViewById(R.id.swt_prein_cupo).performClick();
        g.findViewById(R.id.btn_buscar_escuela).performClick();
        Intent search = StandIn.nextStarted();
        PeriodoGeneralSearchActivity list = PreinFlow.start(search);
        RecyclerView rv = list.findViewById(R.id.recyclerview_periodo_gral_search);
        // The name search spans two pages, and the second page holds 2 schools.
        PreinFlow.nextPage(list, R.id.toolbar_periodo_gral_search, rv, 2);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lLayout_elementlistpergral).performClick();
        // The list was built apart from the caller, so its result is handed over by hand; the
        // caller's CCT label updates only after this.
        shadowOf(g).receiveResult(search, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The school shown is row 0 of page 2, which proves the pick reads from the current page
        // and not from page 1.
        assertEquals("CCT :04DES0419V", PreinFlow.text(g, R.id.tv_cct_esc_gral));
    }
}
