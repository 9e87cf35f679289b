/*
 * Exercises the browser module through commonSDK.action("openUrl", ...). A full-screen request
 * starts BrowserActivity from an intent, while type "2" adds a floating view to the WindowManager.
 * Each test drives the page through Robolectric shadows of the WebView, its clients and the window
 * manager, then checks the callback strings gathered in results, in order. The floating tests find
 * their views by walking the added window's tree, so they depend on the order in which that tree
 * is built.
 */
package com.fennolor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fennolor.unisdk.ModuleTestSupport;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ZLBrowserTest extends ModuleTestSupport {

    private static final String URL = "http://127.0.0.1:9/notice";

    /**
     * Every full-screen page gets the title "Notice", the test URL, isNav "1" and an X-Token
     * header; extra pairs, such as button flags, are appended after them. The action returns ""
     * and only records an intent, so the activity is built from that intent and setup() takes it
     * to resumed.
     */
    private ActivityController<BrowserActivity> openFullScreen(String... extra) {
        List<String> values = new ArrayList<>(Arrays.asList("title", "Notice", "url", URL, "isNav", "1",
                "header", "{\"X-Token\":\"t1\"}"));
        values.addAll(Arrays.asList(extra));
        assertEquals("", commonSDK.action("openUrl", params(values.toArray(new String[0])), callback));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    /**
     * Calls a bridge method by reflection, matching on name only. The first declared method with
     * that name is invoked, so overloads are not told apart, and setAccessible lets non-public
     * methods be reached.
     */
    private static Object js(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Samples the pixel at x 10, halfway down the icon's bitmap, to tell an enabled icon from a
     * disabled one by colour; the drawable must be a BitmapDrawable.
     */
    private static int colour(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(10, bitmap.getHeight() / 2);
    }

    @Test
    public void fullScreenPageLoadsWithHeaderAndAnswersItsBridges() throws Exception {
        ActivityController<BrowserActivity> controller = openFullScreen();
        BrowserActivity page = controller.get();
        ShadowWebView web = shadowOf(page.mWebView);
        assertEquals("Notice", page.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, page.layoutTitle.getVisibility());
        assertEquals(View.GONE, page.mLayoutControl.getVisibility());
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals("t1", web.getLastAdditionalHttpHeaders().get("X-Token"));
        // The page-finished event is raised by hand, since the shadow WebView does not actually
        // load the page.
        web.getWebViewClient().onPageFinished(page.mWebView, URL);

        Object custom = web.getJavascriptInterface("custom");
        // The JavaScript bridges are plain objects here, so their methods are called directly
        // through js.
        js(custom, "onTencentGraphicCaptcha", 0, "rand", "ticket");
        js(custom, "onTencentGraphicCaptcha", 1, "", "");
        js(custom, "openUrlWithBrowser", "http://127.0.0.1:9/outside");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/outside", view.getDataString());
        js(web.getJavascriptInterface("usercenter"), "openApplicationSetting");
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        js(custom, "close");
        assertTrue(page.isFinishing());
        controller.destroy();
        // Five callbacks are expected in exactly this order, from page load to close.
        assertEquals(Arrays.asList("onOpenUrl{flag=0}", "onOpenUrl{flag=1}", "onOpenUrl{flag=5}",
                "onOpenUrl{flag=6}", "onOpenUrl{flag=3}"), results);
    }

    @Test
    public void fullScreenButtonsGoBackForwardReloadAndClose() {
        ActivityController<BrowserActivity> controller = openFullScreen("isBack", "1", "isForward", "1",
                "isReload", "1", "isStop", "1");
        BrowserActivity page = controller.get();
        ShadowWebView web = shadowOf(page.mWebView);
        // This is taken before any history exists, so it is the disabled back icon's colour.
        int disabledBack = colour(page.ivBack);
        web.pushEntryToHistory("http://127.0.0.1:9/first");
        web.pushEntryToHistory(URL);
        // With two history entries the page can go back, and finishing the page refreshes the
        // icon's colour.
        web.getWebViewClient().onPageFinished(page.mWebView, URL);
        assertTrue(colour(page.ivBack) != disabledBack);

        page.ivBack.performClick();
        assertEquals(1, web.getGoBackInvocations());
        // The back icon is expected to be disabled again after going back from the second entry to
        // the first.
        assertEquals(disabledBack, colour(page.ivBack));
        page.ivFront.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        page.ivRefresh.performClick();
        assertEquals(1, web.getReloadInvocations());
        page.ivClose.performClick();
        assertTrue(page.isFinishing());
        // Closing both finishes the activity and destroys the WebView.
        assertTrue(web.wasDestroyCalled());
    }

    // A missing favicon leaves the page loaded; a page that fails to load is reported once; an
    // https page runs no script fetched over http.
    private void assertOnlyThePageItselfFailsAndOnlyOnce(WebView webView) {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedHttpError(webView, request(URL + "/favicon.ico", false),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        client.onPageFinished(webView, URL);
        client.onReceivedError(webView, request(URL, true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        client.onPageFinished(webView, URL);
        // Three callbacks in all are expected across two page-finished events and two errors.
        assertEquals(Arrays.asList("onOpenUrl{flag=0}", "onOpenUrl{flag=1}", "onOpenUrl{flag=2}"), results);
    }

    /**
     * A minimal request carrying only a URL and a main-frame flag; every other property is a fixed
     * GET with no headers and no redirect.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void fullScreenPageFailsOnlyOnItsOwnErrorOnceAndRunsNoHttpScript() {
        assertOnlyThePageItselfFailsAndOnlyOnce(openFullScreen().get().mWebView);
    }

    @Test
    public void fileChooserAnsweredWithoutAFileEndsTheUpload() {
        BrowserActivity page = openFullScreen().get();
        List<Uri[]> received = new ArrayList<>();
        // The chooser's answer is collected through received::add, so each callback adds one
        // entry; the file chooser parameters are passed as null.
        shadowOf(page.mWebView).getWebChromeClient().onShowFileChooser(page.mWebView, received::add, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // An OK result with no data intent is the case where the player picks nothing.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(1, received.size());
        // The upload callback is still answered exactly once, with null, which WebView takes as
        // the end of the upload.
        assertNull(received.get(0));
    }

    private List<View> openFloating() {
        // Floating page: type "2" at 300 by 300, draggable and with a stop button.
        assertEquals("", commonSDK.action("openUrl", params("type", "2", "title", "Float", "url", URL,
                "width", "300", "height", "300", "isDraggable", "1", "isStop", "1"), callback));
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE));
        List<View> all = new ArrayList<>();
        // The last view added to the window manager is the floating page; its whole tree is
        // flattened in pre-order.
        collect(windows.getViews().get(windows.getViews().size() - 1), all);
        return all;
    }

    @Test
    public void floatingPageFailsOnlyOnItsOwnErrorOnceAndRunsNoHttpScript() {
        for (View v : openFloating()) {
            if (v instanceof WebView) assertOnlyThePageItselfFailsAndOnlyOnce((WebView) v);
        }
        // A total of three callbacks shows that only one WebView was found and checked; a second
        // one would have added three more.
        assertEquals(3, results.size());
    }

    @Test
    public void floatingWindowDragsToTheDotNearAnEdgeAndBackAndCloses() {
        List<View> all = openFloating();
        WebView webView = null;
        List<ImageView> images = new ArrayList<>();
        for (View v : all) {
            if (v instanceof WebView) webView = (WebView) v;
            if (v instanceof ImageView) images.add((ImageView) v);
        }
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        View browser = (View) webView.getParent();
        ViewGroup entity = (ViewGroup) browser.getParent();
        // These picks rely on collect's pre-order walk: the fifth ImageView is the dot, and the
        // fourth is clicked below to close.
        ImageView dot = images.get(4);

        // The finger goes down at (150, 200) and lifts at (20, 220), near the left edge, which is
        // expected to hide the page and show the dot.
        entity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
        entity.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 20, 220, 0));
        entity.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 20, 220, 0));
        assertEquals(View.GONE, browser.getVisibility());
        assertEquals(View.VISIBLE, dot.getVisibility());
        dot.performClick();
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());

        images.get(3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals(Arrays.asList("onOpenUrl{flag=0}", "onOpenUrl{flag=3}"), results);
    }

    /**
     * Adds each view before its children, depth first, so list indexes follow layout order.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void emptyUrlIsAParamErrorAndOpenUrlIsAvailable() {
        // Without a url the action still returns "" and reports one callback, flag 7, while
        // openUrl stays available.
        assertEquals("", commonSDK.action("openUrl", params("title", "No page"), callback));
        assertEquals(Arrays.asList("onOpenUrl{flag=7}"), results);
        assertEquals("true", commonSDK.action("actionAvailable", params("availableActionName", "openUrl"), callback));
    }
}
