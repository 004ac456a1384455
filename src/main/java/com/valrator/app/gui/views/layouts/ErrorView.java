/*
 * Error message view: inflates a layout with one text view, binds it, and shows the attribute text
 * and top drawable. It falls back to a default message and an error icon when either attribute is
 * unset.
 */
package com.valrator.app.gui.views.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrator.app.R;

import org.apache.commons.lang3.StringUtils;

public class ErrorView extends FrameLayout {
    @Bind(R.id.errorView) TextView mErrorTextView;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_layout_error_view, this, true);

        // Binding runs even in the layout editor, since there is no edit-mode check here.
        ButterKnife.bind(this, this);

        String text;
        int drawableResId;
        // The fallbacks apply only inside this branch; when the view is built without attributes,
        // the text view keeps the layout's own text and drawable.
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ErrorView);

            // index 0: text, index 1: top drawable
            text = a.getString(0);
            drawableResId = a.getResourceId(1, 0);
            // Both null and an empty string count as empty, so either one gets the default
            // message.
            if (StringUtils.isEmpty(text))
                text = getContext().getString(R.string.tpm_error_default_message);
            mErrorTextView.setText(text);
            // A resource id of 0 means the attribute was absent.
            if (drawableResId == 0)
                drawableResId = R.drawable.ic_error_black_48dp;
            mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);

            // Returns the TypedArray only after both values have been read.
            a.recycle();
        }
    }
}
