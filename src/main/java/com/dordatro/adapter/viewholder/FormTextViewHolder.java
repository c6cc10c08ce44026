/*
 * Binds one form field row made of an icon, a hint, a text box and a clear button. For a free-text
 * item, each change is written back to the item and to FormListener. Items with an option list, an
 * option URL, or a date or time type become read-only and open a picker through FormListener; the
 * picker's callback fills in the text and saves the chosen value. The holder is recycled across
 * items, so bind resets every listener, key listener and visibility it touches.
 */
package com.dordatro.adapter.viewholder;

import static com.dordatro.adapter.typefactory.FormTypeFactory.TYPE_DATE;
import static com.dordatro.adapter.typefactory.FormTypeFactory.TYPE_TIME;

import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.helper.ListHelper;
import com.dordatro.helper.ResourceHelper;
import com.dordatro.listener.FormListener;
import com.dordatro.model.FormModel.FormItem;

public class FormTextViewHolder extends AbstractViewHolder<FormItem> {
    @LayoutRes
    public static final int LAYOUT = R.layout.form_text_layout;

    protected EditText textInputView;
    protected FormListener formListener;

    /**
     * Off only while bind writes the stored text, so restoring a row is not treated as a user edit
     * and saves nothing.
     */
    private boolean isListeningToTextChanges = true;

    /** The watcher of the item bound last; a rebind removes it, so typing saves to one item only. */
    private TextWatcher textWatcher;

    private ImageView iconView;
    private TextView formTextHint;
    private View buttonClear;

    public FormTextViewHolder(View view, FormListener textListener) {
        super(view);

        this.iconView = view.findViewById(R.id.formTextIcon);
        this.textInputView = view.findViewById(R.id.formTextInput);
        this.formTextHint = view.findViewById(R.id.formTextHint);
        this.buttonClear = view.findViewById(R.id.clearButton);
        this.formListener = textListener;
    }

    @Override
    public void bind(final FormItem item) {
        iconView.setImageURI(ResourceHelper.getUriFromDrawableName(iconView.getContext(), item.getIconName()));
        // At this point the watcher of the previously bound item is still attached, and setText
        // fires it; turning listening off keeps that old item from receiving the new item's text.
        isListeningToTextChanges = false;
        textInputView.setText(item.getLastText());
        isListeningToTextChanges = true;
        formTextHint.setText(item.getHint());

        // The clear button shows only when the restored text is non-empty: "" hides it and "abc"
        // shows it.
        if (TextUtils.isEmpty(textInputView.getText())) {
            buttonClear.setVisibility(View.GONE);
        } else {
            buttonClear.setVisibility(View.VISIBLE);
        }

        if (textWatcher != null) {
            textInputView.removeTextChangedListener(textWatcher);
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Option, date and time items are skipped because their text comes from a picker
                // callback, which saves its own value.
                if (isListeningToTextChanges && !isOptionProvided(item)) {
                    item.setLastText(charSequence.toString());
                    formListener.saveFormValue(item.getName(), charSequence.toString());

                    if (TextUtils.isEmpty(charSequence)) {
                        buttonClear.setVisibility(View.GONE);
                    } else {
                        buttonClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        textInputView.addTextChangedListener(textWatcher);

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInputText("", item);
                // Clearing saves an empty option id and section id. For a free-text item, the
                // cleared text also reaches the watcher above, which saves "" through
                // saveFormValue.
                formListener.saveFormOptionIdValue(item.getName(), "", "");
                buttonClear.setVisibility(View.GONE);
            }
        });

        if (isOptionProvided(item)) {
            // With no key listener and no focus the keyboard never opens, so a tap only reaches
            // the click listener that opens the picker.
            textInputView.setKeyListener(null);
            textInputView.setFocusable(false);
            textInputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTextInputWithOptionClicked(item);
                }
            });
        } else {
            // Restores typing for a recycled row that last showed an option item, and drops the
            // picker click listener.
            textInputView.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
            textInputView.setFocusable(true);
            textInputView.setOnClickListener(null);
        }
    }

    /**
     * True when the item has a local option list, a non-empty option URL, or a date or time type;
     * any one of these makes the field picker-driven.
     */
    private boolean isOptionProvided(FormItem item) {
        return ListHelper.isContainItems(item.getLocalProvidedOptionList()) ||
                !TextUtils.isEmpty(item.getOptionListUrl()) ||
                TYPE_DATE.equals(item.getType()) ||
                TYPE_TIME.equals(item.getType());
    }

    /**
     * Time and date are checked before the option list, so a date item that also has options still
     * opens the date picker.
     */
    private void onTextInputWithOptionClicked(FormItem item) {
        if (TYPE_TIME.equals(item.getType())) {
            onTimeInputClicked(item);
        } else if (TYPE_DATE.equals(item.getType())) {
            onDateInputClicked(item);
        } else {
            onOptionInputClicked(item);
        }
    }

    /**
     * The callback shows the option name but saves the option id and section id, so the displayed
     * text and the saved value differ.
     */
    private void onOptionInputClicked(final FormItem item) {
        formListener.onOptionInputClicked(new OptionSelectCallback() {
            @Override
            public void onOptionSelected(String optionName, String optionId, String sectionId) {
                updateInputText(optionName, item);
                formListener.saveFormOptionIdValue(item.getName(), optionId, sectionId);
                buttonClear.setVisibility(View.VISIBLE);
            }
        }, item);
    }

    private void onDateInputClicked(final FormItem item) {
        formListener.onDateInputClicked(new DateSelectCallback() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                updateInputText(DateTimeHelper.formatDateToString(year, month, dayOfMonth), item);
                // The saved value is in whole seconds: getMillis divided by 1000 with integer
                // division, so 86400999 ms becomes "86400".
                formListener.saveFormValue(item.getName(), Long.toString(DateTimeHelper.getMillis(year, month, dayOfMonth) / 1000));
                buttonClear.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onTimeInputClicked(final FormItem item) {
        formListener.onTimeInputClicked(new TimeSelectCallback() {
            @Override
            public void onTimeSelected(int hourOfDay, int minute) {
                updateInputText(DateTimeHelper.formatTimeToString(hourOfDay, minute), item);
                // Uses the same seconds conversion as for dates, here built from the hour and
                // minute only.
                formListener.saveFormValue(item.getName(), Long.toString(DateTimeHelper.getMillis(hourOfDay, minute) / 1000));
                buttonClear.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * While listening is on, text set here passes through the watcher. The explicit setLastText
     * keeps the item in step for option items, whose watcher ignores changes.
     */
    private void updateInputText(String text, FormItem formItem) {
        textInputView.setText(text);
        formItem.setLastText(text);
    }

    public interface OptionSelectCallback {
        public void onOptionSelected(String optionName, String optionId, String optionSectionId);
    }

    public interface TimeSelectCallback {
        public void onTimeSelected(int hourOfDay, int minute);
    }

    public interface DateSelectCallback {
        public void onDateSelected(int year, int month, int dayOfMonth);
    }
}
