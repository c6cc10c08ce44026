/*
 * Compound view that shows a countdown as three two-digit fields. Both constructors inflate the
 * same layout and cache its three TextViews, so setTime only formats numbers and sets text.
 */
package com.dordatro.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordatro.R;

/**
 * Countdown of the order summary: hours, minutes and seconds, two digits each.
 */
public class BigTimeView extends FrameLayout {

    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    public BigTimeView(Context context) {
        super(context);
        init(context);
    }

    public BigTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates into this FrameLayout itself, so the lookups below must come after inflation or
     * they would find nothing.
     */
    private void init(Context context) {
        inflate(context, R.layout.big_time_view, this);
        hourText = (TextView) findViewById(R.id.hourText);
        minuteText = (TextView) findViewById(R.id.minuteText);
        secondText = (TextView) findViewById(R.id.secondText);
    }

    public void setTime(int hour, int minute, int second) {
        // %02d pads to at least two digits, so 5 shows as "05", while 100 still shows all three
        // digits.
        hourText.setText(String.format("%02d", hour));
        minuteText.setText(String.format("%02d", minute));
        secondText.setText(String.format("%02d", second));
    }
}
