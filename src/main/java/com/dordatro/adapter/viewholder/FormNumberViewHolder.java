/*
 * Reuses the text row for numeric entry: the base class binds the icon, text, hint and listeners,
 * then this holder limits input to digits and caps its length.
 */
package com.dordatro.adapter.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.dordatro.R;
import com.dordatro.helper.EditTextHelper;
import com.dordatro.listener.FormListener;
import com.dordatro.model.FormModel.FormItem;

public class FormNumberViewHolder extends FormTextViewHolder {
    @LayoutRes
    public static final int LAYOUT = R.layout.form_number_layout;

    private int maxLength;

    public FormNumberViewHolder(View view, FormListener textListener) {
        super(view, textListener);

        initResources(view.getContext());
    }

    private void initResources(Context context) {
        Resources resources = context.getResources();

        // Read once per holder from an integer resource, then applied on every bind.
        this.maxLength = resources.getInteger(R.integer.default_number_max_length);
    }

    @Override
    public void bind(final FormItem item) {
        // Super must run first because it sets its own key listener and focusability. The lines
        // below replace those, and running them before super would undo the digit-only setup.
        super.bind(item);

        textInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        textInputView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        textInputView.setFocusable(true);
        EditTextHelper.setMaxLength(textInputView, maxLength);
    }
}
