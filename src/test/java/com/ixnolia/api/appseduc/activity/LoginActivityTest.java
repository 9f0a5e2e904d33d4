package com.ixnolia.api.appseduc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.TopicsDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static LoginActivity open(String email) throws Exception {
        StandIn.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs setup's posted work before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        return login;
    }

    /** The message of the next alert dialog the screen shows. */
    private static String nextDialog(Runnable action) throws Exception {
        // Compared by identity, so a new dialog with the same message as the last one still ends
        // the wait. If none comes, the latest dialog is read anyway after 15 s and the assertion
        // fails on it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void logInStoresTheStudentsAndOpensHome() throws Exception {
        Intent home = StandIn.logIn("maria.lopez@correo.example", "1234");
        assertEquals(HomeMyStudentsActivity.class.getName(), home.getComponent().getClassName());
        // The local store now holds both students, and the stored topics include at least the four
        // listed.
        assertEquals(2, new AlumnoDataSource(RuntimeEnvironment.getApplication()).getInfoMinimaAlumno().size());
        assertTrue(new TopicsDataSource(RuntimeEnvironment.getApplication()).getAllTopics().containsAll(
                Arrays.asList("23", "Primaria_23", "23_15065", "Preescolar_23_15065")));
    }

    @Test
    public void anAccountWithNoStudentOpensHomeNotStudents() throws Exception {
        Intent home = StandIn.logIn("carlos.ramirez@correo.example", "4321");
        assertEquals(HomeNotStudentsActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aWrongPinShowsErrorLoginAndStays() throws Exception {
        LoginActivity login = open("maria.lopez@correo.example");
        EditText pin = login.findViewById(R.id.et_login_pin);
        assertEquals(login.getString(R.string.error_login), nextDialog(() -> pin.setText("9999")));
        // No started activity means the screen stayed on the login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pinRecoveryAnswersEmptyKnownAndUnknownEmails() throws Exception {
        // It starts with an empty email. The same screen is then reused for a known and an unknown
        // address, and each answer waits for a new dialog of its own.
        LoginActivity login = open("");
        EditText email = login.findViewById(R.id.et_login_email);
        Runnable recover = () -> login.findViewById(R.id.b_recuperarpin).performClick();
        assertEquals("Debe ingresar un correo electrónico válido", nextDialog(recover));
        email.setText("maria.lopez@correo.example");
        assertEquals(login.getString(R.string.pin_proceso), nextDialog(recover));
        email.setText("nadie@correo.example");
        assertEquals(login.getString(R.string.no_usuario), nextDialog(recover));
    }
}
