package com.nortenor.smartapps;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend stand-in, points the host settings at it, launches Splash (the
 * launcher), lets it load the menus and app settings, and shows where the app then stands: prints
 * the visible texts and writes a PNG of the window. Run alone: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTest {

    /**
     * NATIVE graphics mode lets draw() put real pixels into the bitmap.
     */
    @Test
    public void start() throws Exception {
        AcctListActvity accounts = startToLogin();

        View root = accounts.getWindow().getDecorView();
        System.out.print("[app] " + accounts.getClass().getSimpleName() + " is showing:\n" + texts(root));
        // The size comes from the laid-out decor view; createBitmap throws on a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/app_start.png").getAbsoluteFile();
        // FileOutputStream does not create missing folders.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("[app] screenshot " + out + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
