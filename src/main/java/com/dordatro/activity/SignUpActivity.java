/*
 * Handles account registration. It collects a title from a spinner plus first name, last name,
 * email, password and phone, checks that the text fields are non-empty, and posts a
 * SignupRequestModel through a Retrofit-built SignUpService using RxJava. The sign-up button is
 * disabled while a request is in flight and re-enabled once an error or response arrives. On
 * success the activity sets RESULT_OK and finishes. A separate button toggles password visibility
 * by swapping the field's input type.
 */
package com.dordatro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.dordatro.R;
import com.dordatro.helper.ListHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.helper.StatusBarHelper;
import com.dordatro.network.model.request.SignupRequestModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.SignUpService;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpActivity extends AppCompatActivity {
    private View buttonSignup;
    private EditText emailInputText;
    private EditText passwordInputText;
    private EditText firstNameInputText;
    private EditText lastNameInputText;
    private EditText phoneInputText;
    private AppCompatSpinner persontitleSpinner;
    private View backButton;
    /**
     * Starts false, so the password is hidden; the show-password button flips it and the field's
     * input type together.
     */
    private boolean isPasswordShown;
    private View showPasswordButton;

    /**
     * Created once in initService, before the listeners that can call performSignUp are attached.
     */
    private SignUpService signUpService;

    public static void moveTo(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Makes the status bar translucent before the views are bound.
        StatusBarHelper.setStatusBarTranslucent(this);
        bindView();
        initSpinner();
        initService();
        initListener();
    }

    private void bindView() {
        buttonSignup = findViewById(R.id.actionButton);
        backButton = findViewById(R.id.page_header_back_button);
        firstNameInputText = (EditText) findViewById(R.id.firstNameInputText);
        lastNameInputText = (EditText) findViewById(R.id.lastNameInputText);
        emailInputText = (EditText) findViewById(R.id.emailInputText);
        passwordInputText = (EditText) findViewById(R.id.passwordInputText);
        phoneInputText = (EditText) findViewById(R.id.phoneInputText);
        persontitleSpinner = (AppCompatSpinner) findViewById(R.id.personTitle);
        showPasswordButton = findViewById(R.id.showPasswordButton);
    }

    private void initSpinner() {
        // Choices come from person_title_array; createRequestModel later sends the selected item's
        // text as the title.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.person_title_array, R.layout.spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        persontitleSpinner.setAdapter(adapter);
    }

    private void initService() {
        signUpService = RetrofitHelper.createRetrofit(this).create(SignUpService.class);
    }

    private void initListener() {
        buttonSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the form is valid, the button is disabled before the request so a second
                // tap cannot send a duplicate sign-up; the subscriber re-enables it.
                if (!isFormValid()) {
                    Toast.makeText(SignUpActivity.this, "Semua form harus diisi", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignUpActivity.this, "Sedang Registrasi...", Toast.LENGTH_SHORT).show();
                    buttonSignup.setEnabled(false);
                    performSignUp();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpActivity.this.onBackPressed();
            }
        });

        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between the password variation and the visible-password
                // variation, always combined with TYPE_CLASS_TEXT, and swaps the icon to match.
                if (isPasswordShown) {
                    isPasswordShown = false;
                    showPasswordButton.setBackgroundResource(R.drawable.icon_22_eye);
                    passwordInputText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                } else {
                    isPasswordShown = true;
                    showPasswordButton.setBackgroundResource(R.drawable.icon_eye_hidden);
                    passwordInputText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    private void performSignUp() {

        // The request runs on the IO scheduler and results are delivered on the main thread,
        // because the callbacks show toasts and touch the button.
        signUpService.signUp(createRequestModel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    // Left empty: onNext and onError already restore the button, so nothing
                    // remains to do on completion.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing failure shows a generic message and lets the user
                        // try again.
                        Toast.makeText(SignUpActivity.this, "Registrasi Gagal", Toast.LENGTH_SHORT).show();
                        buttonSignup.setEnabled(true);
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Success requires both non-null data and no error items; a response
                        // carrying data together with errors is treated as a failure.
                        if (response.getData() != null && !ListHelper.isContainItems(response.getErrors())) {
                            Toast.makeText(SignUpActivity.this, "Registrasi berhasil. Silakan validasi akun melalui email yang Anda daftarkan.",
                                    Toast.LENGTH_SHORT).show();
                            // Reports RESULT_OK to a caller that started this screen for a result,
                            // then closes it.
                            setResult(RESULT_OK);
                            SignUpActivity.this.finish();
                        } else {
                            if (ListHelper.isContainItems(response.getErrors())) {
                                // Only the first server error message is shown, even when several
                                // are returned.
                                Toast.makeText(SignUpActivity.this, response.getErrors().get(0),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SignUpActivity.this, "Registrasi Gagal",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every response, so a failed attempt can be resubmitted.
                        buttonSignup.setEnabled(true);
                    }
                });

    }

    private SignupRequestModel createRequestModel() {
        SignupRequestModel result = new SignupRequestModel();

        // Active, admin, app id and device id are fixed values, not user input.
        result.setActive(true);
        result.setAdmin(false);
        result.setAppId("1234");
        result.setDeviceId("String");
        result.setEmail(emailInputText.getText().toString());
        result.setFirstName(firstNameInputText.getText().toString());
        result.setLastName(lastNameInputText.getText().toString());
        result.setPassword(passwordInputText.getText().toString());
        result.setPhoneNumber(phoneInputText.getText().toString());
        // getSelectedItem returns null on an empty adapter, so this needs person_title_array to
        // have at least one entry.
        result.setTitle(persontitleSpinner.getSelectedItem().toString());
        // The username joins first and last name with no separator, so "Ann" and "Lee" become
        // "AnnLee".
        result.setUsername(firstNameInputText.getText().toString() + lastNameInputText.getText().toString());

        return result;
    }

    private boolean isFormValid() {
        // Only length is checked: the spinner is not validated, and a field holding only spaces
        // counts as filled.
        return !TextUtils.isEmpty(firstNameInputText.getText())
                && !TextUtils.isEmpty(lastNameInputText.getText())
                && !TextUtils.isEmpty(emailInputText.getText())
                && !TextUtils.isEmpty(passwordInputText.getText())
                && !TextUtils.isEmpty(phoneInputText.getText());
    }

}
