/*
 * Text view that uses the asset font fonts/roboto_light.ttf and always shows white text.
 */
package com.elmerix.magneticfield.metaldetector.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elmerix.magneticfield.metaldetector.R;

public class RobotoLightTextview extends AppCompatTextView {

    public RobotoLightTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/roboto_light.ttf"));

        // Runs after super has applied the attributes, so any textColor set in XML is replaced.
        this.setTextColor(getResources().getColor(R.color.white));

    }
}
