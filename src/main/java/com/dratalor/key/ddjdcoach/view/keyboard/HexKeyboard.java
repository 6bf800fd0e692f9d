/*
 * Binds an in-layout KeyboardView to a keyboard layout and turns its key presses into edits of
 * whichever EditText has focus: a key's code goes in as a character at the cursor, delete removes
 * the character before the cursor, and done hides the keyboard. No state is kept in fields; the
 * listener reads the focused view anew on each key.
 */
package com.dratalor.key.ddjdcoach.view.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * 页面内的十六进制键盘: 按键输入到当前获得焦点的输入框, 删除键删前一个字符, 完成键收起键盘
 */
public class HexKeyboard {

    /**
     * viewId must name a KeyboardView already in the activity's layout, so this runs after
     * setContentView; layoutId is the keyboard XML.
     */
    public HexKeyboard(final Activity activity, int viewId, int layoutId) {
        final KeyboardView keyboardView = (KeyboardView) activity.findViewById(viewId);
        keyboardView.setKeyboard(new Keyboard(activity, layoutId));
        // Turns off the pop-up that magnifies each pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                View focus = activity.getWindow().getCurrentFocus();
                if (primaryCode == Keyboard.KEYCODE_DONE) {
                    // Done hides the keyboard even when no EditText has focus; the check below
                    // keeps its code from being inserted.
                    keyboardView.setVisibility(View.GONE);
                }
                if (!(focus instanceof EditText)) {
                    return;
                }
                Editable text = ((EditText) focus).getText();
                // Only the selection start is used: with the cursor after "1A" in "1AF", delete
                // leaves "1F", and a key inserts at that spot.
                int start = ((EditText) focus).getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0) {
                        text.delete(start - 1, start);
                    }
                } else if (primaryCode != Keyboard.KEYCODE_DONE) {
                    // The key's code from the layout becomes the character, so a key coded 65
                    // inserts "A".
                    text.insert(start, Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }
}
