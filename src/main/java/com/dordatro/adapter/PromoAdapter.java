/*
 * Shows promo items in a RecyclerView. Each row inflates the promo_item layout into a
 * PromoViewHolder, which shares the one PromoListener given to the constructor. setData replaces
 * the whole list and redraws it.
 */
package com.dordatro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordatro.R;
import com.dordatro.adapter.viewholder.PromoViewHolder;
import com.dordatro.listener.PromoListener;
import com.dordatro.model.PromoModel;

import java.util.ArrayList;
import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoViewHolder> {

    /**
     * This list is package-visible and mutable, and setData refills it in place.
     */
    List<PromoModel> promoModelList = new ArrayList<>();

    private PromoListener promoListener;

    public PromoAdapter(PromoListener promoListener) {
        this.promoListener = promoListener;
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promo_item, parent, false);

        return new PromoViewHolder(view, promoListener);
    }

    public void setData(List<PromoModel> promoModelList) {
        // The incoming list is copied, so later changes to the caller's list do not affect the
        // adapter. A null argument makes addAll throw.
        this.promoModelList.clear();
        this.promoModelList.addAll(promoModelList);

        // The whole list is redrawn, since the old and new contents are not compared.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        holder.bind(promoModelList.get(position));
    }

    @Override
    public int getItemCount() {
        return promoModelList.size();
    }
}
