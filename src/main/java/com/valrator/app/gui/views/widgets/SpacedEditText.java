package com.valrator.app.gui.views.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Field for the confirmation code. Its characters are drawn apart, one bucket each, while the text
 * itself holds no spaces.
 */
public class SpacedEditText extends AppCompatEditText {

    private static final float LETTER_SPACING_EM = 0.5f;

    public SpacedEditText(Context context) {
        super(context);
        init();
    }

    public SpacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpacedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLetterSpacing(LETTER_SPACING_EM);
    }
}
