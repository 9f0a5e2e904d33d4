/*
 * Robolectric tests for the school detail screen reached from the parent's home. fromHome logs in,
 * opens student 101's menu dialog and passes the intent the home started to open. open waits for
 * the school reply before returning. The test then checks the detail texts, the infrastructure
 * list's expandable groups, the two-step call permission flow, and the map screen with its geo
 * intent. open can also take a hand-built intent, which the map test uses for a school with no
 * coordinates.
 */
package com.ixnolia.api.appseduc.activity.datasheet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiEscuelaActivityTest {

    /** "Mi escuela" of the given intent, once the stand-in's school/myschool reply filled its tabs. */
    private static MiEscuelaActivity open(Intent intent) throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist and its
        // school request has started before anything is read.
        MiEscuelaActivity school = Robolectric.buildActivity(MiEscuelaActivity.class, intent).setup().get();
        ViewPager pager = school.findViewById(R.id.viewpager_miescuela);
        // The pager has no adapter until the reply is handled, so waiting on it keeps the test
        // from reading empty tabs.
        StandIn.idleUntil(() -> pager.getAdapter() != null);
        // The extra 100 ms of main-looper time runs work posted after the adapter is set, such as
        // creating the page fragments and laying out their lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return school;
    }

    /** Student 101's "Mi escuela", opened from the home's student menu. */
    private static MiEscuelaActivity fromHome() throws Exception {
        // The login intent is built from the seeded parent's credentials, and setup resumes the
        // home so it requests that parent's students.
        HomeMyStudentsActivity home = Robolectric.buildActivity(HomeMyStudentsActivity.class,
                StandIn.logIn("maria.lopez@correo.example", "1234")).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview_alumnosmain);
        // Rows appear only after the students reply arrives; row 0 is student 101.
        StandIn.idleUntil(() -> list.getChildCount() > 0);
        // Tapping a row's info area opens the student's menu dialog, the latest dialog read on the
        // next line.
        list.getChildAt(0).findViewById(R.id.lLayout_alumnomain_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_alumnomain_miescuela).performClick();
        // getNextStartedActivity removes the intent from the home's shadow, so it can be consumed
        // only once.
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the open group's rows
    public void theStudentMenuShowsTheSchoolsTabsAndTheCallButtonDialsOnceAllowed() throws Exception {
        MiEscuelaActivity school = fromHome();
        assertEquals("Escuela Primaria Benito Juárez (04DPR0001A)", text(school.findViewById(R.id.tv_detalles_nombre)));
        assertEquals("Profra. Guadalupe Chan Uc", text(school.findViewById(R.id.tv_detalles_director)));
        assertEquals("No disponible", text(school.findViewById(R.id.tv_detalles_youtube)));

        RecyclerView infra = school.findViewById(R.id.recyclerview_infraestructura);
        // The infrastructure list starts with its four groups collapsed.
        assertEquals(4, infra.getChildCount());
        infra.getChildAt(3).performClick(); // Anexos: Biblioteca and Cancha
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Expanding the fourth group inserts its two entries right after it, at child positions 4
        // and 5. The taller screen from the test's qualifier is what lets them be laid out.
        assertEquals("Acervo de 2,500 libros", text(infra.getChildAt(4).findViewById(R.id.tv_elementlistinfra_tipo)));
        assertEquals("Cantidad: 1", text(infra.getChildAt(4).findViewById(R.id.tv_elementlistinfra_cantidad)));
        // The second annex has no description, so its type view shows the fallback text.
        assertEquals("Sin especificación", text(infra.getChildAt(5).findViewById(R.id.tv_elementlistinfra_tipo)));

        // The first tap only asks for the permission; the user's answer places the call.
        school.findViewById(R.id.tv_detalles_tel).performClick();
        // Without the permission, the activity asks for it, and Robolectric records that as a
        // started ACTION_REQUEST_PERMISSIONS intent; no call intent is started yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(school).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(school).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the application shadow before the callback, so the app's
        // permission state matches the grant result passed to it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The request code is read back from the recorded request, so the test does not depend on
        // the activity's own constant.
        school.onRequestPermissionsResult(shadowOf(school).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(school).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the number as bare digits.
        assertEquals("tel:9818161234", call.getDataString());
    }

    @Test
    public void theMapRowShowsTheSchoolsPlaceAndOpensItInAMapsApp() throws Exception {
        MiEscuelaActivity school = fromHome();
        // The map row starts MapActivity only when the school has coordinates; the test builds
        // that activity from the recorded intent.
        school.findViewById(R.id.lLayout_detalles_mapa).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(school).getNextStartedActivity()).setup().get();
        assertEquals("Escuela Primaria Benito Juárez", text(map.findViewById(R.id.tv_map_nombre)));
        assertEquals("04DPR0001A", text(map.findViewById(R.id.tv_map_cct)));
        // Latitude and longitude are shown with six decimals, separated by a comma and a space.
        assertEquals("19.845400, -90.523700", text(map.findViewById(R.id.tv_map_coordenadas)));
        map.findViewById(R.id.btn_map_abrir).performClick();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The q parameter repeats the coordinates and adds the label "name (CCT)" percent-encoded.
        // Spaces become %20 and á becomes its UTF-8 bytes %C3%A1.
        assertEquals("geo:19.845400,-90.523700?q=19.845400,-90.523700(Escuela%20Primaria%20Benito%20Ju%C3%A1rez%20(04DPR0001A))",
                geo.getDataString());

        // School 30 (student 105's) has no coordinates: the row only shows the toast.
        MiEscuelaActivity noPlace = open(new Intent(RuntimeEnvironment.getApplication(), MiEscuelaActivity.class).putExtra("idAlumno", 105));
        // This screen is opened straight from an idAlumno extra instead of through the home menu.
        noPlace.findViewById(R.id.lLayout_detalles_mapa).performClick();
        // Null means nothing was started, so the missing place only produces the toast.
        assertNull(shadowOf(noPlace).getNextStartedActivity());
        assertEquals("La ubicación de la escuela no está disponible.", ShadowToast.getTextOfLatestToast());
    }
}
