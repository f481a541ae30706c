package com.bl.twd.manager.bean;

/**
 * The stored ban state of a user: state "1" banned.
 */
public class BanInfo {
    public String state;
}
