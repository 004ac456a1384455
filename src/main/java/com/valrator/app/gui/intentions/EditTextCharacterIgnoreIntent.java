package com.valrator.app.gui.intentions;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * Strips every occurrence of one string from an EditText as the user types, holding the view only
 * weakly.
 */
public class EditTextCharacterIgnoreIntent {
    private String mIgnoredCharacter;
    private WeakReference<EditText> mEditTextRef;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Check if ref still valid
            EditText autCodeEditText = mEditTextRef.get();
            // The view was collected; the watcher stays registered on nothing and does no work.
            if (autCodeEditText == null) {
                // Instance destroyed
                return;
            }
            // Remove the ignored character from the string
            final String digitalString = StringUtils.remove(s.toString(), mIgnoredCharacter);
            // setText re-enters this watcher; the second pass finds nothing to remove, so the
            // equality check ends the loop. With a null ignored character, StringUtils.remove
            // returns the input unchanged.
            if (!s.toString().equals(digitalString)) {
                // The string has been changed (since the ignored character has been removed),
                // publish the changes into the EditText
                autCodeEditText.setText(digitalString);
                // Move the cursor to the end of the new string
                autCodeEditText.setSelection(digitalString.length());
            }
        }
    };

    public EditTextCharacterIgnoreIntent(EditText autCodeEditText) {
        mEditTextRef = new WeakReference<>(autCodeEditText);
        // The argument is still strongly held here, so get() returns it unless null was passed.
        mEditTextRef.get().addTextChangedListener(mTextWatcher);
    }

    /**
     * Simply set the character that this intent will ignore
     *
     * @param ignoredCharacter character to ignore
     */
    public void setIgnoredCharacter(String ignoredCharacter) {
        mIgnoredCharacter = ignoredCharacter;
    }

    /**
     * Unregisters the watcher while the view exists, then drops the reference; later
     * afterTextChanged calls return early.
     */
    public void destroy() {
        if (mEditTextRef.get() != null)
            mEditTextRef.get().removeTextChangedListener(mTextWatcher);

        mEditTextRef.clear();
    }
}
