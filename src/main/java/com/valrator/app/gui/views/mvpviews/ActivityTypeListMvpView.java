package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;
import com.valrator.model.models.ActivityType;

import java.util.List;

/**
 * MvpView interface that extends from basic interface with methods for loading content:
 * {@link MvpLceView}. Provides all necessary methods for loading a list of activity types.
 */
public interface ActivityTypeListMvpView extends MvpLceView<List<ActivityType>> {
}
