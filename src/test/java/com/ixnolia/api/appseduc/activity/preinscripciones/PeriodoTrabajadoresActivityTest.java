/*
 * Tests the workers' period (PER02) for ROSA's student 192. PeriodoActivity labels its button for
 * workers, and a valid filiation number reveals the assigned school. Pressing preinscribir passes
 * that school and the filiation number on to confirmation.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;
import android.view.View;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.ROSA;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PeriodoTrabajadoresActivityTest {
    @Test
    public void workersPeriodOffersTheWorkersSchools() throws Exception {
        PeriodoActivity periodo = PreinFlow.periodo(ROSA, 192);
        assertEquals(periodo.getString(R.string.btn_per_trabajadores), PreinFlow.text(periodo, R.id.btn_preinscribir));
        periodo.findViewById(R.id.btn_preinscribir).performClick();
        PeriodoTrabajadoresActivity t = PreinFlow.start(StandIn.nextStarted());
        PreinFlow.type(t, R.id.et_filiacion_trabajador, "CAUR750905C30");
        t.findViewById(R.id.btn_validar_trabajador).performClick();
        // Validation is asynchronous, and the school block turning visible marks its reply.
        StandIn.idleUntil(() -> t.findViewById(R.id.lLayout_escuela_trabajadores).getVisibility() == View.VISIBLE);
        assertEquals("CCT: 04DST0408K", PreinFlow.text(t, R.id.tv_cct_esc_trabajador));
        t.findViewById(R.id.btn_preinscribir_trabajador).performClick();
        Intent confirm = StandIn.nextStarted();
        assertEquals("PER02", confirm.getStringExtra("cvP"));
        assertEquals(408, confirm.getIntExtra("idEscuela", -1));
        assertEquals("Escuela Secundaria Técnica No. 1", confirm.getStringExtra("nombreEscuela"));
        // The filiation number typed above is carried through unchanged as numFil.
        assertEquals("CAUR750905C30", confirm.getStringExtra("numFil"));
    }
}
