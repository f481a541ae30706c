/*
 * Wraps the category list held in record, which stays null if it is never filled.
 */
package com.bl.twd.network.bean;

import java.util.List;

/**
 * The luxury-car template categories (1058).
 */
public class LuxuryCarClassifyList {
    private List<LuxuryCarClassify> record;

    public List<LuxuryCarClassify> getRecord() {
        return record;
    }
}
