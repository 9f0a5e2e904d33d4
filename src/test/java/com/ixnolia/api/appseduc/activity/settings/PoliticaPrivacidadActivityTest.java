/*
 * Checks that PoliticaPrivacidadActivity shows Url.AVISO_PRIVACIDAD in its first address view.
 * Clicking each address view must start an ACTION_VIEW intent for the text that view shows; the
 * second address is compared with its own displayed text rather than a constant.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.content.Intent;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.statics.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoliticaPrivacidadActivityTest {
    /** Each address shown opens itself in the browser. */
    @Test
    public void eachAddressOpensItself() {
        PoliticaPrivacidadActivity aviso = Robolectric.buildActivity(PoliticaPrivacidadActivity.class).setup().get();
        TextView url1 = aviso.findViewById(R.id.tv_aviso_privacidad_url_1);
        assertEquals(Url.AVISO_PRIVACIDAD, url1.getText().toString());
        url1.performClick();
        Intent first = shadowOf(aviso).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals(Url.AVISO_PRIVACIDAD, first.getDataString());
        TextView url2 = aviso.findViewById(R.id.tv_aviso_privacidad_url_2);
        url2.performClick();
        // Passes for whatever second address the layout shows, as long as clicking it opens that
        // same text.
        assertEquals(url2.getText().toString(), shadowOf(aviso).getNextStartedActivity().getDataString());
    }
}
