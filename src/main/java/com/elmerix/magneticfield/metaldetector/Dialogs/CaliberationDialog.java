/*
 * Dialog with calibration content and two buttons. OK just closes it. The second button is shown
 * only while the stored calibration-dialog flag is true; pressing it sets that flag to false and
 * closes the dialog. The flag is read each time the dialog is created.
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
import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;

public class CaliberationDialog extends Dialog
{
    PrefManager pref;
    Context context;

    public CaliberationDialog(Context context)
    {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.caliberation_dialog);
        Window window = this.getWindow();
        // A transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Built here rather than in the constructor, so the flag is read when the dialog is first
        // shown.
        pref=new PrefManager(context);

        TextView btn_ok = this.findViewById(R.id.btn_ok);
        TextView btn_dont_show=this.findViewById(R.id.btn_dont_show);
        if(pref.getCaliberateDialog())
            btn_dont_show.setVisibility(View.VISIBLE);
        else
            btn_dont_show.setVisibility(View.GONE);

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CaliberationDialog.this.dismiss();
            }
        });

        btn_dont_show.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pref.setCaliberateDialog(false);
                CaliberationDialog.this.dismiss();
            }
        });
    }
}
