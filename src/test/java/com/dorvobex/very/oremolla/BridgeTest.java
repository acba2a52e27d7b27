package com.dorvobex.very.oremolla;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kakao.sdk.auth.TokenManager;
import com.kakao.sdk.auth.model.OAuthToken;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppCase {
    @After
    public void oneAccount() {
        // Cleared so the account id set by authHandsTheUserIdToThePage does not carry into later
        // tests in the same JVM.
        System.clearProperty("kakao.account.id");
    }

    private void login() {
        job("{\"job\":\"auth\"}");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next intent,
        // and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appLinksActOnlyFromTheAppsPages() {
        launch();
        // Empty, unknown and unparseable jobs are still consumed, but they show nothing and start
        // nothing.
        assertTrue(job("{\"job\":\"\"}"));
        assertTrue(job("{\"job\":\"unknown\"}"));
        assertTrue(job(""));
        assertNull(dialog());
        assertNull(started());

        // Once the WebView is on a page off the app's host, a bridge link is swallowed but
        // ignored: no login prompt appears, and the URL stays on that page.
        webView.loadUrl("https://other.example/map.php");
        assertTrue(job("{\"job\":\"favor\",\"set\":\"1\"}"));
        assertNull(dialog());
        assertEquals("https://other.example/map.php", lastUrl());
    }

    @Test
    public void favorAndLikeReachThePageForTheLoggedInUser() {
        launch();
        job("{\"job\":\"favor\",\"set\":\"1\"}");
        AlertDialog prompt = dialog();
        assertEquals("로그인", title(prompt));
        // Declining the login leaves the page alone, so there is no reload.
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, shadowOf(webView).getReloadInvocations());

        job("{\"job\":\"like\",\"set\":\"1\"}");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A like that asks for login, once accepted, confirms with a toast and reloads the page
        // exactly once.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("카카오 인증이 완료되었습니다."));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        job("{\"job\":\"favor\",\"set\":\"1\"}");
        // Once logged in, the job is not handled natively. It becomes a call to the page's
        // function, with the type in capitals and set passed through.
        assertEquals("javascript:fn_atw_set_favor_like('1', 'FAVOR', '1');", lastUrl());
        // Robolectric's WebView takes a javascript: URL as its page; a real one stays on the page.
        webView.loadUrl(activity.URL_MAP);
        job("{\"job\":\"like\",\"set\":\"0\"}");
        assertEquals("javascript:fn_atw_set_favor_like('1', 'LIKE', '0');", lastUrl());
    }

    @Test
    public void anExpiredTokenAsksForLoginAgain() {
        launch();
        // A token whose expiry is the epoch counts as expired, so both a mark and auth prompt for
        // login again.
        TokenManager.setToken(new OAuthToken("expired", new Date(0)), 1);
        job("{\"job\":\"like\",\"set\":\"1\"}");
        assertEquals("로그인", title(dialog()));
        job("{\"job\":\"auth\"}");
        assertEquals("로그인", title(dialog()));
    }

    @Test
    public void authHandsTheUserIdToThePage() {
        // With this property set and a com.kakao.talk package installed, the test expects a second
        // auth job, after login, to pass 4242 to the page.
        System.setProperty("kakao.account.id", "4242");
        PackageInfo kakaoTalk = new PackageInfo();
        kakaoTalk.packageName = "com.kakao.talk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kakaoTalk);
        launch();
        login();
        job("{\"job\":\"auth\"}");
        assertEquals("javascript:fn_wtp_res_id('4242')", lastUrl());
    }

    private AlertDialog route() {
        // The load job opens a dialog that lists map apps for this point and name.
        job("{\"job\":\"load\",\"lat\":\"33.36\",\"lng\":\"126.53\",\"name\":\"Halla\"}");
        AlertDialog dialog = dialog();
        assertEquals("길찾기", title(dialog));
        return dialog;
    }

    private Intent pick(AlertDialog dialog, int item) {
        ListView list = dialog.getListView();
        // performItemClick passes the row view, its position and an id equal to it. started() then
        // takes the intent that the choice launched.
        list.performItemClick(list.getChildAt(item), item, item);
        idle();
        return started();
    }

    @Test
    public void routeOpensTheChosenMapAppOrItsStorePage() {
        launch();
        Intent google = pick(route(), 0);
        assertEquals(Uri.parse("geo:33.36,126.53?q=Halla"), google.getData());
        assertEquals("com.google.android.apps.maps", google.getComponent().getPackageName());
        assertEquals(Uri.parse("market://details?id=com.nhn.android.nmap"), pick(route(), 1).getData());
        assertEquals(Uri.parse("market://details?id=net.daum.android.map"), pick(route(), 2).getData());

        String naver = "nmap://place?lat=33.36&lng=126.53&name=Halla&appname=" + BuildConfig.APPLICATION_ID;
        String kakao = "daummaps://search?q=Halla&p=33.36,126.53";
        // Once handlers exist, the same rows launch their app links directly. The nmap link also
        // carries this app's id.
        installHandler(naver);
        installHandler(kakao);
        assertEquals(Uri.parse(naver), pick(route(), 1).getData());
        assertEquals(Uri.parse(kakao), pick(route(), 2).getData());
    }

    @Test
    public void shareSendsThePlaceWithItsLink() {
        launch();
        // The title is percent-encoded UTF-8 and addr uses + for a space. The shared text is
        // [title] followed by addr, then CRLF, then the detail link on Code.URL_HOST built from
        // the id.
        job("{\"job\":\"share\",\"id\":\"12\",\"title\":\"%EB%B3%84%EB%8F%84%EB%B4%89\",\"addr\":\"Jeju+City\"}");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[별도봉]Jeju City\r\n" + Code.URL_HOST + "/detail.php?mode=map&id=12", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void activeViewOpensTheDecodedUrlAfterYes() {
        launch();
        // The param is a percent-encoded URL. Declining the confirmation starts nothing, while
        // accepting opens the decoded URL with ACTION_VIEW.
        job("{\"job\":\"active_view\",\"param\":\"https%3A%2F%2Fwww.vendor.example%2Fevent%3Fid%3D1\"}");
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(started());
        job("{\"job\":\"active_view\",\"param\":\"https%3A%2F%2Fwww.vendor.example%2Fevent%3Fid%3D1\"}");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.vendor.example/event?id=1"), view.getData());
    }

    @Test
    public void contentsShowsTheSentFieldsAndHidesEmptyOnes() {
        launch();
        // Fields are URL-decoded before display. A thumbnail that is present shows its view, and
        // an empty username hides its row.
        job("{\"job\":\"contents\",\"title\":\"%EC%98%A4%EB%A6%84\",\"thumbnail\":\"http%3A%2F%2Flocalhost%2Fthumb.png\","
                + "\"contents\":\"Good+view\",\"datetime\":\"2026-12-01\",\"username\":\"\"}");
        AlertDialog dialog = dialog();
        assertEquals("오름", title(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.thumbnail).getVisibility());
        assertEquals("Good view", ((TextView) dialog.findViewById(R.id.contents)).getText().toString());
        assertEquals("2026-12-01", ((TextView) dialog.findViewById(R.id.datetime)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.username).getVisibility());

        // Fields left out of the JSON hide their views, just as empty ones do.
        job("{\"job\":\"contents\",\"title\":\"t\",\"username\":\"kim\"}");
        dialog = dialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.thumbnail).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.contents).getVisibility());
        assertEquals("kim", ((TextView) dialog.findViewById(R.id.username)).getText().toString());
    }
}
