package com.bl.twd.network.bean;

/**
 * A chat answer the user keeps; DBManager stores it among the clip records.
 */
public class DBFavoriteRecords {
    public String record;
}
