/*
 * Reports a tap on a list row, identified by its position.
 */
package com.bl.twd.net.callback;

public interface ItemClickListener {

    void onItemsClick(int position);
}
