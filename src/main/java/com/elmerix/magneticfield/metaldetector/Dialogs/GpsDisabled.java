/*
 * Title-less dialog asking the user to turn GPS on, with an exit button and an enable button. Each
 * click is forwarded to an optional GpsEnableRequestListener: exit calls onDismiss and enable
 * calls onEnableRequest. Neither handler closes the dialog, so it stays open unless the listener
 * or its caller dismisses it.
 */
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
import com.elmerix.magneticfield.metaldetector.interfaces.GpsEnableRequestListener;

public class GpsDisabled extends Dialog
{
    Context context;
    /**
     * Read at click time, so it may be set before or after the dialog is shown. While it is null,
     * both buttons do nothing.
     */
    GpsEnableRequestListener gpsEnableRequestListener;

    public GpsDisabled(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.gps_disabled_dialog);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView exit = this.findViewById(R.id.exit);
        TextView enableGps = this.findViewById(R.id.enableGps);

        exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (gpsEnableRequestListener != null)
                    gpsEnableRequestListener.onDismiss();
            }
        });

        enableGps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (gpsEnableRequestListener != null)
                    gpsEnableRequestListener.onEnableRequest();
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns both buttons into no-ops.
     */
    public void setGpsEnableRequestListener(GpsEnableRequestListener gpsEnableRequestListener)
    {
        this.gpsEnableRequestListener = gpsEnableRequestListener;
    }
}
