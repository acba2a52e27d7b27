// Stand-in for the Kakao SDK login (a sign-in service that is not served here): one stand-in account,
// whose id is the system property kakao.account.id (1 when unset). The token is kept in the app's
// SharedPreferences, as the real SDK keeps it, and the answers come on the main thread.
// The manifest declares this provider so that the stand-in has the app's Context.
package com.kakao.sdk.auth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class KakaoInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        TokenManager.context = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
