package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.MARIA;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PeriodoGeneralActivityTest {
    @Test
    public void generalPeriodSearchesByCctAndConfirmsThePickedSchool() throws Exception {
        Intent confirm = PreinFlow.general(MARIA, 101, "04DST0408K");
        assertEquals(ConfirmarActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("PER04", confirm.getStringExtra("cvP"));
        assertEquals(408, confirm.getIntExtra("idEscuela", -1));
        assertEquals("Escuela Secundaria Técnica No. 1", confirm.getStringExtra("nombreEscuela"));
        assertEquals(1, confirm.getIntExtra("turnoIdEscuela", -1));
        assertEquals("Secundaria", confirm.getStringExtra("nivelEscuela"));
    }
}
