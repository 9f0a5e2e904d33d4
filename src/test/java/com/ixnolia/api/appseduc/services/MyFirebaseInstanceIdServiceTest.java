/*
 * Delivers push tokens to MyFirebaseInstanceIdService through the messaging NEW_TOKEN intent and
 * checks where each token ends up. Before login the token is only kept in preferences under
 * user.notifToken. After login it is sent to the server, which the test confirms by polling the
 * backend.log file.
 */
package com.ixnolia.api.appseduc.services;

import android.content.Intent;

import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.utils.PreferenciasCompartidas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest {
    /**
     * This is the text AccountApi.saveToken prints after it stores a token for the account.
     */
    private static final String SAVED = "push token of maria.lopez@correo.example saved: tok-2";

    private static void newToken(String token) {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
        // create() followed by startCommand runs the service's handling of the intent as a system
        // delivery would.
        Robolectric.buildService(MyFirebaseInstanceIdService.class, intent).create().startCommand(0, 1);
    }

    /** The stand-in's request log. */
    private static String backendLog() {
        try {
            // The file lives under the build.dir system property, or under target when that is
            // unset; any read failure yields an empty string, so polling just keeps waiting.
            return new String(Files.readAllBytes(Paths.get(System.getProperty("build.dir", "target"), "backend.log")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void aDeliveredTokenIsKeptBeforeLoginAndSavedAfterIt() throws Exception {
        newToken("tok-1");
        assertEquals("tok-1", new PreferenciasCompartidas(RuntimeEnvironment.getApplication()).getPreferencia("user.notifToken"));

        StandIn.logIn("maria.lopez@correo.example", "1234");
        newToken("tok-2");
        StandIn.idleUntil(() -> backendLog().contains(SAVED));
        assertTrue(backendLog().contains(SAVED));
    }
}
