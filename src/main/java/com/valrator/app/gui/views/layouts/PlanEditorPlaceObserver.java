/*
 * Receives a place response from an Rx stream and passes only its data payload to the plan editor
 * view it was built with; errors and completion are left to ObserverAdapter.
 */
package com.valrator.app.gui.views.layouts;

import com.sellevex.toolkit.rx.ObserverAdapter;
import com.valrator.model.net.responses.ResponsePlace;

/**
 * Applies a fetched place to the editor without logging analytics.
 */
class PlanEditorPlaceObserver extends ObserverAdapter<ResponsePlace> {
  private final PlanEditorView planEditorView;

  PlanEditorPlaceObserver(
    PlanEditorView planEditorView
  ) {
    this.planEditorView = planEditorView;
  }

  @Override
  public void onNext(ResponsePlace responsePlace) {
    planEditorView.setSelectedPlace(responsePlace.getData());
  }
}
