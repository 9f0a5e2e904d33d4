/*
 * Logs in with the account that has no students and opens the home it leads to. It then checks
 * that the toolbar's image button starts the notifications screen and the settings menu item
 * starts the settings screen.
 */
package com.ixnolia.api.appseduc.activity;

import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.notifications.NotificacionActivity;
import com.ixnolia.api.appseduc.activity.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeNotStudentsActivityTest {
    @Test
    public void itsToolbarOpensTheNotificationsAndItsMenuTheSettings() throws Exception {
        HomeNotStudentsActivity home = Robolectric.buildActivity(HomeNotStudentsActivity.class,
                StandIn.logIn("carlos.ramirez@correo.example", "4321")).setup().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar_homenotstudents);
        // Clicks every ImageButton child of the toolbar, which holds its navigation button, and
        // expects the notifications screen to be the next one started.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(NotificacionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // clickMenuItem sends the item through the activity's options menu handling, as a tap
        // would.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
