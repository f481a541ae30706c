package com.bl.twd.network.bean;

import java.util.List;

/**
 * The data of a paged list reply (1031): the page's records.
 */
public class BaseDataResultBean2<T> {
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}
