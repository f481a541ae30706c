package com.bl.twd.network.bean;

/**
 * A category of the material library.
 */
public class MaterialTypeBean {
}
