/*
 * Declares the browser's setters and its two launch calls, both of which report back through a
 * ZLBrowser.ZLBrowserCallback.
 */
package com.fennolor.browser;

import java.util.Map;

/**
 * The in-app browser that ZLBrowser implements: settings first, then open or
 * pushBuiltInBrowserWebview.
 */
public interface IZLBrowser {
    void setScreenOrientation(String screenOrientation);

    void setFullScreen(boolean fullScreen);

    void setSize(int width, int height);

    /**
     * The four flags choose, in order, whether the refresh, front, back and close buttons are
     * shown.
     */
    void setButtonVisible(boolean refresh, boolean front, boolean back, boolean close);

    void setDraggable(boolean draggable);

    void setTitleBarVisible(boolean visible);

    void setTransparent(boolean transparent);

    void open(String title, String url, ZLBrowser.ZLBrowserCallback callback);

    void pushBuiltInBrowserWebview(Map<String, String> parameters, ZLBrowser.ZLBrowserCallback callback);
}
