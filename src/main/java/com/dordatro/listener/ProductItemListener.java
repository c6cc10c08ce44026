/*
 * Callback that receives the SearchResultModel of a clicked product item.
 */
package com.dordatro.listener;

import com.dordatro.model.SearchResultModel;

public interface ProductItemListener {
    void onProductItemClicked(SearchResultModel model);
}
