package com.valrator.app.gui.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valrator.app.R;

/**
 * This class describe an ImageView whose size change in funct of the styleable attr 'sizeType'.
 * In this way we don't need to set a fix width and height for it.
 */
public class SizeImageView extends ImageView {

    private int mSizeType;

    public SizeImageView(Context context) {
        this(context, null);
    }

    public SizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SizeImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet drawable) {
        if (isInEditMode()) {
            return;
        }
        // Index 0 is the first attribute of the UserImageView styleable. In edit mode this is
        // skipped, so mSizeType stays 0 and the preview uses the small size.
        TypedArray ta = getContext().obtainStyledAttributes(drawable, R.styleable.UserImageView);
        // The default of 1 falls into the medium branch, as does any value outside 0 to 3.
        mSizeType = ta.getInt(0, 1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Get the suggested dimension funct of the sizeType
        int sizeDimension = getSizeDimension();

        /*
         * We adjust the sizeDimension on the given widthMeasureSpec
         * and heightMeasureSpec for deciding between the suggested
         * dimension and the orientation of the view
         */
        int adjustedWidth = resolveAdjustedSize(sizeDimension, widthMeasureSpec);
        // Example: suggested 48px, width AT_MOST 100 gives 48, height EXACTLY 40 gives 40; the min
        // below yields a 40x40 square.
        int adjustedHeight = resolveAdjustedSize(sizeDimension, heightMeasureSpec);

        /*
         * We resolve conflicts between adjustedWidth and adjustedHeight values
         * taking the smaller of the both
         */
        int finalDimension = Math.min(adjustedWidth, adjustedHeight);

        /*
         * Finally setting a square finalDimension for both width and height
         * since we want that the ImageView stay just as a orientation independent dot representation
         */
        setMeasuredDimension(finalDimension, finalDimension);
    }

    /*
     * Retrieve the sizeDimension in the resources in base at sizeType value
     */
    final int getSizeDimension() {
        // Mapping: 0 is small, 2 is large, 3 is extra large, and anything else is medium.
        int resource;
        switch (mSizeType) {
            case 0:
                resource = R.dimen.tpm_button_size_s;
                break;
            case 2:
                resource = R.dimen.tpm_button_size_l;
                break;
            case 3:
                resource = R.dimen.tpm_button_size_xl;
                break;
            default:
                resource = R.dimen.tpm_button_size_m;
        }
        return getResources().getDimensionPixelSize(resource);
    }

    /*
     * Resolve the adjusted size between the given suggestedSize and the measureSpec
     * in order to choose between them if is necessary (in funct of mode of the measureSpec)
     */
    private static int resolveAdjustedSize(int suggestedSize, int measureSpec) {
        int result = suggestedSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED keeps the suggestion, and AT_MOST caps it. EXACTLY takes the parent's size
        // even when it is larger than the suggestion.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = suggestedSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(suggestedSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
}
