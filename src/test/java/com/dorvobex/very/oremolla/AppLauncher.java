package com.dorvobex.very.oremolla;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, in Robolectric, and prints what its screen holds.
 * Run: mvn -B -q test -Dtest=AppLauncher (mvn -B test does not run it as a test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(activity.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.act_main_wv);
        System.out.println("WebView: " + webView.getUrl());
        ViewGroup tabs = activity.findViewById(R.id.act_main_bot_ctrl);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            System.out.println("tab " + tab.getText() + (tab.isSelected() ? " (selected)" : ""));
        }
        View share = activity.findViewById(R.id.act_main_bot_share);
        System.out.println("share button: " + (share.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        ViewGroup banner = activity.findViewById(R.id.act_main_bot_banner);
        boolean hasAd = banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0;
        System.out.println("bottom banner: " + (hasAd ? "holds an ad" : "empty"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog: " + title.getText() + " / " + message.getText());
        }
    }
}
