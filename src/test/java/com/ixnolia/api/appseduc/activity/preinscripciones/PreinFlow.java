package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the pre-enrolment tests share: the period screen, its routing, a school search and pick, a cancel. */
final class PreinFlow {
    static final String MARIA = "maria.lopez@correo.example";
    /** An account of the seed whose students 191–195 have periods PER01, PER02, PER03, PER04 and np. */
    static final String ROSA = "preinscripcion.prueba@correo.example";

    private PreinFlow() {
    }

    static String pin(String email) {
        return email.equals(MARIA) ? "1234" : "1357";
    }

    /** Logs in and opens PeriodoActivity for the student as the home's menu does, once its period has come. */
    static PeriodoActivity periodo(String email, long idAlumno) throws Exception {
        StandIn.logIn(email, pin(email));
        PeriodoActivity p = start(periodoIntent(idAlumno));
        StandIn.idleUntil(() -> p.findViewById(R.id.acpClContainerForm).getVisibility() == View.VISIBLE);
        return p;
    }

    /** What the home's student menu starts. */
    static Intent periodoIntent(long idAlumno) {
        return new Intent(RuntimeEnvironment.getApplication(), PeriodoActivity.class).putExtra("idAlumno", idAlumno);
    }

    /** Presses the period's button and opens the flow screen it routes to. */
    static <T extends Activity> T route(String email, long idAlumno) throws Exception {
        periodo(email, idAlumno).findViewById(R.id.btn_preinscribir).performClick();
        return start(StandIn.nextStarted());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The school search screen the caller opened: taps its row and hands the result back to the caller. */
    static void pick(Activity caller, int recyclerId, int row) throws Exception {
        Intent search = StandIn.nextStarted();
        Activity list = start(search);
        RecyclerView rv = list.findViewById(recyclerId);
        StandIn.idleUntil(() -> rv.findViewHolderForAdapterPosition(row) != null);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lLayout_elementlistpergral).performClick();
        shadowOf(caller).receiveResult(search, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Taps the result screen's next-page arrow, which must show, and waits for a page of count schools. */
    static void nextPage(Activity list, int toolbarId, RecyclerView rv, int count) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Toolbar bar = list.findViewById(toolbarId);
        assertTrue(bar.getMenu().findItem(R.id.action_nextAC).isVisible());
        bar.getMenu().performIdentifierAction(R.id.action_nextAC, 0);
        StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == count && rv.findViewHolderForAdapterPosition(0) != null);
    }

    /** The general period (PER04): searches a CCT, picks the first row and presses Preinscribir; the confirmation's Intent. */
    static Intent general(String email, long idAlumno, String cct) throws Exception {
        PeriodoGeneralActivity g = route(email, idAlumno);
        type(g, R.id.et_escuela_gral, cct);
        g.findViewById(R.id.btn_buscar_escuela).performClick();
        pick(g, R.id.recyclerview_periodo_gral_search, 0);
        g.findViewById(R.id.btn_preinscribir_gral).performClick();
        return StandIn.nextStarted();
    }

    /** Pre-enrols the student of ROSA in 04DST0408K (PER04) and confirms; the receipt's Intent. */
    static Intent confirm(long idAlumno) throws Exception {
        ConfirmarActivity c = start(general(ROSA, idAlumno, "04DST0408K"));
        c.findViewById(R.id.btn_confirmar_preinscripcion_final).performClick();
        return StandIn.nextStarted();
    }

    /** Cancels the student's latest local pre-enrolment through PeriodoActivity's link; the reply dialog's title. */
    static String cancel(long idAlumno) throws Exception {
        PeriodoActivity p = start(periodoIntent(idAlumno));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        p.findViewById(R.id.tv_cancelar_preinscripcion).performClick();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !title().isEmpty());
        return title();
    }

    static String title() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || shadowOf(d).getTitle() == null ? "" : shadowOf(d).getTitle().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
