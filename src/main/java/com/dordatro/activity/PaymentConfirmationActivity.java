/*
 * Collects a bank transfer confirmation for one order and sends it to the booking service. The
 * order id and expected amount arrive through moveTo as a PaymentInstructionActivity.DataModel,
 * and renderView pre-fills the amount and the user's name. The destination bank can only be set
 * through an option picker, whose choice comes back through onOptionPick. Tapping the action
 * button shows a progress dialog, builds the request from the current field text and posts it with
 * RxJava. A successful response moves to the home screen; other outcomes show a message and leave
 * the form for another try.
 */
package com.dordatro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.R;
import com.dordatro.customview.FormInputView;
import com.dordatro.dialogfragment.OptionPickerDialogFragment;
import com.dordatro.helper.NetworkErrorHelper;
import com.dordatro.helper.PriceHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.model.UserData;
import com.dordatro.network.model.request.ConfirmPaymentRequestModel;
import com.dordatro.network.model.response.ConfirmPaymentResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.BookingService;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentConfirmationActivity extends AppCompatActivity
    implements OptionPickerDialogFragment.OptionPickListener{

    private static final String EXTRA_DATA_MODEL = "EXTRA_DATA_MODEL";

    private static final String TAG_OPTION_PICKER_DIALOG = "OPTION_PICKER_DIALOG";

    private TextView pageHeaderTitle;

    private View backButton;

    private View helpButton;

    private TextView textOrderId;

    private FormInputView formInputName;

    private FormInputView formInputAccNumber;

    private FormInputView formInputTotalTransfer;

    private FormInputView formInputDestBank;

    private TextView buttonConfirmPayment;

    /**
     * Replaced by a fresh instance on each bank tap. onOptionPick reads this field, so it refers
     * to the dialog shown most recently.
     */
    private OptionPickerDialogFragment optionPickerDialog = new OptionPickerDialogFragment();

    private PaymentInstructionActivity.DataModel dataModel;

    private String orderIdTemplateText;

    private BookingService bookingService;

    private ProgressDialog progressDialog;

    /**
     * Holds only the latest request. A second tap overwrites it, so onDestroy unsubscribes just
     * the last one.
     */
    private Subscription confirmSubscription;

    public static void moveTo(Context context, PaymentInstructionActivity.DataModel dataModel) {
        Intent intent = new Intent(context, PaymentConfirmationActivity.class);
        intent.putExtra(EXTRA_DATA_MODEL, dataModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);
        bindView();
        initResources();
        initView();
        initListeners();
        loadData();
        renderView();
        // initService runs last, but clicks can only arrive after onCreate returns, so
        // bookingService is set before sendConfirmationToNetwork uses it.
        initService();
    }

    private void bindView() {
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        backButton = findViewById(R.id.page_header_back_button);
        helpButton = findViewById(R.id.page_header_help_button);
        buttonConfirmPayment = (TextView) findViewById(R.id.actionButton);
        textOrderId = (TextView) findViewById(R.id.textOrderId);
        formInputName = (FormInputView) findViewById(R.id.formInputName);
        formInputAccNumber = (FormInputView) findViewById(R.id.formInputAccNumber);
        formInputTotalTransfer = (FormInputView) findViewById(R.id.formInputTotalTransfer);
        formInputDestBank = (FormInputView) findViewById(R.id.formInputDestBank);
        // One dialog is created here and reused for every request.
        progressDialog = new ProgressDialog(this);
    }

    private void initResources() {
        orderIdTemplateText = getString(R.string.order_id_template_text);
    }

    private void initView() {
        pageHeaderTitle.setText(getTitle());
        formInputAccNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        formInputName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // Typing is limited to digits and the comma. The text is sent as typed, so any commas stay
        // in the request string.
        formInputTotalTransfer.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
        // With a null key listener and no focus, the keyboard cannot edit this field. Its click
        // listener opens the bank picker instead, so the bank is set only through onOptionPick.
        formInputDestBank.setKeyListener(null);
        formInputDestBank.setEditTextFocusable(false);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHelpPage();
            }
        });

        buttonConfirmPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConfirmationToNetwork();
            }
        });

        formInputDestBank.setEditTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSelectBankDialogFragment();
            }
        });
    }

    private void launchSelectBankDialogFragment() {
        optionPickerDialog = new OptionPickerDialogFragment();
        optionPickerDialog.setTitle(getResources().getString(R.string.select_bank_dialog_title));
        optionPickerDialog.setLocalProvidedOptionList(generateBankList());
        optionPickerDialog.show(getSupportFragmentManager(), TAG_OPTION_PICKER_DIALOG);
    }

    private List<OptionPickerDialogFragment.OptionPickerData> generateBankList() {
        // Each option's id is its index as a string, "0" through "4". onOptionPick keeps only the
        // name, so the bank name itself goes into the request.
        String[] bankList = { "BCA", "CIMB", "MANDIRI", "BRI", "BNI" };

        List<OptionPickerDialogFragment.OptionPickerData> optionPickerDataList = new ArrayList<>();

        for (int i = 0; i < bankList.length; i++) {
            OptionPickerDialogFragment.OptionPickerData optionPickerData
                    = new OptionPickerDialogFragment.OptionPickerData();
            optionPickerData.setId(Integer.toString(i));
            optionPickerData.setName(bankList[i]);
            optionPickerDataList.add(optionPickerData);
        }

        return optionPickerDataList;
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    private void navigateBackToHome() {
        HomeActivity.moveTo(this);
    }

    private void sendConfirmationToNetwork() {
        progressDialog.setMessage(getString(R.string.confirmation_progress_message));
        progressDialog.show();

        // The request runs on the io scheduler and callbacks arrive on the main thread, where the
        // dialog and toasts can be touched. onDestroy unsubscribes, so no callback reaches a
        // destroyed screen.
        confirmSubscription = bookingService
                .confirmPayment(dataModel.getOrderId(), createConfirmRequestModel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ConfirmPaymentResponseModel>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the dialog may be dismissed twice; each
                        // path dismisses it so it is never left showing.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        NetworkErrorHelper.showErrorMessage(PaymentConfirmationActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Response<ConfirmPaymentResponseModel> response) {
                        progressDialog.dismiss();

                        // A response with null data is treated as a failure and shows the default
                        // network message. When data is present, its message is toasted whether or
                        // not isSuccess is true, and only success leaves for the home screen.
                        if (response.getData() != null) {
                            Toast
                                    .makeText(PaymentConfirmationActivity.this,
                                            response.getData().getMessage(),
                                            Toast.LENGTH_SHORT)
                                    .show();

                            if (response.getData().isSuccess()) {
                                navigateBackToHome();
                            }
                        } else {
                            NetworkErrorHelper.showErrorMessage(PaymentConfirmationActivity.this,
                                    getResources().getString(R.string.network_error_default_message));
                        }
                    }
                });
    }

    /**
     * Values are read at tap time straight from the fields, with no parsing. Edits made later do
     * not reach a request already sent.
     */
    private ConfirmPaymentRequestModel createConfirmRequestModel() {
        ConfirmPaymentRequestModel model = new ConfirmPaymentRequestModel();
        model.setAccNumber(formInputAccNumber.getText());
        model.setBank(formInputDestBank.getText());
        model.setName(formInputName.getText());
        model.setTotalTransfer(formInputTotalTransfer.getText());
        return model;
    }

    private void loadData() {
        dataModel = getIntent().getParcelableExtra(EXTRA_DATA_MODEL);
    }

    private void renderView() {
        // orderId must be non-null, since String.replace rejects a null replacement.
        textOrderId.setText(orderIdTemplateText.replace("$1", dataModel.getOrderId()));
        formInputTotalTransfer.setText(PriceHelper.formatPriceWithoutCurrency(dataModel.getPaymentAmount()));
        // The pre-filled name comes from stored user data and remains editable, unlike the bank
        // field.
        formInputName.setText(UserData.getFullName(this));
    }

    private void initService() {
        bookingService = RetrofitHelper.createRetrofit(this).create(BookingService.class);
    }

    @Override
    protected void onDestroy() {
        if (confirmSubscription != null) {
            confirmSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onOptionPick(String optionName, String optionId, String sectionId) {
        // The isVisible check skips dismissing a dialog that is no longer shown.
        if (optionPickerDialog.isVisible()) {
            optionPickerDialog.dismiss();
        }

        // The visible bank name is the value createConfirmRequestModel later reads from this
        // field.
        formInputDestBank.setText(optionName);
    }
}
