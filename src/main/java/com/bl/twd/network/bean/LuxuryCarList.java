package com.bl.twd.network.bean;

import java.util.List;

/**
 * One page of luxury-car templates (1059).
 */
public class LuxuryCarList {
    private List<LuxuryCar> recordList;

    public List<LuxuryCar> getRecordList() {
        return recordList;
    }
}
