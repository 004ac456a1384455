/*
 * Shows a contact's avatar by loading their picture URL as a circle. A TextDrawable of the
 * contact's initials serves as the placeholder and the error image.
 */
package com.valrator.app.gui.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.model.models.Contact;

import org.apache.commons.lang3.StringUtils;

public class UserImageView extends RoundedUrlImageView {

    public UserImageView(Context context) {
        this(context, null);
    }

    public UserImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }

    public void setUser(@Nullable Contact user) {
        // A null user leaves the current image and placeholder untouched.
        if (user == null) {
            return;
        }
        String initials = user.getInitials();
        // Null or empty initials become "X", so the placeholder always has text to draw.
        if (StringUtils.isEmpty(initials)) {
            initials = "X";
        }
        // Each call builds a fresh, non-null TextDrawable, which replaces the placeholder stored
        // in RoundedUrlImageView.
        setUrl(user.getPictureUrl(), new TextDrawable(initials));
    }

    private void init(@Nullable AttributeSet drawable) {

    }
}
