/*
 * Wires the plan editor layout to a PlanEditorView with ButterKnife. bind looks up each view by
 * id, casts it to the target field's type and stores it, then attaches the click, focus or text
 * listeners that forward to the target's handler methods. unbind only nulls the stored fields, so
 * it should run once the view hierarchy is no longer used. The description strings name the field
 * and methods involved and appear in the error ButterKnife raises when a view is missing or has
 * the wrong type.
 */
package com.valrator.app.gui.views.layouts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devspark.robototextview.widget.RobotoTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.app.gui.views.layouts.map.UserMapView;

/**
 * T can be PlanEditorView or a subclass of it, so the same binder works for subclasses that keep
 * these fields and handlers.
 */
public class PlanEditorView$$ViewBinder<T extends com.valrator.app.gui.views.layouts.PlanEditorView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup; each block below reassigns it before using
    // it.
    View view;
    // findRequiredView fails at once when the id is absent from the inflated layout, so a layout
    // change that drops any of these ids breaks the editor as soon as it is bound.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_what_edit_text, "field 'whatEditText', method 'onWhatsTextFocusChange', and method 'onWhatsTextChanged'");
    target.whatEditText = finder.castView(view, R.id.tpm_layout_plan_editor_what_edit_text, "field 'whatEditText'");
    ((View) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onWhatsTextFocusChange(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // The handler gets the text after the change, so every keystroke, and every programmatic
          // setText, reaches onWhatsTextChanged.
          target.onWhatsTextChanged(p0);
        }

        @Override
        public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      });
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_place_text_view, "field 'placeTextView' and method 'onClickPlaceTextView'");
    target.placeTextView = finder.castView(view, R.id.tpm_layout_plan_editor_place_text_view, "field 'placeTextView'");
    // DebouncingOnClickListener drops repeated fast taps, so one tap starts a single navigation to
    // the place picker.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickPlaceTextView();
        }
      });
    // The edit-place view shares onClickPlaceTextView with the place label, so tapping either
    // opens the same picker.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_place_edit_text_view, "field 'placeEditTextView' and method 'onClickPlaceTextView'");
    target.placeEditTextView = finder.castView(view, R.id.tpm_layout_plan_editor_place_edit_text_view, "field 'placeEditTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickPlaceTextView();
        }
      });
    // The show-location image button gets no listener of its own; taps on it are handled through
    // the showLocationLayout around it, bound further down.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_show_location_image_button, "field 'showLocationButton'");
    target.showLocationButton = finder.castView(view, R.id.tpm_layout_plan_editor_show_location_image_button, "field 'showLocationButton'");
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_invite_image_button, "field 'inviteButton' and method 'onClickInviteFriendsButton'");
    target.inviteButton = finder.castView(view, R.id.tpm_layout_plan_editor_invite_image_button, "field 'inviteButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickInviteFriendsButton();
        }
      });
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_share_button, "field 'shareButton' and method 'onClickShareButton'");
    target.shareButton = finder.castView(view, R.id.tpm_layout_plan_editor_share_button, "field 'shareButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickShareButton();
        }
      });
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_invite_layout, "field 'inviteesLayout' and method 'onClickInviteesLayout'");
    target.inviteesLayout = finder.castView(view, R.id.tpm_layout_plan_editor_invite_layout, "field 'inviteesLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickInviteesLayout();
        }
      });
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_time_text_view, "field 'timeTextView' and method 'onScheduleTextClick'");
    target.timeTextView = finder.castView(view, R.id.tpm_layout_plan_editor_time_text_view, "field 'timeTextView'");
    // The clicked view is passed to onScheduleTextClick, but the handler ignores it, so both time
    // views behave the same.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onScheduleTextClick(p0);
        }
      });
    // The time edit view uses the same onScheduleTextClick handler as the time label above.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_time_edit_text_view, "field 'timeEditTextView' and method 'onScheduleTextClick'");
    target.timeEditTextView = finder.castView(view, R.id.tpm_layout_plan_editor_time_edit_text_view, "field 'timeEditTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onScheduleTextClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_location_map_view, "field 'locationMapView' and method 'onClickMap'");
    target.locationMapView = finder.castView(view, R.id.tpm_layout_plan_editor_location_map_view, "field 'locationMapView'");
    // This click listener only reacts to clicks on the map view itself; taps inside the map go
    // through the map-click listener that PlanEditorView sets on the map.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickMap();
        }
      });
    // mapLayout, planEditorLayout and activityAutoCompleteView are stored without listeners;
    // PlanEditorView only changes their visibility or position or feeds them data.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_map_view_layout, "field 'mapLayout'");
    target.mapLayout = finder.castView(view, R.id.tpm_layout_plan_editor_map_view_layout, "field 'mapLayout'");
    // This layout holds the show-location button, and its click goes to onClickShowLocationButton,
    // which checks the location permission first.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_show_location_layout, "field 'showLocationLayout' and method 'onClickShowLocationButton'");
    target.showLocationLayout = finder.castView(view, R.id.tpm_layout_plan_editor_show_location_layout, "field 'showLocationLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickShowLocationButton();
        }
      });
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_layout, "field 'planEditorLayout'");
    target.planEditorLayout = finder.castView(view, R.id.tpm_layout_plan_editor_layout, "field 'planEditorLayout'");
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_auto_complete_view, "field 'activityAutoCompleteView'");
    target.activityAutoCompleteView = finder.castView(view, R.id.tpm_layout_plan_editor_auto_complete_view, "field 'activityAutoCompleteView'");
    // The send button is the save action in edit mode, where attachView makes it visible and hides
    // the invite and share buttons.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_send_button, "field 'sendButton' and method 'onSavePlanClick'");
    target.sendButton = finder.castView(view, R.id.tpm_layout_plan_editor_send_button, "field 'sendButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSavePlanClick(p0);
        }
      });
    // The shareLocationButton view is stored in a field named sendLocationButton; the field name
    // and the id differ.
    view = finder.findRequiredView(source, R.id.shareLocationButton, "field 'sendLocationButton' and method 'onSendLocationClick'");
    target.sendLocationButton = finder.castView(view, R.id.shareLocationButton, "field 'sendLocationButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSendLocationClick(p0);
        }
      });
    // This button only turns location sharing off; PlanEditorView shows it only while sharing is
    // on.
    view = finder.findRequiredView(source, R.id.removeLocationButton, "field 'removeLocationButton' and method 'onRemoveLocationClick'");
    target.removeLocationButton = finder.castView(view, R.id.removeLocationButton, "field 'removeLocationButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRemoveLocationClick(p0);
        }
      });
    // The dismiss button has no field: it is only looked up to attach its click listener, which is
    // why unbind does not touch it.
    view = finder.findRequiredView(source, R.id.tpm_layout_plan_editor_dismiss_button, "method 'onDismissKeyboardClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDismissKeyboardClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Each field assigned in bind is nulled here; a new bound field must be added to both methods.
    target.whatEditText = null;
    target.placeTextView = null;
    target.placeEditTextView = null;
    target.showLocationButton = null;
    target.inviteButton = null;
    target.shareButton = null;
    target.inviteesLayout = null;
    target.timeTextView = null;
    target.timeEditTextView = null;
    target.locationMapView = null;
    target.mapLayout = null;
    target.showLocationLayout = null;
    target.planEditorLayout = null;
    target.activityAutoCompleteView = null;
    target.sendButton = null;
    target.sendLocationButton = null;
    target.removeLocationButton = null;
  }
}
