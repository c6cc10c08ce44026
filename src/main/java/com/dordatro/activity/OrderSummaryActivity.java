/*
 * Shows a read-only summary of one booked order with a live countdown to its payment due date. The
 * caller passes a DataModel parcel through moveTo, loadData reads it back, and renderView fills
 * every text view and builds the ticker. While autoRefreshActive is true, a Handler reposts a
 * Runnable each second. Each tick compares the converted current time against dueDate. Once the
 * due date passes, the tick stops the ticker, hides the countdown and action button, and shows the
 * expired label in red. onResume starts the ticker and onStop stops it.
 */
package com.dordatro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.customview.BigTimeView;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.helper.PriceHelper;
import com.dordatro.model.TimeDiffModel;

import java.util.Date;

public class OrderSummaryActivity extends AppCompatActivity {

    /**
     * Intent extra key shared by moveTo and loadData. Both must use the same key, or loadData gets
     * null and renderView fails on its first dereference.
     */
    private static final String EXTRA_DATA_MODEL = "EXTRA_DATA_MODEL";

    /**
     * Milliseconds handed to Handler.postDelayed between countdown refreshes, one per second shown
     * by bigTimeView.
     */
    private static final int REFRESH_DELAY = 1000;

    private View backButton;

    private View helpButton;

    private TextView pageHeaderTitle;

    private BigTimeView bigTimeView;

    private TextView paymentLimitLabel;

    private TextView orderIdTextView;

    private TextView textOrderSummary;

    private TextView textStartDate;

    private TextView textStartTime;

    private TextView textEndDate;

    private TextView textEndTime;

    private TextView textDetailLoc;

    private TextView textCatatan;

    private TextView textGuest;

    private TextView textPrice;

    private TextView textAdjustment;

    private TextView textTotalPayment;

    private TextView actionButton;

    private TextView transferAmountReminderText;

    /**
     * Set only by loadData. renderView and every tick use it without null checks, so this screen
     * must be opened through moveTo with a filled model.
     */
    private DataModel dataModel;

    /**
     * This template and orderIdTemplateText hold a "$1" token that renderView swaps with
     * String.replace, not String.format.
     */
    private String paymentLimitTemplateText;

    private String paymentExpiredText;

    private String orderIdTemplateText;

    /**
     * True only from the moment startAutoRefreshTicker posts the Runnable until
     * stopAutoRefreshTicker removes it. The Runnable reads it to decide whether to post itself
     * again.
     */
    private boolean autoRefreshActive;

    /**
     * The handler and runnable stay null until initAutoRefreshTicker runs from renderView, which
     * is why start and stop check both for null.
     */
    private Handler autoRefreshHandler;

    private Runnable autoRefreshRunnable;

    /**
     * Dates left null are parcelled as -1 by writeToParcel and come back as null, which renderView
     * and the ticker do not tolerate for dueDate.
     */
    public static void moveTo(Context context, DataModel dataModel) {
        Intent intent = new Intent(context, OrderSummaryActivity.class);
        intent.putExtra(EXTRA_DATA_MODEL, dataModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        // Order matters: the templates must be loaded before renderView uses them, and dataModel
        // before renderView reads it. renderView also creates the ticker objects that onResume
        // later starts.
        initResources();
        bindView();
        initView();
        initListeners();
        loadData();
        renderView();
    }

    private void initResources() {
        paymentLimitTemplateText = getString(R.string.order_payment_limit_label);
        paymentExpiredText = getString(R.string.order_payment_expired_label);
        orderIdTemplateText = getString(R.string.order_id_template_text);
    }

    private void bindView() {
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        backButton = findViewById(R.id.page_header_back_button);
        helpButton = findViewById(R.id.page_header_help_button);
        bigTimeView = (BigTimeView) findViewById(R.id.bigTimeView);
        paymentLimitLabel = (TextView) findViewById(R.id.paymentLimitLabel);
        orderIdTextView = (TextView) findViewById(R.id.orderIdTextView);
        textOrderSummary = (TextView) findViewById(R.id.textOrderSummary);
        textStartDate = (TextView) findViewById(R.id.textStartDate);
        textStartTime = (TextView) findViewById(R.id.textStartTime);
        textEndDate = (TextView) findViewById(R.id.textEndDate);
        textEndTime = (TextView) findViewById(R.id.textEndTime);
        textDetailLoc = (TextView) findViewById(R.id.textDetailLoc);
        textCatatan = (TextView) findViewById(R.id.textCatatan);
        textGuest = (TextView) findViewById(R.id.textGuest);
        textPrice = (TextView) findViewById(R.id.textPrice);
        textAdjustment = (TextView) findViewById(R.id.textAdjustment);
        textTotalPayment = (TextView) findViewById(R.id.textTotalPayment);
        actionButton = (TextView) findViewById(R.id.actionButton);
        transferAmountReminderText = (TextView) findViewById(R.id.transfer_amount_reminder_text);
    }

    private void initView() {
        pageHeaderTitle.setText(getTitle());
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

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private PaymentInstructionActivity.DataModel createPaymentInstructionData() {
        PaymentInstructionActivity.DataModel dataModel = new PaymentInstructionActivity.DataModel();
        // Only order id and total payment carry over to the instruction screen; dates, location
        // and the price breakdown stay here.
        dataModel.setOrderId(this.dataModel.getOrderId());
        dataModel.setPaymentAmount( this.dataModel.getTotalPayment());
        return dataModel;
    }

    private void loadData() {
        dataModel = getIntent().getParcelableExtra(EXTRA_DATA_MODEL);
    }

    private void renderView() {
        // orderId must be non-null, since String.replace rejects a null replacement.
        orderIdTextView.setText(orderIdTemplateText.replace("$1", dataModel.getOrderId()));

        paymentLimitLabel.setText(paymentLimitTemplateText.replace("$1",
                DateTimeHelper.formatTimeToStringInWIB(dataModel.getDueDate())));

        textOrderSummary.setText(dataModel.getOrderSummary());

        textStartDate.setText(DateTimeHelper.formatDateToString(dataModel.getStartDate()));
        textStartTime.setText(DateTimeHelper.formatTimeToString(dataModel.getStartDate()));

        textEndDate.setText(DateTimeHelper.formatDateToString(dataModel.getEndDate()));
        textEndTime.setText(DateTimeHelper.formatTimeToString(dataModel.getEndDate()));

        // Category 2 products show dates only, without times
        if (dataModel.getProductCategory() == 2) {
            textStartTime.setVisibility(View.GONE);
            textEndTime.setVisibility(View.GONE);
        } else {
            textStartTime.setVisibility(View.VISIBLE);
            textEndTime.setVisibility(View.VISIBLE);
        }

        textDetailLoc.setText(dataModel.getDetailLocation());

        textCatatan.setText(dataModel.getCatatan());

        textGuest.setText(dataModel.getGuest());

        textPrice.setText(PriceHelper.formatPrice(dataModel.getPrice()));

        // The adjustment goes through formatMinusPrice, while price and total use formatPrice. No
        // arithmetic happens here: totalPayment is shown as given, not computed from price and
        // adjustment.
        textAdjustment.setText(PriceHelper.formatMinusPrice(dataModel.getAdjustment()));

        textTotalPayment.setText(PriceHelper.formatPrice(dataModel.getTotalPayment()));

        // Uses the same formatted total as textTotalPayment, so the reminder and the total line
        // always match.
        transferAmountReminderText.setText(
                getResources().getString(R.string.transfer_amount_reminder)
                        .replace("$1", PriceHelper.formatPrice(dataModel.getTotalPayment()))
        );

        // Draws the countdown once at once, so the view is not blank for the first second. Because
        // this runs before initAutoRefreshTicker, an already overdue order hits
        // stopAutoRefreshTicker while the handler is null, so the call does nothing. The countdown
        // is still hidden, though, and that makes startAutoRefreshTicker skip posting in onResume.
        refreshRemainingTimeTicker();
        initAutoRefreshTicker();
    }

    /**
     * Only builds the objects; nothing is posted until startAutoRefreshTicker. The no-argument
     * Handler binds to the calling thread's looper, here the main thread, so every tick may touch
     * views.
     */
    private void initAutoRefreshTicker() {
        autoRefreshHandler = new Handler();
        autoRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshRemainingTimeTicker();
                // The refresh may have stopped the ticker once the due date passed
                if (autoRefreshActive) {
                    autoRefreshHandler.postDelayed(this, REFRESH_DELAY);
                }
            }
        };
    }

    private void refreshRemainingTimeTicker() {
        // dueDate must be non-null, or Date.after throws. The device time is passed through
        // convertToServerTime before the comparison.
        Date serverCurrentDate = DateTimeHelper.convertToServerTime(new Date());
        // Equal times take the else branch; only a strictly later time counts as expired.
        if (serverCurrentDate.after(dataModel.getDueDate())) {
            // Clears autoRefreshActive before the Runnable's own check, so the tick that reached
            // expiry does not post itself again.
            stopAutoRefreshTicker();

            bigTimeView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);

            paymentLimitLabel.setText(paymentExpiredText);
            paymentLimitLabel.setTextColor(Color.RED);
        } else {
            TimeDiffModel timeDiffModel = DateTimeHelper.getTimeDiff(
                    serverCurrentDate, dataModel.getDueDate()
            );

            bigTimeView.setTime(timeDiffModel.getHour(),
                    timeDiffModel.getMinute(),
                    timeDiffModel.getSecond());
        }
    }

    public void startAutoRefreshTicker() {
        // Three guards apply. If the ticker is already active, a second post would start a second
        // chain ticking twice per second. A hidden countdown happens only after expiry. A null
        // handler means renderView has not run yet.
        if (!autoRefreshActive) {
            if (bigTimeView.getVisibility() != View.GONE) {
                if (autoRefreshHandler != null && autoRefreshRunnable != null) {
                    setAutoRefreshActive(true);
                    autoRefreshHandler.postDelayed(autoRefreshRunnable, REFRESH_DELAY);
                }
            }
        }
    }

    /**
     * removeCallbacks drops any pending post, and clearing the flag stops a tick that is already
     * running from reposting. Repeated calls just clear the flag again.
     */
    public void stopAutoRefreshTicker() {
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            setAutoRefreshActive(false);
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    private void setAutoRefreshActive(boolean flag) {
        autoRefreshActive = flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tick comes REFRESH_DELAY after resume, so for up to a second the countdown
        // shows the value from the last refresh.
        startAutoRefreshTicker();
    }

    @Override
    protected void onStop() {
        // Pairs with the start in onResume, so the ticker does not run while the screen is fully
        // hidden.
        stopAutoRefreshTicker();
        super.onStop();
    }

    /**
     * Parcelable carrier for everything the summary screen shows. Dates may be null in the parcel
     * but not when rendered.
     */
    public static class DataModel implements Parcelable {

        private String orderId;

        /**
         * Only the value 2 is treated specially by renderView, which hides both time views.
         */
        private int productCategory;

        private Date dueDate;

        private String orderSummary;

        private Date startDate;

        private Date endDate;

        private String detailLocation;

        private String catatan;

        private String guest;

        private long price;

        private long adjustment;

        private long totalPayment;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public Date getDueDate() {
            return dueDate;
        }

        public void setDueDate(Date dueDate) {
            this.dueDate = dueDate;
        }

        public String getOrderSummary() {
            return orderSummary;
        }

        public void setOrderSummary(String orderSummary) {
            this.orderSummary = orderSummary;
        }

        public Date getStartDate() {
            return startDate;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }

        public String getDetailLocation() {
            return detailLocation;
        }

        public void setDetailLocation(String detailLocation) {
            this.detailLocation = detailLocation;
        }

        public String getCatatan() {
            return catatan;
        }

        public void setCatatan(String catatan) {
            this.catatan = catatan;
        }

        public String getGuest() {
            return guest;
        }

        public void setGuest(String guest) {
            this.guest = guest;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public long getAdjustment() {
            return adjustment;
        }

        public void setAdjustment(long adjustment) {
            this.adjustment = adjustment;
        }

        public long getTotalPayment() {
            return totalPayment;
        }

        public void setTotalPayment(long totalPayment) {
            this.totalPayment = totalPayment;
        }

        public int getProductCategory() {
            return productCategory;
        }

        public void setProductCategory(int productCategory) {
            this.productCategory = productCategory;
        }

        public DataModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderId);
            // -1 marks a null date, and the parcel constructor maps -1 back to null.
            dest.writeLong(this.dueDate != null ? this.dueDate.getTime() : -1);
            dest.writeString(this.orderSummary);
            dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
            dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
            dest.writeString(this.detailLocation);
            dest.writeString(this.catatan);
            dest.writeString(this.guest);
            dest.writeLong(this.price);
            dest.writeLong(this.adjustment);
            dest.writeLong(this.totalPayment);
            // Fields are read back in exactly this write order, with productCategory last. Moving
            // a field on one side only misaligns every field after it.
            dest.writeInt(productCategory);
        }

        protected DataModel(Parcel in) {
            this.orderId = in.readString();
            long tmpDueDate = in.readLong();
            this.dueDate = tmpDueDate == -1 ? null : new Date(tmpDueDate);
            this.orderSummary = in.readString();
            long tmpStartDate = in.readLong();
            this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
            long tmpEndDate = in.readLong();
            this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
            this.detailLocation = in.readString();
            this.catatan = in.readString();
            this.guest = in.readString();
            this.price = in.readLong();
            this.adjustment = in.readLong();
            this.totalPayment = in.readLong();
            this.productCategory = in.readInt();
        }

        public static final Parcelable.Creator<DataModel> CREATOR = new Parcelable.Creator<DataModel>() {
            @Override
            public DataModel createFromParcel(Parcel source) {
                return new DataModel(source);
            }

            @Override
            public DataModel[] newArray(int size) {
                // Required by Parcelable.Creator; slots start as null.
                return new DataModel[size];
            }
        };
    }
}
