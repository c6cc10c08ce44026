/*
 * Sign-in screen that callers start for a result with a pull-up animation. The login button sends
 * the username field and the password to LoginService on an IO thread and handles the reply on the
 * main thread. A reply with data is stored through UserData.setInstance, after which the screen
 * returns RESULT_OK and closes. The eye button switches the password field between hidden and
 * visible input types. finish() is overridden so every close plays the matching push-down
 * animation.
 */
package com.dordatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dordatro.R;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.helper.StatusBarHelper;
import com.dordatro.model.UserData;
import com.dordatro.network.model.request.LoginRequestModel;
import com.dordatro.network.model.response.LoginResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.LoginService;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {
    public final static int REQUEST_CODE = 123;
    View buttonLogin, buttonSignup, buttonForgotPassword, showPasswordButton;
    EditText usernameInputText, passwordInputText;
    LoginService loginService;

    /**
     * Starts false, which matches the password input type from the layout being hidden text.
     */
    private boolean isPasswordShown;

    public static void moveTo(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Must follow startActivityForResult. The login screen slides up while the caller fades
        // out.
        activity.overridePendingTransition(R.anim.pull_up, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarHelper.setStatusBarTranslucent(this);
        bindView();
        initService();
        initListener();
    }

    private void initService() {
        loginService = RetrofitHelper.createRetrofit(this).create(LoginService.class);
    }

    private void bindView() {
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonSignup = findViewById(R.id.buttonSignUp);
        buttonForgotPassword = findViewById(R.id.buttonForgotPassword);
        usernameInputText = (EditText) findViewById(R.id.usernameInputText);
        passwordInputText = (EditText) findViewById(R.id.passwordInputText);
        showPasswordButton = findViewById(R.id.showPasswordButton);
    }

    private void initListener() {
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field check happens here; empty fields are sent as empty strings.
                Toast.makeText(LoginActivity.this, "Sedang Login...", Toast.LENGTH_SHORT).show();
                buttonLogin.setEnabled(false);
                performLogin();
            }
        });

        buttonSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpActivity.moveTo(LoginActivity.this);
            }
        });

        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps both the icon and the input type, so all three
                // always agree.
                if (isPasswordShown) {
                    isPasswordShown = false;
                    showPasswordButton.setBackgroundResource(R.drawable.icon_22_eye);
                    passwordInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPasswordShown = true;
                    showPasswordButton.setBackgroundResource(R.drawable.icon_eye_hidden);
                    passwordInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
    }

    private void performLogin() {
        loginService.login(createLoginRequestModel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<LoginResponseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LoginActivity.this, "Login Gagal", Toast.LENGTH_SHORT).show();
                        buttonLogin.setEnabled(true);
                    }

                    @Override
                    public void onNext(Response<LoginResponseModel> loginResponseModelResponse) {
                        if (loginResponseModelResponse.getData() != null) {
                            // The user is stored before setResult and finish, so the caller can
                            // read it as soon as it resumes.
                            UserData.setInstance(LoginActivity.this, loginResponseModelResponse.getData());
                            Toast.makeText(LoginActivity.this, "Login Berhasil", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "Login Gagal", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both branches, so a failed reply lets the user try again.
                        buttonLogin.setEnabled(true);
                    }
                });
    }

    private LoginRequestModel createLoginRequestModel() {
        LoginRequestModel loginRequestModel = new LoginRequestModel();
        // The username field's text is sent as the email.
        loginRequestModel.setEmail(usernameInputText.getText().toString());
        loginRequestModel.setPassword(passwordInputText.getText().toString());
        return loginRequestModel;
    }

    /**
     * Any close through finish(), whether after a login or from the caller's Back press, plays the
     * fade-in and push-down pair that reverses moveTo's pull-up.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_down);
    }
}
