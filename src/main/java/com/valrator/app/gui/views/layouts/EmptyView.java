/*
 * Placeholder for empty content: inflates a layout holding one text view, binds it, and applies
 * text and a top drawable from the EmptyView styleable attributes.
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

public class EmptyView extends FrameLayout {
    @Bind(R.id.emptyView) TextView mEmptyTextView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_layout_empty_view, this, true);

        // Returns before binding in the layout editor, so the preview shows the layout without the
        // attribute text or drawable.
        if (isInEditMode())
            return;

        ButterKnife.bind(this, this);

        String text;
        int drawableResId;
        // With no attributes, the text view keeps whatever the layout gives it.
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);

            // index 0: text, index 1: top drawable
            text = a.getString(0);
            drawableResId = a.getResourceId(1, 0);

            // A missing text attribute gives null here, which shows as empty text; a drawable id
            // of 0 leaves the top slot empty.
            mEmptyTextView.setText(text);
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);


            // Gives the TypedArray back to the system; it must not be read after this.
            a.recycle();
        }
    }
}
