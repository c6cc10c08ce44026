/*
 * Displays one booking that arrives as a Parcelable extra. For an ongoing booking it shows a
 * countdown to the payment due date, refreshed once a second. onCreate binds the views, reads the
 * string templates, wires the listeners, reads the model and renders it. A Handler runnable
 * reposts itself while autoRefreshActive is true: onResume starts it, and onStop or reaching the
 * due date stops it. The payment button opens the payment instruction page with the order id and
 * amount.
 */
package com.dordatro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatro.R;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.helper.SummaryHelper;
import com.dordatro.model.BookingModel;
import com.dordatro.model.TimeDiffModel;
import com.dordatro.network.model.response.BookingResponseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookingDetailActivity extends AppCompatActivity {

    /**
     * The same key is used by moveTo to write the booking and by loadData to read it back.
     */
    private static final String EXTRA_DATA_MODEL = "EXTRA_DATA_MODEL";
    /**
     * The delay in milliseconds between countdown ticks, as postDelayed expects.
     */
    private static final int REFRESH_DELAY = 1000;

    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;

    private TextView textOrderId;
    private TextView textWaitingPayment;
    private TextView textProductName;
    private TextView textPickUpLocation;
    private TextView textStartDate;
    private TextView textStartTime;
    private TextView textEndDate;
    private TextView textEndTime;
    private TextView textPartnerName;
    private TextView textOrderSummary;
    private TextView textSpecialRequest;
    private TextView textGuestList;
    private TextView actionButton;

    private BookingModel dataModel;

    private Handler autoRefreshHandler;
    private Runnable autoRefreshRunnable;
    /**
     * True from startAutoRefreshTicker until stopAutoRefreshTicker. The runnable checks this flag
     * before reposting, so clearing it during a tick ends the loop.
     */
    private boolean autoRefreshActive;

    private String orderIdTemplateText;
    private String waitingPaymentTemplateText;
    private String paymentExpiredText;

    public static void moveTo(Context context, BookingModel dataModel) {
        Intent intent = new Intent(context, BookingDetailActivity.class);
        intent.putExtra(EXTRA_DATA_MODEL, dataModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_book_detail);

        bindView();
        // initResources and loadData must both come before renderView, which needs the templates
        // and dataModel.
        initResources();
        initView();
        initListeners();
        loadData();
        renderView();
    }

    private void bindView() {
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        backButton = findViewById(R.id.page_header_back_button);
        helpButton = findViewById(R.id.page_header_help_button);
        textOrderId = (TextView) findViewById(R.id.textOrderId);
        textWaitingPayment = (TextView) findViewById(R.id.textWaitingPayment);
        textProductName = (TextView) findViewById(R.id.textProductName);
        textPickUpLocation = (TextView) findViewById(R.id.textPickUpLocation);
        textStartDate = (TextView) findViewById(R.id.textStartDate);
        textStartTime = (TextView) findViewById(R.id.textStartTime);
        textEndDate = (TextView) findViewById(R.id.textEndDate);
        textEndTime = (TextView) findViewById(R.id.textEndTime);
        textPartnerName = (TextView) findViewById(R.id.textPartnerName);
        textOrderSummary = (TextView) findViewById(R.id.orderSummary);
        textSpecialRequest = (TextView) findViewById(R.id.textSpecialRequest);
        textGuestList = (TextView) findViewById(R.id.textGuestList);
        actionButton = (TextView) findViewById(R.id.actionButton);
    }

    private void initResources() {
        orderIdTemplateText = getString(R.string.order_id_template_text);
        waitingPaymentTemplateText = getString(R.string.waiting_for_payment_template_text);
        paymentExpiredText = getString(R.string.order_payment_expired_label);
    }

    private void initView() {
        pageHeaderTitle.setText(getTitle());
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHelpPage();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPaymentInstructionPage();
            }
        });
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    private void openPaymentInstructionPage() {
        PaymentInstructionActivity.moveTo(this, createPaymentInstructionData());
    }

    /**
     * Only the order id and the payment amount of the shown booking are passed to the instruction
     * page.
     */
    private PaymentInstructionActivity.DataModel createPaymentInstructionData() {
        PaymentInstructionActivity.DataModel dataModel = new PaymentInstructionActivity.DataModel();
        dataModel.setOrderId(this.dataModel.getOrderId());
        dataModel.setPaymentAmount(this.dataModel.getPaymentAmount());
        return dataModel;
    }

    private void loadData() {
        dataModel = getIntent().getParcelableExtra(EXTRA_DATA_MODEL);
    }

    private void renderView() {
        // The "$1" placeholder in the resource template is replaced by the order id. For example,
        // a template "ID $1" with order id "A12" gives "ID A12".
        textOrderId.setText(orderIdTemplateText.replace("$1", dataModel.getOrderId()));
        textProductName.setText(dataModel.getOrderName());
        textPickUpLocation.setText(dataModel.getDetailLoc());

        // The date and the time fields come from the same millisecond value and are only formatted
        // differently.
        textStartDate.setText(DateTimeHelper.formatDateToString(new Date(dataModel.getStartDateMillis())));
        textStartTime.setText(DateTimeHelper.formatTimeToString(new Date(dataModel.getStartDateMillis())));

        textEndDate.setText(DateTimeHelper.formatDateToString(new Date(dataModel.getEndDateMillis())));
        textEndTime.setText(DateTimeHelper.formatTimeToString(new Date(dataModel.getEndDateMillis())));
        // For category id 2 both time fields are hidden, so only dates show. Both branches set the
        // visibility explicitly, so each call fully sets it.
        if (dataModel.getOrderCategoryId() == 2) {
            textStartTime.setVisibility(View.GONE);
            textEndTime.setVisibility(View.GONE);
        } else {
            textStartTime.setVisibility(View.VISIBLE);
            textEndTime.setVisibility(View.VISIBLE);
        }
        textPartnerName.setText(dataModel.getPartnerName());
        textOrderSummary.setText("");
        textSpecialRequest.setText(dataModel.getCatatan());
        textGuestList.setText(getGuestSummaryText());
        // An ongoing booking gets the live countdown and the payment button. Every other status
        // shows its status name and hides the button.
        if (dataModel.getStatusId() == BookingResponseModel.Status.STATUS_ONGOING) {
            // Render once now so the text is correct before the first tick; it hides the button
            // again when the due date has passed. initAutoRefreshTicker only builds the runnable,
            // and onResume posts it.
            actionButton.setVisibility(View.VISIBLE);
            refreshRemainingTimeTicker();
            initAutoRefreshTicker();
        } else {
            textWaitingPayment.setText(dataModel.getStatusName());
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * If parsing additionalInfo as a JSON guest list throws for any reason, an empty list is used
     * so the summary still renders.
     */
    private String getGuestSummaryText() {
        List<OrderActivity.GuestDataModel> guestDataModelList = null;
        try {
            Gson gson = new Gson();
            guestDataModelList = gson.fromJson(dataModel.getAdditionalInfo(), new TypeToken<List<OrderActivity.GuestDataModel>>() {
            }.getType());
        } catch (Exception e) {
            guestDataModelList = new ArrayList<>();
        }
        // The category id is passed along, so the guest summary text can differ by booking
        // category.
        return SummaryHelper.renderGuestSummaryText(this, guestDataModelList, dataModel.getOrderCategoryId());
    }

    private void initAutoRefreshTicker() {
        // Handler() binds to the looper of the thread that creates it. Here that is the main
        // thread, so each tick runs on the UI thread.
        autoRefreshHandler = new Handler();
        // Reposts itself every REFRESH_DELAY until stopped, also by the refresh once the due date
        // has passed. It is not posted here.
        autoRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshRemainingTimeTicker();
                if (autoRefreshActive) {
                    // The flag is checked after the refresh, because the refresh itself clears it
                    // once the due date has passed, and then the loop stops.
                    autoRefreshHandler.postDelayed(this, REFRESH_DELAY);
                }
            }
        };
    }

    private void refreshRemainingTimeTicker() {
        // The local clock is converted to server time before it is compared with the due date from
        // the booking.
        Date now = DateTimeHelper.convertToServerTime(new Date());
        Date dueDate = new Date(dataModel.getPaymentDueDateMillis());
        // The comparison is strict, so at exactly the due millisecond the countdown still shows 00
        // : 00 : 00.
        if (now.after(dueDate)) {
            // Stopping first clears the flag, so a tick that is running does not repost itself.
            stopAutoRefreshTicker();
            textWaitingPayment.setText(paymentExpiredText);
            actionButton.setVisibility(View.GONE);
            textWaitingPayment.setTextColor(Color.RED);
        } else {
            TimeDiffModel timeDiffModel = DateTimeHelper.getTimeDiff(now, dueDate);
            textWaitingPayment.setText(waitingPaymentTemplateText.replace("$1", getCountdownText(timeDiffModel)));
        }
    }

    private String getCountdownText(TimeDiffModel timeDiffModel) {
        // Each part is padded to at least two digits. For example, 1 h 5 m 9 s gives "01 : 05 :
        // 09", and %02d does not cut values of 100 or more.
        return String.format("%02d : %02d : %02d", timeDiffModel.getHour(), timeDiffModel.getMinute(), timeDiffModel.getSecond());
    }

    public void startAutoRefreshTicker() {
        // The flag check prevents a second posting, which would make two loops tick together. The
        // null checks make this a no-op for bookings that are not ongoing. The first tick comes
        // after REFRESH_DELAY, and renderView has already set the text.
        if (!autoRefreshActive && autoRefreshHandler != null && autoRefreshRunnable != null) {
            setAutoRefreshActive(true);
            autoRefreshHandler.postDelayed(autoRefreshRunnable, REFRESH_DELAY);
        }
    }

    public void stopAutoRefreshTicker() {
        // This does nothing when the ticker was never built. When it was built, the flag is
        // cleared and any pending post is removed.
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            setAutoRefreshActive(false);
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    private void setAutoRefreshActive(boolean autoRefreshActive) {
        this.autoRefreshActive = autoRefreshActive;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after every return from onStop. For an already expired booking,
        // it posts one more tick, which stops the ticker again.
        startAutoRefreshTicker();
    }

    @Override
    protected void onStop() {
        // Ticks stop while the screen is not visible. onResume restarts them.
        stopAutoRefreshTicker();
        super.onStop();
    }
}
