/*
 * Launches IndexActivity as a first-time user, prints every text found on the main page and saves
 * a drawing of the window as a PNG at a fixed size and density. The only assertion is that the
 * image file is not empty.
 */
package com.lz.localgamelscs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lz.localgamelscs.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start: the host's part only. Launches the app as a first-time user, prints what the main
 * page shows and writes a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xxhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        IndexActivity activity = launch().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getString(R.string.app_name) + " main page ===");
        for (String text : texts(root)) {
            System.out.println(text);
        }
        // The bitmap is sized to the laid-out window, which the fixed screen size in the config
        // sets.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        // The stream is closed before the file length is read.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }
}
