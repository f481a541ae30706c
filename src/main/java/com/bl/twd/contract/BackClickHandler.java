package com.bl.twd.contract;

/**
 * Marks a screen that shows its own loading dialog while a request runs.
 */
public interface BackClickHandler {
}
