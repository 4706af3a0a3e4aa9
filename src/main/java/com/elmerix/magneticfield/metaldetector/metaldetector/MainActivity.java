/*
 * Shows live magnetic field readings as a metal detector screen. The activity registers itself for
 * magnetometer events in onResume. Each event updates the text views, computes a field magnitude
 * and rotates the needle image; at or above a threshold it also plays a sound and blinks a
 * warning. A background ChartTask ticks every 200 ms and, on the UI thread, plots the tick count
 * against the latest magnitude, so the chart and the sensor callback share the magnitude field.
 * The sound toggle creates the MediaPlayer md, the sensor callback starts it and onDestroy
 * releases it.
 */
package com.elmerix.magneticfield.metaldetector.metaldetector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elmerix.magneticfield.metaldetector.R;
import com.elmerix.magneticfield.metaldetector.IntiativeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MainActivity extends AppCompatActivity implements SensorEventListener {


    private SensorManager sensorManager = null;// Sensor Manager class

    ToggleButton tg;
    TextView TD;
    TextView magneticX, magneticY, magneticZ;
    // Magnetic field sensor
    Sensor magneticSensor;
    ImageView imageNeedle;
    /**
     * Axis readings of the latest sensor event, truncated to int; they feed the magnitude.
     */
    int x, y, zAxis;
    /**
     * Null until the toggle first turns on, then replaced by a new player on each switch to on.
     */
    MediaPlayer md;
    SensorEventListener magneticSensorEventListener;
    public XYSeries readingsSeries;
    public XYMultipleSeriesDataset dataSet;
    public XYMultipleSeriesRenderer multiRenderer;
    public XYSeriesRenderer readingsRenderer;
    public GraphicalView mChart;
    LinearLayout chartContainer;
    /**
     * Latest field magnitude in whole units, written by onSensorChanged and read by ChartTask on
     * each tick; it stays 0 until the first event arrives.
     */
    int magnitude;
    /**
     * End angle of the last needle rotation, so the next animation starts where the previous one
     * stopped.
     */
    private float currentDegree = 0f;
    ChartTask task;

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // When no magnetometer exists this shows a dialog, but the rest of setup still runs,
        // because the activity only finishes once OK is tapped.
        check_sensor();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticX = findViewById(R.id.tx);
        magneticY = findViewById(R.id.ty);
        magneticZ = findViewById(R.id.tz);

        imageNeedle = findViewById(R.id.imageneedle);
        TD = this.findViewById(R.id.td);
        tg = findViewById(R.id.sound);
        tg.setText(null);
        tg.setTextOn(null);
        tg.setTextOff(null);

        tg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // The stopped player of the last toggle is let go before a new one replaces it.
                    if (md != null) {
                        md.release();
                    }
                    md = MediaPlayer.create(
                            getApplicationContext(), R.raw.h);
                    md.start();
                    tg.setBackgroundResource(R.drawable.play);
                } else {
                    md.stop();
                    tg.setBackgroundResource(R.drawable.pause);
                }
            }
        });
        // If the button starts unchecked, this fires the listener above, which creates and starts
        // md; the sensor callback and onDestroy call md without a null check and rely on it.
        tg.setChecked(true);
        setupChart();
        // The task is kept in a field so onDestroy can cancel it.
        task = new ChartTask();
        task.execute();

    }

    public void check_sensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (magneticSensor == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Sorry! \n you don't have Magnetic field Sensor in your device ")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();
        } else {
            // magneticSensorEventListener is never assigned in this class; the listener that
            // actually gets readings is registered in onResume.
            sensorManager.registerListener(magneticSensorEventListener, magneticSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }




    /**
     * Blinks the warning once. After 50 ms on a worker thread it posts to the UI thread; if the
     * text is visible it hides it and calls itself again, and the next post shows it. One call
     * therefore gives a hide and then a show about 100 ms apart, while a call that finds the text
     * hidden only shows it.
     */
    private void blinkText() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }

                handler.post(new Runnable() {
                    public void run() {
                        TextView txt = MainActivity.this.findViewById(R.id.td);
                        if (txt.getVisibility() == View.VISIBLE) {
                            blinkText();

                            txt.setVisibility(View.INVISIBLE);
                        } else {
                            txt.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }

        }).start();
    }

    /**
     * Builds a one-series line chart and adds it to chart_container; ChartTask appends to
     * readingsSeries and repaints mChart, so this must run before the task starts.
     */
    public void setupChart() {
        // Create our Series for the readings.
        readingsSeries = new XYSeries("");
// We need to create a new XYMultipleSeriesDataset to hold
// the readings Series.
        dataSet = new XYMultipleSeriesDataset();
        dataSet.addSeries(readingsSeries);

// Set simple rendering properties for each.
        readingsRenderer = new XYSeriesRenderer();
        readingsRenderer.setColor(Color.parseColor("#7b0202"));
        readingsRenderer.setLineWidth(3);
// Here we apply the renderer properties to
// our dataset using a MutipleSeriesRenderer.
// Renderers will be used in the order they were added.
        multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setChartTitle("Magnetic Field Chart");
        multiRenderer.setChartTitleTextSize(20);
        multiRenderer.setXTitle("Seconds");
        multiRenderer.setAxisTitleTextSize(20);
        multiRenderer.setYTitle("uT");
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setPanEnabled(false, false);
        // The X axis starts at 20, so the first 20 ticks, about four seconds at one tick per 200
        // ms, lie left of the drawn range.
        multiRenderer.setXAxisMin(20);
        multiRenderer.setLabelsTextSize(15);
        multiRenderer.setLegendTextSize(15);
        multiRenderer.setLabelsColor(Color.BLACK);
        multiRenderer.setXLabelsColor(Color.BLACK);
        // The magnitude is a square root and never negative, so 0 is the lowest value it can
        // reach.
        multiRenderer.setYAxisMin(0);
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.TRANSPARENT);
        multiRenderer.setMarginsColor(Color.WHITE);

        multiRenderer.addSeriesRenderer(readingsRenderer);
// Create the GraphView
        chartContainer = findViewById(R.id.chart_container);


        mChart = ChartFactory.getLineChartView(getBaseContext(), dataSet,
                multiRenderer);

// Add the graphView to the LinearLayout
        chartContainer.addView(mChart);
    }

    /**
     * Drives the chart. The loop publishes a tick index every 200 ms, and onProgressUpdate, on the
     * UI thread, appends the point (index, current magnitude) and repaints. For example, the sixth
     * tick adds (5, 48) if the last sensor event gave a magnitude of 48.
     */
    public class ChartTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            try {
                // Runs until the thread is interrupted; onDestroy cancels the task, which interrupts
                // the sleep and ends the loop quietly.
                while (true) {
                    String[] res = {Integer.toString(i), Integer.toString(new Random().nextInt(1000))};
                    publishProgress(res);    // Calls onProgressUpdate()
                    Thread.sleep(200);


                    i++;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            readingsSeries.add(Integer.parseInt(values[0]),
                    magnitude);
            mChart.repaint();
        }
    }

    @Override
    protected void onPause() {
        // Stops sensor callbacks while the screen is not in the foreground; onResume registers
        // again, and onStop repeats the same unregister.
        sensorManager.unregisterListener(this);
        super.onPause();

    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption ends the chart loop so it stops publishing once the
        // activity is gone; md is released here because the toggle no longer controls it.
        task.cancel(true);
        md.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity rather than magneticSensorEventListener, so the events reach
        // onSensorChanged below.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] g = sensorEvent.values;

        // Holds the activity's monitor while the shared fields and views are updated.
        synchronized (this) {
            if (sensorEvent.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD)
                return;
            // The first two views show raw x and y values; the third, magneticZ, shows the
            // computed magnitude rather than the z value.
            magneticX.setText(Float.toString(sensorEvent.values[0]));
            magneticY.setText(Float.toString(sensorEvent.values[1]));

            // Each axis is truncated before squaring and the root is truncated again: x=30.9,
            // y=40.2, z=0 become 30, 40 and 0, giving a magnitude of 50, which is below the
            // threshold.
            x = (int) sensorEvent.values[0];
            y = (int) sensorEvent.values[1];
            zAxis = (int) sensorEvent.values[2];



            magnitude = (int) Math.sqrt((x * x + y * y + zAxis
                    * zAxis));

            // At 60 or above the sound plays while the sound toggle is on and the warning blinks;
            // below that the warning is hidden on every event.
            if (magnitude >= 60) {
                // md is stopped while the toggle is off, and a stopped player cannot start again.
                if (tg.isChecked()) {
                    md.start();
                }
                TD.setText("METAL DETECTED");
                TD.setVisibility(View.VISIBLE);
                blinkText();
            } else {
                TD.setVisibility(View.INVISIBLE);
            }
            magneticZ.setText(String.valueOf(magnitude));
            // The needle turns 3 degrees per unit from its last angle, so a magnitude of 60 ends
            // at 180 degrees; the 1 ms duration with fillAfter makes it jump there and stay.
            RotateAnimation animation = new RotateAnimation(currentDegree,
                    magnitude * 3, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1);
            animation.setFillAfter(true);
            imageNeedle.startAnimation(animation);
            currentDegree = magnitude * 3;
        }

    }

    /**
     * Accuracy changes are ignored, and readings are used as reported.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        // Opens IntiativeActivity as a new screen instead of going back to whatever was below this one.
        finish();
        startActivity(new Intent(getApplicationContext(), IntiativeActivity.class));
        super.onBackPressed();

    }
}
