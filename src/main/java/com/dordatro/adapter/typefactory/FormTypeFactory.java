package com.dordatro.adapter.typefactory;

import android.view.View;

import com.dordatro.adapter.viewholder.AbstractViewHolder;
import com.dordatro.model.FormModel.FormItem;

public interface FormTypeFactory {

    /**
     * Type keys compared against FormItem.getType(). The implementation maps date and time to the
     * text holder.
     */
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_NUMBER = "number";
    public final static String TYPE_DATE = "date";
    public final static String TYPE_TIME = "time";
    public final static String TYPE_TOGGLE = "toggle";

    // Gives ability to form models to decide which viewholder type to be used
    public int getType(FormItem model);

    /**
     * viewType is a value previously returned by getType.
     */
    public AbstractViewHolder<FormItem> onCreateViewHolder(View view, int viewType);
}
