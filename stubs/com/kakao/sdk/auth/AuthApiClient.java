// Stand-in for the Kakao SDK login (a sign-in service that is not served here): one stand-in account,
// whose id is the system property kakao.account.id (1 when unset). The token is kept in the app's
// SharedPreferences, as the real SDK keeps it, and the answers come on the main thread.
package com.kakao.sdk.auth;

public class AuthApiClient {
    private static final AuthApiClient instance = new AuthApiClient();

    public static AuthApiClient getInstance() {
        return instance;
    }

    public boolean hasToken() {
        return TokenManager.getToken() != null;
    }
}
