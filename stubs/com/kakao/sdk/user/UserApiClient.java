// Stand-in for the Kakao SDK login (a sign-in service that is not served here): one stand-in account,
// whose id is the system property kakao.account.id (1 when unset). The token is kept in the app's
// SharedPreferences, as the real SDK keeps it, and the answers come on the main thread.
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.TokenManager;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.user.model.AccessTokenInfo;

import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final int APP_ID = 1;
    private static final long TOKEN_LIFETIME_MS = 12 * 60 * 60 * 1000L;

    private static final UserApiClient instance = new UserApiClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UserApiClient getInstance() {
        return instance;
    }

    /**
     * True only when the KakaoTalk app is installed.
     */
    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        if (isKakaoTalkLoginAvailable(context)) {
            login(callback);
        } else {
            handler.post(() -> callback.invoke(null, new KakaoSdkError("KakaoTalk is not installed.", false)));
        }
    }

    public void loginWithKakaoAccount(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        login(callback);
    }

    private void login(Function2<OAuthToken, Throwable, Unit> callback) {
        OAuthToken token = new OAuthToken(UUID.randomUUID().toString(),
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        TokenManager.setToken(token, Long.parseLong(System.getProperty("kakao.account.id", "1")));
        handler.post(() -> callback.invoke(token, null));
    }

    /**
     * The kept token's info, or an invalid-token error when none is kept or it has expired.
     */
    public void accessTokenInfo(Function2<AccessTokenInfo, Throwable, Unit> callback) {
        OAuthToken token = TokenManager.getToken();
        long expiresIn = token == null ? 0 : (token.getAccessTokenExpiresAt().getTime() - System.currentTimeMillis()) / 1000;
        if (expiresIn <= 0) {
            handler.post(() -> callback.invoke(null, new KakaoSdkError("this access token does not exist", true)));
        } else {
            long id = TokenManager.getAccountId();
            handler.post(() -> callback.invoke(new AccessTokenInfo(id, APP_ID, expiresIn), null));
        }
    }
}
