/*
 * Hosts a single WebView that shows the site at Code.URL_HOST and bridges it to native features.
 * Four bottom tabs load site pages. The WebView client intercepts links in the app scheme, parses
 * their JSON payload and picks a native action by its job value: map-app navigation, sharing, a
 * one-shot location fix, login checks through the Kakao SDK, or a content dialog. Many of these
 * actions answer the page by calling its JavaScript functions through loadUrl. The location fix is
 * stored in a field that later navigation choices read to pick between route links and place
 * links, and an interstitial filled by a load listener is shown before detail pages open.
 */
package com.dorvobex.very.oremolla;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.user.UserApiClient;
import com.dorvobex.very.oremolla.api.FavorLike;
import com.dorvobex.very.oremolla.custom.AdmobAdActivity;
import com.dorvobex.very.oremolla.webview.CustomWebChromeClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.apache.commons.collections4.MapUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher reads this annotation together with the location method annotations below
 * to build MainActivityPermissionsDispatcher, which the loc job and onRequestPermissionsResult
 * call into.
 */
@RuntimePermissions
public class MainActivity extends AdmobAdActivity {

    private String TAG = "MainActivity";

    /**
     * Same address as URL_MAP, so the first page loaded in onCreate matches the map tab that
     * onCreate marks as selected.
     */
    private final String URL_MAIN = Code.URL_HOST + "/map.php";
    /**
     * Prefix of links the page uses to reach the app; commonUrlLoading removes it and reads the
     * rest as a JSON object of string values.
     */
    private final String APP_SCHEME = "oremolla://";
    /**
     * Key in that JSON whose value picks the branch in commonUrlLoading; the JOB_ values from
     * favor through contents are compared against it.
     */
    private final String KEY_JOB = "job";
    private final String JOB_FAVOR = "favor";
    private final String JOB_LIKE = "like";
    private final String JOB_LOAD = "load";
    private final String JOB_SHARE = "share";
    private final String JOB_LOC = "loc";
    private final String JOB_AUTH = "auth";
    private final String JOB_ACTIVE_VIEW = "active_view";
    private final String JOB_CONTENTS = "contents";

    /**
     * A key, not a job value: the active_view job reads its URL-encoded target address under this
     * key.
     */
    private final String JOB_PARAM = "param";
    /**
     * Keys read by the contents job; each value arrives URL-encoded and is decoded before display.
     */
    private final String PARAM_TITLE = "title";
    private final String PARAM_THUMBNAIL = "thumbnail";
    private final String PARAM_CONTENTS = "contents";
    private final String PARAM_DATETIME = "datetime";
    private final String PARAM_USERNAME = "username";

    /**
     * Shared parser for the JSON payload of app-scheme links.
     */
    private final Gson gson = new Gson();
    /**
     * Last fix delivered by locationCallback; it stays null until a fix arrives, and while it is
     * null the navigation dialog opens place or search links instead of routes.
     */
    private Location location;
    /**
     * Counts back presses made at the WebView's root page; once it reaches MAX_BACK_COUNT the next
     * press leaves, and a delayed task resets it to 0 after 1500 ms.
     */
    private int CURRENT_BACK_COUNT = 0;
    private final int MAX_BACK_COUNT = 1;
    /**
     * Runs the back-count reset and the delayed detail page load; onDestroy clears its queue so
     * neither runs after the activity is gone.
     */
    private final Handler handler = new Handler();
    /**
     * Alias of this activity, used as the Context inside lambdas and inner classes where this
     * would mean something else.
     */
    private final AppCompatActivity activity = this;

    private WebView mainWebview;

    /**
     * The bottom tab bar is hidden on detail pages, and the share bar is shown only on the info
     * page; onPageStarted toggles both.
     */
    private View act_main_bot_ctrl, act_main_bot_share;
    private View am_btn_map, am_btn_list, am_btn_bmark, am_btn_info;
    /**
     * Tab and page addresses; onPageStarted matches URL_DETAIL with contains and URL_INFO with
     * equals, so the two behave differently when a query string is added.
     */
    public final String URL_MAP = Code.URL_HOST + "/map.php";
    public final String URL_LIST = Code.URL_HOST + "/list.php";
    public final String URL_FAVOR = Code.URL_HOST + "/favor.php";
    public final String URL_INFO = Code.URL_HOST + "/info.php";
    public final String URL_DETAIL = Code.URL_HOST + "/detail.php";

    /**
     * Shared click handler for the four tabs. It clears every tab's selected state first, then
     * loads the matching page and selects only the clicked view, so exactly one tab looks selected
     * after a tap.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            am_btn_map.setSelected(false);
            am_btn_list.setSelected(false);
            am_btn_bmark.setSelected(false);
            am_btn_info.setSelected(false);
            if(v.getId() == R.id.am_btn_map) {
                mainWebview.loadUrl(URL_MAP);
                v.setSelected(true);
            } else if(v.getId() == R.id.am_btn_list) {
                mainWebview.loadUrl(URL_LIST);
                v.setSelected(true);
            } else if(v.getId() == R.id.am_btn_bmark) {
                mainWebview.loadUrl(URL_FAVOR);
                v.setSelected(true);
            } else if(v.getId() == R.id.am_btn_info) {
                mainWebview.loadUrl(URL_INFO);
                v.setSelected(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Hands fullAdListener to the base class; that listener's callbacks fill fullAd and
        // isFullAdInited, which commonUrlLoading checks before it opens a detail page.
        super.setAdmobFullAd(fullAdListener);
        super.setAdmobBottomBanner(findViewById(R.id.act_main_bot_banner));

        mainWebview = findViewById(R.id.act_main_wv);
        // Settings and clients are applied before the first loadUrl, so the initial page already
        // runs with JavaScript and with the custom link handling.
        settingWebview(mainWebview);
        mainWebview.loadUrl(URL_MAIN);

        act_main_bot_ctrl = findViewById(R.id.act_main_bot_ctrl);
        am_btn_map = findViewById(R.id.am_btn_map);
        am_btn_list = findViewById(R.id.am_btn_list);
        am_btn_bmark = findViewById(R.id.am_btn_bmark);
        am_btn_info = findViewById(R.id.am_btn_info);

        am_btn_map.setOnClickListener(listener);
        am_btn_list.setOnClickListener(listener);
        am_btn_bmark.setOnClickListener(listener);
        am_btn_info.setOnClickListener(listener);

        // Marks the map tab because URL_MAIN is the map page.
        am_btn_map.setSelected(true);

        act_main_bot_share = findViewById(R.id.act_main_bot_share);

        //Firebase Remote Config
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Default settings; the defaults XML supplies a value for the notice key until a fetched
        // value is activated.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default);
        // Fetch results arrive asynchronously; binding the listener to this activity detaches it
        // when the activity stops.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // The notice appears only after a successful fetch; a failed fetch shows nothing,
                // even though defaults are set.
                if (task.isSuccessful()) {
                    String message = firebaseRemoteConfig.getString(Code.KEY_CFG_OREM_REST_AREA);
                    // An empty string means no notice is configured.
                    if(message != null && !message.equals("")) {
                        if(AppUtil.checkDayShow(MainActivity.this)) {//하루 1회 display
                            Log.d(TAG, "onComplete message : " + message);
                            // The config value carries a backslash followed by n where line breaks
                            // belong, and this turns each such pair into a real line break before
                            // display.
                            message = message.replace("\\n", "\n");
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("알림");
                            builder.setMessage(message);
                            builder.setNeutralButton(android.R.string.ok, null);
                            builder.create().show();
                            // The showing is recorded only after the dialog appears, so a day
                            // without a configured notice does not use up the daily check.
                            AppUtil.saveDayShow(MainActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles the return from the location settings resolution started in sendMyLocationRequest.
     * Other request codes fall through untouched, including the one for the app settings screen
     * opened after a permanent denial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS: {
                switch (resultCode) {
                    case Activity.RESULT_OK:{
                        Log.d(TAG, "onActivityResult: RESULT_OK");
                        // All required changes were successfully made
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
                        break;
                    }
                    case Activity.RESULT_CANCELED:{
                        Log.d(TAG, "onActivityResult: RESULT_CANCELED");
                        // The user was asked to change settings, but chose not to
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Configures what the page bridge depends on: JavaScript for the page and for the javascript:
     * calls made from native code, DOM storage, no HTTP cache so every load fetches fresh content,
     * and a user agent with an added suffix.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebview(WebView webview) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        // Appends to the default user agent instead of replacing it, so requests keep the normal
        // browser identification plus the suffix.
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + " webview_android");
        // The custom client routes every link through commonUrlLoading; the chrome client receives
        // the activity as its context.
        CustomeWebViewClient customeWebViewClient = new CustomeWebViewClient();
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(activity);
        webview.setWebViewClient(customeWebViewClient);
        webview.setWebChromeClient(customWebChromeClient);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            // Passing null removes every pending task, including a pending back-count reset and a
            // delayed detail load.
            handler.removeCallbacksAndMessages(null);
        }
        // Stops location updates still waiting for their first fix.
        if(mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Back first walks the WebView history; the double-press exit applies only at its root.
     * Example: the first press sets the count to 1 and shows a toast, a second press within 1500
     * ms sees 1, which is not below 1, and exits, while a press after the reset starts over.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mainWebview != null) {
                if (mainWebview.canGoBack()) {
                    mainWebview.goBack();
                } else {
                    if (CURRENT_BACK_COUNT < MAX_BACK_COUNT) {
                        CURRENT_BACK_COUNT++;
                        Toast.makeText(getApplicationContext(), "뒤로가기를 한번 더 클릭 시 앱이 종료 됩니다.", Toast.LENGTH_SHORT).show();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CURRENT_BACK_COUNT = 0;
                            }
                        }, 1500);
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any failure while handling back still falls back to the default behavior, which
            // finishes the activity.
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    /**
     * Decides what happens to every navigation inside the WebView. Both override variants funnel
     * into commonUrlLoading, which returns true on every path, so the WebView never navigates on
     * its own and pages load only through explicit loadUrl calls.
     */
    private class CustomeWebViewClient extends WebViewClient {

        public CustomeWebViewClient() {
        }

        /**
         * Variant called on older platform levels, which pass a plain string URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return commonUrlLoading(view, url);
        }

        /**
         * Variant for newer platform levels; the request's URI is turned into the same string form
         * before the shared handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
            String url = req.getUrl().toString();
            return commonUrlLoading(view, url);
        }

        /**
         * Three outcomes: app-scheme links run a native job and load nothing, links containing
         * detail.php show a ready interstitial first and then load after 500 ms, and all other
         * links load directly in the same WebView.
         */
        private boolean commonUrlLoading(WebView view, String url) {
            Log.d(TAG, "commonUrlLoading: " + url);
            if (url.startsWith(APP_SCHEME)) {
                // App-scheme links are acted on only while the current page is on the app's own
                // host; from any other page they are consumed without effect.
                if (!isAppPage(view)) {
                    return true;
                }
                try {
                    // What remains after the prefix is removed must be a JSON object of strings,
                    // for example {"job":"share","id":"7"}.
                    String temp = url.replace(APP_SCHEME, "");
                    Log.d(TAG, "commonUrlLoading temp : " + temp);
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    // An empty remainder parses to null, and MapUtils then returns the defaults,
                    // so job is empty and nothing happens; malformed JSON throws and lands in the
                    // catch below.
                    Map<String, String> param = gson.fromJson(temp, type);
                    Log.d(TAG, "commonUrlLoading: param : " + param);

                    String job = MapUtils.getString(param, KEY_JOB, "");
                    // The set value, used only by favor and like; MapUtils converts a numeric
                    // string such as 1 and falls back to 0 when the key is missing or not numeric.
                    Integer favor = MapUtils.getInteger(param, "set", 0);

                    if (!job.equals("")) {
                        // Favor and like need a valid login. With a stored token, its info is
                        // fetched asynchronously; any error, or having no token at all, leads to
                        // the login prompt instead of the action.
                        if (job.equals(JOB_FAVOR) || job.equals(JOB_LIKE)) {
                            if (AuthApiClient.getInstance().hasToken()) {
                                UserApiClient.getInstance().accessTokenInfo((accessTokenInfo, error) -> {
                                    if (error != null) {
                                        if (error instanceof KakaoSdkError && ((KakaoSdkError) error).isInvalidTokenError()) {
                                            doKakaoLogin();
                                        } else {
                                            doKakaoLogin();
                                        }
                                    } else if (accessTokenInfo != null) {
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo);
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo.getId());
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo.getAppId());
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo.getExpiresIn());
                                        // The user id from the token info identifies the account
                                        // in the page call.
                                        doFavorLike(accessTokenInfo.getId(), param, job, favor);
                                    }
                                    // The SDK callback is a Kotlin function returning Unit, so the
                                    // Java lambda returns null.
                                    return null;
                                });
                            } else {
                                doKakaoLogin();
                            }
                        } else if (job.equals(JOB_LOAD)) {
                            String lat = MapUtils.getString(param, "lat", "");
                            String lng = MapUtils.getString(param, "lng", "");
                            String name = MapUtils.getString(param, "name", "");

                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                            SpannableStringBuilder ssb = new SpannableStringBuilder("길찾기");
                            // The span from 0 to 3 covers the whole three-character title.
                            ssb.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(ssb);
                            builder.setItems(
                                    new CharSequence[]{
                                            getNaviDescString("Google Map"),
                                            getNaviDescString("네이버 지도"),
                                            getNaviDescString("카카오맵")
                                    },
                                    (dialog, item) -> {
                                        // Choices are matched by their index in the items array: 0
                                        // is the first entry, 1 the second, and any other value
                                        // the third.
                                        if (item == 0) {
                                            // Builds a geo URI, for example geo:1.5,2.5?q=name,
                                            // and targets the maps activity by explicit package
                                            // and class name.
                                            String temp2 = "geo:%s,%s?q=%s";
                                            temp2 = String.format(Locale.getDefault(), temp2, lat, lng, name);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp2));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                            startActivity(intent);
                                        } else if (item == 1) {
                                            try {
                                                // The fixed start label is URL-encoded so it can sit
                                                // inside the query string.
                                                String naveEncodeValue = URLEncoder.encode("내 위치", "UTF-8");
                                                String temp2 = "";
                                                // With a known fix, the link asks for a car route
                                                // from that fix to the place; without one, it only
                                                // opens the place.
                                                if (location != null) {
                                                    temp2 += "nmap://route/car?";//자동차
                                                    temp2 += "option=11";
                                                    temp2 += "&slat=" + location.getLatitude();
                                                    temp2 += "&slng=" + location.getLongitude();
                                                    temp2 += "&sname=" + naveEncodeValue;
                                                    temp2 += "&dlat=" + lat;
                                                    temp2 += "&dlng=" + lng;
                                                    temp2 += "&dname=" + name;
                                                    temp2 += "&appname=" + BuildConfig.APPLICATION_ID;
                                                } else {
                                                    temp2 += "nmap://place";
                                                    temp2 += "?lat=" + lat;
                                                    temp2 += "&lng=" + lng;
                                                    temp2 += "&name=" + name;
                                                    temp2 += "&appname=" + BuildConfig.APPLICATION_ID;
                                                }
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp2));
                                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                                // Asks the package manager whether any activity
                                                // handles the link; if none does, the app is treated
                                                // as missing and its store page opens instead.
                                                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                if (list == null || list.isEmpty()) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap")));
                                                } else {
                                                    startActivity(intent);
                                                }
                                            } catch (UnsupportedEncodingException e) {
                                                // UTF-8 is a charset every Java platform must
                                                // support, so this branch is not expected to run.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            String temp2 = "";
                                            // Same pattern for the third app: a route from the
                                            // stored fix, or a search near the place when no fix
                                            // exists.
                                            if (location != null) {
                                                temp2 += "daummaps://route";
                                                temp2 += "?sp=" + location.getLatitude() + "," + location.getLongitude();//sp 항목이 없으면 나의 위치.
                                                temp2 += "&ep=" + lat + "," + lng;
                                                temp2 += "&by=CAR";//자동차.
                                            } else {
                                                temp2 += "daummaps://search";
                                                temp2 += "?q=" + name;
                                                temp2 += "&p=" + lat + "," + lng;
                                            }
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp2));
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                            if (list == null || list.isEmpty()) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.map")));
                                            } else {
                                                startActivity(intent);
                                            }
                                        }

                                    }
                            );
                            builder.create().show();
                        } else if (job.equals(JOB_SHARE)) {
                            // Share builds the place link by formatting Code.URL_SHARE with the
                            // id; a missing or non-numeric id gives 0.
                            int id = MapUtils.getInteger(param, "id", 0);
                            String title = MapUtils.getString(param, "title", "");
                            String addr = MapUtils.getString(param, "addr", "");
                            // Title and address arrive URL-encoded; a malformed escape sequence
                            // throws, the catch below takes it, and nothing is shared.
                            title = URLDecoder.decode(title, "UTF-8");
                            addr = URLDecoder.decode(addr, "UTF-8");
                            String url_detail_sym = String.format(Locale.getDefault(), Code.URL_SHARE, id);
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            i.putExtra(Intent.EXTRA_SUBJECT, "오름올라");
                            i.putExtra(Intent.EXTRA_TITLE, title);
                            i.setType("text/plain");
                            //주소 OR 장소
                            i.putExtra(Intent.EXTRA_TEXT, "[" + title + "]" + addr
                                    + "\r\n"
                                    + url_detail_sym);
                            // The shared text reads as [title]address, then CRLF, then the link,
                            // and the chooser lets the user pick the receiving app.
                            startActivity(Intent.createChooser(i, "오름 정보를 공유해요"));
                        } else if (job.equals(JOB_LOC)) {
                            // The location job goes through the generated dispatcher, which calls
                            // needsPermissionLocation directly when permission is already held and
                            // otherwise asks for it first.
                            MainActivityPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(MainActivity.this);
                        } else if (job.equals(JOB_AUTH)) {
                            // Same token check as favor and like, but a valid token returns the
                            // user id to the page through fn_wtp_res_id.
                            if (AuthApiClient.getInstance().hasToken()) {
                                UserApiClient.getInstance().accessTokenInfo((accessTokenInfo, error) -> {
                                    if (error != null) {
                                        if (error instanceof KakaoSdkError && ((KakaoSdkError) error).isInvalidTokenError()) {
                                            doKakaoLogin();
                                        } else {
                                            doKakaoLogin();
                                        }
                                    } else if (accessTokenInfo != null) {
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo);
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo.getId());
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo.getAppId());
                                        Log.d(TAG, "invoke accessTokenInfo : " + accessTokenInfo.getExpiresIn());

                                        long id = accessTokenInfo.getId();
                                        mainWebview.loadUrl("javascript:fn_wtp_res_id('" + id + "')");
                                    }
                                    return null;
                                });
                            } else {
                                doKakaoLogin();
                            }
                        }else if (job.equals(JOB_ACTIVE_VIEW)) {
                            // active_view asks for confirmation before opening the decoded address
                            // with ACTION_VIEW outside the WebView.
                            String temp2 = MapUtils.getString(param, JOB_PARAM, "");
                            final String paramUrl = URLDecoder.decode(temp2, "UTF-8");
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("해당 페이지로 이동하시겠습니까?");
                            builder.setNegativeButton(getString(android.R.string.no), null);
                            builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paramUrl));
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();
                        } else if(job.equals(JOB_CONTENTS)) {
                            // Contents builds a dialog from five decoded values; each empty value
                            // hides its view, so the layout shows only what the page sent.
                            String title = MapUtils.getString(param, PARAM_TITLE, "");
                            String thumbnail = MapUtils.getString(param, PARAM_THUMBNAIL, "");
                            String contents = MapUtils.getString(param, PARAM_CONTENTS, "");
                            String datetime = MapUtils.getString(param, PARAM_DATETIME, "");
                            String username = MapUtils.getString(param, PARAM_USERNAME, "");
                            title = URLDecoder.decode(title, "UTF-8");
                            thumbnail = URLDecoder.decode(thumbnail, "UTF-8");
                            contents = URLDecoder.decode(contents, "UTF-8");
                            datetime = URLDecoder.decode(datetime, "UTF-8");
                            username = URLDecoder.decode(username, "UTF-8");
                            Log.d(TAG, "commonUrlLoading: title : " + title);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(title);
                            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_contents, null);
                            ImageView iv_thumbnail = dialogView.findViewById(R.id.thumbnail);
                            TextView tv_contents = dialogView.findViewById(R.id.contents);
                            TextView tv_datetime = dialogView.findViewById(R.id.datetime);
                            TextView tv_username = dialogView.findViewById(R.id.username);
                            // An empty thumbnail hides the image; otherwise Glide loads the
                            // address asynchronously into the view after the dialog is built.
                            if(thumbnail != null && !thumbnail.equals("")) {
                                Log.d(TAG, "commonUrlLoading: thumbnail : " + thumbnail);
                                Glide.with(activity).load(thumbnail).into(iv_thumbnail);
                            } else {
                                iv_thumbnail.setVisibility(View.GONE);
                            }
                            if(contents != null && !contents.equals("")) {
                                Log.d(TAG, "commonUrlLoading: contents : " + contents);
                                tv_contents.setText(contents);
                            } else {
                                tv_contents.setVisibility(View.GONE);
                            }
                            if(datetime != null && !datetime.equals("")) {
                                Log.d(TAG, "commonUrlLoading: datetime : " + datetime);
                                tv_datetime.setText(datetime);
                            } else {
                                tv_datetime.setVisibility(View.GONE);
                            }
                            if(username != null && !username.equals("")) {
                                Log.d(TAG, "commonUrlLoading: username : " + username);
                                tv_username.setText(username);
                            } else {
                                tv_username.setVisibility(View.GONE);
                            }
                            builder.setView(dialogView);
                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (Exception e) {
                    // Any parse, decode or launch failure in the jobs ends here; the link is still
                    // consumed because the method returns true.
                    e.printStackTrace();
                }
            } else if (url.contains("detail.php")) {
                // The ad shows only once it has loaded, and setAdmobFullAd is then called again
                // with the same listener; the page load itself waits 500 ms on the handler.
                if(fullAd != null && isFullAdInited) {
                    fullAd.show(MainActivity.this);
                    setAdmobFullAd(fullAdListener);
                }
                handler.postDelayed(() -> view.loadUrl(url), 500);
            } else {
                // Loading here and returning true keeps navigation inside this WebView, while
                // every later link still passes through this client.
                view.loadUrl(url);
            }
            return true;
        }

        private boolean isAppPage(WebView view) {
            String current = view.getUrl();
            if (current == null) {
                return false;
            }
            String pageHost = Uri.parse(current).getHost();
            String appHost = Uri.parse(Code.URL_HOST).getHost();
            return pageHost != null && pageHost.equalsIgnoreCase(appHost);
        }

        /**
         * Shows a confirmation first. On yes, login goes through the installed talk app when the
         * SDK reports it available, otherwise through account login. On success it reloads the
         * page and asks the user to tap again; a failed or canceled login has no visible effect.
         */
        private void doKakaoLogin() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("로그인");
            builder.setMessage("해당 기능을 사용하기 위해서는 카카오 로그인 필요합니다.로그인 하시겠습니까?" + "\r\n" + "'확인' 버튼을 클릭할 경우 로그인 페이지로 이동합니다.");
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                Function2<OAuthToken, Throwable, Unit> callback = (oAuthToken, error) -> {
                    if (oAuthToken != null) {
                        Toast.makeText(MainActivity.this, "카카오 인증이 완료되었습니다." + "\r\n" + "'즐겨찾기'나 '좋아요' 버튼을 다시 클릭해주세요.", Toast.LENGTH_SHORT).show();
                        // The reload refreshes the current page after login; the action that
                        // triggered the login is not replayed.
                        mainWebview.reload();
                    }
                    return null;
                };
                if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(MainActivity.this)) {
                    UserApiClient.getInstance().loginWithKakaoTalk(MainActivity.this, callback);
                } else {
                    UserApiClient.getInstance().loginWithKakaoAccount(MainActivity.this, callback);
                }
            });
            builder.create().show();
        }

        /**
         * Builds a two-line list item: the app name, then a gray description at 70 percent size.
         * Both spans start at the first index of the description's leading character, so they
         * cover the description only as long as the name itself does not contain that character.
         */
        private SpannableStringBuilder getNaviDescString(String navi) {
            String temp = navi + " \n" + "선택 시 해당이 앱이 설치되어 있는 경우 앱이 실행되고, 설치되어 있지 않은 경우 Google Play로 이동합니다.";
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
            SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
            ssb.setSpan(colorSpan, temp.indexOf("선"), temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(0.7f), temp.indexOf("선"), temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        /**
         * Sends the action to the page as fn_atw_set_favor_like with three quoted strings; for
         * example, id 42, job like and set 1 give '42', the like type constant and '1'.
         */
        private void doFavorLike(long resId, Map<String, String> param, String job, int favor) {
            String kakaoAccount = resId + "";
            String type;
            if (job.equals(JOB_FAVOR)) {
                type = FavorLike.TYPE_FAVOR;
            } else {
                type = FavorLike.TYPE_LIKE;
            }
            mainWebview.loadUrl("javascript:fn_atw_set_favor_like('" + kakaoAccount + "', '" + type + "', '" + favor + "');");
        }

        /**
         * Runs as each page begins loading, including back navigation, so the bars follow the page
         * being loaded rather than the tab that was tapped.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // contains lets detail pages with query strings match.
            if(url.contains(URL_DETAIL)) {
                act_main_bot_ctrl.setVisibility(View.GONE);
            } else {
                act_main_bot_ctrl.setVisibility(View.VISIBLE);
            }

            // equals needs the exact info address; a query string or fragment leaves the share bar
            // hidden.
            if(url.equals(URL_INFO)) {
                act_main_bot_share.setVisibility(View.VISIBLE);
            } else {
                act_main_bot_share.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Has the signature an XML onClick handler needs; it shares the link stored in string
     * resources as plain text through a chooser.
     */
    public void shareApp(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.reskey_dynamic_link_host));
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }

    /**
     * Set by sendMyLocationRequest and reused by onActivityResult and onDestroy; null until the
     * loc job first reaches it.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Request code that ties the settings resolution dialog to onActivityResult.
     */
    private final int REQUEST_CHECK_SETTINGS = 10000;
    /**
     * Builds a high-accuracy request and checks the device location settings against it. Updates
     * start only when the check passes, or after the user fixes the settings through the
     * resolution dialog and onActivityResult sees RESULT_OK.
     */
    private void sendMyLocationRequest() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        mLocationRequest = LocationRequest.create();
        // Updates come every 2000 ms, never faster than 1000 ms; the callback stops them after the
        // first usable fix.
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .setAlwaysShow(true)
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(activity, (LocationSettingsResponse response) -> {
            Log.d(TAG, "LocationSettingsResponse onSuccess");
            // A null Looper delivers callbacks on the calling thread's looper, here the main
            // thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);

        });

        task.addOnFailureListener(activity, e -> {
            Log.d(TAG, "LocationSettingsResponse onFailure");
            // Failures that no dialog can resolve are only logged, and no location is requested.
            if (e instanceof ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error.
                }
            }
        });
    }

    /**
     * One-shot: the first result with a non-null last location is sent to the page, stored for
     * navigation, and then updates are removed.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // This local variable shadows the field; the field is assigned explicitly once the fix
            // has been used.
            Location location = locationResult.getLastLocation();
            if(location != null) {
                addMyLocationMarker(location);
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
                MainActivity.this.location = location;
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);

        }
    };

    /**
     * Passes the coordinates to the page function fn_atw_loc as quoted strings, for example
     * fn_atw_loc('1.5','2.5').
     */
    private void addMyLocationMarker(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        mainWebview.loadUrl("javascript:fn_atw_loc('" + lat + "','" + lng + "');");
    }

    /**
     * Runs only once location permission is granted, called by the dispatcher.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void needsPermissionLocation() {
        sendMyLocationRequest();
    }

    /**
     * Shown when the system says a rationale is due; proceed repeats the permission request, and
     * cancel routes to the denied handler.
     */
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onShowRationaleLocation(final PermissionRequest request) {
        Log.d(TAG, "onShowRationaleLocation: ");
        new AlertDialog.Builder(activity)
                .setTitle("위치권한")
                .setMessage("내 위치 기능을 사용하기 위해서 [위치권한]이 필요합니다.\n권한을 허용해주세요.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed(); //위치권한 요청
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Reached on denial or on a canceled rationale; only a toast is shown, and the page receives
     * no location.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onPermissionDeniedLocation() {
        Log.d(TAG, "onPermissionDeniedLocation: ");
        Toast.makeText(activity, "[위치권한]을 허용하셔야 내 위치 기능을 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
    }

    /**
     * When the system will no longer ask, the user is offered the app's settings page to turn the
     * permission on by hand, and must then trigger the location job again.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onNeverAskAgainLocation() {
        new AlertDialog.Builder(activity)
                .setTitle("위치권한")
                .setMessage("위치사용 권한이 꺼져 있습니다. 설정화면으로 이동하시겠습니까?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, "[권한 -> 위치]를 허용해주세요. 권한 설정 후 위치 버튼을 한번 더 클릭해주세요.", Toast.LENGTH_LONG).show();
                        //앱 상세 설정
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivityForResult(intent, Code.REQUEST_CODE_LOCATION_SETTING);//사용자가 권한을 설정후 반환하는값이 없어서 의미 없지만 일단 요청코드 세팅.
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
    /**
     * Forwarding to the dispatcher lets it call needsPermissionLocation or the denial handlers
     * after the system dialog closes; without it, those methods never run after a request.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Receives ad load outcomes from the base class; fullAd keeps the last loaded ad, and
     * isFullAdInited gates its use in commonUrlLoading.
     */
    private final AdmobAdActivity.AdCompleteListener fullAdListener = new AdCompleteListener() {
        @Override
        public void onFullAdLoadOk(InterstitialAd interstitialAd, boolean isFullAdInit) {
            fullAd = interstitialAd;
            isFullAdInited = isFullAdInit;
        }

        @Override
        public void onFullAdLoadFail(boolean isFullAdInit) {
            isFullAdInited = isFullAdInit;
        }

        @Override
        public void onFullAdShowComplete() {
        }
    };

    /**
     * Both start as null and false, so detail links skip the ad until a load succeeds.
     */
    private InterstitialAd fullAd;
    private boolean isFullAdInited;
}
