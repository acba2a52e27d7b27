/*
 * Loads Google Mobile Ads banners and interstitials for an Activity through one shared instance
 * created on first use. Every load first sets a global request configuration listing test device
 * ids from build config, then sends a plain ad request. A banner can load into an AdView that
 * already exists, or a new banner can be created, sized to the screen width and added to a
 * container. An interstitial load reports back through FullAdReadyCallback, and the last loaded ad
 * is kept in a field that later loads overwrite.
 */
package com.dorvobex.very.oremolla.custom;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorvobex.very.oremolla.BuildConfig;

import java.util.Arrays;
import java.util.List;

public class AdUtil {
    private static String TAG = "AdUtil";
    public static final String TAG_FULL_AD = "FULL_AD";

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static AdUtil instance = null;
    /**
     * Set when an interstitial finishes loading and set to null when a load fails, so it holds
     * only the latest load's result.
     */
    private InterstitialAd mInterstitialAd;

    private final static String KEY_SHARED_CURRENT_DATE = "KEY_SHARED_CURRENT_DATE";


    public static AdUtil getInstance() {
        if (instance == null) {
            instance = new AdUtil();
        }
        return instance;
    }

    /**
     * Loads into an AdView whose ad unit and size are configured elsewhere; a null view is
     * rejected before any SDK configuration is touched.
     */
    public void initAdmob(Activity mActivity, AdView mAdView) {
        if (mAdView == null) {
            throw new NullPointerException("광고가 view를 확인해주세요.");
        }
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        // Test device ids come from a build-config array; Arrays.asList wraps it as a fixed-size
        // list.
        List<String> testDeviceIds = Arrays.asList(BuildConfig.array_test_device);
        builder.setTestDeviceIds(testDeviceIds);
        // The configuration is global, so it also applies to requests made by the other methods.
        MobileAds.setRequestConfiguration(builder.build());
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Builds the banner in code: the container is made visible and the new AdView is appended
     * before the size is set and loading starts. Existing children are not removed, so a second
     * call adds a second banner.
     */
    public void addAdmob(Activity mActivity, String adid, ViewGroup adContainerView) {
        if (adContainerView == null) {
            throw new NullPointerException("광고가 view를 확인해주세요.");
        }
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        List<String> testDeviceIds = Arrays.asList(BuildConfig.array_test_device);
        builder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(builder.build());
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete: " + initializationStatus.getAdapterStatusMap());
            }
        });

        // The banner is created and loaded without waiting for initialization to finish; the
        // listener above only logs adapter status.
        AdView adView = new AdView(mActivity);
        adView.setAdUnitId(adid);
        adContainerView.setVisibility(View.VISIBLE);
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize(mActivity);
        Log.d(TAG, "addAdmob: " + adSize);
        // Size is set before loadAd because the AdView needs both a unit id and a size before it
        // can request an ad.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the full display width from pixels to dp and truncates toward zero: 1080 px at
     * density 2.75 gives 392.7, so 392 dp. The container's own width is not used.
     */
    private AdSize getAdSize(Activity mActivity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

    /**
     * onReady fires once an interstitial is loaded and its content callback attached, onLoadFail
     * when loading fails, and onComplete when a shown ad is dismissed or fails to show. A failed
     * load never reaches onComplete.
     */
    public interface FullAdReadyCallback {
        void onReady(InterstitialAd mInterstitialAd);

        void onLoadFail();

        void onComplete();
    }

    /**
     * Only loads the interstitial and does not show it; the result arrives asynchronously on the
     * load callback after this method has returned.
     */
    public void initAdmobFull(Activity mActivity, FullAdReadyCallback callback) {
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        List<String> testDeviceIds = Arrays.asList(BuildConfig.array_test_device);
        builder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(builder.build());
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId = BuildConfig.key_admob_full;

        InterstitialAd.load(mActivity, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i(AdUtil.TAG, "onAdLoaded");
                // Attaching this callback before the ad is handed out means show failures and
                // dismissals reach onComplete; shows and impressions are only logged.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++ onAdFailedToShowFullScreenContent ++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        // Failing to show ends the flow the same way a dismissal does, so callers
                        // resume from one place.
                        callback.onComplete();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++ onAdShowedFullScreenContent ++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++ onAdDismissedFullScreenContent ++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        callback.onComplete();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++ onAdImpression ++++++++++++++++++");
                        Log.d(AdUtil.TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    }
                });
                // onReady runs after the content callback is attached, so a show() made inside
                // onReady still reports its dismissal or failure to onComplete.
                callback.onReady(mInterstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(AdUtil.TAG, "onAdFailedToLoad message  : " + loadAdError.getMessage());
                // Clearing the field drops any earlier ad, so it no longer holds an ad from a
                // previous successful load.
                mInterstitialAd = null;
                callback.onLoadFail();
            }
        });
    }
}
