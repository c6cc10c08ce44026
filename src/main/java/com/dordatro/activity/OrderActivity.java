/*
 * Collects the remaining order details for one product picked earlier (a trip, a vehicle rental or
 * a travel item, told apart by a category number), shows the total price and submits the order.
 * Launch values arrive as intent extras through moveTo, and onCreate reads them into fields and
 * parses the category's search filter map. It then builds the product summary, the pickup field,
 * and either a guest input list or the logged-in user's profile text. The action button checks the
 * guest rows and pickup field, optionally validates a promo code, then posts a request built from
 * the shared fields; on success it opens the order summary screen and closes this one. Every total
 * is the unit price times getProductQuantity.
 */
package com.dordatro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordatro.R;
import com.dordatro.dialogfragment.GuestInputDialogFragment;
import com.dordatro.helper.CapacityHelper;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.helper.KeyboardHelper;
import com.dordatro.helper.NetworkErrorHelper;
import com.dordatro.helper.PriceHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.helper.SessionHandler;
import com.dordatro.helper.SummaryHelper;
import com.dordatro.model.UserData;
import com.dordatro.network.model.request.OrderRequestModel;
import com.dordatro.network.model.response.OrderResponseModel;
import com.dordatro.network.model.response.PromoCheckResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.model.response.VehicleResponseModel;
import com.dordatro.network.service.BookingService;
import com.dordatro.network.service.PromoService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderActivity extends AppCompatActivity {

    // input extra
    private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    /**
     * Each key is written by moveTo and read back in loadData or loadDataFromSearchFilter;
     * renaming only one side makes the read fall back to its default of 0 or null.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_PRIMARY_INFO = "EXTRA_PRIMARY_INFO";
    private static final String EXTRA_SECONDARY_INFO = "EXTRA_SECONDARY_INFO";
    private static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";
    private static final String EXTRA_CAPACITY = "EXTRA_CAPACITY";
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private static final String EXTRA_PARTNER_NAME = "EXTRA_PARTNER_NAME";
    private static final String EXTRA_FILTER_MAP = "EXTRA_FILTER_MAP";
    private static final String EXTRA_PRICE = "EXTRA_PRICE";
    private static final String EXTRA_VARIANT_ID = "EXTRA_VARIANT_ID";
    private static final String EXTRA_VARIANT_NAME = "EXTRA_VARIANT_NAME";
    private static final String EXTRA_START_DATE = "EXTRA_START_DATE";
    private static final String EXTRA_END_DATE = "EXTRA_END_DATE";
    private static final String EXTRA_TRAVEL_VARIANT_ID = "EXTRA_TRAVEL_VARIANT_ID";

    /**
     * Used only as the fragment manager tag when the guest dialog is shown.
     */
    private static final String TAG_FORM_INPUT_DIALOG = "TAG_FORM_INPUT_DIALOG";
    /**
     * These prefixes build the placeholder text of unfilled guest rows. isAllFormFilled and the
     * dialog treat any name or number still containing its prefix as not entered, so a typed value
     * containing the same text also counts as empty.
     */
    private static final String NAMA_TAMU_PREFIX = "Nama Tamu ";
    private static final String NO_KTP_TAMU_PREFIX = "No KTP Tamu ";
    /**
     * Dialog title prefix, followed by the one-based row number.
     */
    private static final String DATA_TAMU_PREFIX = "Data Tamu ";

    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;
    private View actionButton;

    private TextView productSummaryText;
    private TextView guestSummaryText;
    private TextView inputTextLocationLabel;
    private EditText inputTextLocation;
    private TextView inputTextLocationHint;
    private TextView priceTextView;
    private EditText inputTextSpecialRequest;
    private EditText promoCodeInputText;
    private View promoCodeCheckButton;
    private TextView promoCheckResultText;

    private RecyclerView guestRecyclerView;
    /**
     * Stays null for rent orders; isAllFormFilled, getIdDetail and createSummaryDataModel each
     * check for that.
     */
    private GuestDataAdapter guestDataAdapter;

    /**
     * Shared by order submission and promo check; each request sets its own message before showing
     * it, and every subscriber callback dismisses it.
     */
    private ProgressDialog progressDialog;

    // results from input extra
    private int productId;
    private String productName;
    private String primaryInfo;
    private String secondaryInfo;
    private String description;
    /**
     * Drives most branching: 1 trip, 2 rent, 3 travel, as in loadDataFromSearchFilter. Any other
     * value leaves the filter-derived fields at their defaults and the product summary empty.
     */
    private int productCategory;
    private int variantId;
    private String variantName;
    /**
     * Unit price. Rent multiplies it by rentDaysDuration, a private trip by one, and every other
     * case by guestCount, as getProductQuantity decides.
     */
    private long price;
    private String partnerName;
    private int productCapacity;
    /**
     * Trip and travel dates in milliseconds; rent ignores these two and uses rentStartMillis
     * instead.
     */
    private long startDateMillis;
    private long endDateMillis;
    /**
     * Sent as the order option in place of variantId only when the category is 3.
     */
    private int travelVariantId;

    /**
     * Search filter values kept as strings; this screen reads has_driver, book_date and quantity
     * for rent, and capacity for trip and travel.
     */
    private HashMap<String, String> filterMap;
    private boolean isDriverProvided; // from rent product
    private long rentStartMillis; // rent product
    private int rentDaysDuration; // rent product
    /**
     * Also sets how many guest rows the input list starts with.
     */
    private int guestCount; // from trip & travel products

    /**
     * Starts this screen with every value it needs. filterMap travels as a Serializable extra and
     * is cast back to HashMap in loadDataFromSearchFilter; price is the unit price, not the total.
     */
    public static void moveTo(Context context,
                              int productId, String title, String primaryInfo, String secondaryInfo, String description,
                              int capacity, int productCategory, String partnerName, long startDateMillis,
                              long endDateMillis, int travelVariantId, HashMap<String, String> filterMap,
                              long price, int variantId, String variantName) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PRIMARY_INFO, primaryInfo);
        intent.putExtra(EXTRA_SECONDARY_INFO, secondaryInfo);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_CAPACITY, capacity);
        intent.putExtra(EXTRA_CATEGORY, productCategory);
        intent.putExtra(EXTRA_PARTNER_NAME, partnerName);
        intent.putExtra(EXTRA_FILTER_MAP, filterMap);
        intent.putExtra(EXTRA_PRICE, price);
        intent.putExtra(EXTRA_VARIANT_ID, variantId);
        intent.putExtra(EXTRA_VARIANT_NAME, variantName);
        intent.putExtra(EXTRA_START_DATE, startDateMillis);
        intent.putExtra(EXTRA_END_DATE, endDateMillis);
        intent.putExtra(EXTRA_TRAVEL_VARIANT_ID, travelVariantId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
        // Order matters: views are bound before listeners and rendering, and loadData runs before
        // renderView because rendering reads the parsed category, guest count and rent fields.
        bindView();
        initView();
        initListeners();
        loadData();
        renderView();
    }

    private void bindView() {
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        backButton = findViewById(R.id.page_header_back_button);
        helpButton = findViewById(R.id.page_header_help_button);
        actionButton = findViewById(R.id.actionButton);

        productSummaryText = (TextView) findViewById(R.id.order_product_summary);
        guestSummaryText = (TextView) findViewById(R.id.order_guest_summary);
        inputTextLocationLabel = (TextView) findViewById(R.id.inputTextLocationLabel);
        inputTextLocation = (EditText) findViewById(R.id.inputTextLocation);
        inputTextLocationHint = (TextView) findViewById(R.id.inputTextLocationHint);
        inputTextSpecialRequest = (EditText) findViewById(R.id.inputTextSpecialRequest);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        promoCodeInputText = (EditText) findViewById(R.id.promoCodeInputText);
        promoCodeCheckButton = findViewById(R.id.promoCodeCheckButton);
        promoCheckResultText = (TextView) findViewById(R.id.promoCheckResultText);

        guestRecyclerView = (RecyclerView) findViewById(R.id.guestRecyclerView);

        progressDialog = new ProgressDialog(this);
    }

    private void initView() {
        // The header shows the activity's title, not productName.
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
                // Validation runs before any network call; the promo check runs only when the form
                // passes.
                if (!isAllFormFilled()) {
                    Toast.makeText(OrderActivity.this, "Seluruh form harus diisi", Toast.LENGTH_SHORT).show();
                } else {
                    KeyboardHelper.hideSoftKeyboard(OrderActivity.this);

                    // Submission waits on the promo result. An empty code submits without a promo
                    // and a valid one submits with its id; an invalid code, an empty response or a
                    // network error only shows a message and nothing is submitted.
                    checkPromoCode(new CheckPromoCallback() {
                        @Override
                        public void onSuccess(PromoCheckResponseModel promoCheckResponse) {
                            submitOrder(createOrderRequestModel(promoCheckResponse));
                        }

                        @Override
                        public void onInputEmpty() {
                            submitOrder(createOrderRequestModel(null));
                        }
                    });
                }
            }
        });
        promoCodeCheckButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardHelper.hideSoftKeyboard(OrderActivity.this);

                // A null callback means this button only shows the promo result, and an empty code
                // does nothing at all.
                checkPromoCode(null);
            }
        });
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    /**
     * Returns false at the first guest row whose name or number still holds its placeholder, or
     * when the pickup field is visible and empty. Rent has no adapter, so only the pickup field is
     * checked.
     */
    private boolean isAllFormFilled() {
        // guest name and identity number
        if (guestDataAdapter != null) {
            for (GuestDataModel item : guestDataAdapter.getDataList()) {
                if (item.getName().contains(NAMA_TAMU_PREFIX)
                        || item.getNoKTP().contains(NO_KTP_TAMU_PREFIX))
                    return false;
            }
        }
        // pickup location
        if (inputTextLocation.getVisibility() != View.GONE
                && TextUtils.isEmpty(inputTextLocation.getText()))
            return false;

        // special request not mandatory
        return true;
    }

    /**
     * Missing extras fall back to 0 or null. The filter map is parsed last because it switches on
     * productCategory, which is read just above.
     */
    private void loadData() {
        productId = getIntent().getIntExtra(EXTRA_PRODUCT_ID, 0);
        productName = getIntent().getStringExtra(EXTRA_TITLE);
        primaryInfo = getIntent().getStringExtra(EXTRA_PRIMARY_INFO);
        secondaryInfo = getIntent().getStringExtra(EXTRA_SECONDARY_INFO);
        description = getIntent().getStringExtra(EXTRA_DESCRIPTION);
        productCategory = getIntent().getIntExtra(EXTRA_CATEGORY, 0);
        variantId = getIntent().getIntExtra(EXTRA_VARIANT_ID, 0);
        variantName = getIntent().getStringExtra(EXTRA_VARIANT_NAME);
        price = getIntent().getLongExtra(EXTRA_PRICE, 0);
        partnerName = getIntent().getStringExtra(EXTRA_PARTNER_NAME);
        productCapacity = getIntent().getIntExtra(EXTRA_CAPACITY, 0);

        startDateMillis = getIntent().getLongExtra(EXTRA_START_DATE, 0);
        endDateMillis = getIntent().getLongExtra(EXTRA_END_DATE, 0);

        travelVariantId = getIntent().getIntExtra(EXTRA_TRAVEL_VARIANT_ID, 0);

        loadDataFromSearchFilter();
    }

    private void loadDataFromSearchFilter() {
        // Unchecked cast: the map is the HashMap that moveTo put in.
        filterMap = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_FILTER_MAP);

        // parse to appropriate data (1: trip, 2: rent, 3: travel)
        switch (productCategory) {
            case 1:
                loadDataFromSearchFilterTrip();
                break;
            case 2:
                loadDataFromSearchFilterRent();
                break;
            case 3:
                loadDataFromSearchFilterTravel();
                break;
        }
    }

    private void loadDataFromSearchFilterRent() {
        // The driver flag is true only for the exact string "1"; any other value or a missing key
        // gives false.
        isDriverProvided = "1".equals(filterMap.get("has_driver"));
        // book_date is in seconds, hence the times 1000: "1000" becomes 1000000 ms. quantity is
        // the number of rental days, and Integer.parseInt throws NumberFormatException on null or
        // non-numeric text.
        rentStartMillis = Long.parseLong(filterMap.get("book_date")) * 1000;
        rentDaysDuration = Integer.parseInt(filterMap.get("quantity"));
    }

    private void loadDataFromSearchFilterTravel() {
        // The capacity string becomes the guest count; a null or non-numeric value makes parseInt
        // throw.
        guestCount = Integer.parseInt(filterMap.get("capacity"));
    }

    private void loadDataFromSearchFilterTrip() {
        // Reads the same key as travel.
        guestCount = Integer.parseInt(filterMap.get("capacity"));
    }

    private void renderView() {
        // Pickup visibility is set first so that isAllFormFilled later sees the right state; this
        // summary includes the date lines.
        setupPickupLocationView();
        displayProductSummary(true);

        renderGuestData();

        // Displayed total, e.g. a unit price of 150000 for an open trip with 4 guests gives 600000
        // before formatting. The same product goes into the promo check and the order request.
        priceTextView.setText(PriceHelper.formatPrice(price * getProductQuantity()));
    }

    /**
     * Rent counts days, a private trip counts as one unit whatever the guest count, and everything
     * else counts guests. Example: capacity 5 gives 1 for a private trip and 5 for an open trip,
     * and a rent quantity of 3 gives 3.
     */
    private int getProductQuantity() {
        return productCategory == 2 ? rentDaysDuration :
                isPrivateTrip() ? 1 : guestCount;
    }

    private void setupPickupLocationView() {
        // Only open trips hide the pickup field; private trips, rent and travel show it. A hidden
        // field is skipped by validation, but its empty text is still sent with the order.
        if (isOpenTrip()) {
            inputTextLocationLabel.setVisibility(View.GONE);
            inputTextLocation.setVisibility(View.GONE);
            inputTextLocationHint.setVisibility(View.GONE);
        } else {
            inputTextLocationLabel.setVisibility(View.VISIBLE);
            inputTextLocation.setVisibility(View.VISIBLE);
            inputTextLocationHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The trip type comes from matching secondaryInfo exactly against a string resource, so both
     * texts must be identical.
     */
    private boolean isOpenTrip() {
        return productCategory == 1
                && getString(R.string.open_trip).equals(secondaryInfo);
    }

    private boolean isPrivateTrip() {
        return productCategory == 1
                && getString(R.string.private_trip).equals(secondaryInfo);
    }

    /**
     * Passed true on this screen and false when building the order summary.
     */
    private void displayProductSummary(boolean isDateIncluded) {
        productSummaryText.setText(renderProductSummary(isDateIncluded));
    }

    /**
     * An unknown category yields an empty string.
     */
    private String renderProductSummary(boolean isDateIncluded) {
        String text = "";

        switch (productCategory) {
            case 1:
                text = renderProductSummaryTrip(isDateIncluded);
                break;
            case 2:
                text = renderProductSummaryRent(isDateIncluded);
                break;
            case 3:
                text = renderProductSummaryTravel(isDateIncluded);
                break;
        }

        return text;
    }

    /**
     * Here the line dropped when isDateIncluded is false is primaryInfo; travel drops
     * secondaryInfo instead.
     */
    private String renderProductSummaryTrip(boolean isDateIncluded) {
        return productName + "\n"
                + (isDateIncluded ? primaryInfo + "\n" : "")
                + secondaryInfo + "\n"
                + CapacityHelper.formatCapacity(this, guestCount);
    }

    private String renderProductSummaryTravel(boolean isDateIncluded) {
        return productName + "\n"
                + primaryInfo + "\n"
                + (isDateIncluded ? secondaryInfo + "\n" : "")
                + CapacityHelper.formatCapacity(this, guestCount);
    }

    /**
     * Rent shows the vehicle capacity rather than a guest count. The period text either ends with
     * its own newline or is empty, so partnerName always lands on the last line.
     */
    private String renderProductSummaryRent(boolean isDateIncluded) {
        return productName + "\n"
                + primaryInfo + "\n"
                + CapacityHelper.formatCapacity(this, productCapacity) + "\n"
                + (isDriverProvided ? getString(R.string.with_driver) : getString(R.string.without_driver)) + "\n"
                + getRentPeriodText(rentStartMillis, rentDaysDuration, isDateIncluded)
                + partnerName;
    }

    /**
     * With dates it gives an inclusive range whose end is the start plus days minus one, so 3 days
     * end two days after the start and 1 day has the same start and end. Without dates it gives
     * only the variant name line, or nothing when the name is empty.
     */
    private String getRentPeriodText(long rentStartMillis, int rentDaysDuration, boolean isDateIncluded) {
        String summaryText = "";

        if (!isDateIncluded) {
            if (!TextUtils.isEmpty(variantName)) {
                summaryText = variantName + "\n";
            }
        } else {
            // Two separate Calendar instances are used so that adding days to the end does not
            // move the start.
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTimeInMillis(rentStartMillis);
            Calendar endDateCal = Calendar.getInstance();
            endDateCal.setTimeInMillis(rentStartMillis);
            endDateCal.add(Calendar.DAY_OF_YEAR, rentDaysDuration - 1);

            summaryText = DateTimeHelper.formatIntervalDate(startDateCal.getTime(), endDateCal.getTime(), variantName) + "\n";
        }

        return summaryText;
    }

    /**
     * Rent orders take no guest list, so guestDataAdapter is never created for them.
     */
    private void renderGuestData() {
        if (productCategory == 2) {
            displayGuestSummary();
        } else {
            renderGuestListInputForm();
        }
    }

    private void displayGuestSummary() {
        guestRecyclerView.setVisibility(View.GONE);
        guestSummaryText.setVisibility(View.VISIBLE);

        // When logged out, the summary text is left as the layout defines it.
        if (SessionHandler.isLogin(this)) {
            guestSummaryText.setText(UserData.getInstance(this).getProfileSummary());
        }
    }

    private void renderGuestListInputForm() {
        guestSummaryText.setVisibility(View.GONE);
        guestRecyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter pre-fills guestCount placeholder rows; a tap on either text of a row opens
        // the dialog for that row.
        guestDataAdapter = new GuestDataAdapter(new FormItemClickListener() {
            @Override
            public void onFormItemClick(int adapterPosition, GuestDataModel guestDataModel) {
                openFormInputDialogFragment(adapterPosition, guestDataModel);
            }
        }, guestCount);

        guestRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(guestRecyclerView.getContext(), layoutManager.getOrientation());
        guestRecyclerView.addItemDecoration(dividerItemDecoration);
        guestRecyclerView.setAdapter(guestDataAdapter);
        // Hides the keyboard as soon as the user starts dragging the list.
        guestRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardHelper.hideSoftKeyboard(OrderActivity.this);
                }
            }
        });
    }

    private void openFormInputDialogFragment(final int adapterPosition, final GuestDataModel model) {
        final GuestInputDialogFragment guestInputDialogFragment = new GuestInputDialogFragment();
        // Rows are zero-based and the title numbering is one-based.
        guestInputDialogFragment.setTitle(DATA_TAMU_PREFIX + Integer.toString(adapterPosition+1));
        // Placeholders are not passed to the dialog, so an untouched row opens empty and an edited
        // row opens with its current values.
        if (!model.getName().contains(NAMA_TAMU_PREFIX))
            guestInputDialogFragment.setNama(model.getName());
        if (!model.getNoKTP().contains(NO_KTP_TAMU_PREFIX))
            guestInputDialogFragment.setNoKTP(model.getNoKTP());
        guestInputDialogFragment.setDataUpdateListener(new GuestInputDialogFragment.DataUpdateListener() {
            @Override
            public void onDataUpdated(String nama, String noKTP) {
                // Writes back to the row captured when the dialog was opened and refreshes it; the
                // dialog is dismissed only from here.
                guestDataAdapter.updateDataAt(adapterPosition, nama, noKTP);
                guestInputDialogFragment.dismiss();
            }
        });
        guestInputDialogFragment.show(getSupportFragmentManager(), TAG_FORM_INPUT_DIALOG);
    }

    private OrderRequestModel createOrderRequestModel(PromoCheckResponseModel promoCheckResponse) {
        OrderRequestModel orderRequestModel = new OrderRequestModel();
        // Logged-out orders carry the fixed user id 9, and the partner id below is always 1
        // whatever partnerName holds.
        if (SessionHandler.isLogin(this))
            orderRequestModel.setIdUser(UserData.getInstance(this).getId());
        else
            orderRequestModel.setIdUser(9L);

        orderRequestModel.setIdPartner(1L);
        orderRequestModel.setCatatan(inputTextSpecialRequest.getText().toString());
        orderRequestModel.setIdCategory(productCategory);
        orderRequestModel.setIdPack(productId);
        // Total price, computed the same way as the displayed one.
        orderRequestModel.setPrice(price * getProductQuantity());
        orderRequestModel.setIdDetail(getIdDetail(promoCheckResponse));

        return orderRequestModel;
    }

    private OrderRequestModel.IdDetail getIdDetail(PromoCheckResponseModel promoCheckResponse) {
        OrderRequestModel.IdDetail idDetail = new OrderRequestModel.IdDetail();
        idDetail.setQuantity(getProductQuantity());
        // The start date is sent in seconds; for rent it comes from rentStartMillis.
        idDetail.setStartDate(getGeneralStartDate().getTime() / 1000);
        if (productCategory == 3)
            idDetail.setOption(travelVariantId);
        else
            idDetail.setOption(variantId);

        // Sent even when the field is hidden, in which case it is empty.
        idDetail.setDetailLoc(inputTextLocation.getText().toString());
        // Gson serializes the guest rows into a JSON array of objects keyed by the field names
        // name and noKTP. Rent (no adapter) and a zero guest count send an empty string.
        if (guestDataAdapter == null || guestDataAdapter.getDataList().isEmpty())
            idDetail.setAdditionalInfo("");
        else
            idDetail.setAdditionalInfo(new Gson().toJson(guestDataAdapter.getDataList()));

        // 0 stands for no promo.
        idDetail.setIdPromo(promoCheckResponse != null ? promoCheckResponse.getIdPromo() : 0);

        // Rent also carries the chosen variant together with its unit price.
        if (productCategory == 2) {
            VehicleResponseModel.PricePerHour vehicleVariantPrice = new VehicleResponseModel.PricePerHour();
            vehicleVariantPrice.setId(variantId);
            vehicleVariantPrice.setName(variantName);
            vehicleVariantPrice.setPrice(price);
            idDetail.setVehicleVariantPrice(vehicleVariantPrice);
        }

        return idDetail;
    }

    private void submitOrder(OrderRequestModel orderRequestModel) {
        progressDialog.setMessage(getString(R.string.submit_order_progress_message));
        progressDialog.show();

        // A new Retrofit service is created for each submission.
        BookingService service = RetrofitHelper.createRetrofit(this).create(BookingService.class);

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can touch views and the dialog.
        service.submitOrder(orderRequestModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<OrderResponseModel>>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        NetworkErrorHelper.showErrorMessage(OrderActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Response<OrderResponseModel> response) {
                        progressDialog.dismiss();

                        // When the response meta carries a server time, it updates the helper's
                        // offset before the data is handled.
                        if (response.getMeta() != null && !TextUtils.isEmpty(response.getMeta().getServerTime())) {
                            Date currentServerTime = DateTimeHelper.parseDateTime(response.getMeta().getServerTime());
                            DateTimeHelper.updateServerTimeOffset(currentServerTime);
                        }

                        // Null data counts as failure and shows the default message. On success
                        // this screen finishes, so going back does not return to the filled form.
                        if (response.getData() != null) {
                            OrderSummaryActivity.moveTo(OrderActivity.this, createSummaryDataModel(response.getData()));
                            finish();
                        } else {
                            NetworkErrorHelper.showErrorMessage(OrderActivity.this, getResources().getString(R.string.network_error_default_message));
                        }
                    }
                });
    }

    /**
     * Mixes response values (id, due date, price, adjustment, amount) with form values read at
     * this moment. The order summary is built without date lines because start and end dates are
     * set separately.
     */
    private OrderSummaryActivity.DataModel createSummaryDataModel(OrderResponseModel responseModel) {
        OrderSummaryActivity.DataModel dataModel = new OrderSummaryActivity.DataModel();
        dataModel.setOrderId(Integer.toString(responseModel.getId()));
        dataModel.setCatatan(inputTextSpecialRequest.getText().toString());
        dataModel.setDetailLocation(inputTextLocation.getText().toString());
        dataModel.setDueDate(DateTimeHelper.parseDateTime(responseModel.getDueDate()));
        dataModel.setStartDate(getGeneralStartDate());
        dataModel.setEndDate(getGeneralEndDate());
        // For rent the guest summary helper receives null instead of a list.
        dataModel.setGuest(SummaryHelper.renderGuestSummaryText(this,
                guestDataAdapter != null ? guestDataAdapter.getDataList() : null, productCategory));
        dataModel.setOrderSummary(renderProductSummary(false));
        dataModel.setPrice(responseModel.getPrice());
        dataModel.setAdjustment(responseModel.getAdjustment());
        dataModel.setTotalPayment(responseModel.getAmount());
        dataModel.setProductCategory(productCategory);
        return dataModel;
    }

    /**
     * Rent uses its own start from book_date; other categories use the start date extra.
     */
    private Date getGeneralStartDate() {
        return productCategory == 2 ?
                new Date(rentStartMillis) : new Date(startDateMillis);
    }

    /**
     * Same inclusive arithmetic as getRentPeriodText: a 2-day rental ends one day after its start.
     */
    private Date getGeneralEndDate() {
        Date endDate;

        if (productCategory == 2) {
            Calendar endDateCal = Calendar.getInstance();
            endDateCal.setTimeInMillis(rentStartMillis);
            endDateCal.add(Calendar.DAY_OF_YEAR, rentDaysDuration - 1);
            endDate = new Date(endDateCal.getTimeInMillis());
        } else {
            endDate = new Date(endDateMillis);
        }

        return endDate;
    }

    private void checkPromoCode(final CheckPromoCallback callback) {
        // An empty code with a callback goes straight to the no-promo path, without a network
        // call.
        if (TextUtils.isEmpty(promoCodeInputText.getText().toString())) {
            if (callback != null) {
                callback.onInputEmpty();
            }
        } else {
            progressDialog.setMessage(getString(R.string.check_promo_code_progress_message));
            progressDialog.show();

            PromoService service = RetrofitHelper.createRetrofit(this).create(PromoService.class);

            // Sends the code, the category and the same total shown on screen.
            service.checkPromoCode(
                    promoCodeInputText.getText().toString(),
                    productCategory,
                    price * getProductQuantity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<PromoCheckResponseModel>>() {
                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            NetworkErrorHelper.showErrorMessage(OrderActivity.this, getString(R.string.promo_check_server_error));
                        }

                        @Override
                        public void onNext(Response<PromoCheckResponseModel> response) {
                            progressDialog.dismiss();

                            // A response without data is reported as a server error, and the
                            // callback is not called.
                            if (response.getData() == null) {
                                NetworkErrorHelper.showErrorMessage(OrderActivity.this, getString(R.string.promo_check_server_error));
                            } else {
                                PromoCheckResponseModel responseModel = response.getData();
                                // A valid promo shows its formatted adjustment in place of "$1",
                                // and the callback receives the response data whose promo id goes
                                // into the order.
                                if (isPromoValid(responseModel)) {
                                    promoCheckResultText.setText(getString(R.string.promo_check_result_success_template)
                                            .replace("$1", PriceHelper.formatPrice(responseModel.getAdjustment())));
                                    promoCheckResultText.setTextColor(getResources().getColor(R.color.colorPrimary));

                                    if (callback != null) {
                                        callback.onSuccess(response.getData());
                                    }
                                } else {
                                    // An invalid promo shows a red message, and the callback is
                                    // not called, so a pending submission stops here.
                                    promoCheckResultText.setText(getString(R.string.promo_check_result_failed));
                                    promoCheckResultText.setTextColor(Color.RED);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * A promo counts as valid only when its adjustment is positive; zero or negative values are
     * rejected.
     */
    private boolean isPromoValid(PromoCheckResponseModel responseModel) {
        return responseModel.getAdjustment() > 0;
    }

    /**
     * onSuccess fires only for a valid promo and onInputEmpty only for an empty field; failures
     * call neither.
     */
    private interface CheckPromoCallback {
        void onSuccess(PromoCheckResponseModel promoCheckResponse);
        void onInputEmpty();
    }

    /**
     * One guest row. It holds placeholder text until the dialog writes real values, and its field
     * names become the JSON keys sent with the order.
     */
    public static class GuestDataModel {
        private String name;
        private String noKTP;

        public GuestDataModel(String name, String noKTP) {
            this.name = name;
            this.noKTP = noKTP;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNoKTP() {
            return noKTP;
        }

        public void setNoKTP(String noKTP) {
            this.noKTP = noKTP;
        }
    }

    public static class GuestDataViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView noKTPText;

        /**
         * Layout inflated for each row by the adapter.
         */
        @LayoutRes
        public static int LAYOUT = R.layout.guest_data_item;

        private FormItemClickListener formItemClickListener;

        public GuestDataViewHolder(View itemView, FormItemClickListener formItemClickListener) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.nameText);
            noKTPText = (TextView) itemView.findViewById(R.id.KTPText);
            this.formItemClickListener = formItemClickListener;
        }

        /**
         * Listeners are reset on every bind because holders are recycled with new models.
         * getAdapterPosition is read at click time, so the index matches the row's current place.
         */
        public void bind(final GuestDataModel model) {
            nameText.setText(model.getName());
            noKTPText.setText(model.getNoKTP());

            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formItemClickListener.onFormItemClick(getAdapterPosition(), model);
                }
            });

            noKTPText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formItemClickListener.onFormItemClick(getAdapterPosition(), model);
                }
            });
        }
    }

    /**
     * Owns the guest rows. getDataList returns the backing list itself, and that list is read for
     * validation, the order JSON and the summary.
     */
    public static class GuestDataAdapter extends RecyclerView.Adapter<GuestDataViewHolder> {

        private FormItemClickListener formItemClickListener;
        List<GuestDataModel> guestDataModelList;

        /**
         * A guestCount of 0 or less gives an empty list; 2 gives placeholder rows numbered 1 and
         * 2.
         */
        public GuestDataAdapter(FormItemClickListener formItemClickListener, int guestCount) {
            this.formItemClickListener = formItemClickListener;

            guestDataModelList = new ArrayList<>();
            for (int i = 0; i < guestCount; i++) {
                guestDataModelList.add(new GuestDataModel(
                        NAMA_TAMU_PREFIX + Integer.toString(i+1), NO_KTP_TAMU_PREFIX + Integer.toString(i+1)));
            }
        }

        @Override
        public GuestDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(GuestDataViewHolder.LAYOUT, parent, false);
            return new GuestDataViewHolder(view, formItemClickListener);
        }

        @Override
        public void onBindViewHolder(GuestDataViewHolder holder, int position) {
            holder.bind(guestDataModelList.get(position));
        }

        @Override
        public int getItemCount() {
            return guestDataModelList.size();
        }

        public List<GuestDataModel> getDataList() {
            return guestDataModelList;
        }

        /**
         * Mutates the row in place and notifies only that position, so only that row is rebound.
         */
        public void updateDataAt(int adapterPosition, String nama, String noKTP) {
            guestDataModelList.get(adapterPosition).setName(nama);
            guestDataModelList.get(adapterPosition).setNoKTP(noKTP);
            notifyItemChanged(adapterPosition);
        }
    }

    /**
     * Called with the clicked row's index and its model.
     */
    public interface FormItemClickListener {
        void onFormItemClick(int adapterPosition, GuestDataModel guestDataModel);
    }

}
