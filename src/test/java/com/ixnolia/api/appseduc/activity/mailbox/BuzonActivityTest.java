/*
 * Robolectric test for the suggestion box opened from the logged-in home's student menu. It first
 * sends with a type chosen but no message and expects an error toast and no dialog. It then fills
 * the message and waits past the progress dialog for the confirmation, whose text must carry a
 * folio and today's date. Confirming that dialog must finish the activity.
 */
package com.ixnolia.api.appseduc.activity.mailbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuzonActivityTest {
    @Test
    public void anEmptyMessageIsRefusedAndAReportGetsItsFolio() throws Exception {
        HomeMyStudentsActivity home = Robolectric.buildActivity(HomeMyStudentsActivity.class,
                StandIn.logIn("maria.lopez@correo.example", "1234")).setup().get();
        BuzonActivity buzon = Robolectric.buildActivity(BuzonActivity.class,
                HomeMyStudentsActivityTest.menuEntry(home, R.id.lLayout_alumnomain_buzon)).setup().get();
        ((Spinner) buzon.findViewById(R.id.spnr_buzon_tipo)).setSelection(3);
        // The type is already chosen at spinner position 3, so the only missing field is the
        // description.
        buzon.findViewById(R.id.btn_buzon_enviar).performClick();
        assertEquals(buzon.getString(R.string.error_buzon_faltacampodescripcion), ShadowToast.getTextOfLatestToast());
        // No alert dialog at all means the refusal happens before any progress or confirmation
        // dialog is built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) buzon.findViewById(R.id.et_buzon_mensaje)).setText("La banca del salón está rota.");
        buzon.findViewById(R.id.btn_buzon_enviar).performClick();
        // ProgressDialog extends AlertDialog, so the wait skips it and stops at the next
        // non-progress alert, the confirmation.
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog folio = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(folio).getMessage().toString();
        // Today's date is formatted dd/MM/yyyy in Locale.US, giving ASCII digits to match the
        // message.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        // The folio is BZ, four digits, a dash and five digits, e.g. BZ1234-00017. Any text may
        // follow the period after the date, and the actual message is printed if the match fails.
        assertTrue(message, message.matches("Tu reporte fue enviado con el folio BZ\\d{4}-\\d{5} el día " + today + "\\..*"));
        folio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the button, so finishing has taken effect before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buzon.isFinishing());
    }
}
