/*
 * Shows a scrollable list of bookings that is handed in when the fragment is created. getInstance
 * packs a pager position and a parcelable booking list into the fragment arguments, and onCreate
 * reads them back. onViewCreated finds the RecyclerView, gives it a vertical layout with dividers
 * and a private adapter, then passes the list to that adapter. Each row's view holder fills an
 * icon, name, date text, info and status from one BookingModel, choosing the icon and the date
 * format by order category id. Tapping a row opens the booking detail screen for that row's model.
 */
package com.dordatro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatro.R;
import com.dordatro.activity.BookingDetailActivity;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.model.BookingModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeneralBookFragment extends Fragment {

  /**
   * Argument keys shared by getInstance and loadArguments; both sides must use the same key for a
   * value to round-trip through the Bundle.
   */
  public static final String EXTRA_PAGER_POSITION = "EXTRA_PAGER_POSITION";
  public static final String EXTRA_DATA_LIST = "EXTRA_DATA_LIST";

  private List<BookingModel> dataList = new ArrayList<>();

  private RecyclerView recyclerView;
  private BookingAdapter adapter;
  private int pagerPosition;

  /**
   * Values travel in the arguments Bundle rather than constructor fields, so they are still there
   * when the framework recreates the fragment and calls onCreate again.
   */
  public static GeneralBookFragment getInstance(int pagerPosition, ArrayList<BookingModel> bookingModelList) {
    Bundle args = new Bundle();
    args.putInt(EXTRA_PAGER_POSITION, pagerPosition);
    args.putParcelableArrayList(EXTRA_DATA_LIST, bookingModelList);
    GeneralBookFragment fragment = new GeneralBookFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadArguments();
  }

  private void loadArguments() {
    // getArguments() is read without a null check, so the fragment must be built through
    // getInstance; the field's initial empty list is replaced by the bundle's list.
    pagerPosition = getArguments().getInt(EXTRA_PAGER_POSITION);
    dataList = getArguments().getParcelableArrayList(EXTRA_DATA_LIST);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_booking, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Order matters: bindView must set recyclerView before initRecyclerView uses it, and
    // initRecyclerView must create the adapter before loadData calls setData on it.
    bindView(view);
    initRecyclerView();
    loadData();
  }

  private void bindView(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
  }

  private void initRecyclerView() {
    adapter = new BookingAdapter();

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // The divider takes its orientation from the layout manager, so lines are drawn between the
    // vertical rows.
    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
    recyclerView.addItemDecoration(dividerItemDecoration);

    recyclerView.setAdapter(adapter);
  }

  private void loadData() {
    adapter.setData(dataList);
  }

  private static class BookingAdapter extends RecyclerView.Adapter<BookingViewHolder> {

    private List<BookingModel> list = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list,
     * then redraws every row; an empty list clears all rows.
     */
    public void setData(List<BookingModel> data) {
      list.clear();
      list.addAll(data);
      notifyDataSetChanged();
    }

    @Override public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      View view = LayoutInflater.from(context).inflate(R.layout.booking_item, parent, false);
      return new BookingViewHolder(view);
    }

    @Override public void onBindViewHolder(BookingViewHolder holder, int position) {
      holder.bind(list.get(position));
    }

    @Override public int getItemCount() {
      return list.size();
    }
  }

  private static class BookingViewHolder extends RecyclerView.ViewHolder {

    private View bookingItemContainer;
    private ImageView bookingItemIcon;
    private TextView textOrderName, textOrderDate, textOrderInfo, textOrderStatus;

    public BookingViewHolder(View itemView) {
      super(itemView);
      bindView(itemView);
    }

    private void bindView(View itemView) {
      bookingItemContainer = itemView.findViewById(R.id.bookingItemContainer);
      bookingItemIcon = (ImageView) itemView.findViewById(R.id.bookingItemIcon);
      textOrderName = (TextView) itemView.findViewById(R.id.textOrderName);
      textOrderDate = (TextView) itemView.findViewById(R.id.textOrderDate);
      textOrderInfo = (TextView) itemView.findViewById(R.id.textOrderInfo);
      textOrderStatus = (TextView) itemView.findViewById(R.id.textOrderStatus);
    }

    public void bind(final BookingModel model) {
      bookingItemIcon.setImageResource(getOrderTypeIconResource(model));
      textOrderName.setText(model.getOrderName());
      textOrderDate.setText(getOrderDateText(model));
      textOrderInfo.setText(model.getOrderInfo());
      textOrderStatus.setText(model.getStatusName());

      // The listener is set again on every bind, so a recycled holder always opens the model it
      // currently shows, which is captured through the final parameter.
      bookingItemContainer.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          BookingDetailActivity.moveTo(bookingItemContainer.getContext(), model);
        }
      });
    }

    /**
     * Category 1 shows a date range, category 2 a range or one date with the hour text, and
     * category 3 the start date and time; any other id returns the empty string.
     */
    private String getOrderDateText(BookingModel model) {
      String dateText = "";
      switch (model.getOrderCategoryId()) {
        case 1: {
          dateText = DateTimeHelper.formatIntervalDate(new Date(model.getStartDateMillis()),
              new Date(model.getEndDateMillis()));
        }
        break;

        // For a one-day rental, start and end fall on the same GMT day, so the single date is
        // shown followed by the hour name in parentheses.
        case 2: {
          // Hourly option
          dateText = DateTimeHelper.formatIntervalDate(new Date(model.getStartDateMillis()),
              new Date(model.getEndDateMillis()), model.getHour());
        }
        break;

        case 3: {
          // Travel
          dateText = DateTimeHelper.formatDateTimeToString(new Date(model.getStartDateMillis()));
        }
        break;
      }
      return dateText;
    }

    /**
     * Starts from the rent-car icon, which remains for category 2 and any unlisted id; 1 maps to
     * the trip icon and 3 to the travel icon.
     */
    private int getOrderTypeIconResource(BookingModel model) {
      int iconResource = R.drawable.menu_rent_car;
      switch (model.getOrderCategoryId()) {
        case 1:
          iconResource = R.drawable.menu_trip;
          break;

        case 3:
          iconResource = R.drawable.menu_travel;
          break;
      }
      return iconResource;
    }
  }
}
