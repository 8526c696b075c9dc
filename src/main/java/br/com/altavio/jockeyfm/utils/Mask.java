package br.com.altavio.jockeyfm.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Lays the digits typed into an EditText over a mask such as "(##)#####-####": each '#' takes the
 * next digit and every other character of the mask is written as it stands.
 */
public abstract class Mask {

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean updating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again; the flag makes that nested call return
                // at once.
                if (updating) {
                    return;
                }
                // Non-digits are dropped, so mask characters already in the field, or typed by the
                // user, never count as input.
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder masked = new StringBuilder();
                int next = 0;
                // Stops when the digits run out, so literals after the last digit are not added.
                // Mask "(##)#####-####" with "119" gives "(11)9". Digits beyond the mask's 11 '#'
                // are dropped.
                for (int i = 0; i < mask.length() && next < digits.length(); i++) {
                    char m = mask.charAt(i);
                    masked.append(m == '#' ? digits.charAt(next++) : m);
                }
                updating = true;
                editText.setText(masked.toString());
                // The cursor always goes to the end, even after an edit in the middle.
                editText.setSelection(masked.length());
                updating = false;
            }
        };
    }
}
