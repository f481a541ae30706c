/*
 * A Glide cache signature built from one long value, so loads with different timestamps get
 * different cache entries.
 */
package com.bl.baseutils.util;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 缓存签名：时间戳变化后旧缓存不再使用。
 */
public class TimestampKey implements Key {

    private final long timestamp;

    public TimestampKey(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The timestamp is written as 8 big-endian bytes into the digest that makes the disk cache
        // key.
        messageDigest.update(ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(timestamp).array());
    }

    /**
     * Glide compares keys for its memory cache, so equals and hashCode both depend only on the
     * timestamp.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimestampKey)) {
            return false;
        }
        return timestamp == ((TimestampKey) o).timestamp;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(timestamp).hashCode();
    }
}
