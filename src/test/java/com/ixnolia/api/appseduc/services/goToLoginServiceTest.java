/*
 * Checks the inactivity timer. Login starts goToLoginService, which the test then drives by hand.
 * While a second screen is still in the foreground, moving App.lastDate more than five minutes
 * back starts nothing. Once the last screen goes to the background with the same gap,
 * LoginActivity starts. After the service is destroyed, nothing starts even with
 * HomeMyStudentsActivity.logged set.
 */
package com.ixnolia.api.appseduc.services;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.App;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.LoginActivity;
import com.ixnolia.api.appseduc.activity.notifications.NotificacionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class goToLoginServiceTest {
    @Test
    public void moreThanFiveMinutesOnASecondScreenStayButAwayOpenLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent homeIntent = StandIn.logIn("maria.lopez@correo.example", "1234");
        ActivityController<HomeMyStudentsActivity> home = Robolectric.buildActivity(HomeMyStudentsActivity.class, homeIntent).setup();
        Intent service = shadowOf(app).getNextStartedService();
        // The home screen started the service without stopping any.
        assertNull(shadowOf(app).getNextStoppedService());
        ServiceController<goToLoginService> timer = Robolectric.buildService(goToLoginService.class, service).create().startCommand(0, 1);

        // home → notifications, in Android's order: the next screen starts before the previous one stops
        Toolbar toolbar = home.get().findViewById(R.id.toolbar_alumnosmain);
        // Clicks every ImageButton child of the toolbar; the one present opens the notifications
        // screen started below.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        home.pause();
        ActivityController<NotificacionActivity> list = Robolectric.buildActivity(NotificacionActivity.class, StandIn.nextStarted()).setup();
        home.stop();
        // 301000 ms is five minutes and one second, just past the limit this test is about.
        App.lastDate = new Date(App.lastDate.getTime() - 301000L);
        // Waits in real time, then idles the main looper so anything posted to it runs before the
        // check.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // No start: a screen is still visible, so the elapsed time must not open login.
        assertNull(shadowOf(app).getNextStartedActivity());

        // After stopping and saving state, no screen is in the foreground, which is when the same
        // gap must open login.
        list.pause().stop().saveInstanceState(new Bundle());
        App.lastDate = new Date(App.lastDate.getTime() - 301000L);
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());

        // a destroyed service opens login no more
        timer.destroy();
        // Even with this flag set, nothing may start once the service has been destroyed.
        HomeMyStudentsActivity.logged = true;
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
