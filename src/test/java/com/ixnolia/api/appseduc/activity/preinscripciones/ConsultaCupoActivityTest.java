package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.MARIA;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConsultaCupoActivityTest {
    @Test
    public void seatSearchListsTheSchoolsShiftsAndSeats() throws Exception {
        PreinFlow.periodo(MARIA, 101).findViewById(R.id.btn_consulta_cupo).performClick();
        ConsultaCupoActivity cupo = PreinFlow.start(StandIn.nextStarted());
        PreinFlow.type(cupo, R.id.et_escuela_cc, "04DST0408K");
        cupo.findViewById(R.id.btn_buscar_escuela_cc).performClick();
        ConsultaCupoSearchActivity list = PreinFlow.start(StandIn.nextStarted());
        RecyclerView rv = list.findViewById(R.id.recyclerview_consulta_cupo_search);
        StandIn.idleUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        View vespertino = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Turno: Vespertino", PreinFlow.text(vespertino, R.id.tv_elementlistcc_turno));
        assertEquals("Cupo Disponible: 5", PreinFlow.text(vespertino, R.id.tv_elementlistcc_cupo3));
    }
}
