/* Stand-in for the mingyang common SDK (com.mingyang.common, a private SDK no registry serves):
 * the signed-in user's id and token, kept for the SDK's requests. */
package com.mingyang.common;

public class UserConfig {

    private String userId;
    private String userToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
