package com.bl.twd.network.bean;

/**
 * The free uses left of a drawing tool.
 */
public class FreeNumBean {
}
