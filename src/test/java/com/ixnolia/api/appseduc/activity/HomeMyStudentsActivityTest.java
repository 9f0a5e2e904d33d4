package com.ixnolia.api.appseduc.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.certificates.CertificadosActivity;
import com.ixnolia.api.appseduc.activity.datasheet.FichaTecnicaActivity;
import com.ixnolia.api.appseduc.activity.datasheet.MiEscuelaActivity;
import com.ixnolia.api.appseduc.activity.mailbox.BuzonActivity;
import com.ixnolia.api.appseduc.activity.notes.CalificacionActivity;
import com.ixnolia.api.appseduc.activity.preinscripciones.PeriodoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMyStudentsActivityTest {
    /**
     * The account with two students; both tests log in with it and the PIN given beside it.
     */
    private static final String MARIA = "maria.lopez@correo.example";

    /** The home's first row (student 101, first by CURP). */
    private static View firstRow(HomeMyStudentsActivity home) {
        // Idling first runs any work posted to the main looper, such as an adapter update, before
        // a child is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recyclerview_alumnosmain);
        // getChildAt gives the first laid-out row, or null while the list is empty.
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the first student's menu and picks an entry; returns the screen it starts. */
    public static Intent menuEntry(HomeMyStudentsActivity home, int entry) {
        // Clicking the row's info area opens the student menu as a dialog, so the next line finds
        // the entry in ShadowDialog's latest dialog.
        firstRow(home).findViewById(R.id.lLayout_alumnomain_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // Null if the entry started nothing, and the caller's getComponent would then throw.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theLoginRepaintsTheListAndARowMenuOpensTheSixScreens() throws Exception {
        // A home already open before the log-in is repainted by the log-in's broadcast.
        HomeMyStudentsActivity home = Robolectric.buildActivity(HomeMyStudentsActivity.class).setup().get();
        // One closed before it is not repainted.
        HomeMyStudentsActivity closed = Robolectric.buildActivity(HomeMyStudentsActivity.class).setup().pause().stop().destroy().get();
        // Taken before the log-in, so the assertSame below proves the destroyed home never swapped
        // its adapter when the broadcast came.
        RecyclerView.Adapter<?> closedAdapter = ((RecyclerView) closed.findViewById(R.id.recyclerview_alumnosmain)).getAdapter();
        StandIn.logIn(MARIA, "1234");
        // The log-in's reply lands on another thread, so this keeps idling for up to 15 s until
        // both students' rows are laid out.
        StandIn.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerview_alumnosmain)).getChildCount() == 2);
        View row = firstRow(home);
        assertEquals("Diego Pérez López", text(row, R.id.tv_alumnomain_nombre));
        assertEquals("Escuela Primaria Benito Juárez Turno: Matutino.", text(row, R.id.tv_alumnomain_escuela));
        assertEquals("Tercer Grado de Primaria, Grupo A", text(row, R.id.tv_alumnomain_gyg));
        assertSame(closedAdapter, ((RecyclerView) closed.findViewById(R.id.recyclerview_alumnosmain)).getAdapter());

        // Grades take the student id and the school level as int extras; the default 0 makes a
        // missing extra fail the comparison.
        Intent grades = menuEntry(home, R.id.lLayout_alumnomain_calificaciones);
        assertEquals(CalificacionActivity.class.getName(), grades.getComponent().getClassName());
        assertEquals(101, grades.getIntExtra("idAlumno", 0));
        assertEquals(2, grades.getIntExtra("nivelEscolar", 0));
        // The screens that take only the student id, as an int.
        int[] byInt = {R.id.lLayout_alumnomain_datosalumno, R.id.lLayout_alumnomain_miescuela};
        Class<?>[] intScreens = {FichaTecnicaActivity.class, MiEscuelaActivity.class};
        for (int i = 0; i < byInt.length; i++) {
            Intent next = menuEntry(home, byInt[i]);
            assertEquals(intScreens[i].getName(), next.getComponent().getClassName());
            assertEquals(101, next.getIntExtra("idAlumno", 0));
        }
        // These three take the id as a long plus the student's name. A Bundle read with the wrong
        // getter returns the default, so each screen is checked with the type it is given.
        int[] byLong = {R.id.lLayout_alumnomain_buzon, R.id.lLayout_alumnomain_notif, R.id.lLayout_alumnomain_prein};
        Class<?>[] longScreens = {BuzonActivity.class, CertificadosActivity.class, PeriodoActivity.class};
        for (int i = 0; i < byLong.length; i++) {
            Intent next = menuEntry(home, byLong[i]);
            assertEquals(longScreens[i].getName(), next.getComponent().getClassName());
            assertEquals(101L, next.getLongExtra("idAlumno", 0));
            assertEquals("Diego Pérez López", next.getStringExtra("nombreAlumno"));
        }
    }

    @Test
    public void theChatButtonOpensTheChatPage() throws Exception {
        // The intent that logIn returns starts the home, so it opens as it would after a real
        // log-in.
        HomeMyStudentsActivity home = Robolectric.buildActivity(HomeMyStudentsActivity.class, StandIn.logIn(MARIA, "1234")).setup().get();
        // The chat button starts a VIEW intent for a fixed chat page, checked by its action and
        // data string.
        home.findViewById(R.id.fab_chat).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default/?$_tawk_popout=true", chat.getDataString());
    }
}
