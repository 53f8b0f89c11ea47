/*
 * Runs a four-digit PIN pad hosted by NewLockActivity that either sets a new code by entering it
 * twice or checks input against the code saved through PersistTool. Key presses fill or empty four
 * indicator TextViews: the selected flag marks a filled slot and the tag holds its digit. When the
 * fourth slot fills, excuteNumsResult picks the next state from the activity's action id and the
 * stored code. onSetCurrentState then updates the prompt, clears the slots, saves the code or
 * hands control back to the activity.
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

public class NewLockNumberFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "NewLockNumberFragment";
	/**
	 * Inflated once and reused on later onCreateView calls, so the slot contents and
	 * mFirstSetPassword survive view recreation.
	 */
	private View mMainView = null;
	private TextView textview_point_password_num1, textview_point_password_num2, textview_point_password_num3,
			textview_point_password_num4;

	/**
	 * Code from the first entry while setting a code; null until four digits are entered, and
	 * reset to null after a mismatch.
	 */
	private String mFirstSetPassword;

	public static final String APP_PACKAGE_NAME_SET_NAME = "APP_PACKAGE_NAME_SET_NAME";

	/**
	 * Preference key for the confirmed code; a missing or empty value means no code is set yet.
	 */
	static final String GESTURE_NUMBERS_KEY = "GESTURE_NUMBERS_KEY";

	private CurrenState mCurrenState;

	public enum CurrenState {
		FIRST_SET_PASSWORD, SECOND_SET_PASSWORD, SECOND_SET_PASSWORD_OK, SECOND_SET_PASSWORD_ERROR, CHECK_PASSWORD, CHECK_PASSWORD_ERROR, CHECK_PASSWORD_OK
	}

	private TextView mTextViewTitalAction;

	/**
	 * Records the state and applies its side effects; the error state overwrites the field with
	 * FIRST_SET_PASSWORD so the next four digits start a fresh setting round.
	 */
	private void onSetCurrentState(CurrenState currenState) {
		mCurrenState = currenState;
		CMLog.d(TAG, " onSetCurrentState() currenState=" + currenState);
		switch (currenState) {
		case FIRST_SET_PASSWORD:
			mTextViewTitalAction.setText(getString(R.string.text_please_input_num));
			break;
		case SECOND_SET_PASSWORD:
			// Must read the slots before deleteAllNums below clears them, otherwise the first
			// entry is lost.
			mFirstSetPassword = getPasswords();
			mTextViewTitalAction.setText(getString(R.string.text_please_reinput_num));
			deleteAllNums();
			break;
		case SECOND_SET_PASSWORD_ERROR:
			mTextViewTitalAction.setText(getString(R.string.text_please_reinput_error));
			mFirstSetPassword = null;
			mCurrenState = CurrenState.FIRST_SET_PASSWORD;
			shakeView(mTextViewTitalAction);
			deleteAllNums();
			break;
		case SECOND_SET_PASSWORD_OK:
			mTextViewTitalAction.setText(getString(R.string.text_please_reinput_success));
			// The slots are not cleared here; the activity decides what follows via
			// runNextStepCheck(false).
			PersistTool.saveString(GESTURE_NUMBERS_KEY, mFirstSetPassword);
			((NewLockActivity) getActivity()).runNextStepCheck(false);
			break;
		case CHECK_PASSWORD:
			mTextViewTitalAction.setText(getString(R.string.text_please_reinput_to_unlock));
			break;
		case CHECK_PASSWORD_ERROR:
			mTextViewTitalAction.setText(getString(R.string.text_please_error_try));
			shakeView(mTextViewTitalAction);
			deleteAllNums();
			break;
		case CHECK_PASSWORD_OK:
			((NewLockActivity) getActivity()).runNextStepCheck(false);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_new_lock_number, null);
			this.initView();
			this.bindEvent();

			this.initData();

		} else {
			// A view that still has a parent cannot be added to a new container, so the reused
			// view is detached first.
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			if (parent != null) {
				if (mMainView != null) {
					parent.removeView(mMainView);
				}
			}
		}
		return mMainView;
	}

	private void initData() {
		// Requires the host to be NewLockActivity or the cast fails; checking with no stored code
		// falls back to the setting flow, matching excuteNumsResult.
		int gestureActionId = ((NewLockActivity) this.getActivity()).getGestureActionId();
		if (gestureActionId == NewLockActivity.GESTURE_ACTION_CREATE_PASSWORD) {
			onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
		} else if (gestureActionId == NewLockActivity.GESTURE_ACTION_CHECK_PASSWORD) {
			String nums = PersistTool.getString(GESTURE_NUMBERS_KEY, null);
			if (TextUtils.isEmpty(nums)) {
				onSetCurrentState(CurrenState.FIRST_SET_PASSWORD);
			} else {
				onSetCurrentState(CurrenState.CHECK_PASSWORD);
			}
		}

	}

	private void initView() {
		this.textview_point_password_num1 = (TextView) mMainView.findViewById(R.id.textview_point_password_num1);
		this.textview_point_password_num2 = (TextView) mMainView.findViewById(R.id.textview_point_password_num2);
		this.textview_point_password_num3 = (TextView) mMainView.findViewById(R.id.textview_point_password_num3);
		this.textview_point_password_num4 = (TextView) mMainView.findViewById(R.id.textview_point_password_num4);

		this.mTextViewTitalAction = (TextView) mMainView.findViewById(R.id.textView_tital_action);

		// All twelve keys route to onClick, which tells them apart by view id.
		this.mMainView.findViewById(R.id.layout_id_0).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_1).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_2).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_3).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_4).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_5).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_6).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_7).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_8).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_9).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_x).setOnClickListener(this);
		this.mMainView.findViewById(R.id.layout_id_del).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_id_0:
		case R.id.layout_id_1:
		case R.id.layout_id_2:
		case R.id.layout_id_3:
		case R.id.layout_id_4:
		case R.id.layout_id_5:
		case R.id.layout_id_6:
		case R.id.layout_id_7:
		case R.id.layout_id_8:
		case R.id.layout_id_9:
			// Digit keys carry their digit as a String tag, so a tag of "7" is parsed to 7 and
			// stored on the next empty slot.
			addOneNum(true, Integer.parseInt((String) view.getTag()));
			break;
		case R.id.layout_id_del:
			addOneNum(false, -1);
			break;
		case R.id.layout_id_x:
			deleteAllNums();
			break;
		default:
			break;
		}
	}

	/**
	 * Adding fills the first empty slot in order 1 to 4; deleting empties the last filled slot and
	 * sets its tag to -1. A digit pressed while all four are filled is ignored, and only the add
	 * that fills slot 4 triggers a result check.
	 */
	private void addOneNum(boolean add, int tag) {
		boolean checked1 = textview_point_password_num1.isSelected();
		boolean checked2 = textview_point_password_num2.isSelected();
		boolean checked3 = textview_point_password_num3.isSelected();
		boolean checked4 = textview_point_password_num4.isSelected();

		if (add) {
			if (!checked1) {
				textview_point_password_num1.setSelected(true);
				textview_point_password_num1.setTag(tag);
			} else if (!checked2) {
				textview_point_password_num2.setSelected(true);
				textview_point_password_num2.setTag(tag);
			} else if (!checked3) {
				textview_point_password_num3.setSelected(true);
				textview_point_password_num3.setTag(tag);
			} else if (!checked4) {
				textview_point_password_num4.setSelected(true);
				textview_point_password_num4.setTag(tag);

				excuteNumsResult();
			}
		} else {
			if (checked4) {
				textview_point_password_num4.setSelected(false);
				textview_point_password_num4.setTag(tag);
			} else if (checked3) {
				textview_point_password_num3.setSelected(false);
				textview_point_password_num3.setTag(tag);
			} else if (checked2) {
				textview_point_password_num2.setSelected(false);
				textview_point_password_num2.setTag(tag);
			} else if (checked1) {
				textview_point_password_num1.setSelected(false);
				textview_point_password_num1.setTag(tag);
			}
		}
	}

	/**
	 * Example while setting: entering 1234 keeps "1234" as the first entry; entering 1234 again
	 * saves it, while 1243 shows an error and restarts.
	 */
	private void excuteNumsResult() {
		int gestureActionId = ((NewLockActivity) this.getActivity()).getGestureActionId();
		// 解锁时还没有数字密码，则和initData一样先设置密码
		if (gestureActionId == NewLockActivity.GESTURE_ACTION_CREATE_PASSWORD || (gestureActionId == NewLockActivity.GESTURE_ACTION_CHECK_PASSWORD && TextUtils.isEmpty(PersistTool.getString(GESTURE_NUMBERS_KEY, null)))) {

			if (TextUtils.isEmpty(mFirstSetPassword)) {
				onSetCurrentState(CurrenState.SECOND_SET_PASSWORD);
			} else {
				if (getPasswords().equals(mFirstSetPassword)) {
					onSetCurrentState(CurrenState.SECOND_SET_PASSWORD_OK);
				} else {
					onSetCurrentState(CurrenState.SECOND_SET_PASSWORD_ERROR);
				}
			}
		}

		else if (gestureActionId == NewLockActivity.GESTURE_ACTION_CHECK_PASSWORD) {
			// Reached only when a non-empty code is stored, so the input is compared with it
			// directly.
			String realPassword = PersistTool.getString(GESTURE_NUMBERS_KEY, null);
			String inputPassword = getPasswords();
			if (inputPassword.equals(realPassword)) {
				onSetCurrentState(CurrenState.CHECK_PASSWORD_OK);
			} else {
				onSetCurrentState(CurrenState.CHECK_PASSWORD_ERROR);
			}
		}

	}

	public String getPasswords() {
		// Joins the four slot tags in order, so tags 4, 0, 9, 2 give "4092".
		return "" + textview_point_password_num1.getTag() + textview_point_password_num2.getTag() + textview_point_password_num3.getTag() + textview_point_password_num4.getTag();
	}

	/**
	 * Resets every slot to empty with tag -1, the same marker deletion uses.
	 */
	private void deleteAllNums() {
		textview_point_password_num1.setSelected(false);
		textview_point_password_num2.setSelected(false);
		textview_point_password_num3.setSelected(false);
		textview_point_password_num4.setSelected(false);
		textview_point_password_num1.setTag(-1);
		textview_point_password_num2.setTag(-1);
		textview_point_password_num3.setTag(-1);
		textview_point_password_num4.setTag(-1);
	}

	/**
	 * Error feedback: the prompt shakes and the phone vibrates briefly.
	 */
	private void shakeView(View tView) {
		NewLockUtil.getInstance().shakeView(tView);
		NewLockUtil.getInstance().shakeShortPhone();
	}

	private void bindEvent() {

	}

}
