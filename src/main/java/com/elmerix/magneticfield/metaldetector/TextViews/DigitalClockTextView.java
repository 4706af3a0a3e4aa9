/*
 * Text view that takes its typeface from the asset fonts/digital_clock.ttf and has only the
 * XML-inflation constructor.
 */
package com.elmerix.magneticfield.metaldetector.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DigitalClockTextView extends AppCompatTextView {

    public DigitalClockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A Typeface is loaded anew from assets for each instance.
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/digital_clock.ttf"));
    }
}
