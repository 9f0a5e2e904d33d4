package com.ixnolia.api.appseduc.services;

import android.app.Application;
import android.content.Intent;

import com.ixnolia.api.appseduc.App;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class goToLoginServiceTest {
    @Test
    public void moreThanFiveMinutesAwayOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent homeIntent = StandIn.logIn("maria.lopez@correo.example", "1234");
        ActivityController<HomeMyStudentsActivity> home = Robolectric.buildActivity(HomeMyStudentsActivity.class, homeIntent).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStoppedService());
        Robolectric.buildService(goToLoginService.class, service).create().startCommand(0, 1);

        home.pause().stop();
        App.lastDate = new Date(App.lastDate.getTime() - 301000L);

        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }
}
