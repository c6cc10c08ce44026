/*
 * Main menu screen: binds the menu and bottom-bar views, labels the profile item by login state
 * and wires every item to its target screen. Two background requests start from onCreate. One is a
 * version check whose positive answer shows a dialog that cannot be cancelled, and whose OK button
 * closes this screen. The other loads the featured promos into the image slider, where a tapped
 * index maps back to the same position in featuredPromoList. onResume refreshes the profile label
 * and starts the slider, onStop stops it, and onDestroy cancels both requests.
 */
package com.dordatro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.activity.search.RentSearchActivity;
import com.dordatro.activity.search.TravelSearchActivity;
import com.dordatro.activity.search.TripSearchActivity;
import com.dordatro.customview.imageslider.ImageSliderView;
import com.dordatro.helper.PromoHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.helper.SessionHandler;
import com.dordatro.model.PromoModel;
import com.dordatro.network.model.ForceUpdateResponseModel;
import com.dordatro.network.model.response.PromoResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.ForceUpdateService;
import com.dordatro.network.service.PromoService;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeActivity extends AppCompatActivity {
    private View menuItemTrip, menuItemRent, menuitemTravel, menuItemPromo;
    private TextView bottomBarItemBooking, bottomBarItemMessage, bottomBarItemProfile;
    private ImageSliderView imageSliderView;
    private View helpButton;

    /**
     * Stays null until the promo request returns data; the slider's click listener is set only
     * after that, so it never reads a null list.
     */
    private List<PromoModel> featuredPromoList;

    /** The two start requests, unsubscribed in onDestroy so no answer reaches a destroyed screen. */
    private Subscription forceUpdateSubscription, promoSubscription;

    /**
     * CLEAR_TASK with NEW_TASK drops every activity in the task and makes this screen its only
     * entry, so Back from here leaves the app. NEW_TASK also lets a non-Activity context start it.
     */
    public static void moveTo(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        bindView();
        initView();
        initListener();
        checkForceUpdate();
        loadPromoBanner();
    }

    private void bindView() {
        imageSliderView = (ImageSliderView) findViewById(R.id.imageSliderView);

        menuItemTrip = findViewById(R.id.menuItemTrip);
        menuItemRent = findViewById(R.id.menuItemRent);
        menuitemTravel = findViewById(R.id.menuItemtravel);
        menuItemPromo = findViewById(R.id.menuItemPromo);

        bottomBarItemBooking = (TextView) findViewById(R.id.bottomBarItemBooking);
        bottomBarItemMessage = (TextView) findViewById(R.id.bottomBarItemMessage);
        bottomBarItemProfile = (TextView) findViewById(R.id.bottomBarItemProfile);

        helpButton = findViewById(R.id.page_header_help_button);
    }

    private void initView() {
        updateUserButtonText();
    }

    /**
     * Called from both initView and onResume, so the label follows logins and logouts made on
     * other screens.
     */
    private void updateUserButtonText() {
        if (SessionHandler.isLogin(this))
            bottomBarItemProfile.setText(getString(R.string.bottom_bar_item_profile_text));
        else
            bottomBarItemProfile.setText(getString(R.string.bottom_bar_item_login_text));
    }

    private void initListener() {
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHelpPage();
            }
        });

        menuItemTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripSearchActivity.moveTo(HomeActivity.this);
            }
        });

        menuitemTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelSearchActivity.moveTo(HomeActivity.this);
            }
        });

        menuItemRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentSearchActivity.moveTo(HomeActivity.this);
            }
        });

        menuItemPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoActivity.moveTo(HomeActivity.this);
            }
        });

        // A user who is not signed in is sent to LoginActivity for a result. The label is
        // corrected by onResume when this screen returns, not by any result handling here.
        bottomBarItemProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SessionHandler.isLogin(HomeActivity.this)) {
                    LoginActivity.moveTo(HomeActivity.this);
                } else {
                    ProfileActivity.moveTo(HomeActivity.this);
                }

            }
        });

        // A user who is not signed in goes through SessionHandler.redirectToLoginPage rather than
        // LoginActivity.moveTo directly.
        bottomBarItemBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SessionHandler.isLogin(HomeActivity.this)) {
                    SessionHandler.redirectToLoginPage(HomeActivity.this);
                } else {
                    BookingActivity.moveTo(HomeActivity.this);
                }


            }
        });
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    private void checkForceUpdate() {
        // Sends a fixed version string. Errors are swallowed, so a failed check leaves the app
        // fully usable.
        forceUpdateSubscription = RetrofitHelper.createRetrofit(this).create(ForceUpdateService.class)
                .checkForceUpdate("1.2.0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ForceUpdateResponseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<ForceUpdateResponseModel> forceUpdateResponseModelResponse) {
                        // A missing payload or a false flag leaves the screen as it is.
                        if (forceUpdateResponseModelResponse.getData() != null)
                            if (forceUpdateResponseModelResponse.getData().isNeededForceUpdate())
                                performForceUpdate();
                    }
                });
    }

    private void performForceUpdate() {
        // setCancelable(false) stops Back and outside taps from closing the dialog, so OK is the
        // only way out.
        final AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).setCancelable(false).create();
        alertDialog.setMessage(getResources().getString(R.string.force_update_dialog_text));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // Closes this activity only. Because moveTo made it the only entry in its
                        // task, that normally leaves the app.
                        HomeActivity.this.finish();
                    }
                });

        alertDialog.show();
    }

    private void loadPromoBanner() {
        PromoService promoService = RetrofitHelper.createRetrofit(this).create(PromoService.class);
        promoSubscription = promoService.getFeaturedPromoList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<PromoResponseModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<List<PromoResponseModel>> listResponse) {
                        // On null data or an error the slider keeps its previous contents and gets
                        // no click listener.
                        if (listResponse.getData() != null) {
                            featuredPromoList = PromoHelper.parseFromPromoResponse(listResponse.getData());
                            showPromoBanner(featuredPromoList);

                        }

                    }
                });
    }

    /**
     * The URL list is built in promoList order, so slider index i shows promo i. For example, a
     * tap on the third image opens featuredPromoList.get(2).
     */
    private void showPromoBanner(List<PromoModel> promoList) {
        List<String> imageUrlList = new ArrayList<>();
        for (PromoModel promoModel : promoList)
            imageUrlList.add(promoModel.getImageUrl());
        imageSliderView.setImageUrlList(imageUrlList);
        imageSliderView.setClickListener(new ImageSliderView.ClickListener() {
            @Override
            public void onClick(int index) {
                // Reads the field rather than the parameter; both hold the same list because
                // loadPromoBanner assigns the field just before this call.
                PromoDetailActivity.moveTo(HomeActivity.this, featuredPromoList.get(index));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserButtonText();
        // Restarted on each resume and paired with the stop in onStop, so sliding runs only while
        // the screen can be seen.
        imageSliderView.startAutoSlideImage();
    }

    @Override
    protected void onStop() {
        imageSliderView.stopAutoSlideImage();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are assigned in onCreate before any destroy, so neither is null here.
        forceUpdateSubscription.unsubscribe();
        promoSubscription.unsubscribe();
        super.onDestroy();
    }
}
