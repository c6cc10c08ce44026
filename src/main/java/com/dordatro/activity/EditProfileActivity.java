/*
 * Lets a signed-in user edit the profile cached in UserData and send the changes to the server.
 * onCreate binds the views, fills the title spinner from a string-array resource, builds the
 * Retrofit service and attaches listeners, then copies the cached user into the fields. A valid
 * save click disables the button and sends a request built from the fields. The request runs on an
 * IO thread and its reply is handled on the main thread. A reply carrying data is written back
 * into the cached user and returned to the caller as RESULT_OK before the screen closes.
 */
package com.dordatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.dordatro.R;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.helper.StatusBarHelper;
import com.dordatro.model.UserData;
import com.dordatro.network.model.request.SignupRequestModel;
import com.dordatro.network.model.response.LoginResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.EditProfileService;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditProfileActivity extends AppCompatActivity {
    /**
     * Passed to startActivityForResult in moveTo, so the caller can match this value when the
     * result comes back.
     */
    public final static int REQUEST_CODE = 125;

    private View buttonSaveChanges;
    private View backButton;
    private EditText firstNameInputText, lastNameInputText, emailInputText, passwordInputText, phoneInputText;
    private AppCompatSpinner persontitleSpinner;
    private ArrayAdapter<CharSequence> spinnerAdapter;
    EditProfileService editProfileService;

    /**
     * The caller gets RESULT_OK only after a successful save; leaving any other way keeps the
     * default canceled result.
     */
    public static void moveTo(Activity activity) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        StatusBarHelper.setStatusBarTranslucent(this);
        bindView();
        initSpinner();
        initService();
        initListener();
        // Must run after bindView and initSpinner, because it writes into the bound fields and
        // looks up the title's position in spinnerAdapter.
        loadData();
    }

    private void bindView() {
        buttonSaveChanges = findViewById(R.id.actionButton);
        backButton = findViewById(R.id.page_header_back_button);
        firstNameInputText = (EditText) findViewById(R.id.firstNameInputText);
        lastNameInputText = (EditText) findViewById(R.id.lastNameInputText);
        emailInputText = (EditText) findViewById(R.id.emailInputText);
        passwordInputText = (EditText) findViewById(R.id.passwordInputText);
        phoneInputText = (EditText) findViewById(R.id.phoneInputText);
        persontitleSpinner = (AppCompatSpinner) findViewById(R.id.personTitle);
    }

    private void initSpinner() {
        spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.person_title_array, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        persontitleSpinner.setAdapter(spinnerAdapter);
    }

    private void initService() {
        editProfileService = RetrofitHelper.createRetrofit(this).create(EditProfileService.class);
    }

    private void initListener() {
        buttonSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name, email and phone fields are checked, so a save may go out with an
                // empty password.
                if (!isFormValid())
                    Toast.makeText(EditProfileActivity.this, "Semua form harus diisi", Toast.LENGTH_SHORT).show();
                else {

                    Toast.makeText(EditProfileActivity.this, "Menyimpan perubahan...", Toast.LENGTH_SHORT).show();
                    // Keeps a second request from starting while one is in flight; onError and
                    // onNext both turn the button back on.
                    buttonSaveChanges.setEnabled(false);
                    performSaveChanges();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void performSaveChanges() {
        // The path id is the cached user's numeric id turned into a string, e.g. 42 becomes "42".
        // The subscription is not kept, so nothing cancels it if the screen closes early.
        editProfileService.editProfile(Integer.toString(UserData.getInstance(this).getId()), createRequestModel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(EditProfileActivity.this, "Edit Profil Gagal", Toast.LENGTH_SHORT).show();
                        buttonSaveChanges.setEnabled(true);
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {
                        // A reply without data counts as a failure even though no error was
                        // raised.
                        if (objectResponse.getData() != null) {
                            Toast.makeText(EditProfileActivity.this, "Edit Profil Berhasil", Toast.LENGTH_SHORT).show();
                            // Reads the fields again at this point, so the cache gets whatever
                            // text they hold when the reply arrives.
                            modifyUserData();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditProfileActivity.this, "Edit Profil Gagal", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both branches, including after finish() on success.
                        buttonSaveChanges.setEnabled(true);
                    }
                });
    }

    /**
     * Copies the visible fields into the cached user and stores it again through setInstance. The
     * password is sent to the server but never stored here.
     */
    private void modifyUserData() {
        LoginResponseModel userData = UserData.getInstance(this);
        userData.setFirstName(firstNameInputText.getText().toString());
        userData.setLastName(lastNameInputText.getText().toString());
        userData.setEmail(emailInputText.getText().toString());
        userData.setPhoneNumber(phoneInputText.getText().toString());
        userData.setTitle(persontitleSpinner.getSelectedItem().toString());
        UserData.setInstance(this, userData);
    }

    /**
     * The username is first and last name joined with no separator, e.g. "Ana" and "Putri" give
     * "AnaPutri". The active and admin flags are fixed and are not taken from any field.
     */
    private SignupRequestModel createRequestModel() {
        SignupRequestModel signupRequest = new SignupRequestModel();
        signupRequest.setActive(true);
        signupRequest.setAdmin(false);
        signupRequest.setAppId("1234");
        signupRequest.setDeviceId("String");
        signupRequest.setEmail(emailInputText.getText().toString());
        signupRequest.setFirstName(firstNameInputText.getText().toString());
        signupRequest.setLastName(lastNameInputText.getText().toString());
        signupRequest.setPassword(passwordInputText.getText().toString());
        signupRequest.setPhoneNumber(phoneInputText.getText().toString());
        signupRequest.setTitle(persontitleSpinner.getSelectedItem().toString());
        signupRequest.setUsername(firstNameInputText.getText().toString() + lastNameInputText.getText().toString());
        return signupRequest;
    }

    /**
     * The password field always starts blank, because the cached user supplies no password to
     * show.
     */
    private void loadData() {
        final LoginResponseModel userData = UserData.getInstance(this);
        firstNameInputText.setText(userData.getFirstName());
        lastNameInputText.setText(userData.getLastName());
        emailInputText.setText(userData.getEmail());
        passwordInputText.setText("");
        phoneInputText.setText(userData.getPhoneNumber());
        // getPosition matches the stored title against the array entries by equality and gives -1
        // when none matches.
        int spinnerPosition = spinnerAdapter.getPosition(userData.getTitle());
        persontitleSpinner.setSelection(spinnerPosition);
    }

    /**
     * TextUtils.isEmpty is true only for null or zero-length text, so a field holding only spaces
     * still passes.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(firstNameInputText.getText()) || TextUtils.isEmpty(lastNameInputText.getText()) || TextUtils.isEmpty(emailInputText.getText())
                || TextUtils.isEmpty(phoneInputText.getText()))
            return false;
        else return true;
    }
}
