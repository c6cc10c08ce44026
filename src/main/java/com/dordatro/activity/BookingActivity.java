/*
 * Shows the user's bookings in two tabs, active and completed, built from two booking-service
 * requests whose answers are zipped into one result. onCreate binds the views, sets the header and
 * the button listeners, then calls loadData. The zip function fills the two activity-held lists
 * and updates the server-time offset, and it runs before the switch to the main thread. onNext
 * then shows an error message, the empty view or the pager. The pager adapter takes its own copies
 * of the lists when populateViewPager creates it.
 */
package com.dordatro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.fragment.GeneralBookFragment;
import com.dordatro.helper.BookingHelper;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.helper.ListHelper;
import com.dordatro.helper.NetworkErrorHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.model.BookingModel;
import com.dordatro.model.UserData;
import com.dordatro.network.model.response.BookingResponseModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.BookingService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class BookingActivity extends AppCompatActivity {

    private TextView pageHeaderTitle;
    private View backButton;
    private View helpButton;

    private ViewPager pager;
    private TabLayout tabLayout;
    private ContentLoadingProgressBar loadingView;
    private View emptyView;
    private View contentContainer;

    private BookingPagerAdapter pagerAdapter;

    /** Both requests, unsubscribed in onDestroy so no answer reaches a destroyed screen. */
    private Subscription loadSubscription;

    /**
     * The zip function writes these lists off the main thread, and onNext reads them on the main
     * thread afterwards. They are cleared only when both responses carry data, so a failed load
     * leaves earlier contents in place.
     */
    ArrayList<BookingModel> activeBookingModelList = new ArrayList<>();
    ArrayList<BookingModel> completedBookingModelList = new ArrayList<>();

    /**
     * Starts the screen with no extras, because all of its data comes from the network.
     */
    public static void moveTo(Context context) {
        Intent intent = new Intent(context, BookingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        // bindView must run first, because initView, initListeners and loadData all use the view
        // fields it sets.
        bindView();
        initView();
        initListeners();
        loadData();
    }

    private void bindView() {
        pageHeaderTitle = (TextView) findViewById(R.id.page_header_title);
        backButton = findViewById(R.id.page_header_back_button);
        helpButton = findViewById(R.id.page_header_help_button);
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        loadingView = (ContentLoadingProgressBar) findViewById(R.id.loadingView);
        emptyView = findViewById(R.id.emptyView);
        contentContainer = findViewById(R.id.contentContainer);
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
    }

    private void launchHelpPage() {
        ContactUsActivity.moveTo(this);
    }

    /**
     * Called only from onNext, after the lists are filled. Each call builds a new adapter from the
     * lists' current contents, and setupWithViewPager takes the tab titles from getPageTitle.
     */
    private void populateViewPager() {
        pagerAdapter = new BookingPagerAdapter(getSupportFragmentManager(), activeBookingModelList, completedBookingModelList);
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
    }

    private void loadData() {
        BookingService bookingService = RetrofitHelper.createRetrofit(this).create(BookingService.class);
        // Both requests use the stored user id and descending sort. zip pairs the two responses
        // into a single Boolean, so nothing is shown until both have answered.
        loadSubscription = Observable.zip(bookingService.getActiveBookingList(UserData.getInstance(this).getId(), BookingService.SORT_PARAM_DESCENDING), bookingService.getCompletedBookingList(UserData.getInstance(this).getId(), BookingService.SORT_PARAM_DESCENDING), new Func2<Response<List<BookingResponseModel>>, Response<List<BookingResponseModel>>, Boolean>() {
            @Override
            public Boolean call(Response<List<BookingResponseModel>> activeResponse, Response<List<BookingResponseModel>> completedResponse) {
                // Only the active response's meta is read for server time. When meta is absent or
                // its time is empty, the offset is left as it was.
                if (activeResponse.getMeta() != null && !TextUtils.isEmpty(activeResponse.getMeta().getServerTime())) {
                    Date currentServerTime = DateTimeHelper.parseDateTime(activeResponse.getMeta().getServerTime());
                    DateTimeHelper.updateServerTimeOffset(currentServerTime);
                }
                // Both data lists must be non-null. For example, if the active list arrives and
                // the completed data is null, the result is false and neither list is touched.
                if (activeResponse.getData() != null && completedResponse.getData() != null) {
                    activeBookingModelList.clear();
                    completedBookingModelList.clear();

                    activeBookingModelList.addAll(BookingHelper.parseFromResponse(activeResponse.getData()));
                    completedBookingModelList.addAll(BookingHelper.parseFromResponse(completedResponse.getData()));

                    return true;
                } else {
                    return false;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the loader is hidden and the message is shown, but
                        // contentContainer is not made visible on this path.
                        loadingView.hide();
                        NetworkErrorHelper.showErrorMessage(BookingActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean isDataPopulated) {
                        loadingView.hide();
                        // The container becomes visible whether or not data came back. The false
                        // branch below still shows the error message over it.
                        contentContainer.setVisibility(View.VISIBLE);

                        if (isDataPopulated) {
                            // The empty view appears only when both lists are empty. With 0 active
                            // and 3 completed bookings, the pager is still built and the Aktif tab
                            // is simply empty.
                            if (ListHelper.isContainItems(activeBookingModelList) || ListHelper.isContainItems(completedBookingModelList)) {
                                populateViewPager();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            NetworkErrorHelper.showErrorMessage(BookingActivity.this, getResources().getString(R.string.network_error_default_message));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * The constructor copies both lists into its own final lists, so later clears of the
     * activity's lists do not change what the pages show.
     */
    private static class BookingPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<BookingModel> activeBookingModelList = new ArrayList<BookingModel>();
        private final ArrayList<BookingModel> completedBookingModelList = new ArrayList<BookingModel>();

        /**
         * Page 0 shows the active list and page 1 the completed list. getCount fixes the page
         * count at 2 to match.
         */
        public static final int PAGER_POSITION_PENDING = 0;
        public static final int PAGER_POSITION_COMPLETED = 1;

        public BookingPagerAdapter(FragmentManager fm, ArrayList<BookingModel> activeBookingModelList, ArrayList<BookingModel> completedBookingModelList) {
            super(fm);
            this.activeBookingModelList.addAll(activeBookingModelList);
            this.completedBookingModelList.addAll(completedBookingModelList);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than PAGER_POSITION_PENDING gets the completed list. The position
            // is also passed on to the fragment.
            return position == PAGER_POSITION_PENDING ?
                    GeneralBookFragment.getInstance(position, activeBookingModelList) :
                    GeneralBookFragment.getInstance(position, completedBookingModelList);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position other than the two constants gets an empty title.
            String title = "";
            switch (position) {
                case PAGER_POSITION_PENDING:
                    title = "Aktif";
                    break;
                case PAGER_POSITION_COMPLETED:
                    title = "Selesai";
                    break;
            }
            return title;
        }
    }
}
