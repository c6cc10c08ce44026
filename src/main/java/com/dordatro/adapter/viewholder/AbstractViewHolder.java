/*
 * Generic RecyclerView holder contract: a subclass wraps one row view and fills that view from an
 * item of type T each time bind is called.
 */
package com.dordatro.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the form view holders that FormTypeFactory creates: each binds one item of type T.
 */
public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item);
}
