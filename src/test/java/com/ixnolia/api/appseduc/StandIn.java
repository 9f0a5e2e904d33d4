package com.ixnolia.api.appseduc;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixnolia.api.appseduc.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the launcher: starts the backend stand-in (stubs/backend) in its own JVM once,
 * and waits on Robolectric's paused main looper for what the app does on other threads.
 */
public final class StandIn {
    private static Process server;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        if (server != null || listening()) return;
        String build = System.getProperty("build.dir", "target");
        server = new ProcessBuilder("java", "-cp", build + "/backend-classes:" + build + "/gson.jar", "backend.Backend",
                build + "/stub-tls/server.p12", "changeit", "stubs/backend/data.json")
                .redirectOutput(new File(build, "backend.log")).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(); i++) Thread.sleep(100);
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads), for 15 s at most. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    /** The next activity the app started, waited for. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through LoginActivity as a user does (the PIN's fourth digit submits); returns the screen it opens. */
    public static Intent logIn(String email, String pin) throws Exception {
        start();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_pin)).setText(pin);
        Intent next = nextStarted();
        // Android stops and destroys the finished login screen, as Robolectric doesn't.
        if (login.isFinishing()) controller.pause().stop().destroy();
        return next;
    }
}
