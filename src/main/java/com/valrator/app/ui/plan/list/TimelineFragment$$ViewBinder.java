/*
 * Connects a TimelineFragment to its layout. bind finds each required view by id and stores the
 * list, the refresh layout and the loading, empty and error panels on the fragment. It also sends
 * clicks on the plan-creation button to onPlanCreationClick through a debounced listener. unbind
 * nulls those references; the button itself is never stored.
 */
package com.valrator.app.ui.plan.list;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class TimelineFragment$$ViewBinder<T extends TimelineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tpm_fragment_plan_list_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.tpm_fragment_plan_list_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'swipeToRefreshLayout'");
    target.swipeToRefreshLayout = finder.castView(view, R.id.contentView, "field 'swipeToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
    target.errorView = view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
    // The debounced listener ignores further taps until the main thread has handled the current
    // one, so a fast double tap starts plan creation once.
    view = finder.findRequiredView(source, R.id.tpm_fragment_plan_list_plan_creation_fab, "method 'onPlanCreationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlanCreationClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToRefreshLayout = null;
    target.emptyView = null;
    target.errorView = null;
    target.loadingView = null;
  }
}
