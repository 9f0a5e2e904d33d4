/*
 * Covers the two-screen PIN change. CambioPinActivty takes the new PIN and starts
 * ConfirmCambioPActivity for a result, passing the PIN as the "pin" extra. The confirmation screen
 * checks the retyped PIN, sends it and shows a success dialog; its positive button finishes the
 * screen with RESULT_OK, and that result closes the first screen. The first test proves the server
 * kept the change by logging in with the new PIN; the second checks the local refusals, which need
 * no server.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeNotStudentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CambioPinActivtyTest {
    /** A new PIN typed and confirmed is stored by the server: the next login takes it. */
    @Test
    public void changedPinLogsIn() throws Exception {
        HomeNotStudentsActivity home = Robolectric.buildActivity(HomeNotStudentsActivity.class,
                StandIn.logIn("pin.prueba@correo.example", "2468")).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, StandIn.nextStarted()).setup().get();
        settings.findViewById(R.id.lLayout_settings_actualizar).performClick();
        CambioPinActivty cambio = Robolectric.buildActivity(CambioPinActivty.class, StandIn.nextStarted()).setup().get();

        ((EditText) cambio.findViewById(R.id.et_cambio_pin)).setText("1357");
        shadowOf(cambio).clickMenuItem(R.id.action_check);
        Intent confirm = StandIn.nextStarted();
        // The start must be for a result, because the first screen only finishes when the
        // confirmation hands back RESULT_OK below.
        assertEquals(ConfirmCambioPActivity.class.getName(), shadowOf(cambio).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("1357", confirm.getStringExtra("pin"));
        ConfirmCambioPActivity confirmar = Robolectric.buildActivity(ConfirmCambioPActivity.class, confirm).setup().get();
        ((EditText) confirmar.findViewById(R.id.et_cambio_confirmar)).setText("1357");
        shadowOf(confirmar).clickMenuItem(R.id.action_check);
        // Waits past any ProgressDialog shown while the request runs, since only the plain
        // AlertDialog carries the outcome message.
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(confirmar.getString(R.string.dialog_msj_exito_pin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.idleUntil(confirmar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirmar).getResultCode());
        // Robolectric does not route the result back by itself, so it is delivered by hand; cambio
        // finishing proves it reacts to RESULT_OK.
        shadowOf(cambio).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(cambio.isFinishing());

        // AccountApi.updatePin stores a four-digit PIN as the account's PIN, so logging in with
        // the new value must succeed and land on HomeNotStudentsActivity again.
        assertEquals(HomeNotStudentsActivity.class.getName(),
                StandIn.logIn("pin.prueba@correo.example", "1357").getComponent().getClassName());
    }

    /** A PIN that is not four digits is refused on both screens; a confirmation that differs is refused too. */
    @Test
    public void refusesBadPins() {
        CambioPinActivty cambio = Robolectric.buildActivity(CambioPinActivty.class).setup().get();
        ((EditText) cambio.findViewById(R.id.et_cambio_pin)).setText("12a");
        shadowOf(cambio).clickMenuItem(R.id.action_check);
        assertEquals(cambio.getString(R.string.error_pin_invalido), ShadowToast.getTextOfLatestToast());

        ConfirmCambioPActivity confirmar = Robolectric.buildActivity(ConfirmCambioPActivity.class,
                new Intent().putExtra("pin", "1357")).setup().get();
        EditText entry = confirmar.findViewById(R.id.et_cambio_confirmar);
        // Too short: the confirmation screen applies the same length check before comparing with
        // the extra.
        entry.setText("135");
        shadowOf(confirmar).clickMenuItem(R.id.action_check);
        assertEquals(confirmar.getString(R.string.error_pin_invalido), ShadowToast.getTextOfLatestToast());
        // Four digits but different from the "pin" extra 1357, so the mismatch message replaces
        // the invalid-PIN one.
        entry.setText("1358");
        shadowOf(confirmar).clickMenuItem(R.id.action_check);
        assertEquals(confirmar.getString(R.string.tv_PinFail), ShadowToast.getTextOfLatestToast());
    }
}
