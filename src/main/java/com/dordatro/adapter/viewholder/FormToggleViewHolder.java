/*
 * Binds a labeled switch row for a toggle item and keeps the item's checked state and FormListener
 * in step with the switch. Tapping anywhere on the row flips the switch, which then goes through
 * the same change listener as a direct tap.
 */
package com.dordatro.adapter.viewholder;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.listener.FormListener;
import com.dordatro.model.FormModel.FormItem;

public class FormToggleViewHolder extends AbstractViewHolder<FormItem> {
    @LayoutRes
    public static final int LAYOUT = R.layout.form_toggle_layout;

    private View container;
    private TextView toggleLabel;
    private Switch toggleButton;
    private FormListener formListener;

    public FormToggleViewHolder(View view, FormListener formListener) {
        super(view);

        this.container = view;
        this.toggleLabel = view.findViewById(R.id.labelToggle);
        this.toggleButton = view.findViewById(R.id.buttonToggle);
        this.formListener = formListener;
    }

    @Override
    public void bind(final FormItem item) {
        toggleLabel.setText(item.getHint());
        // The listener is cleared before the stored state is restored. Otherwise setChecked would
        // report that stored value as a user change through the previous item's listener.
        toggleButton.setOnCheckedChangeListener(null);
        toggleButton.setChecked(item.getLastCheckedState());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.setLastCheckedState(isChecked);
                formListener.onCheckedChanged(item.getName(), isChecked);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping through setChecked fires the listener above, so row taps and switch
                // taps save the same way.
                toggleButton.setChecked(!toggleButton.isChecked());
            }
        });
    }
}
