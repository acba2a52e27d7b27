// Stand-in for the Kakao SDK login (a sign-in service that is not served here): one stand-in account,
// whose id is the system property kakao.account.id (1 when unset). The token is kept in the app's
// SharedPreferences, as the real SDK keeps it, and the answers come on the main thread.
package com.kakao.sdk.auth.model;

import java.util.Date;

public class OAuthToken {
    private final String accessToken;
    private final Date accessTokenExpiresAt;

    public OAuthToken(String accessToken, Date accessTokenExpiresAt) {
        this.accessToken = accessToken;
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }
}
