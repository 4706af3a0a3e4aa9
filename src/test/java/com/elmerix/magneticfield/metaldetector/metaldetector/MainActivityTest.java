/*
 * Drives the metal detector screen under Robolectric with native graphics, so views are really
 * measured and drawn. open adds a magnetic sensor, sets up the activity and idles the main looper.
 * read pushes one reading to the registered listeners, and text reads a label back. AsyncTask work
 * runs on real threads through an overridden executor and is kept in tasks, so endProcess can
 * interrupt and join those threads after each test. await polls a condition while idling the main
 * looper, which is needed wherever a result comes from another thread or from delayed main-thread
 * work.
 */
package com.elmerix.magneticfield.metaldetector.metaldetector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elmerix.magneticfield.metaldetector.IntiativeActivity;
import com.elmerix.magneticfield.metaldetector.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final List<Thread> tasks = new ArrayList<>();
    private final SensorManager sensors = (SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Every media source reports a 300 ms length and no preparation delay, so play and stop
        // run without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The chart task loops for the life of the app's process; each test is one process.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            // One thread per task, so a looping task blocks neither the other tasks nor the test
            // thread.
            Thread t = new Thread(r);
            tasks.add(t);
            t.start();
        });
    }

    @After
    public void endProcess() throws InterruptedException {
        for (Thread t : tasks) {
            t.interrupt();
            // The bounded join keeps a thread that ignores the interrupt from hanging the run.
            t.join(1000);
        }
    }

    private MainActivity open() {
        // The sensor must exist before setup, or the screen shows its no-sensor dialog, as
        // withoutSensorTheDialogsOkClosesTheScreen checks.
        shadowOf(sensors).addSensor(magnetic);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        sensors.unregisterListener((SensorEventListener) null);
        // Runs the work posted to the main thread during setup, such as the banner's load.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private void read(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[]{x, y, z}).build());
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void await(long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void readingWritesAxesAndMagnitudeAndTurnsNeedle() {
        MainActivity a = open();
        // Each axis is cut to a whole number before the magnitude: 30, 40, 0 gives √(900 + 1600) =
        // 50. The axis labels keep one decimal.
        read(30.9f, 40.2f, 0.5f);
        assertEquals("30.9", text(a, R.id.tx));
        assertEquals("40.2", text(a, R.id.ty));
        assertEquals("50", text(a, R.id.tz));
        Animation turn = a.findViewById(R.id.imageneedle).getAnimation();
        // The needle's animation is sampled by hand: initialize and a start time of 0 let
        // getTransformation give the matrix at 10 ms. atan2 of its skew and scale terms recovers
        // the rotation.
        turn.initialize(2, 2, 2, 2);
        turn.setStartTime(0);
        Transformation t = new Transformation();
        turn.getTransformation(10, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a magnitude of 50 the needle must stand at 150°.
        assertEquals(150, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.01);
    }

    @Test
    public void eachAxisIsTruncatedTowardZeroBeforeTheMagnitude() {
        MainActivity a = open();
        // 2.9 and -2.9 truncate to 2 and -2, giving √12 ≈ 3.46, shown as 3. Rounding first would
        // give √27 ≈ 5.2.
        read(2.9f, -2.9f, 2.9f);
        assertEquals("3", text(a, R.id.tz));
    }

    @Test
    public void chartTaskAddsTheMagnitudeEachTickAndTheChartDrawsIt() throws Exception {
        MainActivity a = open();
        int before = seriesPixels(a.mChart);
        read(30.9f, 40.2f, 0.5f);
        // Ticks come every 200 ms; the x axis starts at tick 20.
        await(8000, () -> a.readingsSeries.getItemCount() > 22);
        int n = a.readingsSeries.getItemCount();
        for (int i = 0; i < n; i++) {
            // X values run 0, 1, 2, … with no gaps, one per item.
            assertEquals(i, a.readingsSeries.getX(i), 0);
        }
        // The newest point carries the current magnitude, 50.
        assertEquals(50, a.readingsSeries.getY(n - 1), 0);
        // More than 100 extra series-coloured pixels show that the chart was redrawn with the new
        // points.
        assertTrue(seriesPixels(a.mChart) > before + 100);
    }

    private static int seriesPixels(View chart) {
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        int count = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // A pixel counts as series colour when it is strongly red with little green or
                // blue.
                count += Color.red(c) > 90 && Color.green(c) < 40 && Color.blue(c) < 40 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void alarmShowsBlinksAndPlaysTheSound() throws Exception {
        MainActivity a = open();
        // Idling 400 ms lets the 300 ms clip that plays on open finish, so any playing seen later
        // comes from the alarm.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400)); // the toggle's first play ends
        assertFalse(a.md.isPlaying());
        read(60, 0, 0);
        read(60, 0, 0);
        TextView td = a.findViewById(R.id.td);
        // A magnitude of 60 shows the alarm text and starts the sound.
        assertEquals("METAL DETECTED", td.getText().toString());
        assertEquals(View.VISIBLE, td.getVisibility());
        assertTrue(a.md.isPlaying());
        // The label blinks: within 2 s each it must go invisible and then visible again.
        await(2000, () -> td.getVisibility() == View.INVISIBLE);
        await(2000, () -> td.getVisibility() == View.VISIBLE);
    }

    @Test
    public void alarmTakesSixtyFromThisReadingAndHidesBelow() {
        MainActivity a = open();
        View td = a.findViewById(R.id.td);
        // 59 stays hidden and 60 shows the label, so 60 itself triggers. Dropping to 0 hides it on
        // that same reading, with no hold.
        read(59, 0, 0);
        assertEquals(View.INVISIBLE, td.getVisibility());
        read(60, 0, 0);
        assertEquals(View.VISIBLE, td.getVisibility());
        read(0, 0, 0);
        assertEquals(View.INVISIBLE, td.getVisibility());
    }

    @Test
    public void soundOffKeepsTheAlarmSilent() {
        MainActivity a = open();
        ((ToggleButton) a.findViewById(R.id.sound)).performClick();
        // ASSERT turns any call that is invalid in the player's state into a failure, so the alarm
        // must not try to play the stopped player.
        shadowOf(a.md).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        read(60, 0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.td).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(a.md).getState());
    }

    @Test
    public void closingTheScreenEndsTheChartTask() throws InterruptedException {
        open();
        // Pausing, stopping and destroying the screen must end the chart loop, which runs on the
        // first thread collected.
        controller.pause().stop().destroy();
        tasks.get(0).join(1000);
        assertFalse(tasks.get(0).isAlive());
    }

    @Test
    public void soundToggleStopsAndRestartsWithItsImage() {
        MainActivity a = open();
        ToggleButton tg = a.findViewById(R.id.sound);
        MediaPlayer first = a.md;
        tg.performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(first).getState());
        // While the sound is off, the toggle shows the pause image.
        assertEquals(R.drawable.pause, shadowOf(tg.getBackground()).getCreatedFromResId());
        tg.performClick();
        // Turning sound back on builds a new MediaPlayer rather than restarting the stopped one.
        assertNotSame(first, a.md);
        assertTrue(a.md.isPlaying());
        assertEquals(R.drawable.play, shadowOf(tg.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutSensorTheDialogsOkClosesTheScreen() {
        // No sensor is added here, so the screen finds no magnetometer and shows a dialog.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button's handler posts before finishing is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOpensHome() {
        MainActivity a = open();
        // Back opens home and finishes this screen.
        a.onBackPressed();
        assertEquals(IntiativeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerLoads() {
        MainActivity a = open();
        // The loaded banner is 50 dp high, converted to pixels with the screen density and
        // rounded.
        assertEquals(Math.round(50 * a.getResources().getDisplayMetrics().density),
                a.findViewById(R.id.adView1).getHeight());
    }
}
