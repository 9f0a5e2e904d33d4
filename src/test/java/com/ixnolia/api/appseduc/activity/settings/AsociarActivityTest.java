/*
 * Drives the student-linking screen under Robolectric. The first test goes from the home screen
 * for an account without students, through settings, into AsociarActivity, submits a CURP and
 * expects the home screen with students showing one row. The second submits a CURP already linked
 * to a different account and expects that account-specific message. Each screen is built from the
 * intent StandIn.nextStarted returns, so each step has to follow the click that starts it.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.HomeNotStudentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AsociarActivityTest {

    @Test
    public void studentLinkedByCurpShowsOnHome() throws Exception {
        // Seed account without students; seed student 107 is linked to no one
        Intent intent = StandIn.logIn("vincular.prueba@correo.example", "2580");
        // The account has no linked students yet, so login must route to HomeNotStudentsActivity
        // before the linking flow can begin.
        assertEquals(HomeNotStudentsActivity.class.getName(), intent.getComponent().getClassName());
        HomeNotStudentsActivity home = Robolectric.buildActivity(HomeNotStudentsActivity.class, intent).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, StandIn.nextStarted()).setup().get();
        settings.findViewById(R.id.lLayout_settings_asociar).performClick();

        AsociarActivity asociar = Robolectric.buildActivity(AsociarActivity.class, StandIn.nextStarted()).setup().get();
        ((EditText) asociar.findViewById(R.id.et_asociar_curp)).setText("CADE140827HCCNZMA9");
        // Submitting through the check item leads to both the success toast and the start of
        // HomeMyStudentsActivity checked below.
        asociar.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));

        intent = StandIn.nextStarted();
        assertEquals(asociar.getString(R.string.asociar_exito), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeMyStudentsActivity.class.getName(), intent.getComponent().getClassName());
        HomeMyStudentsActivity students = Robolectric.buildActivity(HomeMyStudentsActivity.class, intent).setup().get();
        RecyclerView list = students.findViewById(R.id.recyclerview_alumnosmain);
        // Exactly one row: the account had none before, and this submission linked one student.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void studentOfAnotherAccountGetsItsOwnMessage() throws Exception {
        StandIn.logIn("carlos.ramirez@correo.example", "4321");
        AsociarActivity asociar = Robolectric.buildActivity(AsociarActivity.class).setup().get();
        // Seed student 101 is maria.lopez's
        ((EditText) asociar.findViewById(R.id.et_asociar_curp)).setText("PELD160908HCCRPGA3");
        asociar.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));
        // Waits until any toast exists, so the comparison never reads a missing latest toast.
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(asociar.getString(R.string.error_asociar_otra_cuenta), ShadowToast.getTextOfLatestToast());
    }
}
