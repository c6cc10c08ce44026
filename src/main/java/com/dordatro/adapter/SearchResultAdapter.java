/*
 * Shows search results in a RecyclerView. Each row inflates search_result_item into a
 * SearchResultViewHolder that gets the shared ProductItemListener, so taps reach the listener.
 * setData swaps in a new copy of the results and redraws every row.
 */
package com.dordatro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordatro.R;
import com.dordatro.adapter.viewholder.SearchResultViewHolder;
import com.dordatro.listener.ProductItemListener;
import com.dordatro.model.SearchResultModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {

    private List<SearchResultModel> searchResultModelList = new ArrayList<>();

    private ProductItemListener productItemListener;

    public SearchResultAdapter(ProductItemListener productItemListener) {
        this.productItemListener = productItemListener;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_result_item, parent, false);

        // Every holder gets the same listener, which in GeneralSearchResultActivity is the
        // activity itself.
        return new SearchResultViewHolder(view, productItemListener);
    }

    public void setData(List<SearchResultModel> searchResultModelList) {
        // The list is cleared and then copied in, so the adapter keeps its own copy. Passing null
        // would throw from addAll.
        this.searchResultModelList.clear();
        this.searchResultModelList.addAll(searchResultModelList);

        // A full refresh rebinds every visible row with the new results.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        holder.bind(searchResultModelList.get(position));
    }

    @Override
    public int getItemCount() {
        return searchResultModelList.size();
    }
}
