package com.bl.twd.base;

import com.bl.twd.contract.ActionCallback;

/**
 * Takes part in the app's events: posts its work to the main thread.
 */
public interface AppEventCallback extends ActionCallback {
}
