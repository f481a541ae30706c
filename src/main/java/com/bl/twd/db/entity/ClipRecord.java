package com.bl.twd.db.entity;

/**
 * A kept piece of text (a chat answer the user saved), as DBManager stores it: its row id, the
 * text and when it was saved (epoch milliseconds). sessionId is the same row id as an int, the
 * form the record screens pass it on in.
 */
public class ClipRecord {
    public long id;
    public int sessionId;
    public String content;
    public long time;
}
