/*
 * Fills an about screen through BaseActivity's steps in order: set the layout, find the title bar
 * and two text views, register the activity as the title bar's listener, then fill the texts from
 * CMAppPhoneInformation. A click reaches OnClickView through BaseActivity.onClick, and only a
 * click on the back text view closes the screen.
 */
package com.android.common.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.android.common.ui.BaseActivity;
import com.android.common.ui.view.CMTitleBar;
import com.android.common.uitl.CMAppPhoneInformation;
import com.belvenex.manager.client.R;

/**
 * About screen: the app's name and version; the title's back closes it.
 */
public class AppAboutActivity extends BaseActivity {

    private CMTitleBar mCMTitleBar;
    private TextView mTextViewName;
    private TextView mTextViewVersion;

    @Override
    protected int onCreateGetContentView() {
        return R.layout.activity_app_about;
    }

    @Override
    protected void onCreateFindViews() {
        mCMTitleBar = (CMTitleBar) findViewById(R.id.cm_title_bar_id);
        mTextViewName = (TextView) findViewById(R.id.textView_app_name);
        mTextViewVersion = (TextView) findViewById(R.id.textView_app_version);
    }

    @Override
    protected void onCreateBindEvent() {
        // Passing this routes the title bar's clicks through BaseActivity.onClick into OnClickView
        // below.
        mCMTitleBar.setOnclick(this, null);
    }

    @Override
    protected void onCreateInitViews() {
        CMAppPhoneInformation information = CMAppPhoneInformation.getInstance();
        mTextViewName.setText(information.getMyAppName());
        mTextViewVersion.setText(information.getMyAppVersionName());
    }

    @Override
    protected void OnClickView(View v) {
        // Any other view id that reaches here is ignored.
        if (v.getId() == R.id.textView_sub_view_back_text) {
            finish();
        }
    }
}
