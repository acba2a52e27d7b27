/*
 * Exercises MainActivity end to end. It covers the start page and WebView settings, the bottom
 * tabs and banner, the daily notice, bar visibility per page, the share button, the back-press
 * exit window, and the interstitial shown before a detail page. The notice text is set through a
 * system property named after Code.KEY_CFG_OREM_REST_AREA and cleared after each test. Ad events
 * are counted from log lines tagged AdUtil.
 */
package com.dorvobex.very.oremolla;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvobex.very.oremolla.webview.CustomWebChromeClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {
    /**
     * Setting this property gives the notice text that a launch shows.
     */
    private static final String NOTICE = "remoteconfig." + Code.KEY_CFG_OREM_REST_AREA;

    @After
    public void clearServer() {
        System.clearProperty(NOTICE);
    }

    private long adLogs(String event) {
        // Counts AdUtil log messages that contain the event name. The logs build up over the whole
        // test, so each count is a total since the first launch.
        return ShadowLog.getLogsForTag("AdUtil").stream().filter(log -> log.msg.contains(event)).count();
    }

    @Test
    public void launchOpensTheMapWithItsTabSelectedAndTheAds() {
        launch();
        assertEquals(Code.URL_HOST + "/map.php", webView.getUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" webview_android"));
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof CustomWebChromeClient);
        assertTrue(activity.findViewById(R.id.am_btn_map).isSelected());
        assertFalse(activity.findViewById(R.id.am_btn_info).isSelected());
        ViewGroup banner = activity.findViewById(R.id.act_main_bot_banner);
        View ad = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // The banner ad is sized to the full width of its container.
        assertEquals(banner.getWidth(), ad.getLayoutParams().width);
        assertEquals(1, adLogs("onAdLoaded"));
        assertNull(dialog());

        // Taking the activity through to destroy must empty the banner's inner layout.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void noticeShowsOnceADay() {
        // The source's \\n is a backslash followed by n, which the notice shows as a line break.
        System.setProperty(NOTICE, "정비 중\\n내일 열림");
        launch();
        AlertDialog notice = dialog();
        assertEquals("알림", title(notice));
        assertEquals("정비 중\n내일 열림", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.dismiss();

        // A second launch on the same day makes no new notice, so dialog() returns the one already
        // dismissed.
        launch();
        assertFalse(dialog().isShowing());

        // Writing yesterday under the key and file that AppUtil uses makes the next launch show
        // the notice again.
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(System.currentTimeMillis() - Duration.ofDays(1).toMillis());
        activity.getSharedPreferences("oremolla", Context.MODE_PRIVATE).edit()
                .putString("KEY_SHARED_CURRENT_DATE", yesterday).commit();
        launch();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void emptyNoticeShowsNothing() {
        System.setProperty(NOTICE, "");
        launch();
        assertNull(dialog());
    }

    @Test
    public void eachTabLoadsItsPageAndIsTheOnlyOneSelected() {
        launch();
        int[] tabs = {R.id.am_btn_map, R.id.am_btn_list, R.id.am_btn_bmark, R.id.am_btn_info};
        String[] pages = {activity.URL_MAP, activity.URL_LIST, activity.URL_FAVOR, activity.URL_INFO};
        // Walks from the last tab back, so every click moves the selection away from the tab that
        // was selected before.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], webView.getUrl());
            for (int tab : tabs) {
                assertEquals(tab == tabs[i], activity.findViewById(tab).isSelected());
            }
        }
    }

    @Test
    public void barsFollowThePage() {
        launch();
        View tabs = activity.findViewById(R.id.act_main_bot_ctrl);
        View share = activity.findViewById(R.id.act_main_bot_share);
        // Detail pages hide both the tabs and the share button. The info page shows both, but with
        // a query string the share button stays hidden.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, activity.URL_DETAIL + "?id=3", null);
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.GONE, share.getVisibility());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, activity.URL_INFO, null);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, share.getVisibility());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, activity.URL_INFO + "?tab=1", null);
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void shareButtonSendsTheAppLink() {
        launch();
        activity.findViewById(R.id.act_main_bot_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the dynamic link host string resource alone.
        assertEquals(activity.getString(R.string.reskey_dynamic_link_host), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backGoesBackThenClosesOnASecondPressWithinTheWindow() {
        launch();
        // While the WebView has history, back navigates within it. Without history, the first
        // press only shows a toast.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("뒤로가기를 한번 더 클릭 시 앱이 종료 됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 1600 ms the first press no longer counts. This press starts a new window, and the
        // immediate next press finishes the activity.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1600));
        idle();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailLinkShowsTheInterstitialAsksForTheNextAndLoadsLater() {
        launch();
        String detail = activity.URL_DETAIL + "?mode=map&id=7";
        // The detail link is consumed. The interstitial shows and is dismissed, a second ad loads
        // for next time, and the page itself loads 500 ms later.
        assertTrue(follow(detail));
        assertEquals(1, adLogs("onAdShowedFullScreenContent"));
        assertEquals(1, adLogs("onAdDismissedFullScreenContent"));
        assertEquals(2, adLogs("onAdLoaded"));
        assertEquals(Code.URL_HOST + "/map.php", webView.getUrl());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        idle();
        assertEquals(detail, webView.getUrl());

        follow(activity.URL_DETAIL + "?mode=map&id=8");
        // Destroying the activity before the delay ends drops the pending load, so the WebView
        // stays on the first detail page.
        controller.pause().stop().destroy();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        idle();
        assertEquals(detail, webView.getUrl());
    }

    @Test
    public void otherLinksLoadInTheSameView() {
        launch();
        // Links elsewhere are consumed as well, but they load in the same WebView.
        assertTrue(follow("https://www.vendor.example/notice.html"));
        assertEquals("https://www.vendor.example/notice.html", webView.getUrl());
    }
}
