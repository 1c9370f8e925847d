/*
 * Caches a RecyclerView row's icon, name and ad container views, looked up once when the holder is
 * created, so binding skips repeated findViewById calls.
 */
package com.alvavia.screens.wallpapers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView appIcon;
    public TextView appName;
    public RelativeLayout adLayout;

    public AppViewHolder(View v) {
        super(v);
        appIcon = (ImageView) v.findViewById(R.id.appicon);
        appName = (TextView) v.findViewById(R.id.appname);
        adLayout = (RelativeLayout)v.findViewById(R.id.ll_adl);
    }
}
