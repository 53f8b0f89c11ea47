/*
 * Static helpers that test whether a screen point falls inside a view, attach listeners to
 * EditText fields and fetch app resources. The EditText helpers add TextWatchers whose
 * afterTextChanged callbacks either cap the length or toggle a clear button. The clear-button
 * helper also installs the field's focus listener and the button's click listener. Drawable and
 * color lookups go through the application's Resources and pick the API call by SDK version. The
 * left-drawable setters size a drawable before placing it on a TextView.
 */
package com.library.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.library.activity.BenefitApplication;
import com.library.web.tab.LogUtils;

import java.util.Random;

public class CMAndroidViewUtil {
    private static final String TAG = "CMAndroidViewUtil";

    /**
     * 判断当前触屏点是否在指定的view内
     * 
     * @param v
     *            当前view
     * @return true:在; false:不在
     */
    public static boolean isInViewArea(View v, float screenX, float screenY) {
        // A null view contains no point.
        if (null == v) {
            return false;
        }
        int[] location = new int[2]; // 储存控件在屏幕上的位置。第一个参数是坐标的x值，第二个参数是位置的y值。

        v.getLocationOnScreen(location); // 获取控件的位置

        // Comparisons are strict, so points on the border count as outside. Example: a view at
        // (100, 200) that is 50 wide accepts x only between 100 and 150 exclusive; x = 100 returns
        // false.
        if (screenX > location[0]
                && screenX < location[0] + v.getWidth()
                && // or v.getMeasuredWidth(),getWidth()获取的是实际控件的大小，getMseasuredWidth()在有些情况下不能正确的获取控件的宽高
                screenY > location[1]
                && screenY < location[1] + v.getHeight()) { // or v.getMeasuredHeight()
            return true;
        }
        return false;
    }

    /**
     * 设置输入框最大长度
     * 
     * @param editText
     *            输入框
     * @param maxLength
     *            最长长度
     * @param listener
     *            超出长度时的回调
     */
    public static void editTextSetMaxLength(final EditText editText, final int maxLength, final View.OnClickListener listener) {
        // The watcher is added, not set, so it runs alongside any watchers already on the field.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();

                // Example with maxLength 5: typing x after abcde gives abcdex with the cursor at
                // 6, and delete(5, 6) restores abcde. The delete calls this watcher again
                // recursively, so removal repeats until the length fits, and the listener fires on
                // each pass.
                if (s.toString().length() > maxLength) {
                    // Removes the character just typed before the cursor; with the cursor at the
                    // start or absent, as after text set from code, the text past maxLength goes.
                    if (selectionStart > 0) {
                        s.delete(selectionStart - 1, selectionEnd);
                    } else {
                        s.delete(maxLength, s.length());
                    }
                    if (listener != null) {
                        // The listener receives the EditText as the clicked view.
                        listener.onClick(editText);
                    }
                }
            }
        });
    }

    /**
     * 当输入框获得焦点有内容是显示清除按钮
     * 
     * @param editText
     * @param v
     */
    public static void setEditTextFocouseContentShowDeleteListener(final EditText editText, final View v) {
        // Passes null, so no extra focus callback is chained.
        setEditTextFocouseContentShowDeleteListener(editText, v, null);
    }

    /**
     * 当输入框获得焦点有内容是显示清除按钮
     * 
     * @param editText
     * @param v
     * @param mFocusChangeListener
     */
    public static void setEditTextFocouseContentShowDeleteListener(final EditText editText, final View v, final View.OnFocusChangeListener mFocusChangeListener) {
        // setOnFocusChangeListener replaces any focus listener already on the field, so a caller's
        // own listener must be passed in; it runs after the visibility update.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusView, boolean focused) {
                if (!TextUtils.isEmpty(editText.getText().toString()) && focused) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    v.setVisibility(View.INVISIBLE);
                }
                if (mFocusChangeListener != null) {
                    mFocusChangeListener.onFocusChange(focusView, focused);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like the focus listener, the clear button shows only while the field has focus.
                if (!TextUtils.isEmpty(s.toString()) && editText.hasFocus()) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Clearing the text fires the watcher above, which hides the button because the field is
        // now empty. This also replaces any click listener already on v.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(null);
            }
        });
    }

    /**
     * 设置TextView左侧图片宽高
     * 
     * @param textview
     * @param drawableId
     *            图片地址
     */
    public static void setTextViewLeftDrawable(TextView textview, int drawableId) {
        // getMinimumWidth is the drawable's intrinsic width, or 0 when it has none.
        Drawable drawable = getDrawable(drawableId);
        setTextViewLeftDrawable(textview, drawableId, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * 设置TextView左侧图片宽高
     * 
     * @param textview
     * @param drawableId
     *            背景图片地址
     * @param zoomRatio
     *            图片缩放系数
     */
    public static void setTextViewLeftDrawable(TextView textview, int drawableId, float zoomRatio) {
        Drawable drawable = getDrawable(drawableId);
        // Float.intValue truncates toward zero: a 45-pixel width at zoomRatio 0.5 gives 22.5 and
        // then 22.
        int minWidth = new Float(drawable.getMinimumWidth() * zoomRatio).intValue();
        int minHeight = new Float(drawable.getMinimumHeight() * zoomRatio).intValue();
        setTextViewLeftDrawable(textview, drawableId, minWidth, minHeight);
    }

    /**
     * 设置TextView左侧图片宽高
     * 
     * @param textview
     * @param drawableId
     *            图片地址
     * @param width
     *            图片宽
     * @param height
     *            图片高
     */
    public static void setTextViewLeftDrawable(TextView textview, int drawableId, int width, int height) {
        // Loads a fresh drawable by id, so the one fetched by the other overloads only supplies
        // the size.
        Drawable drawable = getDrawable(drawableId);
        LogUtils.d("DLEft", "drawable.getMinimumWidth()=" + drawable.getMinimumWidth());
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
        // the nulls clear the top, right and bottom drawables.
        drawable.setBounds(0, 0, width, height);
        textview.setCompoundDrawables(drawable, null, null, null); // 设置左图标
    }

    /**
     * 兼容不同版本的setBackground()与setBackgroundDrawable()
     * 
     * @param needDiffVersionView
     * @param background
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundOfVersion(View needDiffVersionView, Drawable background) {
        // View.setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            needDiffVersionView.setBackground(background);
        } else {
            needDiffVersionView.setBackgroundDrawable(background);
        }
    }

    /**
     * 兼容不同版本的getDrawable(resId)与getDrawable(resId, Resources.Theme)
     * 
     * @param id
     * @return
     */
    public static Drawable getDrawable(int id) {

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // The two-argument getDrawable exists from API 21; a null theme resolves no theme
        // attributes.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return BenefitApplication.getInstance().getApplication().getResources().getDrawable(id, null);
        } else {
            return BenefitApplication.getInstance().getApplication().getResources().getDrawable(id);
        }
    }

    /**
     * 兼容不同版本的 getColor(resId)与 getColor(resId, Resources.Theme)
     * 
     * @param id
     * @return
     */
    public static int getColor(int id) {
        int color;
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // getColor with a theme argument exists from API 23.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
            color = BenefitApplication.getInstance().getApplication().getResources().getColor(id, null);
        } else {
            color = BenefitApplication.getInstance().getApplication().getResources().getColor(id);
        }
        return color;
    }

    /**
     * 获取随机颜色
     * 
     * @return
     */
    public static int getRandomColor() {
        // Shifts bind tighter than & and |, so this is 0xff000000 | (0xffffff & r): fully opaque
        // with random RGB. nextInt's bound is exclusive, so r runs from 0 to 0xfffffe. Example: r
        // = 0x123456 gives 0xff123456.
        return 0xff << 24 | 0xffffff & new Random().nextInt(0xffffff);
    }
}
