/*
 * Lock screen that creates, checks or resets a gesture pattern; the mode is chosen by the
 * GESTURE_ACTION int extra. onCreate maps that extra to a starting CurrenState. The pattern
 * listener then drives transitions through onSetCurrentState, which updates the prompts and
 * finishes the activity on success. The pattern is stored as the string from
 * LockPatternUtils.patternToString under one PersistTool key, and a stored null means no password.
 * Creating needs two matching draws, and resetting first needs a correct check before it falls
 * into the creation flow.
 */
package com.belvenex.manager.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.common.CMApplication;
import com.android.common.ui.view.CMTitleBar;
import com.android.common.uitl.CMLog;
import com.android.common.uitl.CMObservable;
import com.android.common.uitl.PersistTool;
import com.android.common.uitl.ToastUtil;
import com.belvenex.manager.client.R;
import com.belvenex.manager.client.util.AppLockUtil;
import com.belvenex.manager.client.view.LockPatternUtils;
import com.belvenex.manager.client.view.LockPatternView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GestureActivity extends Activity implements View.OnClickListener, Observer {
    private static final String TAG = "GestureActivity";
    public static final String ACTION_CHECK_WRONG = "ACTION_CHECK_WRONG";
    public static CMObservable onCheckWrong = new CMObservable();
    private TextView mTextViewTitalText;
    private TextView mTextViewTitalAction;
    private TextView mTextViewOtherMode;
    private LockPatternView mLockPatternView;
    private CMTitleBar mCMTitleBar;
    private String mFirstSetPassword;
    private static final String GESTURE_ACTION = "GESTURE_ACTION";
    /**
     * 设置手势密码 认证手势密码 重设手势密码
     */
    public static final int GESTURE_ACTION_CREATE_PASSWORD = 0x01;
    /**
     * These and the create value are compared with == in onCreate, so the extra must hold exactly
     * one of them to select a flow.
     */
    public static final int GESTURE_ACTION_CHECK_PASSWORD = 0x02;
    public static final int GESTURE_ACTION_RESET_PASSWORD = 0x04;
    private static final String GESTURE_PASSWORD_PERSIST_KEY = "GESTURE_PASSWORD_PERSIST_KEY";
    /**
     * -1 is the marker for a missing extra, and onCreate throws on it.
     */
    private int mCurrentGestureActionId = -1;

    /**
     * SECOND_SET_PASSWORD_ERROR is replaced by FIRST_SET_PASSWORD inside onSetCurrentState.
     * CHECK_PASSWORD_ERROR stays active and keeps accepting draws like CHECK_PASSWORD.
     */
    public enum CurrenState {
        FIRST_SET_PASSWORD,
        SECOND_SET_PASSWORD,
        SECOND_SET_PASSWORD_OK,
        SECOND_SET_PASSWORD_ERROR,
        CHECK_PASSWORD,
        CHECK_PASSWORD_ERROR,
        CHECK_PASSWORD_OK
    }

    private CurrenState mCurrenState;

    public static void cleanGesturePassword() {
        // Saving null makes isSetPassword() false, and later check or reset requests start in the
        // creation flow in onCreate.
        PersistTool.saveString(GESTURE_PASSWORD_PERSIST_KEY, null);
    }

    public static boolean isSetPassword() {
        // Only null counts as unset here, while onCreate also treats an empty string as unset.
        String raw = PersistTool.getString(GESTURE_PASSWORD_PERSIST_KEY, null);
        return raw != null;
    }

    public static void ShowGestureActivity(int unlockResasonIdentify, String fromSourch) {
        CMLog.d(TAG,"ShowGestureActivity   gestureActionId="+unlockResasonIdentify+"  fromSourch="+fromSourch);
        Intent intent = new Intent(CMApplication.getApplicationContext(),
                GestureActivity.class);
        intent.putExtra(GESTURE_ACTION, unlockResasonIdentify);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the GESTURE_ACTION key and the action id to CMApplication's start helper;
        // onCreate reads that id back.
        CMApplication.getInstance().startActivity(GestureActivity.class, GestureActivity.GESTURE_ACTION,unlockResasonIdentify);

    }

    /**
     * 再按一次退出程序
     */
    private long exitTime = 0;
    private int mCanTryTimes = 4;

    @Override
    public void onBackPressed() {
        // Example: the first back press at time t shows the toast and records t. A second press
        // within 2000 ms calls AppLockUtil.clickHomeKey() instead of finishing or going back.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.show("Press again to exit the app");
            exitTime = System.currentTimeMillis();
        } else {
            AppLockUtil.clickHomeKey();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_login_by_other_mode) {
        } else if (id == R.id.textView_sub_view_back_text) {
            // Calls clickHomeKey before finishing, so this exit also goes through the home-key
            // helper rather than only closing the screen.
            AppLockUtil.clickHomeKey();
            GestureActivity.this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            if (data instanceof String) {
                String action = (String) data;
            }
        }
    }

    private void shakeView(View view) {
        // Loads R.anim.shake with the application context. Used to signal a rejected draw.
        Animation shake = AnimationUtils.loadAnimation(CMApplication.getApplicationContext(), R.anim.shake);
        view.startAnimation(shake);
    }


    /**
     * Some states set another state from inside this method: the mismatch error falls back to
     * FIRST_SET_PASSWORD, and a successful check in reset mode calls this method again.
     */
    private void onSetCurrentState(CurrenState state) {
        mCurrenState = state;
        CMLog.d(TAG, " onSetCurrentState() currenState=" + state);
        switch (mCurrenState) {
            case FIRST_SET_PASSWORD:
                mTextViewTitalAction.setText("Please draw gesture password");
                mTextViewOtherMode.setText("Set the password to protect your app security");
                break;
            case SECOND_SET_PASSWORD:
                mTextViewTitalAction.setText("Please draw again to confirm");
                mTextViewOtherMode.setText("Reset the gesture password");
                break;
            case SECOND_SET_PASSWORD_ERROR:
                mTextViewTitalAction.setText("Draw again different, please re-draw");
                mTextViewOtherMode.setText("Set the password to protect your software security");
                // The mismatch prompt stays on screen while the state drops back to
                // FIRST_SET_PASSWORD. The next draw then starts a new pair and overwrites
                // mFirstSetPassword.
                mCurrenState = CurrenState.FIRST_SET_PASSWORD;
                shakeView(mTextViewTitalAction);
                break;
            case SECOND_SET_PASSWORD_OK:
                // Stores the first draw, which SECOND_SET_PASSWORD has already found equal to the
                // second.
                PersistTool.saveString(GESTURE_PASSWORD_PERSIST_KEY, mFirstSetPassword);
                GestureActivity.this.finish();
                break;
            case CHECK_PASSWORD:
                mTextViewTitalAction.setText("Please draw gesture password to unlock");
                break;
            case CHECK_PASSWORD_ERROR:
                mTextViewTitalAction.setText("Wrong password, please repaint");
                shakeView(mTextViewTitalAction);
                break;
            case CHECK_PASSWORD_OK:
                // Example: a reset with a stored pattern starts at CHECK_PASSWORD. A correct draw
                // reaches here and moves to FIRST_SET_PASSWORD, so the old pattern stays stored
                // until a new pair is confirmed.
                if (mCurrentGestureActionId == GESTURE_ACTION_RESET_PASSWORD){//重新设置手势密码
                    onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
                }else {
                    GestureActivity.this.finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        // The -1 default and the check below stop the activity with an exception when the action
        // extra is absent.
        mCurrentGestureActionId = getIntent().getExtras().getInt(GESTURE_ACTION, -1);
        if (mCurrentGestureActionId == -1) {
            throw new RuntimeException("Intent GESTURE_ACTION can not be null!!");
        }
        mCMTitleBar = (CMTitleBar) findViewById(R.id.cm_title_bar_id);

        mTextViewTitalText = (TextView) findViewById(R.id.textView_tital_text);
        mTextViewTitalAction = (TextView) findViewById(R.id.textView_tital_action);
        mTextViewOtherMode = (TextView) findViewById(R.id.textView_login_by_other_mode);
        mLockPatternView = (LockPatternView) findViewById(R.id.SpLockPattern);
        if (mCurrentGestureActionId == GESTURE_ACTION_CREATE_PASSWORD) {
            onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
        } else if (mCurrentGestureActionId == GESTURE_ACTION_CHECK_PASSWORD) {
            // With nothing stored (null or empty), a check request switches to creating a pattern.
            // Otherwise CHECK_PASSWORD would meet a null stored value and throw.
            String raw = PersistTool.getString(GESTURE_PASSWORD_PERSIST_KEY, null);
            if (TextUtils.isEmpty(raw)) {
                onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
            } else {
                onSetCurrentState(CurrenState.CHECK_PASSWORD);
            }
        }else if (mCurrentGestureActionId == GESTURE_ACTION_RESET_PASSWORD){
            // Reset uses the same fallback: with nothing stored, it goes straight to creation
            // without a check.
            String raw = PersistTool.getString(GESTURE_PASSWORD_PERSIST_KEY, null);
            if (TextUtils.isEmpty(raw)) {
                onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
            } else {
                onSetCurrentState(CurrenState.CHECK_PASSWORD);
            }
        }

        findViewById(R.id.textView_sub_view_back_text).setOnClickListener(this);
        mTextViewOtherMode.setOnClickListener(this);

        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
                CMLog.v(TAG, "onPatternCleared");
            }


            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
                CMLog.v(TAG, "onPatternCellAdded");
            }


            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (pattern == null) {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                }

                String password = LockPatternUtils.patternToString(pattern);
                CMLog.d(TAG, "switch mCurrenState=" + mCurrenState);
                switch (mCurrenState) {
                    case FIRST_SET_PASSWORD: {
                        // The check is on the length of the string from patternToString, and the
                        // prompt tells the user this means at least 4 points. A shorter draw keeps
                        // the state at FIRST_SET_PASSWORD.
                        if (password.length() >= 4) {
                            mFirstSetPassword = password;
                            onSetCurrentState(CurrenState.SECOND_SET_PASSWORD);
                        } else {
                            mTextViewTitalAction.setText("Pattern can not be less than 4 points, please try again");
                            shakeView(mTextViewTitalAction);
                            mLockPatternView.clearPattern();
                        }
                        break;
                    }
                    case SECOND_SET_PASSWORD: {
                        CMLog.d(TAG,"SECOND_SET_PASSWORD compare");
                        // Compares the two draws as strings. An empty first draw never counts as a
                        // match.
                        if (!TextUtils.isEmpty(mFirstSetPassword) && mFirstSetPassword.equals(password)) {
                            onSetCurrentState(CurrenState.SECOND_SET_PASSWORD_OK);
                        } else {
                            onSetCurrentState(CurrenState.SECOND_SET_PASSWORD_ERROR);
                        }
                        break;
                    }
                    case CHECK_PASSWORD:
                    // Wrong draws leave the state at CHECK_PASSWORD_ERROR, which is handled here
                    // too. So each retry is compared again against the stored string.
                    case CHECK_PASSWORD_ERROR: {
                        String mRawPasssword = PersistTool.getString(GESTURE_PASSWORD_PERSIST_KEY, null);
                        if (mRawPasssword == null) {
                            // Reaching this point with nothing stored throws. onCreate avoids that
                            // by starting creation when storage holds nothing.
                            throw new RuntimeException("user not set password before!");
                        }
                        if (mRawPasssword.equals(password)) {
                            onSetCurrentState(CurrenState.CHECK_PASSWORD_OK);
                        } else {
                            onSetCurrentState(CurrenState.CHECK_PASSWORD_ERROR);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Clears the drawn pattern after every handled draw, including one where finish()
                // was just called.
                mLockPatternView.clearPattern();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
