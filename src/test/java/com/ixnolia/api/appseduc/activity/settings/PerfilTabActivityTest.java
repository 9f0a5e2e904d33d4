/*
 * Tests PerfilTabActivity, whose fields are EditTexts read through the text helper. The first test
 * loads a profile, toggles editing with the editar_perfil item, saves new values and confirms them
 * by building a second activity from the same intent. The second covers a profile whose birth date
 * arrives empty. The third recreates the activity and checks that the edit item still toggles the
 * fields. AccountApi.chargeProfile serves these fields and AccountApi.updateProfile stores them.
 */
package com.ixnolia.api.appseduc.activity.settings;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PerfilTabActivityTest {
    /**
     * Returns the current text of the view with the given id; the cast fails if that view is not
     * an EditText.
     */
    private static String text(PerfilTabActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** The settings row opens the profile loaded from the server; an edit saved there shows on the next load. */
    @Test
    public void showsTheProfileAndSavesAnEdit() throws Exception {
        HomeNotStudentsActivity home = Robolectric.buildActivity(HomeNotStudentsActivity.class,
                StandIn.logIn("perfil.prueba@correo.example", "5678")).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, StandIn.nextStarted()).setup().get();
        settings.findViewById(R.id.lLayout_settings_perfil).performClick();
        Intent perfilIntent = StandIn.nextStarted();
        PerfilTabActivity perfil = Robolectric.buildActivity(PerfilTabActivity.class, perfilIntent).setup().get();
        // The load counts as done once the birth date is non-empty; both assertions depend on it.
        StandIn.idleUntil(() -> !text(perfil, R.id.et_p_fechanacimiento).isEmpty());
        assertEquals("Laura", text(perfil, R.id.et_p_nombre));
        // The save below succeeds even though AccountApi.updateProfile only accepts yyyy-MM-dd
        // dates, so the screen must convert the dd/MM/yyyy form it shows.
        assertEquals("07/03/1990", text(perfil, R.id.et_p_fechanacimiento));

        // The same item toggles: this press enables editing, and the next press saves.
        shadowOf(perfil).clickMenuItem(R.id.editar_perfil);
        ((EditText) perfil.findViewById(R.id.et_p_nombre)).setText("Lucía");
        ((EditText) perfil.findViewById(R.id.et_p_fechanacimiento)).setText("15/08/1991");
        shadowOf(perfil).clickMenuItem(R.id.editar_perfil);
        // Skips the progress dialog shown during the request, because only the plain dialog holds
        // the update message.
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(perfil.getString(R.string.update_perfil), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A fresh activity from the same intent loads from the server again, so matching values
        // prove the edit was stored and not just left in the old views.
        PerfilTabActivity again = Robolectric.buildActivity(PerfilTabActivity.class, perfilIntent).setup().get();
        StandIn.idleUntil(() -> !text(again, R.id.et_p_fechanacimiento).isEmpty());
        assertEquals("Lucía", text(again, R.id.et_p_nombre));
        assertEquals("15/08/1991", text(again, R.id.et_p_fechanacimiento));
    }

    /** A profile whose birth date the server sends empty still shows the names. */
    @Test
    public void showsTheNamesWhenTheBirthDateIsEmpty() throws Exception {
        StandIn.logIn("perfil.sinfecha@correo.example", "8642");
        PerfilTabActivity perfil = Robolectric.buildActivity(PerfilTabActivity.class).setup().get();
        // Waits on the name instead, because the birth date stays empty here and waiting on it as
        // in the first test would never end.
        StandIn.idleUntil(() -> !text(perfil, R.id.et_p_nombre).isEmpty());
        assertEquals("Rocío", text(perfil, R.id.et_p_nombre));
        assertEquals("", text(perfil, R.id.et_p_fechanacimiento));
    }

    /** After the screen is recreated (e.g. rotated), the edit item still reaches the restored page. */
    @Test
    public void editWorksAfterRecreation() {
        // recreate() destroys and rebuilds the activity, so controller.get() is called again after
        // it rather than holding the old instance.
        ActivityController<PerfilTabActivity> controller = Robolectric.buildActivity(PerfilTabActivity.class).setup().recreate();
        shadowOf(controller.get()).clickMenuItem(R.id.editar_perfil);
        // Enabled after one press and disabled after the next shows the item toggles the restored
        // page's fields.
        assertTrue(controller.get().findViewById(R.id.et_p_nombre).isEnabled());
        shadowOf(controller.get()).clickMenuItem(R.id.editar_perfil);
        assertFalse(controller.get().findViewById(R.id.et_p_nombre).isEnabled());
    }
}
