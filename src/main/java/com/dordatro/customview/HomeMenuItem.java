/*
 * Builds a menu entry from an inflated layout holding an icon and a label, filled from the text
 * and menuIcon XML attributes when the view is constructed. Each constructor calls init after
 * super, and nothing updates the children afterwards.
 */
package com.dordatro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatro.R;

public class HomeMenuItem extends FrameLayout {

    private ImageView iconView;
    private TextView textView;
    private View rootView;

    private String text;
    private int imageRes;

    public HomeMenuItem(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public HomeMenuItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeMenuItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated straight into this FrameLayout, so the icon and label views are
        // direct descendants found by id.
        rootView = inflate(context, R.layout.home_menu_item, this);
        iconView = (ImageView) rootView.findViewById(R.id.menuItemIcon);
        textView = (TextView) rootView.findViewById(R.id.menuItemText);

        // Attributes are read only once, at construction.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeMenuItem, 0, 0);
        text = typedArray.getString(R.styleable.HomeMenuItem_text);
        // A missing menuIcon attribute yields 0, and setImageResource with 0 leaves the icon
        // without an image.
        imageRes = typedArray.getResourceId(R.styleable.HomeMenuItem_menuIcon, 0);
        typedArray.recycle();

        // A missing text attribute leaves text null, which shows an empty label.
        textView.setText(text);
        iconView.setImageResource(imageRes);
    }
}
