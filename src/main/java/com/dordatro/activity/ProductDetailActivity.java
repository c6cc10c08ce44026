/*
 * Shows one searched product and lets the user start an order for it. moveTo passes the product as
 * a Parcelable and the search filters as a Serializable HashMap; loadData unpacks both, fills the
 * views, and fills the variant spinner when the product has variants. selectedVariant is shared
 * state: loadData sets it to the first variant or null, the spinner listener updates it, and both
 * refreshPriceDisplay and the order button read it to choose between the variant price and the
 * product price. Ordering requires a logged-in session; otherwise the user is sent to the login
 * page.
 */
package com.dordatro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.dordatro.R;
import com.dordatro.customview.imageslider.ImageSliderView;
import com.dordatro.helper.CapacityHelper;
import com.dordatro.helper.ListHelper;
import com.dordatro.helper.PriceHelper;
import com.dordatro.helper.SessionHandler;
import com.dordatro.model.SearchResultModel;
import com.dordatro.model.VariantModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailActivity extends AppCompatActivity {

    private static final String EXTRA_PRODUCT_DATA = "EXTRA_PRODUCT_DATA";
    private static final String EXTRA_FILTER_MAP = "EXTRA_FILTER_MAP";

    /**
     * The filter map is put as a Serializable extra, which is why loadData reads it back with
     * getSerializableExtra and a cast.
     */
    public static void moveTo(Context context, SearchResultModel productData, HashMap<String, String> filterMap) {
        Intent moveIntent = new Intent(context, ProductDetailActivity.class);
        moveIntent.putExtra(EXTRA_PRODUCT_DATA, productData);
        moveIntent.putExtra(EXTRA_FILTER_MAP, filterMap);
        context.startActivity(moveIntent);
    }

    // data
    private SearchResultModel data;
    private HashMap<String, String> filterMap;
    /**
     * Currently chosen variant, or null when the product has none; null makes the price and order
     * fields fall back to the product's own values.
     */
    private VariantModel selectedVariant;

    // ui component
    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;
    private ImageSliderView imageSliderView;
    private TextView productDetailTitle;
    private TextView productDetailPrice;
    private TextView productDetailPrimaryInfo;
    private TextView productDetailSecondaryInfo;
    private TextView productDetailCapacity;
    private TextView productDetailPrimaryInfoDesc;
    private TextView productDetailSecondaryInfoDesc;
    private TextView productDetailCapacityDesc;
    private TextView productDetailDescription;
    private TextView productDetailPartnerName;
    private TextView actionButton;
    private AppCompatSpinner variantSelector;
    private View variantContainer;
    private View contactPartnerButton;
    private SimpleDraweeView productDetailPartnerLogo;

    private VariantAdapter variantAdapter;


    /**
     * initView must run before loadData because loadData fills the adapter that initSpinner
     * creates, and the listeners are attached before the spinner receives its data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        bindView();
        initView();
        initListeners();
        loadData();
    }

    private void bindView() {
        this.pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        this.backButton = findViewById(R.id.page_header_back_button);
        this.helpButton = findViewById(R.id.page_header_help_button);
        this.imageSliderView = (ImageSliderView) findViewById(R.id.imageSliderView);
        this.productDetailTitle = (TextView) findViewById(R.id.productDetailTitle);
        this.productDetailPrice = (TextView) findViewById(R.id.productDetailPrice);
        this.productDetailPrimaryInfo = (TextView) findViewById(R.id.productDetailPrimaryInfo);
        this.productDetailSecondaryInfo = (TextView) findViewById(R.id.productDetailSecondaryInfo);
        this.productDetailCapacity = (TextView) findViewById(R.id.productDetailCapacity);
        this.productDetailPrimaryInfoDesc = (TextView) findViewById(R.id.productDetailPrimaryInfoDesc);
        this.productDetailSecondaryInfoDesc = (TextView) findViewById(R.id.productDetailSecondaryInfoDesc);
        this.productDetailCapacityDesc = (TextView) findViewById(R.id.productDetailCapacityDesc);
        this.productDetailDescription = (TextView) findViewById(R.id.productDetailDescription);
        this.productDetailPartnerName = (TextView) findViewById(R.id.productDetailPartnerName);
        this.actionButton = (TextView) findViewById(R.id.actionButton);
        this.variantSelector = (AppCompatSpinner) findViewById(R.id.variantSelector);
        this.variantContainer = findViewById(R.id.variantContainer);
        this.contactPartnerButton = findViewById(R.id.contactPartnerButton);
        this.productDetailPartnerLogo = (SimpleDraweeView) findViewById(R.id.productDetailPartnerLogo);
    }

    private void initView() {
        this.pageHeaderTitle.setText(getTitle());
        initSpinner();
    }

    /**
     * The adapter starts empty; it is attached now and filled later in loadData, so the spinner
     * has no rows until then.
     */
    private void initSpinner() {
        this.variantAdapter = new VariantAdapter();
        this.variantSelector.setAdapter(this.variantAdapter);
    }

    /**
     * The order button checks the session on each click rather than once, so the outcome reflects
     * the session at the moment of the click.
     */
    private void initListeners() {
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SessionHandler.isLogin(ProductDetailActivity.this)) {
                    SessionHandler.redirectToLoginPage(ProductDetailActivity.this);
                } else {
                    // Price, variant id and variant name come from the selected variant when there
                    // is one; without a variant the product price is sent with id 0 and an empty
                    // name. For example, a product priced 500000 with a selected variant priced
                    // 450000 sends 450000.
                    OrderActivity.moveTo(ProductDetailActivity.this,
                            data.getProductId(),
                            data.getTitle(),
                            data.getPrimaryInfo(),
                            data.getSecondaryInfo(),
                            data.getDescription(),
                            data.getCapacity(),
                            data.getProductCategory(),
                            data.getPartnerName(),
                            data.getStartDateMillis(),
                            data.getEndDateMillis(),
                            data.getTravelVariantId(),
                            filterMap,
                            (selectedVariant != null) ? selectedVariant.getPrice() : data.getPrice(),
                            (selectedVariant != null) ? selectedVariant.getId() : 0,
                            (selectedVariant != null) ? selectedVariant.getName() : "");
                }
            }
        });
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
        // Picking a spinner row makes that variant current and redraws the price.
        this.variantSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedVariant = variantAdapter.getItem(position);
                refreshPriceDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedVariant = null;
            }
        });
        this.contactPartnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactPartnerActivity.moveTo(ProductDetailActivity.this, generatePartnerDataModel());
            }
        });
    }

    /**
     * Copies the partner's name, email, logo URL and phone number from the product into the model
     * that ContactPartnerActivity.moveTo receives.
     */
    private ContactPartnerActivity.PartnerDataModel generatePartnerDataModel() {
        ContactPartnerActivity.PartnerDataModel partnerDataModel = new ContactPartnerActivity.PartnerDataModel();
        partnerDataModel.setName(this.data.getPartnerName());
        partnerDataModel.setEmail(this.data.getPartnerEmail());
        partnerDataModel.setLogoUrl(this.data.getPartnerImage());
        partnerDataModel.setPhoneNumber(this.data.getPartnerPhoneNumber());
        return partnerDataModel;
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    /**
     * The unchecked cast relies on EXTRA_FILTER_MAP having been put by moveTo as a HashMap<String,
     * String>; the product extra must also be present, since data is dereferenced right away.
     */
    private void loadData() {
        this.filterMap = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_FILTER_MAP);
        this.data = getIntent().getParcelableExtra(EXTRA_PRODUCT_DATA);

        // The slider and its full-screen viewer are set up only when the helper reports images; a
        // tap opens the viewer over the same URL list, starting at the tapped position.
        if (ListHelper.isContainItems(this.data.getImageUrlList())) {
            this.imageSliderView.setImageUrlList(this.data.getImageUrlList());
            this.imageSliderView.setClickListener(new ImageSliderView.ClickListener() {
                @Override
                public void onClick(int position) {
                    new ImageViewer.Builder<String>(ProductDetailActivity.this, data.getImageUrlList())
                            .setStartPosition(position)
                            .show();
                }
            });
        }
        this.productDetailTitle.setText(this.data.getTitle());
        this.productDetailPrimaryInfo.setText(this.data.getPrimaryInfo());
        this.productDetailSecondaryInfo.setText(this.data.getSecondaryInfo());
        // Capacity goes through CapacityHelper with this activity as context, unlike the
        // neighbouring fields, which are shown as stored.
        this.productDetailCapacity.setText(CapacityHelper.formatCapacity(this, this.data.getCapacity()));
        this.productDetailPrimaryInfoDesc.setText(this.data.getPrimaryInfoDesc());
        this.productDetailSecondaryInfoDesc.setText(this.data.getSecondaryInfoDesc());
        this.productDetailCapacityDesc.setText(this.data.getCapacityDesc());
        this.productDetailDescription.setText(this.data.getDescription());
        this.productDetailPartnerName.setText(this.data.getPartnerName());
        this.productDetailPartnerLogo.setImageURI(Uri.parse(this.data.getPartnerImage()));

        // With variants, the first one becomes the default choice so the price and the order match
        // the spinner's initial row; without variants the spinner row is hidden and the product's
        // own price applies.
        if (ListHelper.isContainItems(this.data.getVariants())) {
            this.variantAdapter.setData(this.data.getVariants());
            this.variantContainer.setVisibility(View.VISIBLE);
            this.selectedVariant = variantAdapter.getItem(0);
        } else {
            this.variantContainer.setVisibility(View.GONE);
            this.selectedVariant = null;
        }

        // Called last so the price reflects whichever selectedVariant was chosen above.
        refreshPriceDisplay();
    }

    /**
     * Formats the variant price when one is selected, otherwise the product price, through
     * PriceHelper.
     */
    private void refreshPriceDisplay() {
        if (this.selectedVariant != null) {
            this.productDetailPrice.setText(PriceHelper.formatPrice(this.selectedVariant.getPrice()));
        } else {
            this.productDetailPrice.setText(PriceHelper.formatPrice(this.data.getPrice()));
        }
    }

    /**
     * Spinner adapter over the product's variants; it keeps its own list so the activity can read
     * items back by position in the selection listener and in loadData.
     */
    private static class VariantAdapter extends BaseAdapter {

        private List<VariantModel> list = new ArrayList<>();

        /**
         * Clears then copies the given elements into the internal list, so later changes to the
         * caller's list do not alter the adapter, and then tells the spinner to redraw.
         */
        public void setData(List<VariantModel> variantModelList) {
            this.list.clear();
            this.list.addAll(variantModelList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        /**
         * Returns the variant at that position; positions outside 0 to getCount() - 1 throw from
         * ArrayList.get.
         */
        @Override
        public VariantModel getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on each call and sets its title to the variant's name; BaseAdapter's
         * default getDropDownView delegates here, so the same row serves both the collapsed
         * spinner and its drop-down.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.variant_spinner_item, null);
            TextView variantTitle = (TextView) convertView.findViewById(R.id.variant_title);
            variantTitle.setText(getItem(position).getName());
            return convertView;
        }
    }
}
