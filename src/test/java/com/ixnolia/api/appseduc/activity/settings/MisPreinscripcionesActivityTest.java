/*
 * Follows the pre-enrolment path from settings. The list screen loads the logged-in account's
 * entries into a RecyclerView, and tapping the first row opens BoletoPreinscripcionActivity. The
 * ticket shows the same folio plus a QR image loaded by Picasso. The waits use StandIn.idleUntil
 * because both the list and the image fill in after the activity is set up.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.preinscripciones.BoletoPreinscripcionActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MisPreinscripcionesActivityTest {
    @Test
    public void settingsListsTheAccountsPreEnrolmentsAndTheirTicketWithQr() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class); // Android creates the manifest's providers at start
        StandIn.logIn("maria.lopez@correo.example", "1234");
        Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.lLayout_settings_preinscripciones).performClick();
        Intent mis = StandIn.nextStarted();
        MisPreinscripcionesActivity list = Robolectric.buildActivity(MisPreinscripcionesActivity.class, mis).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_misprein);
        // A view holder for position 0 exists only once the adapter has data and the list has been
        // laid out, so it signals that loading finished.
        StandIn.idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Folio: PRE-2026-000001", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_elementlistmisprein_folio)).getText().toString());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lLayout_elementlistmisprein).performClick();
        Intent ticket = StandIn.nextStarted();
        BoletoPreinscripcionActivity boleto = Robolectric.buildActivity(BoletoPreinscripcionActivity.class, ticket).setup().get();
        ImageView qr = boleto.findViewById(R.id.iv_boleto_qr);
        // Picasso batches its completions for 200 ms on the looper clock
        StandIn.idleUntil(() -> {
            // Moving the main looper's clock 250 ms on each poll passes Picasso's batch window, so
            // any pending completion is released; plain idling would not advance the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return qr.getDrawable() != null;
        });
        assertNotNull(qr.getDrawable());
        // The ticket carries the same folio as row 0, which ties it to the row that was tapped.
        assertEquals("Folio: PRE-2026-000001", ((TextView) boleto.findViewById(R.id.tv_boleto_folio)).getText().toString());
    }
}
