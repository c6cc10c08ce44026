/*
 * Wraps an editable text field and a separate hint label in one view built from an inflated
 * layout. The label text comes from the hint attribute once, at construction, and the public
 * methods then forward text, input type, focus, key and click settings straight to the inner
 * field.
 */
package com.dordatro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordatro.R;

public class FormInputView extends FrameLayout {

    private EditText editText;
    private TextView hintView;
    private View rootView;

    private String hint;

    public FormInputView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public FormInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormInputView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        rootView = inflate(context, R.layout.form_input_view, this);
        editText = (EditText) rootView.findViewById(R.id.formTextInput);
        hintView = (TextView) rootView.findViewById(R.id.formTextHint);

        // The constructor's defStyleAttr is not passed on here, so a hint given only through a
        // default style is not picked up; only the XML attributes and theme supply it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormInputView, 0, 0);
        // The hint is null when the layout sets none, which leaves the hint text empty.
        hint = typedArray.getString(R.styleable.FormInputView_hint);
        // The hint has already been copied into a String, so the array can be recycled before the
        // label is set.
        typedArray.recycle();

        hintView.setText(hint);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        // Returns a new String snapshot, so later typing in the field does not change a value
        // already returned.
        return editText.getText().toString();
    }

    /**
     * Passing null stops the field from taking typed input. setInputType also installs its own key
     * listener, so of these two calls the later one decides.
     */
    public void setKeyListener(KeyListener keyListener) {
        editText.setKeyListener(keyListener);
    }

    public void setEditTextFocusable(boolean focusable) {
        editText.setFocusable(focusable);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setEditTextOnClickListener(OnClickListener editTextOnClickListener) {
        editText.setOnClickListener(editTextOnClickListener);
    }
}
