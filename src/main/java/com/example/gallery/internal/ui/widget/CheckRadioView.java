package com.example.gallery.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A check mark that shows its state (the system's check box art). */
public class CheckRadioView extends AppCompatImageView {

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean enable) {
        setImageResource(enable ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}
