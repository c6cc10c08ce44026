/*
 * Maps each form item's type string to a row layout id, then turns that id back into the matching
 * view holder, so an adapter calls getType for an item and passes the result to
 * onCreateViewHolder. Every holder it creates shares the one FormListener given at construction.
 */
package com.dordatro.adapter.typefactory;

import android.view.View;

import com.dordatro.adapter.viewholder.AbstractViewHolder;
import com.dordatro.adapter.viewholder.FormNumberViewHolder;
import com.dordatro.adapter.viewholder.FormTextViewHolder;
import com.dordatro.adapter.viewholder.FormToggleViewHolder;
import com.dordatro.listener.FormListener;
import com.dordatro.model.FormModel.FormItem;

public class FormTypeFactoryImpl implements FormTypeFactory {

    private FormListener formListener;

    public FormTypeFactoryImpl(FormListener formListener) {
        this.formListener = formListener;
    }

    @Override
    public int getType(FormItem model) {
        // Text, date and time items share the text holder, which tells date and time apart later
        // by the item's type. A null or unknown type matches no branch.
        if (TYPE_TEXT.equals(model.getType()) || TYPE_DATE.equals(model.getType()) || TYPE_TIME.equals(model.getType())) {
            return FormTextViewHolder.LAYOUT;
        } else if (TYPE_NUMBER.equals(model.getType())) {
            return FormNumberViewHolder.LAYOUT;
        } else if (TYPE_TOGGLE.equals(model.getType())) {
            return FormToggleViewHolder.LAYOUT;
        }

        // Any type not listed above gets 0.
        return 0;
    }

    @Override
    public AbstractViewHolder<FormItem> onCreateViewHolder(View view, int viewType) {
        if (viewType == FormTextViewHolder.LAYOUT) {
            return new FormTextViewHolder(view, formListener);
        } else if (viewType == FormNumberViewHolder.LAYOUT) {
            return new FormNumberViewHolder(view, formListener);
        } else if (viewType == FormToggleViewHolder.LAYOUT) {
            return new FormToggleViewHolder(view, formListener);
        }

        // A view type that matches none of the three layouts yields null.
        return null;
    }
}
