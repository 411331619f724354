/*
 * Compound row view that inflates a layout with left text, an optional left icon, optional right
 * text and a right checkbox; checked state and the change listener go straight to the checkbox. At
 * construction, XML attributes from the CRItemView styleable fill the left text, right text and
 * left icon.
 */
package com.norravo.ui_controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norravo.cloudmeeting.R;

public class CheckItem extends LinearLayout {

    private TextView mLeftTV = null;
    private TextView mRightTV = null;
    private ImageView mLeftIV = null;
    private CheckBox mRightCB = null;

    /**
     * Skips initAttrs, so the right text and left icon keep their layout defaults.
     */
    public CheckItem(Context context) {
        super(context);
        initView(context);
    }

    public CheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    public CheckItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    public CheckItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        initAttrs(context, attrs);
    }
    /**
     * Must run before initAttrs in each constructor, since initAttrs writes to the views found
     * here.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_check, this);
        mLeftTV = findViewById(R.id.item_tv_left);
        mRightTV = findViewById(R.id.item_tv_right);
        mLeftIV = findViewById(R.id.item_iv_left);
        mRightCB = findViewById(R.id.item_cb_right);
    }
    public void setDrawableBackground(Drawable drawable) {
        // Sets the background of the inner layout_item_check view, not of this LinearLayout.
        findViewById(R.id.layout_item_check).setBackground(drawable);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CRItemView);
        if (null != ta) {
            // A resource ID of 0 means the attribute is absent: the left text keeps its layout
            // value, while the right text and left icon are hidden.
            int resId = ta.getResourceId(2, 0);
            if (resId > 0) {
                mLeftTV.setText(resId);
            }
            setRightTextResId(ta.getResourceId(4, 0));
            setLeftImageResId(ta.getResourceId(1, 0));
            // Recycled once all three values are read.
            ta.recycle();
        }
    }

    public void setLeftText(String text) {
        mLeftTV.setText(text);
    }

    /**
     * Null or empty text hides the right view; any other text shows it.
     */
    public void setRightText(String text) {
        mRightTV.setText(text);
        mRightTV.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A zero ID hides the right view and clears its text.
     */
    private void setRightTextResId(int resId) {
        if (resId > 0) {
            mRightTV.setVisibility(View.VISIBLE);
            mRightTV.setText(resId);
        } else {
            mRightTV.setVisibility(View.GONE);
            mRightTV.setText(null);
        }
    }
    /**
     * A zero ID hides the icon and leaves its previous image set.
     */
    public void setLeftImageResId(int resId) {
        if (resId > 0) {
            mLeftIV.setVisibility(View.VISIBLE);
            mLeftIV.setImageResource(resId);
        } else {
            mLeftIV.setVisibility(View.GONE);
        }
    }
    /**
     * CompoundButton calls the listener for user taps and for setChecked calls that change the
     * state.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mRightCB.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return mRightCB.isChecked();
    }

    public void setChecked(boolean checked) {
        mRightCB.setChecked(checked);
    }
}
