package com.ixnolia.api.appseduc.activity.registration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.HomeNotStudentsActivity;
import com.ixnolia.api.appseduc.activity.WelcomeRegistryActivity;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.domain.AlumnoListaDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives guided registration from the welcome screen. Step 1 takes the parent's name, CURP and
 * birth date, and step 2 the contact details and PIN. AutoVinculacionActivity then offers the
 * children matched on the server for linking, before the finish screen opens a home. Each screen
 * is built from the Intent the previous one started, which StandIn.nextStarted hands over. The
 * tests cover linking one child, declining all children, a checked row surviving view reuse, and
 * an invalid CURP.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidedRegistry1ActivityTest {

    /** Fills step 1 as the parent Rosa Chan Pech (the mother of seed student 106) and presses the check action. */
    private static GuidedRegistry1Activity step1(Intent intent, String curp) {
        // Uses the same fixed parent names, so only the CURP varies between calls.
        return step1(intent, "Rosa", "Chan", "Pech", curp);
    }

    private static GuidedRegistry1Activity step1(Intent intent, String name, String first, String second, String curp) {
        // A null Intent is accepted here, and Robolectric then builds a default one.
        GuidedRegistry1Activity step1 = Robolectric.buildActivity(GuidedRegistry1Activity.class, intent).setup().get();
        ((EditText) step1.findViewById(R.id.et_Nombres)).setText(name);
        ((EditText) step1.findViewById(R.id.details1_et_primerAp)).setText(first);
        ((EditText) step1.findViewById(R.id.details1_et_segundoAp)).setText(second);
        ((EditText) step1.findViewById(R.id.details1_et_curp)).setText(curp);
        step1.findViewById(R.id.b_FechaNacimiento).performClick();
        // Idling lets the date picker show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 3 sets April, and every call uses the same date.
        picker.updateDate(1988, 3, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The check action validates the form. On success a confirmation dialog appears; on
        // failure a toast shows and no next screen starts.
        step1.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));
        return step1;
    }

    /** Fills step 2, presses the check action and returns the linking screen it opens, once its list has rows. */
    private static AutoVinculacionActivity step2(String email, String celular, String pin) throws InterruptedException {
        // Pressing the positive button of the dialog in the caller started step 2, and its Intent
        // is taken here.
        GuidedRegistry2Activity step2 = Robolectric.buildActivity(GuidedRegistry2Activity.class, StandIn.nextStarted()).setup().get();
        ((EditText) step2.findViewById(R.id.details2_et_email)).setText(email);
        ((EditText) step2.findViewById(R.id.details2_et_celular)).setText(celular);
        ((EditText) step2.findViewById(R.id.details2_et_pin)).setText(pin);
        step2.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));
        // The check action on step 2 starts the linking screen with the offered children.
        AutoVinculacionActivity auto = Robolectric.buildActivity(AutoVinculacionActivity.class, StandIn.nextStarted()).setup().get();
        RecyclerView list = auto.findViewById(R.id.recyclerview_autovinculacion);
        // Rows arrive after the server lookup, so the helper waits until at least one is laid out.
        StandIn.idleUntil(() -> list.getChildCount() > 0);
        return auto;
    }

    @Test
    public void newAccountLinksTheOfferedChildAndOpensHome() throws Exception {
        // The full-flow tests start StandIn first; the row-reuse and invalid-CURP tests never
        // reach it.
        StandIn.start();
        WelcomeRegistryActivity welcome = Robolectric.buildActivity(WelcomeRegistryActivity.class).setup().get();
        welcome.findViewById(R.id.b_i_registrar).performClick();
        StartGuidedRegistryActivity start = Robolectric.buildActivity(StartGuidedRegistryActivity.class, StandIn.nextStarted()).setup().get();
        start.findViewById(R.id.btn_startguidedregistry_comenzar).performClick();

        // The positive button of the dialog that step 1 shows carries on to step 2.
        step1(StandIn.nextStarted(), "CAPR880405MCCHCS04");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only the seeded child whose mother has this CURP (106) is offered
        AutoVinculacionActivity auto = step2("rosa.chan@correo.example", "9813334455", "1357");
        RecyclerView list = auto.findViewById(R.id.recyclerview_autovinculacion);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Camila Chan Pech", ((TextView) list.getChildAt(0).findViewById(R.id.tv_autovinculacion_nombre)).getText().toString());
        // Ticking the checkbox adds the child's id to the selection that the check action sends.
        list.getChildAt(0).findViewById(R.id.cb_autovinculacion).performClick();
        auto.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));

        FinishGuidedRegistryActivity finish = Robolectric.buildActivity(FinishGuidedRegistryActivity.class, StandIn.nextStarted()).setup().get();
        // The finish screen greets the parent by first name.
        assertTrue(((TextView) finish.findViewById(R.id.tv_WelcomeEnd)).getText().toString().contains("Rosa"));
        finish.findViewById(R.id.btn_welcomeend_start).performClick();
        // With one linked child, the start button goes to HomeMyStudentsActivity.
        assertEquals(HomeMyStudentsActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        // The linked child is also stored locally and is read back through AlumnoDataSource.
        List<AlumnoListaDomain> alumnos = new AlumnoDataSource(RuntimeEnvironment.getApplication()).getInfoMinimaAlumno();
        assertEquals(1, alumnos.size());
        assertEquals("Camila", alumnos.get(0).getNombre());

        // The account is kept by the server, with the child linked: logging in again brings it back
        assertEquals(HomeMyStudentsActivity.class.getName(), StandIn.logIn("rosa.chan@correo.example", "1357").getComponent().getClassName());
        // After the new login the local list still holds exactly one student.
        assertEquals(1, new AlumnoDataSource(RuntimeEnvironment.getApplication()).getInfoMinimaAlumno().size());
    }

    @Test
    public void decliningEveryChildEndsOnHomeWithoutStudents() throws Exception {
        StandIn.start();
        // Roberto Gutiérrez Sánchez is offered seed students 103 and 104, and checks neither
        step1(null, "Roberto", "Gutiérrez", "Sánchez", "GUSR880405HCCTNB07");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AutoVinculacionActivity auto = step2("roberto.gutierrez@correo.example", "9813217654", "2468");
        RecyclerView list = auto.findViewById(R.id.recyclerview_autovinculacion);
        assertEquals(2, list.getAdapter().getItemCount());
        // Pressing check with nothing ticked still moves on to the finish screen.
        auto.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));

        Intent next = StandIn.nextStarted();
        assertEquals(FinishGuidedRegistryActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(FinishGuidedRegistryActivity.class, next).setup().get().findViewById(R.id.btn_welcomeend_start).performClick();
        // With nothing linked, the finish screen's start button leads to HomeNotStudentsActivity.
        assertEquals(HomeNotStudentsActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    /** A checked row whose view is reused for another child, as scrolling does, keeps the first child selected. */
    @Test
    public void checkedChildStaysSelectedWhenItsRowIsReused() {
        // The children list comes in as a JSON extra, so the linking screen is built without the
        // server, and empty school objects are enough for binding.
        Intent intent = new Intent().putExtra("listaHijos", "[{\"id\":103,\"nombre\":\"Ana\",\"escuela\":{}},{\"id\":104,\"nombre\":\"Luis\",\"escuela\":{}}]");
        RecyclerView list = Robolectric.buildActivity(AutoVinculacionActivity.class, intent).setup().get().findViewById(R.id.recyclerview_autovinculacion);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.cb_autovinculacion).performClick();
        // Rebinding the checked holder to position 1 mimics recycling it for the second child.
        list.getAdapter().bindViewHolder(row, 1);
        // The selection is a static list of ids, so every instance in the process shares it; after
        // the rebind it must hold only 103.
        assertEquals(List.of(103), AutoVinculacionActivity.idsALumnosAVincular);
    }

    @Test
    public void invalidCurpIsRefused() {
        // The CURP here fails step 1's check, so no confirmation dialog follows.
        GuidedRegistry1Activity step1 = step1(null, "CAPR880405XCCHCS04");
        assertEquals(step1.getString(R.string.error_invalid_curp), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the date picker, which shows that no confirmation dialog
        // opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertNull(shadowOf(step1).getNextStartedActivity());
    }
}
