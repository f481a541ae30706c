/*
 * Wraps one AnchorDetail and gives the wrapper identity by the nested anchor ID, so collections
 * match entries by that ID rather than by object reference.
 */
package com.bl.twd.anchor;

import com.bl.twd.network.bean.AnchorDetail;

/**
 * 一个配音员：它的详细数据（id、名称、试听地址、价格等）。
 */
public class AnchorInfo {

    private AnchorDetail detail;

    public AnchorInfo(AnchorDetail detail) {
        this.detail = detail;
    }

    public AnchorDetail getDetail() {
        return detail;
    }

    public AnchorDetail getData() {
        return detail;
    }

    public AnchorDetail getAnchorData() {
        return detail;
    }

    private String anchorId() {
        // Null when either the detail or its anchor is missing; equals and hashCode both key on
        // this.
        return detail == null || detail.getAnchor() == null ? null : detail.getAnchor().getId();
    }

    /**
     * 同一个配音员（id 相同）视为相等，收藏列表从 JSON 读回后仍能匹配。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnchorInfo)) {
            return false;
        }
        String id = anchorId();
        // With a null ID, two distinct wrappers are never equal, and hashCode gives 0, which keeps
        // the two methods consistent.
        return id != null && id.equals(((AnchorInfo) o).anchorId());
    }

    @Override
    public int hashCode() {
        String id = anchorId();
        return id == null ? 0 : id.hashCode();
    }
}
