package com.android.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Template for a screen: sets the content view, then finds its views, binds their events and
 * initialises them, in that order. Clicks given to this listener go to OnClickView.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before views are found, and fields must be found before
        // events and initial values use them.
        setContentView(onCreateGetContentView());
        onCreateFindViews();
        onCreateBindEvent();
        onCreateInitViews();
    }

    @Override
    public void onClick(View v) {
        // Every click given to this activity as a listener ends up in OnClickView.
        OnClickView(v);
    }

    protected abstract int onCreateGetContentView();

    protected abstract void onCreateFindViews();

    protected abstract void onCreateBindEvent();

    protected abstract void onCreateInitViews();

    protected abstract void OnClickView(View v);
}
