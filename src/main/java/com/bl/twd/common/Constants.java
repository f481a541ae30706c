package com.bl.twd.common;

public class Constants {

    /**
     * Status line of a work whose status has no text of its own.
     */
    public static final String DEFAULT_STATUS_TEXT = "未知状态";
}
