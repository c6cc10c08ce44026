/*
 * Binds one promo card showing an image, a title, a date range and the voucher code, and forwards
 * a tap on the card to PromoListener with the bound promo. Unlike the form holders, it extends
 * RecyclerView.ViewHolder directly and is filled through its own bind method.
 */
package com.dordatro.adapter.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordatro.R;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.listener.PromoListener;
import com.dordatro.model.PromoModel;

public class PromoViewHolder extends RecyclerView.ViewHolder {
    @LayoutRes
    public static final int LAYOUT = R.layout.promo_item;

    private SimpleDraweeView draweeView;
    private TextView title;
    private TextView period;
    private TextView description;
    private PromoListener promoListener;

    public PromoViewHolder(View itemView, PromoListener promoListener) {
        super(itemView);

        this.draweeView = itemView.findViewById(R.id.promoItemDraweeView);
        this.title = itemView.findViewById(R.id.promoItemTitle);
        this.period = itemView.findViewById(R.id.promoItemPeriod);
        this.description = itemView.findViewById(R.id.promoItemDescription);
        this.promoListener = promoListener;
    }

    public void bind(final PromoModel promoModel) {
        draweeView.setImageURI(promoModel.getImageUrl());
        title.setText(promoModel.getTitle());
        // Start and end dates arrive as strings; each is parsed, and the two are formatted as one
        // interval text.
        period.setText(DateTimeHelper.formatIntervalDate(
                DateTimeHelper.parseDateTime(promoModel.getStartDate()),
                DateTimeHelper.parseDateTime(promoModel.getEndDate())));
        // The description view shows the voucher code.
        description.setText(promoModel.getVoucherCode());
        // Set on every bind so a tap carries the promo shown now, not one from an earlier bind of
        // this recycled row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoListener.onPromoItemClicked(promoModel);
            }
        });
    }
}
