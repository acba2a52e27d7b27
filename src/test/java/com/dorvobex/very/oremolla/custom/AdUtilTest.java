/*
 * Checks the AdUtil helpers in a launched activity. initAdmob loads into a given AdView, and
 * addAdmob creates one inside a container and makes the container visible. Both throw
 * NullPointerException on a null view. The test also checks that the activity's interstitial
 * listener hears one load and one completion per show, and that an ad shown from its ready
 * callback still reports completion.
 */
package com.dorvobex.very.oremolla.custom;

import android.view.View;
import android.widget.FrameLayout;

import com.dorvobex.very.oremolla.AppCase;
import com.dorvobex.very.oremolla.BuildConfig;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class AdUtilTest extends AppCase {
    @Test
    public void bannersLoadIntoTheViewOrContainerGiven() {
        launch();
        AdView adView = new AdView(activity);
        adView.setAdUnitId(BuildConfig.key_admob_bottom_banner);
        adView.setAdSize(new AdSize(320, 50));
        AdUtil.getInstance().initAdmob(activity, adView);
        // A loaded banner appears as one child inside the AdView.
        assertEquals(1, adView.getChildCount());
        assertThrows(NullPointerException.class, () -> AdUtil.getInstance().initAdmob(activity, null));

        FrameLayout container = new FrameLayout(activity);
        // Starts hidden, so the visibility check shows that addAdmob made the container visible.
        container.setVisibility(View.GONE);
        AdUtil.getInstance().addAdmob(activity, BuildConfig.key_admob_bottom_banner, container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, ((AdView) container.getChildAt(0)).getChildCount());
        assertThrows(NullPointerException.class, () -> AdUtil.getInstance().addAdmob(activity, BuildConfig.key_admob_bottom_banner, null));
    }

    @Test
    public void theInterstitialReportsItsLoadAndItsShowToTheListener() {
        launch();
        List<String> events = new ArrayList<>();
        InterstitialAd[] ad = new InterstitialAd[1];
        activity.setAdmobFullAd(new AdmobAdActivity.AdCompleteListener() {
            public void onFullAdLoadOk(InterstitialAd interstitialAd, boolean isAdReady) {
                ad[0] = interstitialAd;
                events.add("loaded " + isAdReady);
            }

            public void onFullAdShowComplete() {
                events.add("complete");
            }

            public void onFullAdLoadFail(boolean b) {
                events.add("failed " + b);
            }
        });
        // Idling first lets a load that is reported through the main looper arrive before the
        // check.
        idle();
        assertEquals(List.of("loaded true"), events);
        // Showing the same ad twice reports completion twice, with no idle needed in between.
        ad[0].show(activity);
        ad[0].show(activity);
        assertEquals(List.of("loaded true", "complete", "complete"), events);

        // Shown from its ready callback, the ad still reports its dismissal.
        events.clear();
        // The ad is shown inside onReady. Its dismissal still reaches onComplete, and onLoadFail
        // is never called.
        AdUtil.getInstance().initAdmobFull(activity, new AdUtil.FullAdReadyCallback() {
            public void onReady(InterstitialAd interstitialAd) {
                interstitialAd.show(activity);
            }

            public void onLoadFail() {
                events.add("failed");
            }

            public void onComplete() {
                events.add("complete");
            }
        });
        idle();
        assertEquals(List.of("complete"), events);
    }
}
