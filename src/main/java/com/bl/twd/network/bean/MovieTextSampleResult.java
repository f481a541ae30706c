package com.bl.twd.network.bean;

/**
 * The reply of the movie text samples request (1132); nothing in it is read.
 */
public class MovieTextSampleResult {
}
