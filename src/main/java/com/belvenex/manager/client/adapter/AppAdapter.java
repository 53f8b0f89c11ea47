/*
 * Lists the launcher apps given to refreshAllApps and shows each one's lock state from
 * LockJsonSaveUtil, keyed by package name. The adapter is the click listener of every row's lock
 * control. The control's tag carries its package name, so getView only has to reset a recycled
 * row's tag and selection. A tap toggles the app in LockJsonSaveUtil.
 */
package com.belvenex.manager.client.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenex.manager.client.R;
import com.belvenex.manager.client.util.LockJsonSaveUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a launcher app: its icon, its label and a lock control that is selected while the app
 * is locked. Tapping the control locks or unlocks the app.
 */
public class AppAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();

    public void refreshAllApps(List<ResolveInfo> apps) {
        // The caller's list is kept as the same reference, so a later change by the caller is
        // shown only after the next notifyDataSetChanged.
        mApps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
            // The listener is set once, when the row is inflated, and recycled rows keep it. The
            // tag set below tells it which app a row stands for now.
            convertView.findViewById(R.id.imageView_app_lock).setOnClickListener(this);
        }
        ResolveInfo app = getItem(position);
        PackageManager pm = parent.getContext().getPackageManager();
        String packageName = app.activityInfo.packageName;

        ((ImageView) convertView.findViewById(R.id.imageView_app_icon)).setImageDrawable(app.loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.textView_app_name)).setText(app.loadLabel(pm));
        View lock = convertView.findViewById(R.id.imageView_app_lock);
        lock.setTag(packageName);
        lock.setSelected(LockJsonSaveUtil.isContainsTheApp(packageName));
        return convertView;
    }

    @Override
    public void onClick(View lock) {
        String packageName = (String) lock.getTag();
        if (LockJsonSaveUtil.isContainsTheApp(packageName)) {
            LockJsonSaveUtil.deleteLockApp(packageName);
        } else {
            LockJsonSaveUtil.addLockApp(packageName);
        }
        // The selection is read back from the store rather than flipped, so the control shows what
        // was actually saved.
        lock.setSelected(LockJsonSaveUtil.isContainsTheApp(packageName));
    }
}
