/*
 * Shows a list of search results for the Rent, Travel and Trip screens. onCreate reads the filter
 * extras from the launching Intent, finds the views, sets up a vertical RecyclerView with dividers
 * and a SearchResultAdapter, wires the header buttons, and then calls the subclass's loadData.
 * Each subclass fetches results with filterMap, either fills the adapter or calls showEmpty, and
 * keeps its request in loadSubscription so that onDestroy can cancel it. Tapping a row opens the
 * product detail screen with the same filterMap.
 */
package com.dordatro.activity.searchresult;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.activity.ContactUsActivity;
import com.dordatro.activity.ProductDetailActivity;
import com.dordatro.adapter.SearchResultAdapter;
import com.dordatro.listener.ProductItemListener;
import com.dordatro.model.SearchResultModel;

import java.util.HashMap;

import rx.Subscription;

public abstract class GeneralSearchResultActivity extends AppCompatActivity implements ProductItemListener {

    /**
     * Intent extra keys that the subclasses' moveTo methods write and getDataFromIntent reads
     * back.
     */
    public static final String EXTRA_FILTER_STRING = "EXTRA_FILTER_STRING";
    public static final String EXTRA_FILTER_MAP = "EXTRA_FILTER_MAP";

    private RecyclerView recyclerView;

    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;
    private View emptyView;

    protected ContentLoadingProgressBar loadingView;

    protected SearchResultAdapter adapter;
    protected String filterString;
    protected HashMap<String, String> filterMap;

    /** The request that loadData makes, unsubscribed in onDestroy. */
    protected Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The extras must be read before loadData uses filterMap. The views
        // must be bound before later steps use them. The adapter must exist before loadData's
        // results arrive.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general_search_result);

        getDataFromIntent();

        bindView();
        initView();
        initRecylerView();
        initListeners();
        loadData();
    }

    private void getDataFromIntent() {
        filterString = getIntent().getStringExtra(EXTRA_FILTER_STRING);
        // The cast is unchecked. filterMap is null if the launching Intent carried no map.
        filterMap = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_FILTER_MAP);
    }

    /**
     * This runs once, at the end of onCreate, after the adapter and views are ready.
     * Implementations read filterMap, fill adapter or call showEmpty, and should store their
     * request in loadSubscription.
     */
    protected abstract void loadData();

    private void bindView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);

        backButton = findViewById(R.id.page_header_back_button);

        helpButton = findViewById(R.id.page_header_help_button);

        loadingView = (ContentLoadingProgressBar) findViewById(R.id.loadingView);

        emptyView = findViewById(R.id.emptyView);
    }

    private void initView() {
        // getTitle gives the activity's label, so each subclass can show its own header text.
        pageHeaderTitle.setText(getTitle());
    }

    private void initRecylerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The dividers follow the layout manager's vertical orientation, so each row is separated
        // by a horizontal line.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The activity is passed as the ProductItemListener, so row taps come back to
        // onProductItemClicked.
        adapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(adapter);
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
            public void onClick(View v) {
                launchHelpPage();
            }
        });
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    protected void showEmpty() {
        // This only reveals the empty view. It does not hide the RecyclerView or the loading view.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The check is needed because loadSubscription stays null if loadData never assigned it.
        // Unsubscribing stops the Rx callbacks from touching the views after the activity is
        // destroyed.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onProductItemClicked(SearchResultModel productItem) {
        // The original filterMap is passed on, so the detail screen gets the same criteria the
        // search used.
        ProductDetailActivity.moveTo(this, productItem, filterMap);
    }

}
