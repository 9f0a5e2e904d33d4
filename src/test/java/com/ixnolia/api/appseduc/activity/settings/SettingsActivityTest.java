/*
 * Reaches SettingsActivity from the home menu and exercises every row. Each of six rows must start
 * its own screen, and the support row opens a web address. Logout, once confirmed in the dialog,
 * starts LoginActivity as a fresh task and wipes the stored session.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.LoginActivity;
import com.ixnolia.api.appseduc.dataaccess.local.UserDataSource;
import com.ixnolia.api.utils.PreferenciasCompartidas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /** Opens settings from the home menu, checks where each row goes, then logs out. */
    @Test
    public void rowsOpenTheirScreensAndLogOutClearsTheSession() throws Exception {
        HomeMyStudentsActivity home = Robolectric.buildActivity(HomeMyStudentsActivity.class,
                StandIn.logIn("maria.lopez@correo.example", "1234")).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, StandIn.nextStarted()).setup().get();

        // rows and screens are parallel arrays: entry i of one belongs to entry i of the other, so
        // they must stay the same length and order.
        int[] rows = {R.id.lLayout_settings_perfil, R.id.lLayout_settings_actualizar, R.id.lLayout_settings_asociar,
                R.id.lLayout_settings_preinscripciones, R.id.lLayout_settings_contacto, R.id.lLayout_settings_privacity_advice};
        Class<?>[] screens = {PerfilTabActivity.class, CambioPinActivty.class, AsociarActivity.class,
                MisPreinscripcionesActivity.class, ContactoActivity.class, PoliticaPrivacidadActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.lLayout_settings_soporte).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://soporte.example/", web.getDataString());

        settings.findViewById(R.id.lLayout_settings_logout).performClick();
        // Logout asks first; only the positive button goes on to clear the session and open login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = StandIn.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exact equality, so any extra flag fails this; NEW_TASK with CLEAR_TASK drops the earlier
        // screens, so back cannot return to them.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Read through newly created UserDataSource and PreferenciasCompartidas objects, so the
        // check is on what was stored, not on any activity's fields.
        assertEquals("", new UserDataSource(RuntimeEnvironment.getApplication()).getEmail());
        assertFalse(new PreferenciasCompartidas(RuntimeEnvironment.getApplication()).getPreferenciaBoolean("account.loggedIn"));
    }
}
