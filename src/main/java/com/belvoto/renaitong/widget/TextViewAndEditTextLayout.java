/*
 * Builds its two children in code from styled attributes. The label is at least four ems wide, and
 * the SeparatorEditText has zero width and weight 1, so it fills whatever space the label leaves.
 * The field is public so screens can read it directly.
 */
package com.belvoto.renaitong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoto.renaitong.R;

/**
 * 一行：左边标签，右边输入框 diyTvEtEt；标签、提示和输入类型由布局给出
 */
public class TextViewAndEditTextLayout extends LinearLayout {

    public SeparatorEditText diyTvEtEt;

    public TextViewAndEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewAndEditTextLayout);
        TextView label = new TextView(context);
        label.setMinEms(4);
        label.setText(a.getString(R.styleable.TextViewAndEditTextLayout_diyTvEtLabel));
        diyTvEtEt = new SeparatorEditText(context);
        diyTvEtEt.setHint(a.getString(R.styleable.TextViewAndEditTextLayout_android_hint));
        // Without an inputType attribute, the field falls back to plain text.
        diyTvEtEt.setInputType(a.getInt(R.styleable.TextViewAndEditTextLayout_android_inputType, InputType.TYPE_CLASS_TEXT));
        // Recycled right after the last read, because TypedArray objects are pooled.
        a.recycle();
        addView(label);
        addView(diyTvEtEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
