/*
 * Shows payment instructions for one order. A caller packs the order id and amount into a
 * DataModel, moveTo sends it as a Parcelable intent extra, and onCreate reads it back and fills
 * the order id and formatted amount text views. The confirm button forwards the same DataModel to
 * the payment confirmation screen, while the header and home buttons only navigate. onCreate's
 * steps run in a fixed order because rendering needs both the loaded string template and the
 * unpacked DataModel.
 */
package com.dordatro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.helper.PriceHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.network.service.BookingService;

public class PaymentInstructionActivity extends AppCompatActivity {

    /**
     * Intent extra key shared by moveTo, which writes the DataModel, and loadData, which reads it
     * back.
     */
    private static final String EXTRA_DATA_MODEL = "EXTRA_DATA_MODEL";

    /**
     * Parcelable holder for the two values this screen displays, so they can travel inside an
     * Intent.
     */
    public static class DataModel implements Parcelable {

        /**
         * Required by Parcelable; the system rebuilds DataModel objects through the Parcel
         * constructor below.
         */
        public static final Parcelable.Creator<DataModel> CREATOR = new Parcelable.Creator<DataModel>() {
            @Override
            public DataModel createFromParcel(Parcel source) {
                return new DataModel(source);
            }

            @Override
            public DataModel[] newArray(int size) {
                return new DataModel[size];
            }
        };

        private String orderId;
        private long paymentAmount;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public long getPaymentAmount() {
            return paymentAmount;
        }

        public void setPaymentAmount(long paymentAmount) {
            this.paymentAmount = paymentAmount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor, orderId first and then
         * paymentAmount; changing one side alone would make the constructor read the values out of
         * place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderId);
            dest.writeLong(this.paymentAmount);
        }

        /**
         * Empty constructor for callers that fill the model through the setters before calling
         * moveTo.
         */
        public DataModel() {
        }

        protected DataModel(Parcel in) {
            this.orderId = in.readString();
            this.paymentAmount = in.readLong();
        }
    }

    /**
     * Starts this screen with the DataModel attached; the model must be non-null because
     * renderView dereferences it without a check.
     */
    public static void moveTo(Context context, DataModel dataModel) {
        Intent moveIntent = new Intent(context, PaymentInstructionActivity.class);
        moveIntent.putExtra(EXTRA_DATA_MODEL, dataModel);
        context.startActivity(moveIntent);
    }

    // ui component
    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;
    private TextView textOrderId;
    private TextView textPaymentAmount;
    private TextView buttonConfirmPayment;
    private TextView buttonBackToHome;


    /**
     * Localized template loaded in initResources; renderView swaps its "$1" placeholder for the
     * order id.
     */
    private String orderIdTemplateText;

    private DataModel dataModel;

    private BookingService bookingService;

    private ProgressDialog progressDialog;


    /**
     * bindView must run first since every later step touches the bound views, and initResources
     * and loadData must both precede renderView, which uses the template and the DataModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_instruction);

        bindView();
        initResources();
        initView();
        initListeners();
        loadData();
        renderView();
        initService();
    }


    private void bindView() {
        this.pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        this.backButton = findViewById(R.id.page_header_back_button);
        this.helpButton = findViewById(R.id.page_header_help_button);
        this.buttonBackToHome = (TextView) findViewById(R.id.buttonBackToHome);
        this.buttonConfirmPayment = (TextView) findViewById(R.id.buttonConfirmPayment);
        this.textOrderId = (TextView) findViewById(R.id.textOrderId);
        this.textPaymentAmount = (TextView) findViewById(R.id.textPaymentAmount);
        this.progressDialog = new ProgressDialog(this);
    }

    private void initResources() {
        this.orderIdTemplateText = getString(R.string.order_id_template_text);
    }

    private void initView() {
        this.pageHeaderTitle.setText(getTitle());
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
        this.buttonConfirmPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConfirmationPage();
            }
        });
        this.buttonBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBackToHome();
            }
        });
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    private void navigateBackToHome() {
        HomeActivity.moveTo(this);
    }

    /**
     * Hands the same DataModel received from the caller on to the confirmation screen, so the
     * order id and amount carry over unchanged.
     */
    private void openConfirmationPage() {
        PaymentConfirmationActivity.moveTo(this, this.dataModel);
    }

    private void loadData() {
        this.dataModel = getIntent().getParcelableExtra(EXTRA_DATA_MODEL);
    }

    /**
     * String.replace swaps every literal "$1" with no regex involved, so a template such as "Order
     * $1" with order id "A12" becomes "Order A12"; the amount is a long that PriceHelper formats
     * for display.
     */
    private void renderView() {
        this.textOrderId.setText(this.orderIdTemplateText.replace("$1", this.dataModel.getOrderId()));
        this.textPaymentAmount.setText(PriceHelper.formatPrice(this.dataModel.getPaymentAmount()));
    }

    private void initService() {
        this.bookingService = RetrofitHelper.createRetrofit(this).create(BookingService.class);
    }

}
