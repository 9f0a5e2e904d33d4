package com.ixnolia.api.appseduc.services;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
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
    private static final String SAVED = "/pushnotification/savetoken -> 200 code=1";

    private static void newToken() {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "nuevo");
        Robolectric.buildService(MyFirebaseInstanceIdService.class, intent).create().startCommand(0, 1);
    }

    /** How many tokens the stand-in has accepted, from its request log. */
    private static int tokensSaved() throws Exception {
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("build.dir", "target"), "backend.log")), StandardCharsets.UTF_8);
        return log.split(SAVED, -1).length - 1;
    }

    @Test
    public void aNewTokenIsKeptBeforeLoginAndSentAfterIt() throws Exception {
        newToken();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                new PreferenciasCompartidas(RuntimeEnvironment.getApplication()).getPreferencia("user.notifToken"));

        StandIn.logIn("maria.lopez@correo.example", "1234");
        int before = tokensSaved();
        newToken();
        StandIn.idleUntil(() -> { try { return tokensSaved() > before; } catch (Exception e) { return false; } });
        assertEquals(before + 1, tokensSaved());
    }
}
