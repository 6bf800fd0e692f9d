/*
 * EditText whose input filter rejects any inserted text containing a surrogate or "other symbol"
 * character, which covers most emoji.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框
 */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    // Emoji outside the basic plane arrive as surrogate pairs, and many inside it
                    // are OTHER_SYMBOL; one such char rejects the whole chunk, so pasting "ok😀"
                    // inserts nothing.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                // Returning null accepts the text unchanged.
                return null;
            }
        }});
    }
}
