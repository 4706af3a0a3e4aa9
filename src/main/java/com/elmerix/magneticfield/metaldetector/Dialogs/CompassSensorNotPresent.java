package com.elmerix.magneticfield.metaldetector.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmerix.magneticfield.metaldetector.R;

/**
 * Tells the user that the device has no orientation sensor, so the compass cannot turn. OK only
 * closes the dialog.
 */
public class CompassSensorNotPresent extends Dialog
{
    /**
     * Kept from the constructor; onCreate reaches the window and views through the dialog itself.
     */
    Context context;

    public CompassSensorNotPresent(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The OK button exists only after this line, so it must come before the findViewById call
        // below.
        this.setContentView(R.layout.compass_sensor_not_present_dialog);
        Window window = this.getWindow();
        // Transparent background so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView btn_ok = this.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only closes the dialog. The screen behind stays open with a compass that does
                // not turn.
                CompassSensorNotPresent.this.dismiss();
            }
        });
    }
}
