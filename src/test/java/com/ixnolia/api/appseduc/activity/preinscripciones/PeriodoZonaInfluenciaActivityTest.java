/*
 * Tests the zone-of-influence period (PER03) for ROSA's student 193. The screen shows the
 * student's neighbourhood and the search lists schools in it. The picked shift and the
 * neighbourhood code reach confirmation. A second test pages forward and checks that a fresh
 * search screen behaves as if on page 1.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.ROSA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeriodoZonaInfluenciaActivityTest {
    @Test
    public void zonePeriodSearchesTheStudentsNeighbourhood() throws Exception {
        PeriodoZonaInfluenciaActivity z = PreinFlow.route(ROSA, 193);
        assertEquals("Colonia: Santa Ana", PreinFlow.text(z, R.id.tv_colonia_influencia));
        z.findViewById(R.id.btn_buscar_influencia).performClick();
        // Row 1 is the evening shift of school 408, which gives shift id 2.
        PreinFlow.pick(z, R.id.recyclerview_periodo_zona_search, 1);
        assertEquals("Turno :Vespertino", PreinFlow.text(z, R.id.tv_turno_esc_influencia));
        z.findViewById(R.id.btn_preinscribir_influencia).performClick();
        Intent confirm = StandIn.nextStarted();
        assertEquals("PER03", confirm.getStringExtra("cvP"));
        assertEquals(408, confirm.getIntExtra("idEscuela", -1));
        assertEquals(2, confirm.getIntExtra("turnoIdEscuela", -1));
        // The neighbourhood goes on as a code string, not the name shown on screen.
        assertEquals("150650003", confirm.getStringExtra("coloniaAlumno"));
    }

    @Test
    public void theZonesSecondPageIsReachedAndANewSearchStartsOnTheFirst() throws Exception {
        PeriodoZonaInfluenciaActivity z = PreinFlow.route(ROSA, 193);
        z.findViewById(R.id.btn_buscar_influencia).performClick();
        Intent search = StandIn.nextStarted();
        PerZonaSearchActivity list = PreinFlow.start(search);
        RecyclerView rv = list.findViewById(R.id.recyclerview_periodo_zona_search);
        // The second page of the zone search holds one school.
        PreinFlow.nextPage(list, R.id.toolbar_periodo_zona_search, rv, 1);
        assertEquals("04DES0419V", PreinFlow.text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_elementlistpergral_cct));
        list.onBackPressed();
        // A fresh screen built from the same Intent must finish on Up, as a screen on page 1 does,
        // so no page state from the earlier screen carries over.
        PerZonaSearchActivity again = PreinFlow.start(search);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
