/*
 * Callbacks that a form uses to report input to its host. Typed values, option choices with their
 * id, and checkbox states are saved by key, while clicks on option, date and time inputs hand the
 * host a callback typed in FormTextViewHolder.
 */
package com.dordatro.listener;

import com.dordatro.adapter.viewholder.FormTextViewHolder;
import com.dordatro.model.FormModel;

public interface FormListener {
    void saveFormValue(String key, String value);
    void saveFormOptionIdValue(String key, String value, String id);
    void onOptionInputClicked(FormTextViewHolder.OptionSelectCallback callback, FormModel.FormItem item);
    void onDateInputClicked(FormTextViewHolder.DateSelectCallback callback);
    void onTimeInputClicked(FormTextViewHolder.TimeSelectCallback callback);
    void onCheckedChanged(String key, boolean isChecked);
}
