package com.bl.twd.network.bean;

/**
 * The customer-service WeChat QR code (1191). The server sends in expire_time how many seconds the
 * code stays valid; initExpireTime turns that into the moment it expires (epoch milliseconds),
 * the form it is kept in.
 */
public class WxQrCodeBean {
    private String qr_code;
    private long expire_time;

    public String getQr_code() {
        return qr_code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void initExpireTime() {
        expire_time = System.currentTimeMillis() + expire_time * 1000L;
    }
}
