/*
 * Opens the app under Robolectric with native graphics on a 360x640 dp xhdpi screen. It starts the
 * stub backend, builds SplashActivity and follows the first activity it started through
 * TestSupport.open, which also runs queued tasks. It then prints the visible texts and renders the
 * decor view to a PNG under target/screenshots. Nothing is asserted; only an exception fails the
 * run.
 */
package com.bin.android.tg_kauai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bin.android.tg_kauai.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (README: mvn -q test-compile exec:exec@app): the stub backend, then the
 * launcher activity, followed to the screen it opens; prints that screen's texts and saves a screenshot.
 */
@RunWith(KauaiTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        TestSupport host = new TestSupport();
        host.startServer(new File("target/gmail-out"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the first started activity is followed.
        Activity screen = host.open(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestSupport.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        // At xhdpi (scale 2) a 360x640 dp window is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the screen class, so a rerun overwrites the earlier image.
        File out = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        host.close();
    }
}
