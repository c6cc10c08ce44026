/*
 * Shows the signed-in user's name and email and runs logout. moveTo starts this screen for a
 * result with a pull-up animation, and finish pairs that with a push-down exit. Logout calls the
 * logout service off the main thread; on a true response it clears the session, sets RESULT_OK and
 * closes, so the caller can act on the returned result. Tapping the profile text opens the edit
 * screen, and a RESULT_OK that comes back with this class's request code reloads the shown name
 * and email.
 */
package com.dordatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.R;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.helper.SessionHandler;
import com.dordatro.model.UserData;
import com.dordatro.network.model.response.LoginResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.LogoutService;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Request code used when this screen is started for a result; onActivityResult here matches
     * incoming results against the same value.
     */
    public static final int REQUEST_CODE = 125;

    /**
     * Takes an Activity rather than a Context because startActivityForResult and
     * overridePendingTransition are Activity methods.
     */
    public static void moveTo(Activity context) {
        Intent moveIntent = new Intent(context, ProfileActivity.class);
        context.startActivityForResult(moveIntent, REQUEST_CODE);
        context.overridePendingTransition(R.anim.pull_up, android.R.anim.fade_out);
    }

    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;
    private TextView usernameText;
    private TextView emailText;
    private TextView profileText;
    private View logoutButton;

    private LogoutService logoutService;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        bindView();
        initView();
        initService();
        // initService runs before initListeners so logoutService exists before the logout button
        // can be tapped.
        initListeners();
    }

    private void bindView() {
        this.backButton = findViewById(R.id.page_header_back_button);
        this.helpButton = findViewById(R.id.page_header_help_button);
        this.pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        this.usernameText = (TextView) findViewById(R.id.usernameText);
        this.emailText = (TextView) findViewById(R.id.emailText);
        this.profileText = (TextView) findViewById(R.id.profileText);
        this.logoutButton = findViewById(R.id.actionButton);
    }

    private void initView() {
        this.pageHeaderTitle.setText(getTitle());
        this.usernameText.setText(UserData.getFullName(this));
        this.emailText.setText(UserData.getEmail(this));
    }

    private void initService() {
        this.logoutService = RetrofitHelper.createRetrofit(this).create(LogoutService.class);
    }

    private void initListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHelpPage();
            }
        });
        // The button is disabled before the request so repeated taps cannot send more than one
        // logout call at once; the subscriber re-enables it.
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ProfileActivity.this, "Sedang Logout...", Toast.LENGTH_SHORT).show();
                logoutButton.setEnabled(false);
                performLogout();
            }
        });
        this.profileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileActivity.moveTo(ProfileActivity.this);
            }
        });
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    /**
     * Only a result carrying REQUEST_CODE and RESULT_OK triggers initView, which re-reads the name
     * and email from UserData; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            initView();
        }
    }

    /**
     * The request runs on the io scheduler and its callbacks on the main thread, which they need
     * because they show toasts and touch views.
     */
    private void performLogout() {
        this.logoutService
                .logout(UserData.getInstance(this).getEmail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ProfileActivity.this, "Logout Gagal", Toast.LENGTH_SHORT).show();
                        logoutButton.setEnabled(true);
                    }

                    @Override
                    public void onNext(Response<Boolean> response) {
                        // Only a true payload counts as success; the session is cleared before
                        // finish so the caller is already logged out when it receives RESULT_OK.
                        if (response.getData()) {
                            Toast.makeText(ProfileActivity.this, "Logout Berhasil", Toast.LENGTH_SHORT).show();
                            SessionHandler.clearUserSession(ProfileActivity.this);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ProfileActivity.this, "Logout Gagal", Toast.LENGTH_SHORT).show();
                        }

                        // Reached on both branches, so after a false response the user can try
                        // again.
                        logoutButton.setEnabled(true);
                    }
                });
    }

    /**
     * Builds one "label : value" line per field, each ending in a newline, such as "Email : "
     * followed by the email and "\n"; a null field is appended by StringBuilder as the text
     * "null".
     */
    private String createProfileString() {
        LoginResponseModel data = UserData.getInstance(this);
        StringBuilder s = new StringBuilder();
        s.append("Title : ");
        s.append(data.getTitle());
        s.append("\n");
        s.append("Nama Depan: ");
        s.append(data.getFirstName());
        s.append("\n");
        s.append("Nama Belakang: ");
        s.append(data.getLastName());
        s.append("\n");
        s.append("Email : ");
        s.append(data.getEmail());
        s.append("\n");
        s.append("Nomor Telepon : ");
        s.append(data.getPhoneNumber());
        s.append("\n");
        return s.toString();
    }

    /**
     * Reverses the entry animation from moveTo by fading the previous screen in while pushing this
     * one down.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_down);
    }
}
