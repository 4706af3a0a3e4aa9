package com.elmerix.magneticfield.metaldetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would: the manifest's launcher activity, then each activity that a
 * screen starts, until a screen waits for the user. Prints each screen's class and saves it as
 * target/screens/NN_Name.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent names the manifest's launcher activity. If there is none, the intent
        // is null and no screen is started.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null; n++) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Each activity is built with the intent that started it, so it sees its extras.
            // visible() lays out the window so the screenshot has a size.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
            System.out.println("Screen " + n + ": " + screen.getName());
            save(activity, new File(dir, String.format("%02d_%s.png", n, screen.getSimpleName())));
            // A screen that moves on by itself does so within a few seconds (the splash waits 3 s).
            intent = null;
            for (long end = System.currentTimeMillis() + 4000; intent == null && System.currentTimeMillis() < end; ) {
                // Real sleeps let timer threads run, and idling the main looper then runs whatever
                // they posted, such as a startActivity.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        System.out.println("The last screen waits for the user.");
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a width or height of 0, so this needs a window that has been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
