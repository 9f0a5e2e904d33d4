/*
 * Robolectric tests for the grades screen. fromStudentMenu logs in, taps a home student and a row
 * of its menu, and returns the intent that was started. open builds CalificacionActivity from that
 * intent and waits until its pager has attached pages. page and fragment find a page by its
 * fragment class, while texts and tabs read what rows and tabs currently show. The tests cover the
 * primaria and preschool tab sets, switching to another grade's history, closing progress dialogs
 * when the screen is left, building pages from partial or unreadable replies, and a student with
 * no grades.
 */
package com.ixnolia.api.appseduc.activity.notes;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.adapter.CalificacionFragmentAdapter;
import com.ixnolia.api.appseduc.fragment.AlertaFragment;
import com.ixnolia.api.appseduc.fragment.CalificacionFragment;
import com.ixnolia.api.appseduc.fragment.CalificacionPreescolarFragment;
import com.ixnolia.api.appseduc.fragment.CalificacionesEmptyFragment;
import com.ixnolia.api.appseduc.fragment.ComprensionFragment;
import com.ixnolia.api.appseduc.fragment.FaltasFragment;
import com.ixnolia.api.appseduc.fragment.ObservacionesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalificacionActivityTest {

    /** Logs in as the seeded parent and taps a student on the home (0: 101 Primaria, 1: 102 Preescolar), then a row of its menu. */
    public static Intent fromStudentMenu(int student, int menuRow) throws Exception {
        // Each call logs in again as the seeded parent, so tests can call it on their own.
        Intent home = StandIn.logIn("maria.lopez@correo.example", "1234");
        HomeMyStudentsActivity activity = Robolectric.buildActivity(HomeMyStudentsActivity.class, home).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_alumnosmain);
        // Waiting for more than student rows ensures the row at index student exists.
        StandIn.idleUntil(() -> list.getChildCount() > student);
        list.getChildAt(student).findViewById(R.id.lLayout_alumnomain_info).performClick();
        // menuRow is a view id inside the student's menu dialog, not a position.
        ShadowDialog.getLatestDialog().findViewById(menuRow).performClick();
        // The started intent is removed from the home's shadow and returned for open.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static CalificacionActivity open(Intent intent) throws Exception {
        CalificacionActivity activity = Robolectric.buildActivity(CalificacionActivity.class, intent).setup().get();
        // More than one attached fragment means the pager has added at least two pages from the
        // reply.
        StandIn.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() > 1);
        return activity;
    }

    private static View page(CalificacionActivity activity, Class<? extends Fragment> type) throws Exception {
        // ViewPager keeps only the current page and its neighbours alive, so a farther page
        // appears only after setCurrentItem and may take a moment to be created.
        StandIn.idleUntil(() -> fragment(activity, type) != null);
        // After the wait, the fragment is attached and getView returns its root.
        return fragment(activity, type).getView();
    }

    private static Fragment fragment(CalificacionActivity activity, Class<? extends Fragment> type) {
        // isInstance also matches subclasses; the first match in attachment order is returned, or
        // null if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /** The texts of the views with this id in the rows the list shows. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are read. Rows without this id are skipped, so headers and
            // subject rows can be read apart.
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static List<String> tabs(CalificacionActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.appbartabs_calificacion);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    @Test
    public void primariaShowsGradesAbsencesComprehensionAndAlerts() throws Exception {
        CalificacionActivity activity = open(fromStudentMenu(0, R.id.lLayout_alumnomain_calificaciones));
        // Student 0 (101, primaria) gets four tabs, including Comprensión and Alertas.
        assertEquals(Arrays.asList("Calificaciones", "Faltas", "Comprensión", "Alertas"), tabs(activity));

        RecyclerView grades = page(activity, CalificacionFragment.class).findViewById(R.id.recyclerview_calificacion);
        assertEquals("Primer Trimestre - Campos de Formación Académica", texts(grades, R.id.tv_elementlistcalif_parcial).get(0));
        // Clicking a period header expands its subjects right below it, which is why the wait
        // watches for subject texts.
        grades.getChildAt(0).performClick();
        StandIn.idleUntil(() -> texts(grades, R.id.tv_elementlistcalif_materia).size() > 0);
        assertEquals("Lengua Materna. Español", texts(grades, R.id.tv_elementlistcalif_materia).get(0));
        // The grade cell shows the score and a level separated by " - ".
        assertEquals("8.0 - III", texts(grades, R.id.tv_elementlistcalif_calif).get(0));
        // Row 1 is the first subject under the expanded header; its observation icon opens an
        // alert holding that subject's note.
        grades.getChildAt(1).findViewById(R.id.iv_elementlistcalif_obs).performClick();
        assertEquals("Lee con fluidez; debe cuidar la ortografía.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ExpandableListView absences = page(activity, FaltasFragment.class).findViewById(R.id.faltasExpendableListView);
        // Absences are grouped, and this student has two groups.
        assertEquals(2, absences.getExpandableListAdapter().getGroupCount());

        ((ViewPager) activity.findViewById(R.id.viewpager_calificacion)).setCurrentItem(3);
        // Moving to the last page keeps the neighbouring Comprensión page alive and creates
        // Alertas. Both use the id recyclerview_alerta, but each lookup is scoped to its own
        // page's view.
        RecyclerView comprehension = page(activity, ComprensionFragment.class).findViewById(R.id.recyclerview_alerta);
        assertEquals(Arrays.asList("Evaluación diagnóstica", "Evaluación de medio término"), texts(comprehension, R.id.tv_elementlistcalif_parcial));
        RecyclerView alerts = page(activity, AlertaFragment.class).findViewById(R.id.recyclerview_alerta);
        // The first alert row expands when tapped, just as the grade headers do.
        alerts.getChildAt(0).performClick();
        StandIn.idleUntil(() -> texts(alerts, R.id.tv_elementlistalerta_calif).size() > 0);
        assertEquals("Nivel esperado", texts(alerts, R.id.tv_elementlistalerta_calif).get(0));
    }

    @Test
    public void preschoolShowsGradesAbsencesAndObservations() throws Exception {
        CalificacionActivity activity = open(fromStudentMenu(1, R.id.lLayout_alumnomain_calificaciones));
        // Student 1 (102, preschool) gets three tabs, with Observaciones in place of Comprensión
        // and Alertas.
        assertEquals(Arrays.asList("Calificaciones", "Faltas", "Observaciones"), tabs(activity));
        RecyclerView grades = page(activity, CalificacionPreescolarFragment.class).findViewById(R.id.recyclerview_calificacion_preescolar);
        // Preschool periods are bimesters, two of them.
        assertEquals(Arrays.asList("Primer Bimestre", "Segundo Bimestre"), texts(grades, R.id.tv_elementlistcalif_parcial));
        grades.getChildAt(0).performClick();
        StandIn.idleUntil(() -> texts(grades, R.id.tv_elementlistcalificacionpreesc_cualitativo).size() > 0);
        // Preschool subjects show a qualitative grade in place of a number.
        assertEquals("En proceso", texts(grades, R.id.tv_elementlistcalificacionpreesc_cualitativo).get(0));
        ((ViewPager) activity.findViewById(R.id.viewpager_calificacion)).setCurrentItem(2);
        // Position 2 is the Observaciones page in the preschool tab order.
        TextView observations = page(activity, ObservacionesFragment.class).findViewById(R.id.tv_observaciones_generales);
        assertTrue(observations.getText().toString().startsWith("Sofía convive con sus compañeros"));
    }

    @Test
    public void anotherGradeLoadsItsHistory() throws Exception {
        CalificacionActivity activity = open(fromStudentMenu(0, R.id.lLayout_alumnomain_calificaciones));
        View page = page(activity, CalificacionFragment.class);
        Spinner grade = page.findViewById(R.id.nivel_grado_spinner);
        // Position 2 of the grade spinner is a past grade whose history this test loads.
        assertEquals("Primaria Segundo Grado", grade.getItemAtPosition(2));
        grade.setSelection(2);
        RecyclerView grades = page.findViewById(R.id.recyclerview_calificacion);
        // The Promedio header appears only once the chosen grade's reply has been handled.
        StandIn.idleUntil(() -> texts(grades, R.id.tv_elementlistcalif_parcial).contains("Promedio"));
        assertEquals(Arrays.asList("Primer Bimestre", "Segundo Bimestre", "Promedio"), texts(grades, R.id.tv_elementlistcalif_parcial));
        // Mathematics keeps its own average; the recovery score is the maths club's.
        // (Robolectric's setSelection sends the request twice; a later reply collapses the list again.)
        StandIn.idleUntil(() -> texts(grades, R.id.tv_elementlistcalif_materia).contains("Matemáticas")
                || !grades.getChildAt(2).performClick());
        // The wait before this taps row 2, the Promedio header, on every check until Matemáticas
        // is listed. That re-expands the list after a late reply collapses it, and a false result
        // from performClick also ends the wait.
        int maths = texts(grades, R.id.tv_elementlistcalif_materia).indexOf("Matemáticas");
        // Reading the grade at the same index assumes each subject row carries both a subject view
        // and a grade view.
        assertEquals("8.3", texts(grades, R.id.tv_elementlistcalif_calif).get(maths));

        // A past grade in the 2018 format has no such list, so none of this year's grades are shown for it.
        assertEquals("Preescolar Segundo Grado", grade.getItemAtPosition(5));
        // Position 5 is the preschool grade in the older format.
        grade.setSelection(5);
        // The wait ends only when Promedio is the sole header left.
        StandIn.idleUntil(() -> texts(grades, R.id.tv_elementlistcalif_parcial).equals(Arrays.asList("Promedio")));
        assertEquals(Arrays.asList("Promedio"), texts(grades, R.id.tv_elementlistcalif_parcial));
    }

    @Test
    public void leavingWhileARequestIsPendingClosesItsSpinner() throws Exception {
        // The seeded data is started without a login, and a hand-built intent is used.
        StandIn.start();
        // nivelEscolar 2 is the primaria level, as for student 103 below.
        Intent intent = new Intent().putExtra("idAlumno", 101).putExtra("nivelEscolar", 2);
        // create() alone starts the request and shows its progress dialog, but the reply is not
        // handled yet.
        ActivityController<CalificacionActivity> first = Robolectric.buildActivity(CalificacionActivity.class, intent).create();
        // The latest dialog at this point is that progress dialog.
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Destroying before the reply arrives must dismiss the dialog along with the activity.
        first.destroy();
        assertFalse(spinner.isShowing());

        ActivityController<CalificacionActivity> second = Robolectric.buildActivity(CalificacionActivity.class, intent).setup();
        Spinner grade = page(second.get(), CalificacionFragment.class).findViewById(R.id.nivel_grado_spinner);
        // The listener is called directly with position and id 2, so the grade history is
        // requested once and another progress dialog is shown.
        grade.getOnItemSelectedListener().onItemSelected(grade, null, 2, 2);
        Dialog history = ShadowDialog.getLatestDialog();
        // The whole pause, stop and destroy path runs while that request is still pending.
        second.pause().stop().destroy();
        assertFalse(history.isShowing());
    }

    @Test
    public void aReplyMissingSectionsStillBuildsItsPages() {
        // The grades section is a JSON array; the other sections of a reply are absent here.
        String grades = "[{\"nombre\":\"General\",\"datos\":\"9.0\"}]";
        // The reply holds only the calificaciones key.
        CalificacionFragmentAdapter pages = new CalificacionFragmentAdapter(null, 4, "{\"calificaciones\":" + grades + "}");
        // CALIFICACIONES is static and holds the grades section's raw JSON text from the last
        // adapter built.
        assertEquals(grades, CalificacionFragmentAdapter.CALIFICACIONES);
        assertTrue(pages.getItem(0) instanceof CalificacionFragment);
        // Missing sections still yield their pages.
        assertTrue(pages.getItem(1) instanceof FaltasFragment);
        // An unreadable reply keeps nothing of the previous student's.
        new CalificacionFragmentAdapter(null, 4, "");
        // An empty reply sets the static field back to null instead of keeping the previous value.
        assertNull(CalificacionFragmentAdapter.CALIFICACIONES);
    }

    @Test
    public void studentWithoutGradesYetSeesEmptyPages() throws Exception {
        // The intent the home's menu builds for an unlinked primaria student of the seed (103), who has no grades yet.
        Intent intent = new Intent().putExtra("idAlumno", 103).putExtra("nivelEscolar", 2);
        // The intent is built by hand and opened without going through the home.
        CalificacionActivity activity = open(intent);
        RecyclerView grades = page(activity, CalificacionFragment.class).findViewById(R.id.recyclerview_calificacion);
        // The grades list has an adapter but no items.
        assertEquals(0, grades.getAdapter().getItemCount());
        // isShown is true only if the empty-state view and all its ancestors are visible and
        // attached.
        assertTrue(fragment(activity, CalificacionesEmptyFragment.class).getView().isShown());
    }
}
