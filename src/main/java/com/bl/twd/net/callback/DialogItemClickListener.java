/*
 * Reports a tap on one item of a dialog, giving the dialog and the index that was tapped.
 */
package com.bl.twd.net.callback;

import android.app.Dialog;

public interface DialogItemClickListener {

    void onItemClick(Dialog dialog, int index);
}
