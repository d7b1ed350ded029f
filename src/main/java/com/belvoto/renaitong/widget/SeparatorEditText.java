/*
 * Has only the one-argument constructor, so it can be built in code, as TextViewAndEditTextLayout
 * does, but not inflated from XML.
 */
package com.belvoto.renaitong.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;

/**
 * 输入框：getNonSeparatorText 返回去掉分隔符（空格）后的文字
 */
public class SeparatorEditText extends AppCompatEditText {

    public SeparatorEditText(Context context) {
        super(context);
    }

    public String getNonSeparatorText() {
        return getText().toString().replace(" ", "");
    }
}
