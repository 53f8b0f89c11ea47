/*
 * Drives the gesture page through a small state machine. In create mode the user draws a pattern
 * and draws it again to confirm, and a match is saved under GESTURE_PASSWORD_PERSIST_KEY. In check
 * mode each drawing is compared with the saved string. onSetCurrentState updates both labels per
 * state and calls the host's runNextStepCheck when a pattern is saved or matched. The host must be
 * a NewLockActivity, since the fragment casts getActivity() to read the action id and pager and to
 * report results.
 */
package com.zenreza.manager.client.view.lock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.uitl.CMLog;
import com.android.common.uitl.PersistTool;
import com.belvenex.manager.client.R;
import com.belvenex.manager.client.view.LockPatternUtils;
import com.belvenex.manager.client.view.LockPatternView;

import java.util.List;

public class NewLockGestureFragment extends Fragment {
	private View mMainView = null;
	private static final String TAG = "NewLockGestureFragment";

	public static final String GESTURE_PASSWORD_PERSIST_KEY = "GESTURE_PASSWORD_PERSIST_KEY_2";

	public static final String APP_PACKAGE_NAME_SET_NAME = "APP_PACKAGE_NAME_SET_NAME";

	// 解锁的意图 1:设置密码;2:解锁密码
	public static final String GESTURE_ACTION = "GESTURE_ACTION";

	public static final int GESTURE_ACTION_CREATE_PASSWORD = 1;
	public static final int GESTURE_ACTION_CHECK_PASSWORD = 2;
	public static final int GESTURE_ACTION_RESET_PASSWORD = 4;

	private TextView mTextViewTitalAction;
	private TextView mTextViewOtherMode;
	private LockPatternView mLockPatternView;

	/**
	 * Pattern string from the first drawing, compared against the confirmation drawing.
	 */
	private String mFirstSetPassword;

	public enum CurrenState {
		FIRST_SET_PASSWORD, SECOND_SET_PASSWORD,
		SECOND_SET_PASSWORD_OK, SECOND_SET_PASSWORD_ERROR,
		CHECK_PASSWORD, CHECK_PASSWORD_ERROR, CHECK_PASSWORD_OK,
	}

	private CurrenState mCurrenState;;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls; on reuse it is first removed from its old
		// parent, since a view that already has a parent cannot be added to another.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_new_lock_gesture, null);
			initView();
			bindEvent();
			initData();
		}
		else {
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			if (parent != null && mMainView != null) {
				parent.removeView(mMainView);
			}
		}

		return mMainView;
	}

	private void initData() {
		int gestureAction = ((NewLockActivity) getActivity()).getGestureActionId();
		// A check request with no saved pattern falls back to setting one; any other action id
		// sets no state.
		if (gestureAction==NewLockActivity.GESTURE_ACTION_CREATE_PASSWORD) {
			onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
		} else if (gestureAction == NewLockActivity.GESTURE_ACTION_CHECK_PASSWORD) {
			String checkPassword = PersistTool.getString(GESTURE_PASSWORD_PERSIST_KEY, null);
			if (TextUtils.isEmpty(checkPassword)) {
				onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
			}
			else {
				onSetCurrentState(CurrenState.CHECK_PASSWORD);
			}
		}
	}

	private void bindEvent() {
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

				final String password = LockPatternUtils.patternToString(pattern);
				CMLog.d(TAG, "switch mCurrenState=" + mCurrenState);
				switch (mCurrenState) {
				case FIRST_SET_PASSWORD: {
					// A pattern string shorter than 4 characters is rejected and the state stays
					// FIRST_SET_PASSWORD; the break leaves before the first password is stored.
					if (password.length() < 4) {
						mTextViewTitalAction.setText("Pattern can not be less than 4 points, please try again");
						shakeView(mTextViewTitalAction);
						mLockPatternView.clearPattern();
						break;
					}
					mFirstSetPassword = password;
					onSetCurrentState(CurrenState.SECOND_SET_PASSWORD);
				}

					break;
				case SECOND_SET_PASSWORD:

					// A mismatch resets to FIRST_SET_PASSWORD inside onSetCurrentState, so both
					// drawings must be made again.
					if (TextUtils.isEmpty(mFirstSetPassword) || !mFirstSetPassword.equals(password)) {
						onSetCurrentState(CurrenState.SECOND_SET_PASSWORD_ERROR);
					} else {
						onSetCurrentState(CurrenState.SECOND_SET_PASSWORD_OK);
					}
					break;
				// After a wrong attempt the state stays CHECK_PASSWORD_ERROR, so it shares this
				// branch and each later drawing is compared again, with no attempt limit here.
				case CHECK_PASSWORD_ERROR:
				case CHECK_PASSWORD: {
					String checkPassword = PersistTool.getString(GESTURE_PASSWORD_PERSIST_KEY, null);

					if (checkPassword == null) {
						throw new RuntimeException("user not set password before!");
					}

					if (checkPassword.equals(password)) {
						onSetCurrentState(CurrenState.CHECK_PASSWORD_OK);
					} else {
						onSetCurrentState(CurrenState.CHECK_PASSWORD_ERROR);
					}
				}
					break;
				default:
					break;
				}

				// Every detection ends by clearing the drawing, including after the short-pattern
				// rejection above.
				mLockPatternView.clearPattern();
			}
		});
	}

	private void initView() {
		mLockPatternView = (LockPatternView) mMainView.findViewById(R.id.SpLockPattern);
		mTextViewTitalAction = (TextView) mMainView.findViewById(R.id.textView_tital_action);
		mTextViewOtherMode = (TextView) mMainView.findViewById(R.id.textView_login_by_other_mode);
		// Hands the activity's pager to the pattern view.
		mLockPatternView.setViewPager(((NewLockActivity) getActivity()).getViewPager());
	}

	private void shakeView(View v) {
		NewLockUtil.getInstance().shakeView(v);
		NewLockUtil.getInstance().shakeShortPhone();
	}

	private void onSetCurrentState(CurrenState currenState) {
		// The state is stored before the switch; SECOND_SET_PASSWORD_ERROR overwrites it so the
		// next drawing counts as a fresh first pattern.
		mCurrenState = currenState;
		CMLog.d(TAG, " onSetCurrentState() currenState=" + currenState);
		switch (mCurrenState) {
		case FIRST_SET_PASSWORD:
			mTextViewTitalAction.setText(getString(R.string.text_set_password));
			mTextViewOtherMode.setText(getString(R.string.text_set_password_tips));
			break;
		case SECOND_SET_PASSWORD:
			mTextViewTitalAction.setText(getString(R.string.text_set_password_confirm));
			mTextViewOtherMode.setText(getString(R.string.text_set_password_confirm_tips));
			break;
		case SECOND_SET_PASSWORD_ERROR:
			mTextViewTitalAction.setText(getString(R.string.text_reset_password_error));
			mTextViewOtherMode.setText(getString(R.string.text_reset_password_error_tips));
			mCurrenState = CurrenState.FIRST_SET_PASSWORD;
			shakeView(mTextViewTitalAction);
			break;
		// The first pattern is saved before runNextStepCheck because that method reads this key to
		// decide whether create mode may finish or must move to the number tab.
		case SECOND_SET_PASSWORD_OK:
			mTextViewTitalAction.setText(getString(R.string.text_reset_password_success));
			// 保存密码
			PersistTool.saveString(GESTURE_PASSWORD_PERSIST_KEY, mFirstSetPassword);

			((NewLockActivity) getActivity()).runNextStepCheck(true);
			break;
		case CHECK_PASSWORD:
			mTextViewTitalAction.setText(getString(R.string.text_pleace_unlock));
			break;
		case CHECK_PASSWORD_ERROR:
			mTextViewTitalAction.setText(getString(R.string.text_error_retry));
			shakeView(mTextViewTitalAction);
			break;
		// In check mode this finishes the activity and records tab 0 as the one to restore.
		case CHECK_PASSWORD_OK:
			((NewLockActivity) getActivity()).runNextStepCheck(true);
			break;
		default:
			break;
		}
	}
}
