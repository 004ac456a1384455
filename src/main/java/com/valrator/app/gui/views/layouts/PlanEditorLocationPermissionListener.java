/*
 * Turns the result of the runtime location-permission request into the plan editor's show-location
 * state. A grant turns sharing on. A permanent denial turns it off and shows a dialog that can
 * open the app settings. A rationale request lets the prompt go on while sharing stays off.
 */
package com.valrator.app.gui.views.layouts;

import android.app.Activity;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.valrator.app.R;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.app.utils.ShowAlert;

class PlanEditorLocationPermissionListener implements PermissionListener {
  /**
   * The editor whose button and map this listener updates; its context must be an Activity for the
   * casts below.
   */
  private final PlanEditorView planEditorView;

  PlanEditorLocationPermissionListener(
    PlanEditorView planEditorView
  ) {
    this.planEditorView = planEditorView;
  }

  @Override
  public void onPermissionGranted(PermissionGrantedResponse response) {
    planEditorView.showLocationButton.setSelected(true);
    planEditorView.updateMapVisibility();
    planEditorView.updateShowLocationButton(true);
  }

  @Override
  public void onPermissionDenied(PermissionDeniedResponse response) {
    // A denial that is not permanent changes nothing, so the button keeps its current state.
    if (response.isPermanentlyDenied()) {
      planEditorView.showLocationButton.setSelected(false);
      planEditorView.updateShowLocationButton(false);

      new ShowAlert(goToSettings -> {
        // Only a true answer from the dialog opens the app settings screen; any other answer just
        // closes it.
        if (goToSettings) {
          IntentSettingsApp intentSettingsApp = new IntentSettingsApp();
          intentSettingsApp.intentSettingsApp((Activity) planEditorView.getContext());
        }
      }).showAlert((Activity) planEditorView.getContext(),
        planEditorView.getContext().getString(R.string.tpm_runtime_permission_request_dialog_message_location),
        planEditorView.getContext().getString(R.string.tpm_runtime_permission_request_dialog_title));

    }
  }

  @Override
  public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token){
    // The request goes on so the system prompt can still appear; sharing stays off until
    // onPermissionGranted turns it on.
    token.continuePermissionRequest();
    planEditorView.showLocationButton.setSelected(false);
    planEditorView.updateShowLocationButton(false);
  }
}
