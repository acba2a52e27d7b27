package com.dorvobex.very.oremolla.custom;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.dorvobex.very.oremolla.BuildConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Base activity for screens with AdMob ads. It keeps the banner it creates in step with the
 * activity's pause, resume and destroy.
 */
public class AdmobAdActivity extends AppCompatActivity {
    private static final String TAG = "AdmobAdActivity";
    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the container and defers the banner load with post(). The container's width is only
     * known after layout, and the banner size is derived from that width.
     */
    protected void setAdmobBottomBanner(final FrameLayout adContainerView) {
        this.adContainerView = adContainerView;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        List<String> testDeviceIds = Arrays.asList(BuildConfig.array_test_device);
        builder.setTestDeviceIds(testDeviceIds);
        // Set before the posted load runs, so the banner request includes the test device ids.
        MobileAds.setRequestConfiguration(builder.build());

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });

    }

    /**
     * Adapts AdUtil's callback to AdCompleteListener: a load passes true with the ad, and a
     * failure passes false.
     */
    protected void setAdmobFullAd(AdCompleteListener listener) {
        AdUtil.getInstance().initAdmobFull(this, new AdUtil.FullAdReadyCallback() {
            @Override
            public void onReady(InterstitialAd mInterstitialAd) {
                listener.onFullAdLoadOk(mInterstitialAd, true);
            }

            @Override
            public void onLoadFail() {
                listener.onFullAdLoadFail(false);
            }

            @Override
            public void onComplete() {
                listener.onFullAdShowComplete();
            }
        });
    }

    public interface AdCompleteListener {
        void onFullAdLoadOk(InterstitialAd mInterstitialAd, boolean isAdReady);

        void onFullAdShowComplete();

        void onFullAdLoadFail(boolean isAdReady);
    }

    /**
     * Called when leaving the activity.
     */
    @Override
    public void onPause() {
        // adView stays null until the posted loadBanner() has run, so every lifecycle hook checks
        // it first.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Helper to load the banner.
     */
    private void loadBanner() {
        String apId = BuildConfig.key_admob_bottom_banner;
        adView = new AdView(this);
        adView.setAdUnitId(apId);
        // Clearing the container first means repeated calls replace the banner instead of stacking
        // them.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        Log.d(TAG, "loadBanner: " + adSize);
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Determine the adaptive ad size for a View and its parent.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth;
        // Before layout getWidth() returns 0, so the screen width stands in. A laid-out 1080 px
        // container at density 3.0 gives a 360 dp banner.
        float panelVisiblePx = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (panelVisiblePx == 0) {
            panelVisiblePx = widthPixels;
        }
        adWidth = (int) (panelVisiblePx / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
