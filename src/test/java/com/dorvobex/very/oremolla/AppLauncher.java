package com.dorvobex.very.oremolla;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as the launcher does, in Robolectric, and prints what its screen holds.
 * Run: mvn -B -q test -Dtest=AppLauncher (mvn -B test does not run it as a test).
 */
public class AppLauncher extends AppCase {
    @Test
    public void start() {
        launch();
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
        if (dialog() != null && dialog().isShowing()) {
            TextView message = dialog().findViewById(android.R.id.message);
            System.out.println("dialog: " + title(dialog()) + " / " + message.getText());
        }
    }
}
