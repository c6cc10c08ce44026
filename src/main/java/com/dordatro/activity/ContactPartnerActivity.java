/*
 * Reuses the ContactUsActivity contact screen but fills it with a partner's details, which arrive
 * as a Parcelable extra. It overrides the hooks the base onCreate calls. retrieveDataFromIntent
 * runs first, so partnerData is set before initAppearance reads it. getPhoneNumber and getEmail
 * point the WhatsApp and email actions at the partner instead of the app's own contact.
 */
package com.dordatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordatro.R;

public class ContactPartnerActivity extends ContactUsActivity {

    public static final String EXTRA_PARTNER_DATA = "EXTRA_PARTNER_DATA";

    private PartnerDataModel partnerData;

    /**
     * Starts the screen for a result with the inherited REQUEST_CODE and the same pull-up entry
     * animation as the base class. The base finish plays the matching exit animation.
     */
    public static void moveTo(Activity activity, PartnerDataModel partnerData) {
        Intent intent = new Intent(activity, ContactPartnerActivity.class);
        intent.putExtra(EXTRA_PARTNER_DATA, partnerData);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.pull_up, android.R.anim.fade_out);
    }

    @Override
    protected void retrieveDataFromIntent() {
        partnerData = getIntent().getParcelableExtra(EXTRA_PARTNER_DATA);
    }

    @Override
    protected void initAppearance() {
        emailText.setText(partnerData.getEmail());
        whatsappText.setText(partnerData.getPhoneNumber());
        // The partner logo is loaded from its URL through Fresco's SimpleDraweeView, instead of
        // the drawable resource the base class uses.
        logoImage.setImageURI(Uri.parse(partnerData.getLogoUrl()));
        nameText.setText(partnerData.getName());
        headerTitle.setText(getResources().getString(R.string.contact_partner_title));
    }

    @Override
    protected String getPhoneNumber() {
        return partnerData.getPhoneNumber();
    }

    @Override
    protected String getEmail() {
        return partnerData.getEmail();
    }

    /**
     * Holds the four partner strings passed from the caller through the intent.
     */
    public static class PartnerDataModel implements Parcelable {
        private String name;
        private String logoUrl;
        private String phoneNumber;
        private String email;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order name, logoUrl, phoneNumber, email. The Parcel
            // constructor reads them back in that same order, so both methods must change
            // together.
            dest.writeString(this.name);
            dest.writeString(this.logoUrl);
            dest.writeString(this.phoneNumber);
            dest.writeString(this.email);
        }

        public PartnerDataModel() {
        }

        protected PartnerDataModel(Parcel in) {
            this.name = in.readString();
            this.logoUrl = in.readString();
            this.phoneNumber = in.readString();
            this.email = in.readString();
        }

        /**
         * getParcelableExtra uses this creator to rebuild the model from the Parcel.
         */
        public static final Parcelable.Creator<PartnerDataModel> CREATOR = new Parcelable.Creator<PartnerDataModel>() {
            @Override
            public PartnerDataModel createFromParcel(Parcel source) {
                return new PartnerDataModel(source);
            }

            @Override
            public PartnerDataModel[] newArray(int size) {
                return new PartnerDataModel[size];
            }
        };
    }
}
