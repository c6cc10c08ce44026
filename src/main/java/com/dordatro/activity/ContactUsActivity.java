/*
 * Shows a contact card with a logo, a name, an email address and a phone number. Tapping the email
 * opens an email composer, and tapping the phone opens a WhatsApp chat. onCreate calls
 * retrieveDataFromIntent, initResources, bindView, initAppearance and initListeners in that order.
 * Subclasses override the protected hooks to show other contact data. Both the action button and
 * back close the screen through finish, which pairs a push-down exit with the pull-up entry from
 * moveTo.
 */
package com.dordatro.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordatro.R;
import com.dordatro.model.UserData;
import com.dordatro.network.model.response.LoginResponseModel;

public class ContactUsActivity extends AppCompatActivity {

    /**
     * The same request code is used here and by ContactPartnerActivity.moveTo.
     */
    public static final int REQUEST_CODE = 999;

    protected SimpleDraweeView logoImage;
    protected TextView nameText;
    protected TextView headerTitle;
    protected TextView emailText;
    protected TextView whatsappText;
    private View actionButton;

    private String dordatroPhoneNumber;
    private String dordatroEmail;

    /**
     * Takes an Activity rather than a Context, because startActivityForResult and
     * overridePendingTransition are Activity methods.
     */
    public static void moveTo(Activity activity) {
        Intent intent = new Intent(activity, ContactUsActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.pull_up, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // retrieveDataFromIntent runs before bindView, so an override must not touch the view
        // fields. initResources runs before initAppearance, which reads the strings it loads.
        retrieveDataFromIntent();
        initResources();
        bindView();
        initAppearance();
        initListeners();
    }

    /**
     * Reads nothing here. Subclasses override it to take their data from the intent.
     */
    protected void retrieveDataFromIntent() {
    }

    private void initResources() {
        dordatroPhoneNumber = getResources().getString(R.string.dordatro_phone);
        dordatroEmail = getResources().getString(R.string.dordatro_email);
    }

    private void bindView() {
        actionButton = findViewById(R.id.actionButton);
        emailText = (TextView) findViewById(R.id.emailText);
        whatsappText = (TextView) findViewById(R.id.whatsappText);
        logoImage = (SimpleDraweeView) findViewById(R.id.logoImage);
        nameText = (TextView) findViewById(R.id.nameText);
        headerTitle = (TextView) findViewById(R.id.page_header_title);
    }

    protected void initAppearance() {
        emailText.setText(dordatroEmail);
        whatsappText.setText(dordatroPhoneNumber);
        logoImage.setActualImageResource(R.drawable.icon);
        nameText.setText(getResources().getString(R.string.dordatro_title));
        headerTitle.setText(getResources().getString(R.string.contact_us_title));
    }

    private void initListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        whatsappText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsapp();
            }
        });
    }

    private void openWhatsapp() {
        // Builds a WhatsApp send link with getPhoneNumber filled in and opens it with ACTION_VIEW.
        // A subclass's number is used when it overrides getPhoneNumber.
        String uri = String.format("https://api.whatsapp.com/send?phone=%s", getPhoneNumber());
        Uri intentData = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, intentData);
        startActivity(intent);
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The "$1" placeholder is replaced by getEmail, and the subject is already
        // percent-encoded. ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        intent.setData(Uri.parse("mailto:$1?subject=Tanya%20Dordatro".replace("$1", getEmail())));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No email apps installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds five labelled lines from the stored login data, one line per field, each ending in a
     * newline.
     */
    private String createProfileString() {
        LoginResponseModel userData = UserData.getInstance(this);
        StringBuilder sb = new StringBuilder();
        sb.append("Title : ");
        sb.append(userData.getTitle());
        sb.append("\n");
        sb.append("Nama Depan: ");
        sb.append(userData.getFirstName());
        sb.append("\n");
        sb.append("Nama Belakang: ");
        sb.append(userData.getLastName());
        sb.append("\n");
        sb.append("Email : ");
        sb.append(userData.getEmail());
        sb.append("\n");
        sb.append("Nomor Telepon : ");
        sb.append(userData.getPhoneNumber());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void finish() {
        // The exit animation is set right after finish. onBackPressed also goes through finish, so
        // back gets the same push-down.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_down);
    }

    /**
     * Returns the app's own number from resources. Subclasses override it to use another contact.
     */
    protected String getPhoneNumber() {
        return dordatroPhoneNumber;
    }

    protected String getEmail() {
        return dordatroEmail;
    }
}
