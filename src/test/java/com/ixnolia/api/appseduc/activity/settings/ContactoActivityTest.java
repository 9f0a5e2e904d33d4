/*
 * Checks that the support and chat rows of ContactoActivity each start an ACTION_VIEW intent whose
 * data is the matching Url constant. getNextStartedActivity consumes the start it returns, so
 * reading it right after each click pairs every intent with its row.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.content.Intent;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.statics.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactoActivityTest {
    /** The support line and the chat open in the browser. */
    @Test
    public void opensSupportAndChatLinks() {
        ContactoActivity contacto = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        contacto.findViewById(R.id.lLayout_contacto_soporte).performClick();
        Intent soporte = shadowOf(contacto).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, soporte.getAction());
        // Compared against the Url constant, not a literal, so the test follows any change to that
        // address.
        assertEquals(Url.SOPORTE_LINEA, soporte.getDataString());
        contacto.findViewById(R.id.lLayout_contacto_chat).performClick();
        Intent chat = shadowOf(contacto).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(Url.TAWK_TO, chat.getDataString());
    }
}
