package com.fennolor.browser.view;

/**
 * A browser surface that is set up before show (BrowserWindow, the floating window mode).
 */
public interface IBrowserView {
    void close();

    boolean isShowing();

    void setButtonEnable(boolean bRefresh, boolean bForward, boolean bBack, boolean bClose);

    void setDisLongClickCopy(boolean isDisLongClickCopy);

    void setDraggable(boolean draggable);

    void setFullScreen(boolean enable);

    void setHeader(String header);

    void setSize(int width, int height);

    void setTitle(String title);

    void setTitleBarVisible(boolean enable);

    void setTransparent(boolean transparent);

    void setUrl(String url);

    void show();
}
