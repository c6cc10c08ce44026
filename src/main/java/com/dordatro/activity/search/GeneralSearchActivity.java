/*
 * Base screen for searches. It builds a form from JSON supplied by a subclass, collects the values
 * entered, and hands a filter map back to the subclass. loadData parses the JSON with Gson into a
 * FormModel and gives its items to FormAdapter. The views created through FormTypeFactoryImpl
 * report back through the FormListener methods: the save methods and onCheckedChanged store values
 * in two maps, while date, time and option clicks keep a callback, open a picker, and route the
 * picked value through that callback. On the action button, required items must have text; the two
 * maps are then merged and passed to onActionButtonClicked.
 */
package com.dordatro.activity.search;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordatro.R;
import com.dordatro.activity.ContactUsActivity;
import com.dordatro.adapter.FormAdapter;
import com.dordatro.adapter.typefactory.FormTypeFactory;
import com.dordatro.adapter.typefactory.FormTypeFactoryImpl;
import com.dordatro.adapter.viewholder.FormTextViewHolder;
import com.dordatro.dialogfragment.OptionPickerDialogFragment;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.helper.KeyboardHelper;
import com.dordatro.listener.FormListener;
import com.dordatro.model.FormModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class GeneralSearchActivity extends AppCompatActivity implements FormListener, OptionPickerDialogFragment.OptionPickListener {
    /**
     * Ids for the managed showDialog/onCreateDialog mechanism; the two must differ so
     * onCreateDialog can tell which picker to build.
     */
    private static final int DATE_PICKER_DIALOG_ID = 999;
    private static final int TIME_PICKER_DIALOG_ID = 888;

    private static final String TAG_OPTION_PICKER_DIALOG = "OPTION_PICKER_DIALOG";

    /**
     * Must return JSON that Gson can map onto FormModel; loadData parses it once, in onCreate.
     */
    protected abstract String getJsonFormData();

    /**
     * Called only after isAllFormFilled passes, with the merged values and option ids.
     */
    protected abstract void onActionButtonClicked(final HashMap<String, String> filterMap);

    /**
     * Only the most recent callback of each kind is kept, so a picker result goes to the field
     * that opened the picker last.
     */
    private FormTextViewHolder.OptionSelectCallback optionSelectCallback;
    private FormTextViewHolder.TimeSelectCallback timeSelectCallback;
    private FormTextViewHolder.DateSelectCallback dateSelectCallback;

    /**
     * Replaced on every option click; this first instance lets onOptionPick call isVisible before
     * any picker has been shown.
     */
    private OptionPickerDialogFragment optionPickerDialog = new OptionPickerDialogFragment();

    private DatePickerDialog.OnDateSetListener datePickerListener;
    private TimePickerDialog.OnTimeSetListener timePickerListener;

    private View actionButton;
    private View backButton;
    private RecyclerView recyclerView;
    private FormAdapter adapter;
    private TextView pageHeaderTitle;
    private View helpButton;
    private View mainLayout;

    /**
     * Plain values keyed by model field: typed text, picked dates and times, and "1" or "0" for
     * check boxes.
     */
    private Map<String, String> formValueMap = new HashMap<>();
    /**
     * Option ids from the option picker, stored either under the bare field name or under two
     * suffixed keys when a section id is present.
     */
    private Map<String, String> formOptionIdMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_search);
        bindView();
        initView();
        // The adapter must exist before loadData fills it, and initListeners creates the picker
        // listeners that onCreateDialog later passes to the dialogs.
        initRecylerView();
        initListeners();
        loadData();
    }

    private void bindView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        actionButton = findViewById(R.id.actionButton);
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        backButton = findViewById(R.id.page_header_back_button);
        helpButton = findViewById(R.id.page_header_help_button);
        mainLayout = findViewById(R.id.mainLayout);
    }

    private void initView() {
        pageHeaderTitle.setText(getTitle());
    }

    private void initRecylerView() {
        // The factory receives this activity, which implements FormListener.
        FormTypeFactory formTypeFactory = new FormTypeFactoryImpl(this);
        adapter = new FormAdapter(formTypeFactory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAllFormFilled()) {
                    Toast.makeText(GeneralSearchActivity.this, "Seluruh form harus diisi", Toast.LENGTH_SHORT).show();
                } else {
                    onActionButtonClicked(generateFilterMap());
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSearchActivity.this.onBackPressed();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHelpPage();
            }
        });

        // Forwards year, month and day exactly as the DatePicker supplies them, so the month is
        // zero-based.
        datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                if (dateSelectCallback != null) {
                    dateSelectCallback.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
            }
        };

        timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                if (timeSelectCallback != null) {
                    timeSelectCallback.onTimeSelected(selectedHour, selectedMinute);
                }
            }
        };

        // The soft keyboard is hidden as soon as the user starts dragging the form list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardHelper.hideSoftKeyboard(GeneralSearchActivity.this);
                }
            }
        });

        // The action button is hidden while the keyboard is open and shown again when it closes.
        KeyboardHelper.setKeyboardVisibilityChangedListener(mainLayout, new KeyboardHelper.OnKeyboardVisibilityChangedListener() {
            @Override
            public void onKeyboardShown() {
                actionButton.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide() {
                actionButton.setVisibility(View.VISIBLE);
            }
        });

    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(GeneralSearchActivity.this);
    }

    private boolean isAllFormFilled() {
        // Checks each adapter item's last shown text; only date, time, text and number items are
        // required, so option and checkbox items may be left empty.
        for (FormModel.FormItem item : adapter.getDataList()) {
            if (isRequiredForm(item)) {
                if (TextUtils.isEmpty(item.getLastText())) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isRequiredForm(FormModel.FormItem formItem) {
        return (FormTypeFactory.TYPE_DATE.equals(formItem.getType())
                || FormTypeFactory.TYPE_TIME.equals(formItem.getType())
                || FormTypeFactory.TYPE_TEXT.equals(formItem.getType())
                || FormTypeFactory.TYPE_NUMBER.equals(formItem.getType()));
    }

    private HashMap<String, String> generateFilterMap() {
        HashMap<String, String> resultMap = new HashMap<>();
        // The option map is added second, so if both maps hold the same key, the option id
        // replaces the plain value.
        resultMap.putAll(formValueMap);
        resultMap.putAll(formOptionIdMap);

        return resultMap;
    }

    private void loadData() {
        String jsonString = getJsonFormData();
        Log.d("LOGG :: ", jsonString);
        // The JSON structure must match FormModel; the adapter's items are replaced with the
        // parsed list.
        FormModel formModel = new Gson().fromJson(jsonString, FormModel.class);
        adapter.setDataList(formModel.getFormItemList());
    }

    @Override
    public void saveFormValue(String modelField, String value) {
        // An empty value removes the key, so cleared fields are left out of the filter map.
        if (!TextUtils.isEmpty(value)) {
            formValueMap.put(modelField, value);
        } else {
            formValueMap.remove(modelField);
        }
    }

    @Override
    public void saveFormOptionIdValue(String modelField, String optionId, String sectionId) {
        // For field "origin" with option "12" and section "3", the map gets origin plus
        // SECTION_ID_SUFFIX mapped to "3" and origin plus ID_SUFFIX mapped to "12"; with no
        // section it gets origin mapped to "12"; an empty option id removes all three keys.
        if (!TextUtils.isEmpty(optionId)) {
            if (!TextUtils.isEmpty(sectionId)) {
                formOptionIdMap.put(modelField + OptionPickerDialogFragment.OptionPickerData.SECTION_ID_SUFFIX, sectionId);
                formOptionIdMap.put(modelField + OptionPickerDialogFragment.OptionPickerData.ID_SUFFIX, optionId);
            } else {
                formOptionIdMap.put(modelField, optionId);
            }
        } else {
            formOptionIdMap.remove(modelField);
            formOptionIdMap.remove(modelField + OptionPickerDialogFragment.OptionPickerData.SECTION_ID_SUFFIX);
            formOptionIdMap.remove(modelField + OptionPickerDialogFragment.OptionPickerData.ID_SUFFIX);
        }
    }

    @Override
    public void onDateInputClicked(FormTextViewHolder.DateSelectCallback dateSelectCallback) {
        this.dateSelectCallback = dateSelectCallback;
        // Managed dialogs are built by onCreateDialog on first use and then reused, so the
        // starting date is set the first time the picker opens.
        showDialog(DATE_PICKER_DIALOG_ID);
    }

    @Override
    public void onTimeInputClicked(FormTextViewHolder.TimeSelectCallback timeSelectCallback) {
        this.timeSelectCallback = timeSelectCallback;
        showDialog(TIME_PICKER_DIALOG_ID);
    }

    @Override
    public void onOptionInputClicked(FormTextViewHolder.OptionSelectCallback optionSelectCallback, FormModel.FormItem item) {
        this.optionSelectCallback = optionSelectCallback;

        // A new fragment for each click, so its title, option URL and local options belong to the
        // item that was clicked.
        optionPickerDialog = new OptionPickerDialogFragment();
        optionPickerDialog.setTitle(item.getHint());
        optionPickerDialog.setOptionListUrl(item.getOptionListUrl());
        optionPickerDialog.setLocalProvidedOptionList(item.getLocalProvidedOptionList());

        optionPickerDialog.show(getSupportFragmentManager(), TAG_OPTION_PICKER_DIALOG);
    }

    @Override
    public void onCheckedChanged(String fieldName, boolean isChecked) {
        // Check boxes always store "1" or "0" and are never removed, so a toggled box is sent even
        // when it is unchecked.
        formValueMap.put(fieldName, getIntLogic(isChecked));
    }

    private String getIntLogic(boolean isChecked) {
        return (isChecked) ? "1" : "0";
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DATE_PICKER_DIALOG_ID) {
            // Opens on today's date, and the minimum date is the current moment, so past days
            // cannot be picked.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, DateTimeHelper.getCurrentYear(),
                    DateTimeHelper.getCurrentMonth(), DateTimeHelper.getCurrentDayOfMonth());
            datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
            return datePickerDialog;
        } else if (id == TIME_PICKER_DIALOG_ID) {
            // Opens at the current hour and minute in 24-hour mode.
            return new TimePickerDialog(this, timePickerListener, DateTimeHelper.getCurrentHourOfDay(),
                    DateTimeHelper.getCurrentMinute(), true);
        }
        // Any other id gets no dialog.
        return null;
    }

    @Override
    public void onOptionPick(String textValue, String optionId, String sectionId) {
        // The dialog is dismissed only if it is still showing, then the pick is forwarded to the
        // option field that last opened it.
        if (optionPickerDialog.isVisible()) {
            optionPickerDialog.dismiss();
        }

        if (this.optionSelectCallback != null) {
            this.optionSelectCallback.onOptionSelected(textValue, optionId, sectionId);
        }
    }
}
