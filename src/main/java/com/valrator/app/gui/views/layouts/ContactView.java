/*
 * Contact row: inflates a layout with an image and three text lines into this LinearLayout, then
 * ButterKnife binds those children to the annotated fields. Callers fill the row through the
 * getters, which return the child views themselves.
 */
package com.valrator.app.gui.views.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.valrator.app.R;
import com.valrator.app.gui.views.widgets.RoundedUrlImageView;

public class ContactView extends LinearLayout {

    //region Variables
    @Bind(R.id.tpm_layout_contact_text_view)
    RobotoTextView userTextView;

    /**
     * The ids on these fields must match the layout, since the binder casts each found view to its
     * field's type.
     */
    @Bind(R.id.tpm_layout_contact_image_view)
    RoundedUrlImageView userImageView;

    @Bind(R.id.tpm_layout_contact_sub_line_1_text_view)
    RobotoTextView subLine1TextView;

    @Bind(R.id.tpm_layout_contact_sub_line_2_text_view)
    RobotoTextView subLine2TextView;
    //endregion

    //region Constructors
    public ContactView(Context context) {
        // Every constructor ends in init, either through this chain or through the API 21
        // constructor.
        this(context, null);
    }

    public ContactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }
    //endregion

    //region Private functions
    private void init(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_layout_contact, this, true);

        // In the layout editor the method stops after inflating, so the preview renders but the
        // fields stay null.
        if (isInEditMode())
            return;

        // This view is both target and source, so views are looked up among its own children.
        ButterKnife.bind(this, this);
    }

    //endregion

    //region Getters

    public RobotoTextView getUserTextView() {
        // Null in edit mode, where binding is skipped.
        return userTextView;
    }

    public RoundedUrlImageView getUserImageView() {
        return userImageView;
    }

    public RobotoTextView getSubLine1TextView() {
        return subLine1TextView;
    }

    public RobotoTextView getSubLine2TextView() {
        return subLine2TextView;
    }
    //endregion

}
