/*
 * Builds a log panel in code and shows it through a FloatingWindow. The panel has a dark root with
 * a "close" label at the top right. Below that is a light area where a ListView fills the space
 * above a "clear" bar at the bottom. Messages passed to addLog go into a LogAdapter, which the
 * list displays, and the two labels are wired to clear and close. The panel is built once in the
 * constructor and reused across every show and close. show goes ahead only when overlay permission
 * is granted on M and later.
 */
package com.fennolor.log.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.log.adapters.LogAdapter;

public class LogConsole
{
    private Context mContext;
    private FloatingWindow mFloatingWindow;
    // LogView
    private LinearLayout mLogLayout;
    /**
     * Created inside getLogListView during construction, so it is non-null once the constructor
     * has returned.
     */
    private LogAdapter mAdapter;

    public LogConsole(Context ctx)
    {
        mContext = ctx;
        mFloatingWindow = new FloatingWindow(mContext);
        mLogLayout = getLogLayout();
        // The window takes the panel as its view and registers itself as the panel's touch
        // listener, which is what makes the whole panel draggable.
        mFloatingWindow.setView(mLogLayout);
    }
    private void clearLog()
    {
        if(mAdapter == null){
            return;
        }
        mAdapter.clearLog();
    }

    private LinearLayout getLogLayout()
    {
        LinearLayout rootLayout = new LinearLayout(mContext);

        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#333333"));

        // 第一层的
        LinearLayout firstlayout = new LinearLayout(mContext);
        // Top row that holds only the close label.
        firstlayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textCancel = new TextView(mContext);
        textCancel.setText("close");
        textCancel.setTextColor(Color.WHITE);
        textCancel.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    close();
                }
            });

        // END gravity pushes the close label to the right edge, and the padding leaves 10 px on
        // its right.
        firstlayout.setGravity(Gravity.END);
        firstlayout.setPadding(0, 0, 10, 0);
        firstlayout.addView(textCancel);
        rootLayout.addView(firstlayout);

        // 第二层
        RelativeLayout secondlayout = new RelativeLayout(mContext);
        secondlayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		secondlayout.setLayoutParams(secondLayoutParams);

        ListView listView = getLogListView();
        secondlayout.addView(listView);


        LinearLayout clearlayout = new LinearLayout(mContext);
        clearlayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
        // The clear bar needs an id so that the list can be placed ABOVE it inside the
        // RelativeLayout.
        int clearLayoutId = View.generateViewId();
        clearlayout.setId(clearLayoutId);
        RelativeLayout.LayoutParams clearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the clear bar to the bottom of the light area, whatever the list's height is.
        clearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clearlayout.setLayoutParams(clearLayoutParams);

        TextView clearText = new TextView(mContext);
        clearText.setText("       clear");
        clearText.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view) {
                    clearLog();
                }
            });

        clearlayout.addView(clearText);
        RelativeLayout.LayoutParams listViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list asks for full height, so without this rule its last rows would sit behind the
        // clear bar.
        listViewLayoutParams.addRule(RelativeLayout.ABOVE, clearLayoutId);
        listView.setLayoutParams(listViewLayoutParams);


        secondlayout.addView(clearlayout);
        rootLayout.addView(secondlayout);

        return rootLayout;

    }

    private ListView getLogListView()
    {
        ListView listView = new ListView(mContext);
        // Assigns mAdapter as a side effect. getLogLayout is the only caller, and it runs once
        // from the constructor.
        mAdapter = new LogAdapter(mContext);
        listView.setAdapter(mAdapter);
        return listView;
    }

    /**
     * Silently drops the message if no adapter exists. Otherwise the adapter receives the message
     * even while the panel is hidden.
     */
    public void addLog(String msg)
    {
        if(mAdapter == null){
            return;
        }
        mAdapter.addLog(msg);
    }

    public void close(){
        if(mFloatingWindow == null){
            return;
        }
        mFloatingWindow.close();
    }

    public boolean isShowing()
    {
        if(mFloatingWindow == null){
            return false;
        }

        return mFloatingWindow.isShowing();
    }

    public void show()
    {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Without overlay permission the call returns silently, with no prompt, and isShowing
            // stays false.
            boolean isShowed = Settings.canDrawOverlays(mContext);
            if(!isShowed){
                return;
            }
        }
        if (mFloatingWindow == null){
            return;
        }
        mFloatingWindow.show();
        // Refreshes the list so that messages added while the panel was hidden appear when it is
        // shown again.
        mAdapter.notifyDataSetChanged();
    }
}
