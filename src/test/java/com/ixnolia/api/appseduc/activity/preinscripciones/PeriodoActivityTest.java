/*
 * Checks three exits from PeriodoActivity: the preinscribir button's label and the general-period
 * screen it routes to, the replies of the cancel link, and the enrolment link that opens a web
 * page.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixnolia.api.appseduc.activity.preinscripciones.PreinFlow.MARIA;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PeriodoActivityTest {
    @Test
    public void thePeriodLabelsTheButtonAndRoutesToItsFlow() throws Exception {
        PeriodoActivity periodo = PreinFlow.periodo(MARIA, 101);
        Button prein = periodo.findViewById(R.id.btn_preinscribir);
        assertEquals(periodo.getString(R.string.btn_per_general), prein.getText().toString());
        prein.performClick();
        Intent next = StandIn.nextStarted();
        assertEquals(PeriodoGeneralActivity.class.getName(), next.getComponent().getClassName());
        // Level id and grade reach the routed screen as int extras.
        assertEquals(2, next.getIntExtra("nivelIdEscuela", -1));
        assertEquals(1, next.getIntExtra("gradoEscuela", -1));
    }

    @Test
    public void cancelDropsThePreEnrolmentAtTheStandIn() throws Exception {
        // Confirming first leaves one pre-enrolment for 194. The first cancel therefore reports
        // success, and the second, with nothing left to cancel, gets the other title.
        PreinFlow.confirm(194);
        assertEquals("Éxito", PreinFlow.cancel(194));
        assertEquals("Ocurrió un detalle", PreinFlow.cancel(194));
    }

    @Test
    public void theEnrolmentLinkOpensTheWebPage() throws Exception {
        PreinFlow.periodo(MARIA, 101).findViewById(R.id.actTvEnrollKinderUrl).performClick();
        Intent web = StandIn.nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://enrollment.example/"), web.getData());
    }
}
