/*
 * Gson turns a form description into a list of FormItem rows. The @Expose fields of each row
 * describe how it is drawn and where its options come from. The two user-state fields have neither
 * annotation, so only a Gson that excludes fields without @Expose is sure to skip them. A default
 * Gson would fill them if the JSON held keys named lastText or lastCheckedState.
 */
package com.dordatro.model;

import com.dordatro.dialogfragment.OptionPickerDialogFragment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a search form's JSON (the *_form_json_data strings). Each item is one form row;
 * lastText and lastCheckedState hold what the user entered and are not read from the JSON.
 */
public class FormModel {
    /**
     * Null when the JSON has no form_item_list key. The getter returns it unchanged, so callers
     * must handle null.
     */
    @Expose
    @SerializedName("form_item_list")
    private List<FormItem> formItemList;

    public List<FormItem> getFormItemList() {
        return formItemList;
    }

    public static class FormItem {
        /**
         * One of the FormTypeFactory types: text, number, date, time or toggle.
         */
        @Expose
        @SerializedName("type")
        private String type;

        /**
         * The filter key this row's value is saved under.
         */
        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("hint")
        private String hint;

        @Expose
        @SerializedName("icon_name")
        private String iconName;

        /**
         * A row's options can come as a URL string or as an inline list of OptionPickerData.
         * Either one is null when its key is missing from the JSON.
         */
        @Expose
        @SerializedName("option_list_url")
        private String optionListUrl;

        @Expose
        @SerializedName("local_provided_option_list")
        private List<OptionPickerDialogFragment.OptionPickerData> localProvidedOptionList;

        /**
         * Every parsed item starts with null text and false here, until the setters store the
         * user's input.
         */
        private String lastText;
        private boolean lastCheckedState;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getHint() {
            return hint;
        }

        public String getIconName() {
            return iconName;
        }

        public String getOptionListUrl() {
            return optionListUrl;
        }

        public List<OptionPickerDialogFragment.OptionPickerData> getLocalProvidedOptionList() {
            return localProvidedOptionList;
        }

        public String getLastText() {
            return lastText;
        }

        public void setLastText(String lastText) {
            this.lastText = lastText;
        }

        public boolean getLastCheckedState() {
            return lastCheckedState;
        }

        public void setLastCheckedState(boolean lastCheckedState) {
            this.lastCheckedState = lastCheckedState;
        }
    }
}
