// Stand-in for the Kakao SDK login (a sign-in service that is not served here): one stand-in account,
// whose id is the system property kakao.account.id (1 when unset). The token is kept in the app's
// SharedPreferences, as the real SDK keeps it, and the answers come on the main thread.
package com.kakao.sdk.user.model;

public class AccessTokenInfo {
    private final Long id;
    private final int appId;
    private final long expiresIn;

    public AccessTokenInfo(Long id, int appId, long expiresIn) {
        this.id = id;
        this.appId = appId;
        this.expiresIn = expiresIn;
    }

    public Long getId() {
        return id;
    }

    public int getAppId() {
        return appId;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    @Override
    public String toString() {
        return "AccessTokenInfo(id=" + id + ", appId=" + appId + ", expiresIn=" + expiresIn + ")";
    }
}
