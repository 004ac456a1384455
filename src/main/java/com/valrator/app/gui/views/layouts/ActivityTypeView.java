/*
 * Row view for one ActivityType: it shows the type's name and tints the row when the type is
 * user-defined. It inflates its layout into itself on construction, gets its presenter through
 * Mosby's MVP layout base, and is filled by calling setActivityType.
 */
package com.valrator.app.gui.views.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.devspark.robototextview.widget.RobotoTextView;
import com.hannesdorfmann.mosby3.mvp.layout.MvpLinearLayout;
import com.valrator.app.R;
import com.valrator.app.gui.presenters.ActivityTypePresenter;
import com.valrator.app.gui.views.mvpviews.ActivityTypeMvpView;
import com.valrator.model.models.ActivityType;

public class ActivityTypeView extends MvpLinearLayout<ActivityTypeMvpView, ActivityTypePresenter> implements ActivityTypeMvpView {
    View rootView;
    RobotoTextView nameView;

    public ActivityTypeView(Context context) {
        // The constructors chain down to the three-argument one, which runs init, as the
        // four-argument API 21 one also does.
        this(context, null);
    }

    public ActivityTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActivityTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @NonNull
    @Override
    public ActivityTypePresenter createPresenter() {
        return new ActivityTypePresenter();
    }

    private void init(@Nullable AttributeSet attrs) {
        // Full width, with height wrapping the inflated content.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With attachToRoot true, inflate returns the parent, so rootView is this view itself and
        // its background is the whole row's.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.tpm_item_activity_type, this, true);
        // The layout's view under this id must be a RobotoTextView, or the cast throws a
        // ClassCastException.
        nameView = (RobotoTextView) rootView.findViewById(R.id.tpm_item_activity_type_name_text_view);
    }


    public void setActivityType(ActivityType activityType) {
        nameView.setText(activityType.getName());
        // Both branches set the background, so a later call with a non-user type clears the
        // highlight from an earlier call.
        if (activityType.isUserDefinedActivity())
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tpm_accent_light));
        else
            rootView.setBackground(null);
    }
}
