/*
 * Read-only pair of a category's code and its display name; neither has a setter.
 */
package com.bl.twd.network.bean;

/**
 * A luxury-car template category (1058).
 */
public class LuxuryCarClassify {
    private String typeCode;
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
