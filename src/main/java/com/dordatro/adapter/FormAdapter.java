/*
 * Renders a list of mixed form items. For each position, FormTypeFactory maps the item to a view
 * type. That view type is also the layout resource that onCreateViewHolder inflates, and the
 * factory then builds the matching holder, which binds the item.
 */
package com.dordatro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordatro.adapter.typefactory.FormTypeFactory;
import com.dordatro.adapter.viewholder.AbstractViewHolder;
import com.dordatro.model.FormModel;

import java.util.ArrayList;
import java.util.List;

public class FormAdapter extends RecyclerView.Adapter<AbstractViewHolder<FormModel.FormItem>> {

    private List<FormModel.FormItem> dataList = new ArrayList<>();
    private FormTypeFactory typeFactory;

    public FormAdapter(FormTypeFactory typeFactory) {
        this.typeFactory = typeFactory;
    }

    /**
     * The caller's list is kept by reference and notifyDataSetChanged is not called. Callers must
     * trigger a refresh themselves, and later changes to their list show up here.
     */
    public void setDataList(List<FormModel.FormItem> dataList) {
        this.dataList = dataList;
    }

    public List<FormModel.FormItem> getDataList() {
        return dataList;
    }

    @Override
    public AbstractViewHolder<FormModel.FormItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed straight to inflate, so every value getType returns must be a valid
        // layout resource id.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return typeFactory.onCreateViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder<FormModel.FormItem> holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The factory decides the type from the item itself, so different item kinds get different
        // layouts and holders.
        return typeFactory.getType(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
