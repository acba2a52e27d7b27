/*
 * Base class for the app's Robolectric tests. Before each test it starts every content provider
 * the manifest declares. launch() then builds MainActivity from the package's launch intent and
 * keeps the controller, the activity and its WebView in fields for subclasses. The helpers run the
 * main looper until idle after each step so that posted work finishes, pass links to the WebView's
 * client as a user tap would, register handler apps for links, and read or press the latest
 * dialog. launch() must run before follow, job or lastUrl, because they use webView.
 */
package com.dorvobex.very.oremolla;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and follows links as its WebView does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView webView;

    /**
     * Starts the manifest's content providers, as Android does when the app's process starts.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void startProviders() throws Exception {
        // GET_PROVIDERS fills info.providers. Each provider is loaded by its class name and
        // created with its own ProviderInfo from the manifest.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    protected void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // setup() runs create, start, post-create, resume and visible, so the activity is fully on
        // screen before the fields are read.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.act_main_wv);
        // Runs the work the activity posted while starting, before any test inspects it.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * A tap on a link of the page that the WebView shows.
     */
    protected boolean follow(String url) {
        // Calls the request-based shouldOverrideUrlLoading with a main-frame GET that has a user
        // gesture and is not a redirect. The returned value tells whether the app kept the link
        // out of the WebView.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        idle();
        return handled;
    }

    protected boolean job(String json) {
        return follow("oremolla://" + json);
    }

    /**
     * Installs an app that opens the link.
     */
    protected void installHandler(String link) {
        // Registers a resolver entry only for this exact link with ACTION_VIEW and
        // CATEGORY_BROWSABLE, so queries for that intent find an app and other links still find
        // none.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "maps";
        info.activityInfo.name = "maps.Route";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    protected static AlertDialog dialog() {
        // Null when no dialog has been shown in this test. Otherwise it returns the most recent
        // dialog, even one that is already dismissed.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String title(AlertDialog dialog) {
        // The title is read through the AppCompat title view, since AlertDialog offers no getter
        // for it.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }
}
