/*
 * Starts LoadingScreenActivity under Robolectric, then builds whichever activity the intent from
 * StandIn.nextStarted names, passing that intent along. Its decor view is measured, laid out and
 * drawn at 1080x1920 into a bitmap that is saved as a PNG.
 */
package com.ixnolia.api.appseduc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixnolia.api.appseduc.activity.LoadingScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host's part only. Launches the app's launcher activity under Robolectric, follows the screen it
 * opens and writes a picture of it to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        StandIn.start();
        Robolectric.buildActivity(LoadingScreenActivity.class).setup();
        Intent next = StandIn.nextStarted();
        // The target class is loaded by name from the intent's component; asSubclass throws
        // ClassCastException if it is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        StandIn.idleUntil(() -> false);
        View root = screen.getWindow().getDecorView();
        // Measure, then layout, then draw: skipping either earlier step leaves the views unsized,
        // so the picture comes out empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Uses the build.dir system property, or "target" if it is unset.
        File out = new File(System.getProperty("build.dir", "target"), "screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + " written to " + out);
    }
}
