package com.bl.twd.network.bean;

import java.util.List;

/**
 * The dubbing voices (1178).
 */
public class AnchorDetails {
    private List<AnchorsBean> anchors;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    /** One voice, in the same shape as AnchorDetail. */
    public static class AnchorsBean extends AnchorDetail {
    }
}
