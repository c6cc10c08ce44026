/*
 * Keeps a title, prefilled values and a listener that the caller sets, copies them into the
 * inflated layout when the view is created, and hands the edited text back on save. The setters
 * only take effect if they are called before onViewCreated, because the fields are read once there
 * and never again.
 */
package com.dordatro.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordatro.R;

/**
 * Dialog for one guest's name and identity (KTP) number. Save reports both fields to the
 * listener, which decides whether to dismiss.
 */
public class GuestInputDialogFragment extends DialogFragment {
    private String title;
    private String nama;
    private String noKTP;
    /**
     * When this is null a save click does nothing, and the dialog stays open with its text.
     */
    private DataUpdateListener dataUpdateListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setNoKTP(String noKTP) {
        this.noKTP = noKTP;
    }

    public void setDataUpdateListener(DataUpdateListener dataUpdateListener) {
        this.dataUpdateListener = dataUpdateListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guest_input_dialog, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // Final so that the anonymous click listener can reach both inputs when save is pressed.
        final EditText namaInput = (EditText) rootView.findViewById(R.id.namaInput);
        final EditText noKTPInput = (EditText) rootView.findViewById(R.id.noKTPInput);
        ((TextView) rootView.findViewById(R.id.dialogTitle)).setText(title);
        // A null value is shown as an empty input.
        namaInput.setText(nama);
        noKTPInput.setText(noKTP);
        rootView.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataUpdateListener != null) {
                    // Text is read at click time, so it carries the user's edits. Both strings are
                    // passed exactly as typed, possibly empty, with no trimming or checks.
                    dataUpdateListener.onDataUpdated(namaInput.getText().toString(), noKTPInput.getText().toString());
                }
            }
        });
    }

    public interface DataUpdateListener {
        void onDataUpdated(String nama, String noKTP);
    }
}
