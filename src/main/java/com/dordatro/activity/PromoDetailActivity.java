/*
 * Shows one promotion handed over in an intent extra, lets the user copy its voucher code to the
 * clipboard, and opens one of three search screens based on the promo's category. moveTo packs the
 * model into the intent. onCreate binds the views, sets the header title and wires the click
 * listeners, then loadData reads the extra into the data field and fills the views. The
 * order-button handler reads that same data field.
 */
package com.dordatro.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordatro.R;
import com.dordatro.activity.search.RentSearchActivity;
import com.dordatro.activity.search.TravelSearchActivity;
import com.dordatro.activity.search.TripSearchActivity;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.model.PromoModel;

public class PromoDetailActivity extends AppCompatActivity {

    /**
     * Shared key: moveTo writes the model under it and loadData reads it back, so both must use
     * this constant.
     */
    private static final String EXTRA_PROMO_MODEL = "EXTRA_PROMO_MODEL";

    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;
    private SimpleDraweeView promoDetailDraweeView;
    private TextView promoDetailTitle;
    private TextView promoDetailDiscount;
    private TextView promoDetailVoucherCode;
    private View promoDetailVoucherCodeCopyButton;
    private TextView promoDetailPeriod;
    private TextView promoDetailDescription;
    private TextView actionButton;

    /**
     * Assigned only in loadData; redirectToOrderPage reads its category id.
     */
    private PromoModel data;

    /**
     * loadData reads the extra with getParcelableExtra, so the model must travel as a Parcelable
     * for it to come back.
     */
    public static void moveTo(Context context, PromoModel data) {
        Intent intent = new Intent(context, PromoDetailActivity.class);
        intent.putExtra(PromoDetailActivity.EXTRA_PROMO_MODEL, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_detail);
        // bindView must run first because every later step uses the view fields it assigns;
        // loadData runs last so the views exist when it fills them.
        bindView();
        initView();
        initListeners();
        loadData();
    }

    private void bindView() {
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        backButton = findViewById(R.id.page_header_back_button);
        helpButton = findViewById(R.id.page_header_help_button);
        promoDetailDraweeView = (SimpleDraweeView) findViewById(R.id.promoDetailDraweeView);
        promoDetailTitle = (TextView) findViewById(R.id.promoDetailTitle);
        promoDetailDiscount = (TextView) findViewById(R.id.promoDetailDiscount);
        promoDetailVoucherCode = (TextView) findViewById(R.id.promoDetailVoucherCode);
        promoDetailVoucherCodeCopyButton = findViewById(R.id.promoDetailVoucherCodeCopyButton);
        promoDetailPeriod = (TextView) findViewById(R.id.promoDetailPeriod);
        promoDetailDescription = (TextView) findViewById(R.id.promoDetailDescription);
        actionButton = (TextView) findViewById(R.id.actionButton);
    }

    private void initView() {
        // The header shows the activity's own title rather than anything taken from the promo.
        pageHeaderTitle.setText(getTitle());
    }

    private void initListeners() {
        promoDetailVoucherCodeCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty, and the copied text is whatever the voucher view
                // currently displays, which is the code set in loadData.
                ClipData clip =
                        ClipData.newPlainText("", promoDetailVoucherCode.getText().toString());
                // getSystemService can return null, so the copy and its confirmation toast only
                // happen when a clipboard service is available.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(
                            PromoDetailActivity.this,
                            "Voucher code berhasil disalin",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToOrderPage();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromoDetailActivity.this.onBackPressed();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHelpPage();
            }
        });
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(PromoDetailActivity.this);
    }

    private void redirectToOrderPage() {
        // Category 1 opens trip search, 2 opens rent search and 3 opens travel search; any other
        // id matches no case, so the click does nothing.
        switch (data.getCategoryId()) {
            case 1:
                TripSearchActivity.moveTo(this);
                break;
            case 2:
                RentSearchActivity.moveTo(this);
                break;
            case 3:
                TravelSearchActivity.moveTo(this);
                break;
        }
    }

    private void loadData() {
        // Expects moveTo to have supplied the extra, because data is used on the very next line
        // without a check.
        data = getIntent().getParcelableExtra(EXTRA_PROMO_MODEL);

        // An image is requested only for a non-empty URL; otherwise the drawee view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(data.getImageUrl())) {
            promoDetailDraweeView.setImageURI(Uri.parse(data.getImageUrl()));
        }

        promoDetailTitle.setText(data.getTitle());
        // The percentage is shown as plain text, so 25 becomes "25% Discount".
        promoDetailDiscount.setText(Integer.toString(data.getDiscountPercentage())+"% Discount");
        promoDetailVoucherCode.setText(data.getVoucherCode());
        // Both date strings go through DateTimeHelper.parseDateTime, and the two results are
        // formatted together as one interval.
        promoDetailPeriod.setText(DateTimeHelper.formatIntervalDate(DateTimeHelper.parseDateTime(data.getStartDate()),
                DateTimeHelper.parseDateTime(data.getEndDate())));

        promoDetailDescription.setText(data.getDescription());
    }
}
