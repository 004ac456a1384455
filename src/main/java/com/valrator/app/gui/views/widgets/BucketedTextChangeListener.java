package com.valrator.app.gui.views.widgets;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a code field to its digits, at most expectedLength of them, and fills the empty buckets
 * after them with the placeholder: "12" with length 6 and "-" shows "12----". The cursor stays
 * after the last digit.
 */
public class BucketedTextChangeListener implements TextWatcher {

    /**
     * Told after each change whether every bucket holds a digit.
     */
    public interface ContentChangeCallback {
        void whileComplete();

        void whileIncomplete();
    }

    private final EditText editText;
    private final int expectedLength;
    private final String placeholder;
    @Nullable
    private final ContentChangeCallback callback;

    public BucketedTextChangeListener(EditText editText, int expectedLength, String placeholder,
                                      @Nullable ContentChangeCallback callback) {
        this.editText = editText;
        this.expectedLength = expectedLength;
        this.placeholder = placeholder;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length() && digits.length() < expectedLength; i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        int digitCount = digits.length();
        while (!TextUtils.isEmpty(placeholder) && digits.length() < expectedLength) {
            digits.append(placeholder);
        }

        String bucketed = digits.toString();
        if (!bucketed.equals(s.toString())) {
            // Replacing the text calls this watcher again, which then finds nothing to change.
            s.replace(0, s.length(), bucketed);
            return;
        }
        editText.setSelection(digitCount);

        if (callback != null) {
            if (digitCount == expectedLength) {
                callback.whileComplete();
            } else {
                callback.whileIncomplete();
            }
        }
    }
}
