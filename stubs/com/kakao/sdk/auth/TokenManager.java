// Stand-in for the Kakao SDK login (a sign-in service that is not served here): one stand-in account,
// whose id is the system property kakao.account.id (1 when unset). The token is kept in the app's
// SharedPreferences, as the real SDK keeps it, and the answers come on the main thread.
package com.kakao.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.sdk.auth.model.OAuthToken;

import java.util.Date;

/**
 * Keeps the token of the stand-in account, and the account's id with it.
 */
public class TokenManager {
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES_AT = "expires_at";
    private static final String KEY_ACCOUNT_ID = "account_id";

    static Context context;

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("kakao_sdk_token", Context.MODE_PRIVATE);
    }

    public static OAuthToken getToken() {
        SharedPreferences preferences = preferences();
        String accessToken = preferences.getString(KEY_TOKEN, null);
        if (accessToken == null) {
            return null;
        }
        return new OAuthToken(accessToken, new Date(preferences.getLong(KEY_EXPIRES_AT, 0)));
    }

    public static long getAccountId() {
        return preferences().getLong(KEY_ACCOUNT_ID, 0);
    }

    public static void setToken(OAuthToken token, long accountId) {
        preferences().edit()
                .putString(KEY_TOKEN, token.getAccessToken())
                .putLong(KEY_EXPIRES_AT, token.getAccessTokenExpiresAt().getTime())
                .putLong(KEY_ACCOUNT_ID, accountId)
                .apply();
    }
}
