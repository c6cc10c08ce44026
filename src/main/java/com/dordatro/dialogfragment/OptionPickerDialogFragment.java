/*
 * Shows a searchable, scrollable list of options inside a dialog and reports the tapped option to
 * the hosting activity. After the view is created, the list comes from a caller-supplied list if
 * it has items, otherwise from a cache keyed by the option list URL, otherwise from the network,
 * and a network result is written back to that cache. The loaded list is kept as the base set:
 * typing in the search box filters it by name and pushes the result to the adapter, and clearing
 * the box restores it. For grouped travel-location responses, items are flattened and tagged with
 * their group, and the adapter shows a header wherever the group title changes from the previous
 * row.
 */
package com.dordatro.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordatro.R;
import com.dordatro.helper.CacheHelper;
import com.dordatro.helper.ListHelper;
import com.dordatro.helper.NetworkErrorHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.OptionPickerDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Call setTitle and either setLocalProvidedOptionList or setOptionListUrl before the view is
 * created, because onViewCreated reads them once to set the title and pick a data source. The
 * hosting activity must implement OptionPickListener, since setupRecyclerView casts getActivity()
 * to it.
 */
public class OptionPickerDialogFragment extends DialogFragment {
    /**
     * Created in setupRecyclerView; populateDataList dereferences it, so any population must come
     * after that call.
     */
    protected OptionPickerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The full unfiltered list set by whichever load path ran; filterOptions reads it, and an
     * empty query puts it back in the adapter.
     */
    private List<OptionPickerData> optionList;
    private OptionPickListener optionPickListener;
    private TextView titleView;
    private String title;
    private String optionListUrl;
    private ContentLoadingProgressBar loadingView;
    private EditText searchInput;
    private View emptyView;
    /**
     * When this passes ListHelper.isContainItems it takes precedence, and the URL is not used to
     * load anything.
     */
    private List<OptionPickerData> localProvidedOptionList;
    /** The request in flight, unsubscribed when the dialog goes, so no answer reaches it after. */
    private Subscription loadSubscription;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOptionListUrl(String optionListUrl) {
        this.optionListUrl = optionListUrl;
    }

    public void setLocalProvidedOptionList(List<OptionPickerData> localProvidedOptionList) {
        this.localProvidedOptionList = localProvidedOptionList;
    }

    /** The setters' values are saved with the state, so a dialog recreated after rotation has them. */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            optionListUrl = savedInstanceState.getString("optionListUrl");
            // The cast matches what onSaveInstanceState stores, an ArrayList of Serializable
            // OptionPickerData.
            localProvidedOptionList = (List<OptionPickerData>) savedInstanceState.getSerializable("localProvidedOptionList");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("optionListUrl", optionListUrl);
        // Copied into an ArrayList because putSerializable needs a Serializable value and the List
        // interface is not one.
        outState.putSerializable("localProvidedOptionList",
                localProvidedOptionList != null ? new ArrayList<>(localProvidedOptionList) : null);
    }

    @Override
    public void onDestroy() {
        // Stays null when data came from the local list or the cache, because no request was made.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and a touch outside the dialog both dismiss it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Point size = new Point();
            // Sets the width to three quarters of the display width in pixels, for example a 1080
            // px wide display gives an 810 px dialog, while the height wraps the content.
            Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            dialog.getWindow().setLayout((int) (width * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
            // Clears the window's own background so only the inflated layout draws.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.option_picker_dialog, container);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // Order matters: the views must be bound before they are set up, and setupRecyclerView
        // must create the adapter before loadData populates it.
        bindView(rootView);
        initView();
        initListener();
        setupRecyclerView();
        loadData();
    }

    private void bindView(View rootView) {
        titleView = rootView.findViewById(R.id.dialogTitle);
        recyclerView = rootView.findViewById(R.id.dialogRecyclerView);
        loadingView = rootView.findViewById(R.id.loadingView);
        searchInput = rootView.findViewById(R.id.searchInput);
        emptyView = rootView.findViewById(R.id.emptyView);
    }

    private void initView() {
        titleView.setText(this.title);
    }

    private void initListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list and hides the empty view; any other text
                // filters the base list.
                if (TextUtils.isEmpty(s)) {
                    populateDataList(optionList);
                    hideEmpty();
                } else {
                    List<OptionPickerData> filterResult = filterOptions(s);
                    populateDataList(filterResult);

                    // The empty view appears only for a search with no matches, not for a load
                    // that returned nothing.
                    if (!filterResult.isEmpty()) {
                        hideEmpty();
                    } else {
                        showEmpty();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void populateDataList(List<OptionPickerData> dataList) {
        adapter.setData(dataList);
    }

    /**
     * Case-insensitive substring match on getName, keeping the base list's order; for example
     * "jak" matches "Jakarta" and "JAKARTA SELATAN".
     */
    private List<OptionPickerData> filterOptions(CharSequence filter) {
        List<OptionPickerData> filteredList = new ArrayList<>();
        for (OptionPickerData option : optionList) {
            if (option.getName().toLowerCase().contains(filter.toString().toLowerCase())) {
                filteredList.add(option);
            }
        }
        return filteredList;
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Throws ClassCastException at this point if the activity does not implement
        // OptionPickListener.
        optionPickListener = (OptionPickListener) getActivity();
        adapter = new OptionPickerAdapter(optionPickListener);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        if (ListHelper.isContainItems(localProvidedOptionList)) {
            loadLocalData();
        } else {
            loadRemoteData();
        }
    }

    private void loadLocalData() {
        // Copying into a new list means later changes to the caller's list do not alter what the
        // dialog shows or filters.
        optionList = new ArrayList<>();
        optionList.addAll(localProvidedOptionList);

        populateDataList(optionList);
        // The search box is made visible only here, once there is a list to filter; the same step
        // appears on each successful load path.
        loadingView.hide();
        searchInput.setVisibility(View.VISIBLE);
    }

    private void loadRemoteData() {
        //check if option list is available in cache
        optionList = CacheHelper.loadFromCache(getActivity(), optionListUrl);
        // A cache hit skips the network entirely and no subscription is created.
        if (ListHelper.isContainItems(optionList)) {
            populateDataList(optionList);
            loadingView.hide();
            searchInput.setVisibility(View.VISIBLE);
        } else { // otherwise, get data from network
            loadDataFromNetwork();
        }
    }

    private void loadDataFromNetwork() {
        // The grouped travel-location endpoint is chosen only when the request path equals that
        // constant; every other path uses the general endpoint.
        if (getRequestPath().equals(OptionPickerDataService.TRAVEL_LOCATIONS_REQUEST_PATH)) {
            loadTravelLocationsFromNetwork();
        } else {
            loadGeneralDataFromNetwork();
        }
    }

    private void loadTravelLocationsFromNetwork() {
        OptionPickerDataService service = RetrofitHelper.createRetrofit(getActivity()).create(OptionPickerDataService.class);
        // The request runs on a new thread, and results are delivered on the main thread so onNext
        // and onError can touch views.
        loadSubscription = service.getOptionPickerTravelLocationsData()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<OptionPickerTravelLocationsData>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loader is hidden, but the search box stays hidden and the
                        // list stays empty; the message shown is the exception's own message.
                        loadingView.hide();
                        NetworkErrorHelper.showErrorMessage(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Response<List<OptionPickerTravelLocationsData>> response) {
                        // The grouped response is flattened before it reaches the shared handler,
                        // so cache and adapter only ever see flat OptionPickerData lists.
                        handleDataFromNetwork(convertToOptionPickerDataList(response.getData()));
                    }
                });
    }

    /**
     * Flattens groups in order and tags each item in place with its group's name and id. For
     * example, a group "City" with two items followed by "Beach" with one yields three items, the
     * first two titled "City". Keeping groups contiguous is what lets adjustSectionHeader show one
     * header per group by comparing neighbours.
     */
    private List<OptionPickerData> convertToOptionPickerDataList(List<OptionPickerTravelLocationsData> responseDataList) {
        List<OptionPickerData> optionPickerDataList = new ArrayList<>();

        for (OptionPickerTravelLocationsData travelLocationsData : responseDataList) {
            for (OptionPickerData travelLocationsItem : travelLocationsData.getData()) {
                travelLocationsItem.setSectionTitle(travelLocationsData.getDestinationTypeName());
                travelLocationsItem.setSectionId(travelLocationsData.getDestinationTypeId());
                optionPickerDataList.add(travelLocationsItem);
            }
        }

        return optionPickerDataList;
    }

    private void loadGeneralDataFromNetwork() {
        OptionPickerDataService service = RetrofitHelper.createRetrofit(getActivity()).create(OptionPickerDataService.class);
        loadSubscription = service.getOptionPickerData(getRequestPath())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<OptionPickerData>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.hide();
                        NetworkErrorHelper.showErrorMessage(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Response<List<OptionPickerData>> response) {
                        handleDataFromNetwork(response.getData());
                    }
                });
    }

    private void handleDataFromNetwork(List<OptionPickerData> optionPickerDataList) {
        // The network list becomes the base list and is cached under optionListUrl, so the next
        // open of the same URL loads from cache.
        optionList = optionPickerDataList;

        //store the list to cache
        CacheHelper.storeToCache(optionList, optionListUrl, getActivity());

        populateDataList(optionList);
        loadingView.hide();
        searchInput.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses may override this to change the path sent to the service and compared against the
     * travel-locations constant, while the cache key stays optionListUrl.
     */
    protected String getRequestPath() {
        return this.optionListUrl;
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    public interface OptionPickListener {
        /**
         * The name comes from getName, so it may be the fallback field; sectionId is set for
         * flattened travel-location items and otherwise holds whatever the JSON gave.
         */
        void onOptionPick(String name, String id, String sectionId);
    }

    public static class OptionPickerData implements Serializable {
        public static final String ID_SUFFIX = "_id";
        public static final String SECTION_ID_SUFFIX = "_category_id";

        @SerializedName("id")
        @Expose
        String id;

        @SerializedName("name")
        @Expose
        String name;

        /**
         * For grouped responses these two are overwritten by convertToOptionPickerDataList; for
         * general responses they come from the JSON keys.
         */
        @SerializedName("sectionTitle")
        @Expose
        private String sectionTitle;

        @SerializedName("sectionId")
        @Expose
        private String sectionId;

        // fallback name field, used when "name" is empty
        @SerializedName("nama")
        @Expose
        String nama;

        public String getId() {
            return id;
        }

        public String getName() {
            // fall back to "nama" when "name" is empty
            if (!TextUtils.isEmpty(name))
                return name;
            else
                return nama;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;

            // keep the fallback field in sync
            this.nama = name;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }
    }

    /**
     * One group of the travel-location response: the destination type's name and id plus the
     * nested items that belong to it.
     */
    public static class OptionPickerTravelLocationsData {
        @SerializedName("destination_type_name")
        @Expose
        String destinationTypeName;

        @SerializedName("destination_type_id")
        @Expose
        String destinationTypeId;

        @SerializedName("data")
        @Expose
        List<OptionPickerData> data;

        public String getDestinationTypeName() {
            return destinationTypeName;
        }

        public String getDestinationTypeId() {
            return destinationTypeId;
        }

        public List<OptionPickerData> getData() {
            return data;
        }
    }

    /**
     * Holds the listener so a tap on the row can report the bound item directly to the activity.
     */
    private static class OptionPickerViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView itemText;
        private TextView sectionHeader;
        private OptionPickListener optionPickListener;

        public OptionPickerViewHolder(View itemView, OptionPickListener optionPickListener) {
            super(itemView);
            rootView = itemView;
            itemText = itemView.findViewById(R.id.itemText);
            sectionHeader = itemView.findViewById(R.id.sectionHeader);

            this.optionPickListener = optionPickListener;
        }

        /**
         * The click listener is replaced on every bind because holders are recycled and must
         * report the item they currently show.
         */
        public void bind(final OptionPickerData item, OptionPickerData prevItem) {
            itemText.setText(item.getName());

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionPickListener.onOptionPick(item.getName(), item.getId(), item.getSectionId());
                }
            });

            adjustSectionHeader(item, prevItem);
        }

        /**
         * A header is shown for an item with a section title when it is the first row or its title
         * differs from the previous row's; for titles "City", "City", "Beach" headers appear on
         * rows 0 and 2. Every branch sets visibility, so a recycled view never keeps a stale
         * header.
         */
        private void adjustSectionHeader(OptionPickerData item, OptionPickerData prevItem) {
            if (TextUtils.isEmpty(item.getSectionTitle())) {
                hideSectionHeader();
            } else {
                if (prevItem != null && item.getSectionTitle().equals(prevItem.getSectionTitle())) {
                    hideSectionHeader();
                } else {
                    showSectionHeader(item.getSectionTitle());
                }
            }
        }

        private void hideSectionHeader() {
            sectionHeader.setVisibility(View.GONE);
        }

        private void showSectionHeader(String sectionTitle) {
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader.setText(sectionTitle);
        }
    }

    protected static class OptionPickerAdapter extends RecyclerView.Adapter<OptionPickerViewHolder> {
        /**
         * The adapter's own list; setData copies into it, so clearing it never empties the
         * fragment's base list.
         */
        List<OptionPickerData> optionList = new ArrayList<>();
        private OptionPickListener optionPickListener;

        public OptionPickerAdapter(OptionPickListener optionPickListener) {
            this.optionPickListener = optionPickListener;
        }

        @Override
        public OptionPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.option_picker_item, parent, false);

            return new OptionPickerViewHolder(view, optionPickListener);
        }

        @Override
        public void onBindViewHolder(OptionPickerViewHolder holder, int position) {
            // The previous item drives the header decision; position 0 gets null, so a titled
            // first row always shows its header.
            holder.bind(this.optionList.get(position), position > 0 ? this.optionList.get(position - 1) : null);
        }

        @Override
        public int getItemCount() {
            return this.optionList.size();
        }

        /**
         * A null argument leaves the adapter empty; notifyDataSetChanged then rebinds every
         * visible row.
         */
        public void setData(@Nullable List<OptionPickerData> optionList) {
            this.optionList.clear();
            if (optionList != null) {
                this.optionList.addAll(optionList);
            }

            notifyDataSetChanged();
        }
    }
}
