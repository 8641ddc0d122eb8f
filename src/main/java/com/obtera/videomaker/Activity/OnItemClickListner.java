/*
 * Callback for a click on a list item, passing the clicked view and the item.
 */
package com.obtera.videomaker.Activity;

import android.view.View;

public interface OnItemClickListner<T> {
    public void onItemClick(View view, T item);
}
