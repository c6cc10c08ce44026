/*
 * Fetches the promo list from PromoService and shows it in a vertical list, reusing the general
 * search result layout. onCreate builds the views and the adapter before loadData, so the response
 * always has an adapter to fill. The network call runs on the io scheduler and reports back on the
 * main thread, where the loading view is hidden and either the converted promo list or an error
 * message is shown. The activity is also the adapter's PromoListener, so item clicks arrive in
 * onPromoItemClicked and open the detail screen.
 */
package com.dordatro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.adapter.PromoAdapter;
import com.dordatro.helper.NetworkErrorHelper;
import com.dordatro.helper.PromoHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.listener.PromoListener;
import com.dordatro.model.PromoModel;
import com.dordatro.network.model.response.PromoResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.PromoService;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PromoActivity extends AppCompatActivity implements PromoListener {

    public static void moveTo(Context context) {
        Intent moveIntent = new Intent(context, PromoActivity.class);
        context.startActivity(moveIntent);
    }

    private PromoAdapter adapter;

    // ui component
    private RecyclerView recyclerView;
    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;
    private ContentLoadingProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the general search result screen and supplies the recyclerView
        // and loadingView ids bound below.
        setContentView(R.layout.activity_general_search_result);

        bindView();
        initView();
        initRecylerView();
        initListeners();
        loadData();
    }

    private void bindView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        this.backButton = findViewById(R.id.page_header_back_button);
        this.helpButton = findViewById(R.id.page_header_help_button);
        this.loadingView = (ContentLoadingProgressBar) findViewById(R.id.loadingView);
    }

    private void initView() {
        this.pageHeaderTitle.setText(getTitle());
    }

    private void initRecylerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        // Passing this activity registers it as the PromoListener that receives item clicks.
        this.adapter = new PromoAdapter(this);
        this.recyclerView.setAdapter(adapter);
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
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    /**
     * The service is created locally for this single request instead of being kept in a field.
     */
    private void loadData() {
        PromoService promoService = RetrofitHelper.createRetrofit(this).create(PromoService.class);
        promoService
                .getPromoList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<PromoResponseModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both failure paths hide the loading view first, so it does not stay
                        // visible behind the message.
                        loadingView.hide();
                        // The throwable's message is passed straight to NetworkErrorHelper for
                        // display.
                        NetworkErrorHelper.showErrorMessage(PromoActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Response<List<PromoResponseModel>> response) {
                        loadingView.hide();
                        // A response without data is treated as a failure and shows the app's
                        // default network error text instead of an empty list.
                        if (response.getData() != null) {
                            // PromoHelper converts the response models into PromoModel items
                            // before they reach the adapter.
                            List<PromoModel> promoModelList = PromoHelper.parseFromPromoResponse(response.getData());
                            adapter.setData(promoModelList);
                        } else {
                            NetworkErrorHelper.showErrorMessage(PromoActivity.this,
                                    getResources().getString(R.string.network_error_default_message));
                        }
                    }
                });
    }

    /**
     * Called through the adapter's listener with the tapped promo, which is handed unchanged to
     * the detail screen.
     */
    @Override
    public void onPromoItemClicked(PromoModel promoModel) {
        PromoDetailActivity.moveTo(this, promoModel);
    }
}
