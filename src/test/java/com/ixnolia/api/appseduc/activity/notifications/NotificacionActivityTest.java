/*
 * Robolectric tests for push notifications. push wraps a message in a MESSAGING_EVENT intent and
 * runs it through MyFirebaseInstanceIdService, and the stored messages then appear as unread
 * badges on the home rows, which badges reads. openFromHome logs in, delivers two pushes before
 * the home starts, taps the toolbar's image buttons and builds NotificacionActivity from the
 * intent started. row finds a list row by its title. The tests check counting, the date shown,
 * marking as read, routing topic pushes to students, and deleting one notification.
 */
package com.ixnolia.api.appseduc.activity.notifications;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.dataaccess.local.NotificacionDataSource;
import com.ixnolia.api.appseduc.services.MyFirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacionActivityTest {
    /**
     * The field is set by openFromHome or directly by a test, and badges reads it. It keeps the
     * controller so a test can pause and resume the home.
     */
    private ActivityController<HomeMyStudentsActivity> home;

    private static void push(String studentId, String title) {
        // A direct push names its student by id in the studentId extra.
        push(new Intent().putExtra("studentId", studentId)
                .putExtra("title", title).putExtra("body", "Mañana no hay clases").putExtra("sender", "Dirección"));
    }

    private static void push(Intent message) {
        // setAction changes the given intent and returns it, so the caller's intent is the one
        // delivered.
        Intent intent = message.setAction("com.google.firebase.MESSAGING_EVENT");
        // create followed by startCommand (flags 0, start id 1) hands the intent to the service as
        // a start would.
        Robolectric.buildService(MyFirebaseInstanceIdService.class, intent).create().startCommand(0, 1);
    }

    /** The unread badges of the home rows (students 101, 102 in CURP order), "" when hidden. */
    private String badges() {
        // Idling lays out pending row updates before the badges are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = home.get().findViewById(R.id.recyclerview_alumnosmain);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView badge = rv.getChildAt(i).findViewById(R.id.tv_alumnomain_notifications);
            // A hidden badge adds an empty string but still adds a separator, so two rows with one
            // unread each give "1|1|".
            b.append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "").append('|');
        }
        return b.toString();
    }

    /** Logs in, delivers the pushes and opens the notifications from the home toolbar. */
    private NotificacionActivity openFromHome() throws Exception {
        // The pushes arrive after login but before the home is built, so the home's first load
        // already counts them.
        Intent homeIntent = StandIn.logIn("maria.lopez@correo.example", "1234");
        push("101", "Junta de padres");
        push("102", "Festival");
        home = Robolectric.buildActivity(HomeMyStudentsActivity.class, homeIntent).setup();
        Toolbar toolbar = home.get().findViewById(R.id.toolbar_alumnosmain);
        // Every ImageButton child of the toolbar is clicked, and the intent that follows must open
        // the notifications screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        NotificacionActivity list = Robolectric.buildActivity(NotificacionActivity.class, StandIn.nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static RecyclerView rows(NotificacionActivity list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the list reflect clicks and deletions before it is read.
        return list.findViewById(R.id.recyclerview_notif);
    }

    private static View row(NotificacionActivity list, String title) {
        RecyclerView rv = rows(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // contentEquals compares against the TextView's CharSequence without converting it to
            // a String.
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_elementlistnotif_title)).getText())) {
                // The inner layout is what the tests click and long-press.
                return row.findViewById(R.id.lLayout_elementlistnotif);
            }
        }
        // A missing title fails the test, so calling row alone works as an assertion.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aPushIsCountedListedShownWithItsDateAndMarkedRead() throws Exception {
        NotificacionActivity list = openFromHome();
        // Each student has one unread push.
        assertEquals("1|1|", badges());
        // The list shows the notifications of both students.
        assertEquals(2, rows(list).getChildCount());

        row(list, "Junta de padres").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mañana no hay clases", ((TextView) dialog.findViewById(R.id.tv_dialog_notificacion_body)).getText().toString());
        String date = ((TextView) dialog.findViewById(R.id.tv_dialog_notificacion_datetime)).getText().toString();
        // The dialog's date reads " de <current year> a las ", so only the year is checked.
        assertTrue(date, date.contains(" de " + Calendar.getInstance().get(Calendar.YEAR) + " a las "));

        // Pausing and resuming makes the home count again; reading the first student's
        // notification hides its badge.
        home.pause().resume();
        assertEquals("|1|", badges());
    }

    @Test
    public void topicPushesAreStoredForTheStudentsTheyNameAndCounted() throws Exception {
        Intent homeIntent = StandIn.logIn("maria.lopez@correo.example", "1234");
        // Topic pushes name no student; the topic is a school code, and each student whose data
        // matches it gets a copy.
        push(new Intent().putExtra("from", "/topics/04DPR0001A").putExtra("title", "Junta de padres")
                .putExtra("body", "El lunes a las 8").putExtra("sender", "Dirección"));
        // The second topic adds a group suffix and sends its texts in gcm.notification.* keys in
        // place of title and body.
        push(new Intent().putExtra("from", "/topics/04DJN0002B_2o_B")
                .putExtra("gcm.notification.title", "Festival").putExtra("gcm.notification.body", "El viernes"));
        home = Robolectric.buildActivity(HomeMyStudentsActivity.class, homeIntent).setup();
        assertEquals("1|1|", badges());
        // The local store is read directly to check which student each push was filed under.
        NotificacionDataSource stored = new NotificacionDataSource(home.get());
        assertEquals("Junta de padres", stored.getNotificaciones(101).get(0).getTitle());
        assertEquals("Festival", stored.getNotificaciones(102).get(0).getTitle());
    }

    @Test
    public void aLongPressDeletesOnlyThatNotification() throws Exception {
        NotificacionActivity list = openFromHome();
        row(list, "Junta de padres").performLongClick();
        // Confirming the dialog deletes only the long-pressed notification.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(1, rows(list).getChildCount());
        // row throws if Festival is gone, so this call checks that the other notification remains.
        row(list, "Festival");
    }
}
