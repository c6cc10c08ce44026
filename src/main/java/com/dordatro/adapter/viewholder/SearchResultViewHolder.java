/*
 * Binds one search result row: an optional image, the title, price, primary and secondary info,
 * capacity and a gas icon. Row taps go to ProductItemListener with the bound model. Most text goes
 * through TextViewHelper.showTextIfAvailable, and the product category decides the icon and the
 * form of the secondary info. Each branch sets visibility both ways because the row is recycled.
 */
package com.dordatro.adapter.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordatro.R;
import com.dordatro.helper.PriceHelper;
import com.dordatro.helper.TextViewHelper;
import com.dordatro.listener.ProductItemListener;
import com.dordatro.model.SearchResultModel;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {
    @LayoutRes
    public static final int LAYOUT = R.layout.search_result_item;

    private SimpleDraweeView searchResultDraweeView;
    private TextView searchResultTitle;
    private TextView searchResultPrimaryInfo;
    private TextView searchResultSecondaryInfo;
    private TextView searchResultPrice;
    private TextView searchResultCapacity;
    private View gasIconView;
    /**
     * Set once in the constructor and used by every bind.
     */
    private final ProductItemListener productItemListener;

    public SearchResultViewHolder(View itemView, ProductItemListener productItemListener) {
        super(itemView);

        this.searchResultDraweeView = itemView.findViewById(R.id.searchResultDraweeView);
        this.searchResultTitle = itemView.findViewById(R.id.searchResultTitle);
        this.searchResultPrimaryInfo = itemView.findViewById(R.id.searchResultPrimaryInfo);
        this.searchResultSecondaryInfo = itemView.findViewById(R.id.searchResultSecondaryInfo);
        this.searchResultPrice = itemView.findViewById(R.id.searchResultPrice);
        this.searchResultCapacity = itemView.findViewById(R.id.searchResultCapacity);
        this.gasIconView = itemView.findViewById(R.id.gas_icon);
        this.productItemListener = productItemListener;
    }

    public void bind(final SearchResultModel searchResultModel) {
        // An empty or null image URL hides the image. Otherwise the image is shown again, in case
        // an earlier result on this row hid it.
        if (TextUtils.isEmpty(searchResultModel.getImageUrl())) {
            searchResultDraweeView.setVisibility(View.GONE);
        } else {
            searchResultDraweeView.setVisibility(View.VISIBLE);
            searchResultDraweeView.setImageURI(searchResultModel.getImageUrl());
        }

        // Category 2 shows the gas icon and prefixes the secondary info with a fixed label, or
        // hides the info when there is none. Any other category hides the icon.
        if(searchResultModel.getProductCategory() == 2) {
            gasIconView.setVisibility(View.VISIBLE);
            // Empty secondary info passes "" instead of the label alone, so the label never
            // appears without a value.
            TextViewHelper.showTextIfAvailable(searchResultSecondaryInfo, TextUtils.isEmpty(searchResultModel.getSecondaryInfo())
                    ? "" : "Tahun " + searchResultModel.getSecondaryInfo());
        } else {
            gasIconView.setVisibility(View.GONE);
            // Other categories pass the secondary info as given, with no label.
            TextViewHelper.showTextIfAvailable(searchResultSecondaryInfo, searchResultModel.getSecondaryInfo());
        }

        searchResultTitle.setText(searchResultModel.getTitle());
        // The raw price goes through PriceHelper before display.
        TextViewHelper.showTextIfAvailable(searchResultPrice, PriceHelper.formatPrice(searchResultModel.getPrice()));
        TextViewHelper.showTextIfAvailable(searchResultPrimaryInfo, searchResultModel.getPrimaryInfo());
        // Capacity is an int turned into text, so it is never empty: 0 becomes "0".
        TextViewHelper.showTextIfAvailable(searchResultCapacity, Integer.toString(searchResultModel.getCapacity()));
        // Reset on every bind so a tap reports the model shown now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productItemListener.onProductItemClicked(searchResultModel);
            }
        });
    }
}
