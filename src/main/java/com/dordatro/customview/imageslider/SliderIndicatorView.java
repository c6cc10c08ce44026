/*
 * Draws a horizontally centred row of equal round dots, one per slider item. The dot at
 * activePosition is filled with the active colour and the others with the inactive colour. Dot
 * size, spacing and both colours come from XML attributes with resource defaults and are read once
 * at construction. setSliderItemCount recomputes the row width that onDraw centres on, and
 * setActivePosition triggers a redraw.
 */
package com.dordatro.customview.imageslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dordatro.R;

public class SliderIndicatorView extends View {

    private Paint inactivePaint;
    private Paint activePaint;

    /**
     * Zero until setSliderItemCount is called, so onDraw draws nothing before then.
     */
    private int sliderItemCount;
    /**
     * A value outside 0 to sliderItemCount - 1 leaves every dot drawn with the inactive paint.
     */
    private int activePosition;

    private int activeDotColor;
    private int inactiveDotColor;

    private int dotSize;
    private int dotSpace;

    private float totalWidth;

    public SliderIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public SliderIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SliderIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SliderIndicatorView, 0, 0);

        // Each attribute falls back to a resource default.
        dotSize = typedArray.getDimensionPixelSize(R.styleable.SliderIndicatorView_dotSize,
                context.getResources().getDimensionPixelSize(R.dimen.default_slider_indicator_dot_size));

        dotSpace = typedArray.getDimensionPixelSize(R.styleable.SliderIndicatorView_dotSpace,
                context.getResources().getDimensionPixelSize(R.dimen.default_slider_indicator_dot_space));

        activeDotColor = typedArray.getColor(R.styleable.SliderIndicatorView_activeDotColor,
                context.getResources().getColor(R.color.default_slider_indicator_active_dot_color));

        inactiveDotColor = typedArray.getColor(R.styleable.SliderIndicatorView_inactiveDotColor,
                context.getResources().getColor(R.color.default_slider_indicator_inactive_dot_color));

        typedArray.recycle();

        init();
    }

    private void init() {
        inactivePaint = new Paint();
        // Anti-aliasing is off, so dot edges are drawn without smoothing.
        inactivePaint.setAntiAlias(false);
        inactivePaint.setColor(inactiveDotColor);
        inactivePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        activePaint = new Paint();
        activePaint.setAntiAlias(false);
        activePaint.setColor(activeDotColor);
        activePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setSliderItemCount(int sliderItemCount) {
        this.sliderItemCount = sliderItemCount;
        totalWidth = calculateTotalWidth();
    }

    private float calculateTotalWidth() {
        // Three dots of size 10 with spacing 6 give 3*10 + 2*6 = 42 pixels. A count of zero gives
        // -dotSpace, but then the loop in onDraw draws nothing.
        return sliderItemCount * dotSize + (sliderItemCount - 1) * dotSpace;
    }

    public void setActivePosition(int activePosition) {
        this.activePosition = activePosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float viewWidth = canvas.getWidth();
        float viewHeight = canvas.getHeight();
        // Left edge of the row, leaving equal space on both sides. A 100 pixel wide view with a 42
        // pixel row gives 29.
        float startPoint = (viewWidth - totalWidth) / 2;

        float cx;
        float cy;
        float radius;

        for (int i = 0; i < sliderItemCount; i++) {
            // dotSize is an int, so this is integer division. A size of 9 gives a radius of 4
            // before conversion to float.
            radius = dotSize / 2;
            // Centre of dot i is i steps of dotSize + dotSpace past the left edge, plus the
            // radius. With the numbers above, dot 1 sits at 16 + 29 + 5 = 50.
            cx = (dotSize + dotSpace) * i + startPoint + radius;
            // Every dot is centred vertically in the view.
            cy = viewHeight / 2;

            canvas.drawCircle(cx, cy, radius, i == activePosition ? activePaint : inactivePaint);
        }
    }
}
