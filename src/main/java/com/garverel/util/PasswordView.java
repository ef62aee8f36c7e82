/*
 * A LinearLayout that holds one numeric password EditText limited to six characters, with a text
 * watcher that fires the registered callback when the field reaches six. Callers then read the
 * digits with getStrPassword, and pwdClean empties the field so the entry can start over.
 */
package com.garverel.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 六位数字支付密码输入框，输满六位时回调 inputFinish
 */
public class PasswordView extends LinearLayout {
    private EditText pwd_edit;
    private OnPasswordInputFinish onPasswordInputFinish;

    public interface OnPasswordInputFinish {
        void inputFinish();
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pwd_edit = new EditText(context);
        pwd_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at six characters. The check below therefore fires each
        // time the text grows back to exactly six.
        pwd_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        pwd_edit.setGravity(Gravity.CENTER);
        pwd_edit.setHint("请输入6位支付密码");
        addView(pwd_edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, not only on typing. A setText from code that yields six
                // characters fires the callback too, while the empty text from pwdClean does not.
                // With no listener set, a full entry is ignored.
                if (s.length() == 6 && onPasswordInputFinish != null) {
                    onPasswordInputFinish.inputFinish();
                }
            }
        });
    }

    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    public String getStrPassword() {
        return pwd_edit.getText().toString();
    }

    public void pwdClean() {
        pwd_edit.setText("");
    }
}
