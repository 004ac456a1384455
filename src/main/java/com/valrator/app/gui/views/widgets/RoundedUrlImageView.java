/*
 * Loads images through Glide into a square view sized by SizeImageView, always cropped to a
 * circle. One stored placeholder drawable is shared by every load, both as the loading image and
 * as the error image.
 */
package com.valrator.app.gui.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.valrator.app.GlideApp;

public class RoundedUrlImageView extends SizeImageView {

    private Drawable placeholder;

    public RoundedUrlImageView(Context context) {
        this(context, null);
    }

    public RoundedUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundedUrlImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        // After detach the placeholder is gone, so a later setImageURI loads with none until
        // setUrl or setPlaceHolder supplies one.
        placeholder = null;
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        // URI loads go through Glide rather than ImageView's own decoding, using whatever
        // placeholder is currently stored, possibly null.
        GlideApp.with(this)
                .load(uri)
                .placeholder(placeholder)
                .error(placeholder)
                .circleCrop()
                .into(this);
    }

    public void setUrl(String url, Drawable placeholder) {
        // A null argument keeps the previously stored placeholder, so callers can pass null to
        // reuse it.
        if (placeholder != null) {
            this.placeholder = placeholder;
        }
        GlideApp.with(this)
                .load(url)
                .placeholder(this.placeholder)
                .error(this.placeholder)
                .circleCrop()
                .into(this);
    }

    public void setPlaceHolder(Drawable placeholder) {
        // This only stores the drawable and redraws. The new placeholder is used by the next
        // setUrl or setImageURI load.
        this.placeholder = placeholder;
        invalidate();
    }

    private void init(@Nullable AttributeSet drawable) {

    }
}
