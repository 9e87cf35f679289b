/*
 * Backs an AdapterView, such as a ListView, with a list of plain text lines, one TextView per
 * string. Writers call addLog and clearLog from any thread, and both post to a main-looper
 * Handler. All changes to mLogs therefore run on the UI thread, which is where the widget calls
 * getCount, getItem and getView.
 */
package com.fennolor.log.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseAdapter {

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread in the order they were
     * posted. An addLog followed by a clearLog from the same thread therefore ends with an empty
     * list.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    private List<String> mLogs;

    public LogAdapter(Context context) {
        mContext = context;
        mLogs = new ArrayList<>();
    }

    /**
     * The change and its notification are posted to the main looper, so the list changes and
     * redraws on the UI thread whichever thread calls this.
     */
    public void addLog(final String log) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogs.add(log);
                notifyDataSetChanged();
            }
        });
    }

    public void clearLog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogs.clear();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change after clearLog.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so only a new TextView needs
        // one created and attached.
        if (convertView == null) {
            convertView = new TextView(mContext);
            holder = new ViewHolder();
            holder.tvLog = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvLog.setText(mLogs.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvLog;
    }
}
