/*
 * Checks where the loading screen leads. With no saved log-in in the default preferences it opens
 * the welcome screen, whose sign-in button opens the login screen. With account.loggedIn set to
 * true it goes straight to the login screen.
 */
package com.ixnolia.api.appseduc.activity;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenActivityTest {
    /**
     * Each call builds a new loading screen and waits through StandIn.nextStarted, because the
     * next screen may be started by posted work.
     */
    private String nextScreen() throws InterruptedException {
        Robolectric.buildActivity(LoadingScreenActivity.class).setup();
        Intent next = StandIn.nextStarted();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutSavedLoginOpensWelcome() throws Exception {
        assertEquals(WelcomeRegistryActivity.class.getName(), nextScreen());
        // Its sign-in button opens the login screen
        Robolectric.buildActivity(WelcomeRegistryActivity.class).setup().get().findViewById(R.id.b_i_login).performClick();
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withSavedLoginOpensLogin() throws Exception {
        // Written to the default preferences before the screen is built; commit returns only after
        // the write is done.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("account.loggedIn", true).commit();
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }
}
