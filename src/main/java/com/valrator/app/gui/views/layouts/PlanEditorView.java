/*
 * A form view for creating or editing a plan: what (with activity-type autocomplete), when, where,
 * invitees and optional sharing of the user's location on an embedded map. Clicks and callbacks
 * change local state, and updateMapVisibility and updateLocationButtonsVisibility keep the map and
 * buttons in step with it; getPlanFromFields turns that state into a request builder. Navigation
 * goes to a PlanEditorParent set through attachView, which must be called before the view is
 * attached to a window. Coordinates come from LocationPresenter, nearby contacts from
 * NearbyContactsPresenter and places from the event bus; the host must forward map lifecycle
 * calls.
 */
package com.valrator.app.gui.views.layouts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.amplitude.api.Amplitude;
import com.devspark.robototextview.RobotoTypefaces;
import com.devspark.robototextview.widget.RobotoTextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.hannesdorfmann.mosby3.mvp.layout.MvpLinearLayout;
import com.karumi.dexter.Dexter;
import com.sellevex.toolkit.helpers.UiHelper;
import com.sellevex.toolkit.rx.ObserverAdapter;
import com.sellevex.toolkit.utils.ListUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Subscribe;
import com.valrator.app.R;
import com.valrator.app.bus.events.EventPlaceSelected;
import com.valrator.app.gui.intentions.EditTextCharacterIgnoreIntent;
import com.valrator.app.gui.presenters.LocationPresenter;
import com.valrator.app.gui.presenters.PlanEditPresenter;
import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.app.gui.views.layouts.map.UserMapView;
import com.valrator.app.gui.views.mvpviews.LocationView;
import com.valrator.app.gui.views.widgets.TextViewUtils;
import com.valrator.app.presentationmodels.PlanPresentation;
import com.valrator.app.ui.friends.common.nearby.NearContactListView;
import com.valrator.app.ui.friends.common.nearby.NearbyContactsPresenter;
import com.valrator.app.utils.CircularReveal;
import com.valrator.app.utils.amplitude.AmplitudeEventData;
import com.valrator.app.utils.amplitude.AmplitudeHelper;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.basemodule.exceptions.DeveloperException;
import com.valrator.basemodule.utils.AndroidSchedulerTransformer;
import com.valrator.businessmodel.managers.user.UserManager;
import com.valrator.model.models.ActivityType;
import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Contact;
import com.valrator.model.models.Location;
import com.valrator.model.models.Place;
import com.valrator.model.models.Plan;
import com.valrator.model.models.UserAccount;
import com.valrator.model.models.UserInvitee;
import com.valrator.model.net.ServerApi;
import com.valrator.model.net.requests.RequestNewPlan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

import rx.Subscription;
import rx.subjects.PublishSubject;

public class PlanEditorView extends MvpLinearLayout<LocationView, LocationPresenter> implements LocationView, NearContactListView {

  /**
   * Host callbacks, reached only through the weak reference set by attachView; each call is
   * skipped when that host is gone.
   */
  public interface PlanEditorParent {
    void onClickSelectPlace(String placeId);

    void onClickSchedule(DateTime configuredDateTime);

    void onClickMap(String what, List<Contact> invitedContactList, Place place);

    void onPlanValidated(RequestNewPlan.Builder fromFieldsBuilder);

    void onPlanUpdated(RequestNewPlan.Builder fromFieldsBuilder);

    void onClickSharePlan(RequestNewPlan.Builder fromFieldsBuilder);
  }

  @Bind(R.id.tpm_layout_plan_editor_what_edit_text)
  MaterialEditText whatEditText;

  @Bind(R.id.tpm_layout_plan_editor_place_text_view)
  TextView placeTextView;

  @Bind(R.id.tpm_layout_plan_editor_place_edit_text_view)
  TextView placeEditTextView;

  @Bind(R.id.tpm_layout_plan_editor_show_location_image_button)
  ImageButton showLocationButton;

  @Bind(R.id.tpm_layout_plan_editor_invite_image_button)
  Button inviteButton;

  @Bind(R.id.tpm_layout_plan_editor_share_button)
  Button shareButton;

  @Bind(R.id.tpm_layout_plan_editor_invite_layout)
  InviteeLayout inviteesLayout;

  @Bind(R.id.tpm_layout_plan_editor_time_text_view)
  RobotoTextView timeTextView;

  @Bind(R.id.tpm_layout_plan_editor_time_edit_text_view)
  TextView timeEditTextView;

  @Bind(R.id.tpm_layout_plan_editor_location_map_view)
  UserMapView locationMapView;

  @Bind(R.id.tpm_layout_plan_editor_map_view_layout)
  FrameLayout mapLayout;

  @Bind(R.id.tpm_layout_plan_editor_show_location_layout)
  RelativeLayout showLocationLayout;

  @Bind(R.id.tpm_layout_plan_editor_layout)
  FrameLayout planEditorLayout;

  @Bind(R.id.tpm_layout_plan_editor_auto_complete_view)
  ActivityTypeListView activityAutoCompleteView;

  @Bind(R.id.tpm_layout_plan_editor_send_button)
  Button sendButton;

  @Bind(R.id.shareLocationButton)
  Button sendLocationButton;

  @Bind(R.id.removeLocationButton)
  Button removeLocationButton;

  /**
   * A weak reference, so this view does not keep the host alive; once it is cleared or collected,
   * the parent callbacks below do nothing.
   */
  private WeakReference<PlanEditorParent> viewRef;

  /**
   * null means no time is chosen; the time label then shows the add-time prompt and
   * getPlanFromFields leaves the date unset.
   */
  private DateTime currentDateTime;

  private BasePlan.PlanType currentPlanType;

  private Place currentPlace;

  private UserAccount connectedUser;

  private LocationPresenter locationPresenter;

  /**
   * The last known coordinates, set by showCoordinates or copied from the plan creator in setPlan;
   * they may still be null while location sharing is selected.
   */
  private Location.Coordinates currentCoordinates;

  private boolean isEditMode;

  private boolean quickPlan;

  /**
   * Stays null until onContactNearFetch runs, and the invite button stays disabled on text changes
   * until then.
   */
  private ArrayList<Contact> nearContacts;

  /**
   * Derived in setSelectedDate: true only when the chosen type is NOW.
   */
  private boolean isNow;

  private boolean isSelectNearby;

  private NearbyContactsPresenter nearbyContactsPresenter;

  private EditTextCharacterIgnoreIntent charIgnorer;

  private PlanPresentation planPresentation;

  private String planId;

  private PlanEditPresenter planEditPresenter;

  /**
   * True once a suggestion has been picked; it makes setAutoCompleteViewVisibility a no-op until
   * the what field gets focus again.
   */
  private boolean isSetWhat = false;

  /**
   * The suggestion name last put into the what field; losing focus with this exact text skips the
   * manual-entry analytics event.
   */
  private String textSelectedFromList;

  private Subscription delaySubscription;

  /**
   * Receives every what-text change; the subscription built in onFinishInflate debounces it into
   * autocomplete queries.
   */
  private PublishSubject<String> whatTextEmitterSubject;

  public PlanEditorView(Context context) {
    this(context, null);
  }

  public PlanEditorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlanEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PlanEditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }

  private void init(@Nullable AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.tpm_layout_plan_editor, this, true);
    // isInEditMode is Android's layout-preview flag, unrelated to the isEditMode field; in preview
    // only the layout is inflated and nothing is bound.
    if (isInEditMode()) return;
    ButterKnife.bind(this);
    Typeface ROBOTO_TYPEFACE = RobotoTypefaces.obtainTypeface(getContext(), 4);
    RobotoTypefaces.setUpTypeface(whatEditText, ROBOTO_TYPEFACE);
    // The ignorer is set up with "\n" as its ignored character and is destroyed in
    // onDetachedFromWindow.
    charIgnorer = new EditTextCharacterIgnoreIntent(whatEditText);
    charIgnorer.setIgnoredCharacter("\n");
    getCurrentUser();
    locationMapView.setOnMapInitListener((GoogleMap googleMap) -> {
      // Gestures are off, so the map cannot be panned or zoomed by touch; a tap goes to the host's
      // onClickMap with the current what text, the connected user and the current place.
      googleMap.getUiSettings().setAllGesturesEnabled(false);
      googleMap.getUiSettings().setZoomControlsEnabled(true);
      googleMap.getUiSettings().setMapToolbarEnabled(false);
      googleMap.setOnMapClickListener((LatLng latlng) -> {
        PlanEditorParent view = viewRef.get();
        if (view != null) {
          view.onClickMap(whatEditText.getText().toString(), Collections.singletonList(connectedUser), currentPlace);
        }
      });
      return null;
    });
    // Called with null while inflating, before any plan is known.
    updateInviteeListVisibility(null);
  }

  private void getCurrentUser() {
    UserManager.getInstance().getConnectedUser()
        .compose(new AndroidSchedulerTransformer<>())
        .subscribe(new ObserverAdapter<UserAccount>() {
          @Override
          public void onNext(UserAccount user) {
            super.onNext(user);
            // SerializationUtils.clone makes a deep copy, so setting the location below does not
            // change the UserAccount held by UserManager.
            UserAccount clonedUserAccount = SerializationUtils.clone(user);
            Location location = new Location();
            // Uses whatever currentCoordinates holds at delivery time, which is why
            // showCoordinates calls this method again to refresh the marker.
            location.setCoordinates(currentCoordinates);
            clonedUserAccount.setLocation(location);
            connectedUser = clonedUserAccount;
            updateCurrentUserOnMap(showLocationButton.isSelected());
          }
        });
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;
    planPresentation = new PlanPresentation();
    // The presenter is created only if none exists yet, then attached and asked for a location;
    // results arrive in showCoordinates or showCoordinatesError.
    if (locationPresenter == null) {
      locationPresenter = new LocationPresenter();
    }
    locationPresenter.attachView(this);

    locationPresenter.fetchLocation();

    if (nearbyContactsPresenter == null) {
      nearbyContactsPresenter = new NearbyContactsPresenter();
    }
    nearbyContactsPresenter.attachView(this);
    nearbyContactsPresenter.fetchNearbyFriends();
    whatEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) { // when clicked on Next
        whatEditText.clearFocus();
        UiHelper.requestHideKeyboard(whatEditText);
        return true;
      }
      return false;
    });
    // Resets the time and place labels to their prompts; with a null date no time event is logged
    // even though analytics is requested.
    setSelectedDate(null, null, true);
    setSelectedPlace(null);

    // A new plan gets focus and the keyboard at once; in edit mode the caller's setPlan decides
    // instead.
    if (!isEditMode()) {
      UiHelper.showKeyboard(this.getContext(), whatEditText);
      whatEditText.requestFocus();
    }

    whatTextEmitterSubject = PublishSubject.create();
    // Example: typing "b", "ba", "bar" with less than 500 ms between keys sends one query, "bar",
    // 500 ms after the last key, on the Android main thread.
    delaySubscription = whatTextEmitterSubject.debounce(500L, TimeUnit.MILLISECONDS)
        .compose(new AndroidSchedulerTransformer<>())
        .subscribe(new ObserverAdapter<String>() {
          @Override
          public void onNext(String textSearch) {
            super.onNext(textSearch);
            activityAutoCompleteView.fetchActivityTypes(textSearch, false);
          }
        });

    activityAutoCompleteView.setOnAutoCompleteSelectedListener((ActivityType activityType) -> {
      // isSetWhat is set before setText so the text-change path triggered by setText cannot reopen
      // the suggestion list.
      isSetWhat = true;
      whatEditText.setText(activityType.getName());
      textSelectedFromList = activityType.getName();
      if (activityType.getPlaceId() != null) {
        ServerApi.getInstance().fetchPlace(activityType.getPlaceId())
            .subscribe(new PlanEditorPlaceObserver(this));
      }
      // A relative time wins over a fixed activity time; when both are null the time already
      // chosen is kept.
      if (activityType.getRelativeTime() != null) {
        setRelativeTimeHelper(activityType.getRelativeTime());
      } else if (activityType.getActivityTime() != null) {
        setSelectedDate(null, activityType.getActivityTime());
      }

      // A suggestion can switch location sharing on but never off.
      if (activityType.isShareLocation()) {
        updateShowLocationButton(true);
      }
      isSelectNearby = activityType.isSelectNearby();
      whatEditText.clearFocus();
      UiHelper.requestHideKeyboard(whatEditText);
      activityAutoCompleteView.setVisibility(View.GONE);
      Amplitude.getInstance().logEvent("CreatePlan \u2013 Select predefined Activity",
          AmplitudeHelper.buildEventProperties(
              new AmplitudeEventData("What", activityType.getName())));
    });

    activityAutoCompleteView.setPlanEditorView(this);
  }

  public void setAutoCompleteViewVisibility(int visibility) {
    // Ignored after a suggestion was picked, and when the what field has no focus, so the list
    // never shows for an unfocused field.
    if (isSetWhat) {
      return;
    }
    if (whatEditText.hasFocus()) {
      activityAutoCompleteView.setVisibility(visibility);
    }
  }

  public void setPlanPresenter(PlanEditPresenter planEditPresenter) {
    this.planEditPresenter = planEditPresenter;
  }

  public void setPlan(Plan plan) {
    // A null plan leaves the form as it is.
    if (plan == null) return;
    planId = plan.getPlanId();
    whatEditText.setText(plan.getWhat());
    whatEditText.setSelection(whatEditText.getText().length());
    setSelectedPlace(plan.getPlace());

    List<Contact> users = ListUtils.createListObject(plan.getInvitedUserList(),
        (UserInvitee out) -> out);
    setInvitedValraTorList(new ArrayList<>(users));

    // Sharing is switched on only when the plan's creator has a stored location, and that location
    // becomes currentCoordinates.
    if (plan.getCreator() != null) {
      Location location = plan.getCreator().getLocation();
      if (location != null) {
        this.currentCoordinates = location.getCoordinates();
        showLocationButton.setSelected(true);
        updateMapVisibility();
        updateCurrentUserOnMap(true);
      }
    }

    setSelectedDate(plan.getPlanType(), plan.getPlanDateTime());
    updateInviteeListVisibility(plan.getInvitedUserList());
    updateLocationButtonsVisibility();

    // An empty what gets focus and the keyboard so the user can fill it in; otherwise the keyboard
    // and suggestions are hidden.
    if (StringUtils.isEmpty(plan.getWhat())) {
      UiHelper.showKeyboard(this.getContext(), whatEditText);
      whatEditText.requestFocus();
    } else {
      whatEditText.clearFocus();
      UiHelper.requestHideKeyboard(whatEditText);
      activityAutoCompleteView.setVisibility(View.GONE);
    }
  }

  public RequestNewPlan.Builder getPlanFromFields() {
    // The what text is trimmed, so "  Lunch " is sent as "Lunch".
    String what = StringUtils.trim(whatEditText.getText().toString());
    RequestNewPlan.Builder planBuilder = new RequestNewPlan.Builder(what);
    planBuilder.planType(currentPlanType);
    List<Integer> inviteesIdsList = ListUtils.createListObject(getContactListSelected(),
        Contact::getContactId);
    planBuilder.inviteesContactIdList(new ArrayList<>(inviteesIdsList));
    // The location is added whenever sharing is selected, even with null coordinates; the invite
    // and share handlers check this case first.
    if (showLocationButton.isSelected()) {
      Location location = new Location();
      location.setCoordinates(currentCoordinates);
      planBuilder.userLocation(location);
    }

    // placeId is set explicitly in both branches, so removing a place clears it in the request.
    if (currentPlace != null) {
      planBuilder.placeId(currentPlace.getPlaceId());
    } else {
      planBuilder.placeId(null);
    }

    if (currentDateTime != null) {
      planBuilder.planDateTime(currentDateTime);
    }
    return planBuilder;
  }

  /**
   * isEditMode must be set before this call, because the edit-mode layout (save button only, no
   * invite or share) is applied only here.
   */
  public void attachView(PlanEditorParent view) {
    viewRef = new WeakReference<>(view);
    if (isEditMode()) {
      activityAutoCompleteView.setVisibility(View.GONE);
      whatEditText.clearFocus();
      inviteButton.setVisibility(View.GONE);
      shareButton.setVisibility(View.GONE);
      sendButton.setVisibility(View.VISIBLE);
      inviteesLayout.setVisibility(View.GONE);
    }
  }

  @NonNull
  @Override
  public LocationPresenter createPresenter() {
    return new LocationPresenter();
  }

  private void clickSchedule() {
    whatEditText.clearFocus();
    PlanEditorParent view = viewRef.get();
    if (view != null) {
      view.onClickSchedule(currentDateTime);
    }
  }

  @OnClick(R.id.tpm_layout_plan_editor_send_button)
  public void onSavePlanClick(View view) {
    // Needs setPlanPresenter first; planId is null unless setPlan loaded an existing plan.
    planEditPresenter.editPlan(planId, getPlanFromFields());
  }

  @OnClick({R.id.tpm_layout_plan_editor_time_edit_text_view, R.id.tpm_layout_plan_editor_time_text_view})
  public void onScheduleTextClick(View view) {
    clickSchedule();
  }

  public DateTime getCurrentDateTime() {
    return currentDateTime;
  }

  public void setSelectedDate(BasePlan.PlanType type, @Nullable DateTime dateTime) {
    setSelectedDate(type, dateTime, false);
  }

  /**
   * setAnalytics only matters when a date is given; the logged value is the same relative label
   * shown in the time view.
   */
  public void setSelectedDate(BasePlan.PlanType type, @Nullable DateTime dateTime,
      boolean setAnalytics) {
    currentPlanType = type;
    currentDateTime = dateTime;
    isNow = type == BasePlan.PlanType.NOW;
    if (currentDateTime != null) {
      String dateTimeString = planPresentation.getRelativeTime(type, dateTime, false);
      TextViewUtils.applyTextColorSpannable(timeTextView, dateTimeString);
      timeEditTextView.setVisibility(View.VISIBLE);
      if (setAnalytics) {
        Amplitude.getInstance().logEvent("CreatePlan \u2013 Select a Time",
            AmplitudeHelper.buildEventProperties(
                new AmplitudeEventData("Time", dateTimeString)));
      }
    } else {
      TextViewUtils.applyTextColorSpannable(timeTextView,
          getContext().getString(R.string.tpm_plan_creation_add_time));
      timeEditTextView.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.tpm_layout_plan_editor_show_location_layout)
  public void onClickShowLocationButton() {
    Amplitude.getInstance().logEvent("CreatePlan \u2013 Share current location");
    // Without the fine-location permission, the Dexter request runs and
    // PlanEditorLocationPermissionListener applies the result; the toggle happens only when
    // permission is already granted.
    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      showPermission();
    } else {
      whatEditText.clearFocus();
      boolean activateLocation = !showLocationButton.isSelected();
      // The reveal plays only when turning sharing on while the map is hidden, centred at half the
      // editor layout's x and y position.
      if (activateLocation && mapLayout.getVisibility() == View.GONE) {
        CircularReveal.reveal((int) (planEditorLayout.getX() / 2.0F), (int) planEditorLayout.getY() / 2,
            mapLayout, () -> {
            });
      }
      updateShowLocationButton(activateLocation);
    }
  }

  /**
   * Order matters: the selection is set first because updateMapVisibility and
   * updateLocationButtonsVisibility read it; turning sharing on also asks for fresh coordinates.
   */
  final void updateShowLocationButton(boolean showLocation) {
    showLocationButton.setSelected(showLocation);
    updateMapVisibility();
    updateCurrentUserOnMap(showLocation);
    if (showLocation) {
      locationPresenter.fetchLocation();
    }

    updateLocationButtonsVisibility();
  }

  private void updateLocationButtonsVisibility() {
    // Example: with a place and sharing off, only the share-location button shows; with sharing
    // on, only the remove button shows, whatever the place.
    sendLocationButton.setVisibility(currentPlace != null && !showLocationButton.isSelected() ? View.VISIBLE : View.GONE);
    removeLocationButton.setVisibility(!showLocationButton.isSelected() ? View.GONE : View.VISIBLE);
  }

  @OnClick(R.id.shareLocationButton)
  public void onSendLocationClick(View view) {
    updateShowLocationButton(true);
  }

  @OnClick(R.id.removeLocationButton)
  public void onRemoveLocationClick(View view) {
    updateShowLocationButton(false);
  }

  final void updateMapVisibility() {
    // The map is hidden only when sharing is off and there is no place with coordinates; either
    // one is enough to show it.
    if (!showLocationButton.isSelected() && (currentPlace == null || currentPlace.getCoordinates() == null)) {
      locationMapView.setVisibility(View.GONE);
      mapLayout.setVisibility(View.GONE);
    } else {
      locationMapView.setVisibility(View.VISIBLE);
      mapLayout.setVisibility(View.VISIBLE);
    }
  }

  @OnFocusChange(R.id.tpm_layout_plan_editor_what_edit_text)
  public void onWhatsTextFocusChange(boolean hasFocus) {
    if (hasFocus) {
      // Focus clears isSetWhat so suggestions can show again for a new entry.
      isSetWhat = false;
      activityAutoCompleteView.showContent();
    } else {
      activityAutoCompleteView.setVisibility(View.GONE);
      // textSelectedFromList starts as null, so any text typed before a suggestion is picked is
      // logged as a manual entry.
      if (!whatEditText.getText().toString().equals(textSelectedFromList)) {
        Amplitude.getInstance().logEvent("CreatePlan \u2013 Enter Activity manually",
            AmplitudeHelper.buildEventProperties(
                new AmplitudeEventData("What", whatEditText.getText().toString())));
      }
    }
  }

  @OnClick(R.id.tpm_layout_plan_editor_dismiss_button)
  public void onDismissKeyboardClick(View view) {
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    activityAutoCompleteView.setVisibility(View.GONE);
    whatEditText.clearFocus();
  }

  @OnTextChanged(R.id.tpm_layout_plan_editor_what_edit_text)
  public void onWhatsTextChanged(CharSequence text) {
    boolean hasText = !TextUtils.isEmpty(text.toString().trim());
    // Invite is enabled only when there is non-blank text and nearby contacts have arrived; e.g. "
    // " keeps it disabled.
    inviteButton.setEnabled(hasText && nearContacts != null);
    whatTextEmitterSubject.onNext(whatEditText.getText().toString());
    // The background is set to the filled drawable first and switched back to the add drawable
    // only when the text is blank.
    inviteButton.setBackground(getResources().getDrawable(R.drawable.tpm_btn_backround));
    if (hasText) {
      whatEditText.setError(null);
    } else {
      inviteButton.setBackground(getResources().getDrawable(R.drawable.tpm_btn_add));
    }
  }

  private void updateCurrentUserOnMap(boolean showCurrentUser) {
    // Without a connected user the map is left as it is; getCurrentUser calls this again once the
    // user arrives.
    if (connectedUser != null) {
      if (showCurrentUser) {
        locationMapView.clearMapObjects();
        List<MapObject> mapObjectList = new ArrayList<>();
        mapObjectList.add(new MapObject(connectedUser));
        locationMapView.setMapObjects(mapObjectList);
      } else {
        locationMapView.clearMapObjects();
      }
    }
  }

  @OnClick({R.id.tpm_layout_plan_editor_place_text_view, R.id.tpm_layout_plan_editor_place_edit_text_view})
  public void onClickPlaceTextView() {
    whatEditText.clearFocus();
    PlanEditorParent planEditorParent = viewRef.get();
    if (planEditorParent != null) {
      // The host receives the place label's current displayed text.
      planEditorParent.onClickSelectPlace(placeTextView.getText().toString());
    }
  }

  @OnClick(R.id.tpm_layout_plan_editor_invite_layout)
  public void onClickInviteesLayout() {
    PlanEditorParent planEditorParent = viewRef.get();
    if (planEditorParent != null) {
      // Unlike the invite button, this path skips the what and location checks.
      planEditorParent.onPlanValidated(getPlanFromFields());
    }
  }

  @OnClick(R.id.tpm_layout_plan_editor_invite_image_button)
  public void onClickInviteFriendsButton() {
    whatEditText.clearFocus();
    Amplitude.getInstance().logEvent("CreatePlan \u2013 Open list of invitees");
    // Checks run in order: sharing selected without coordinates shows a toast and stops before the
    // what field is checked.
    if (showLocationButton.isSelected() && currentCoordinates == null) {
      Toast.makeText(getContext(), R.string.tpm_location_not_found_error, Toast.LENGTH_SHORT).show();
      return;
    }
    // Text made only of whitespace counts as empty.
    if (StringUtils.trim(whatEditText.getText().toString()).length() < 1) {
      whatEditText.setError(getResources().getString(R.string.tpm_plan_creation_error_no_whats));
      whatEditText.requestFocus();
    } else if (checkRef()) {
      PlanEditorParent planEditorParent = viewRef.get();
      if (planEditorParent != null) {
        planEditorParent.onPlanValidated(getPlanFromFields());
      }
    }
  }

  /**
   * Same checks as the invite button; the host creates the plan, then shares it.
   */
  @OnClick(R.id.tpm_layout_plan_editor_share_button)
  public void onClickShareButton() {
    whatEditText.clearFocus();
    if (showLocationButton.isSelected() && currentCoordinates == null) {
      Toast.makeText(getContext(), R.string.tpm_location_not_found_error, Toast.LENGTH_SHORT).show();
    } else if (StringUtils.trim(whatEditText.getText().toString()).length() < 1) {
      whatEditText.setError(getResources().getString(R.string.tpm_plan_creation_error_no_whats));
      whatEditText.requestFocus();
    } else if (checkRef()) {
      viewRef.get().onClickSharePlan(getPlanFromFields());
    }
  }

  @Subscribe
  public void onPlaceSelected(EventPlaceSelected event) {
    // Places from the bus are logged to analytics; setPlan and onFinishInflate call the
    // one-argument version, which does not log.
    setSelectedPlace(event.getPlace(), true);
  }

  public void setSelectedPlace(@Nullable Place place) {
    setSelectedPlace(place, false);
  }

  public void setSelectedPlace(@Nullable Place place, boolean setAnalytics) {
    // currentPlace is stored before the visibility updates below because they read it.
    currentPlace = place;

    if (currentPlace != null) {
      String placeString = getContext().getString(R.string.tpm_plan_time_place_format, place.getName());
      TextViewUtils.applyTextColorSpannable(placeTextView, placeString);
      placeEditTextView.setVisibility(View.VISIBLE);
      if (setAnalytics) {
        Amplitude.getInstance().logEvent("CreatePlan \u2013 Add a Place",
            AmplitudeHelper.buildEventProperties(
                new AmplitudeEventData("Place", placeString)));
      }
    } else {
      TextViewUtils.applyTextColorSpannable(placeTextView, getContext().getString(R.string.tpm_plan_creation_add_place));
      placeEditTextView.setVisibility(View.GONE);
    }

    // The map marker is cleared when place is null; otherwise it takes the place's coordinates and
    // name.
    locationMapView.setSelectedCoordinates(place == null ? null : place.getCoordinates(),
        place == null ? null : place.getName());

    updateMapVisibility();
    updateLocationButtonsVisibility();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isInEditMode()) return;
    // attachView must be called before the view reaches a window; otherwise this throws
    // DeveloperException.
    if (viewRef == null) {
      throw new DeveloperException("You must call attachView on PlanEditView");
    }

    BusProvider.getBus().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    if (isInEditMode()) {
      super.onDetachedFromWindow();
      return;
    }
    BusProvider.getBus().unregister(this);
    locationPresenter.detachView();
    nearbyContactsPresenter.detachView();
    // clear leaves viewRef non-null, so a later attach does not throw but host callbacks do
    // nothing until attachView runs again.
    viewRef.clear();
    charIgnorer.destroy();
    if (delaySubscription != null) {
      delaySubscription.unsubscribe();
    }
    super.onDetachedFromWindow();
  }

  private boolean checkRef() {
    return viewRef != null && viewRef.get() != null;
  }

  @Override
  public void showCoordinates(Location.Coordinates coordinates) {
    currentCoordinates = coordinates;
    // Subscribes again so the cloned user, and the map marker when sharing is on, take the new
    // coordinates.
    getCurrentUser();
  }

  @Override
  public void showLoadingCoordinates(boolean pullToRefresh) {
    if (showLocationButton.isSelected()) {

    }
  }

  @Override
  public void showCoordinatesError() {
    // Errors are shown only while sharing is selected, then the permission flow runs again.
    if (showLocationButton.isSelected()) {
      Toast.makeText(getContext(), R.string.tpm_location_not_found_error, Toast.LENGTH_SHORT).show();
      showPermission();
    }
  }

  public ArrayList<Contact> getContactListSelected() {
    return inviteesLayout.getUserList();
  }

  public void setInvitedValraTorList(ArrayList<Contact> invitedContactList) {
    inviteButton.setSelected(!ListUtils.isEmpty(invitedContactList));
    inviteesLayout.setUserList(planId, invitedContactList, true);
    updateInviteeListVisibility(invitedContactList);
  }

  @OnClick(R.id.tpm_layout_plan_editor_location_map_view)
  public void onClickMap() {
    // The same permission gate as the show-location button; with permission granted, a map tap
    // always turns sharing on.
    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      showPermission();
    } else {
      showLocationButton.setSelected(true);
      updateMapVisibility();
      updateShowLocationButton(true);
    }
  }

  /**
   * The host must forward these lifecycle calls because a Google Maps MapView needs them;
   * onCreateView also resumes the map at once.
   */
  public void onCreateView(Bundle saveInstanceState) {
    if (locationMapView != null) {
      locationMapView.onCreate(saveInstanceState);
      locationMapView.onResume();
    }
  }

  public void onResume() {
    if (locationMapView != null) locationMapView.onResume();
  }

  public void onPause() {
    if (locationMapView != null) locationMapView.onPause();
  }

  public void onDestroy() {
    if (locationMapView != null) locationMapView.onDestroy();
  }

  public void onLowMemory() {
    if (locationMapView != null) locationMapView.onLowMemory();
  }

  public void setIsEditMode(boolean isEditMode) {
    this.isEditMode = isEditMode;
  }

  public boolean isEditMode() {
    return this.isEditMode;
  }

  public void setEditMode(boolean isEditMode) {
    this.isEditMode = isEditMode;
  }

  @Override
  public void onContactNearFetch(@NonNull List<Contact> contactList) {
    nearContacts = new ArrayList<>(contactList);
    // This only checks the text, because nearContacts has just been set.
    inviteButton.setEnabled(!TextUtils.isEmpty(whatEditText.getText().toString().trim()));
  }

  @Override
  public void showContactNearLoading(boolean pullToRefresh) {
    // The invite button is disabled while nearby contacts reload.
    inviteButton.setEnabled(!pullToRefresh);
  }

  @Override
  public void showContactNearError(@NonNull Throwable e) {
    //nothing to do
  }

  public boolean isShowNearbyContacts() {
    // Example: a plan set to NOW sets isNow, so nearby contacts are shown even when quickPlan and
    // isSelectNearby are false.
    return this.quickPlan || this.isSelectNearby || this.isNow;
  }

  public void setQuickPlan(boolean quickPlan) {
    this.quickPlan = quickPlan;
  }

  public ArrayList<Contact> getNearbyContacts() {
    return nearContacts;
  }

  public String getPlanId() {
    return planId;
  }

  public void setRelativeTimeHelper(BasePlan.PlanType relativeTime) {
    switch (relativeTime) {
      case NOW:
        setSelectedDate(BasePlan.PlanType.NOW, DateTime.now());
        break;
      case ASAP:
        // ASAP is now plus one hour; e.g. 14:20 becomes 15:20.
        setSelectedDate(BasePlan.PlanType.ASAP, DateTime.now().plusHours(1));
        break;
      case AFTERWORK:
        DateTime dateTime = DateTime.now().withTime(BasePlan.AFTERWORK_HOURS, 0, 0, 0);
        // If today's after-work hour has already passed, the same hour tomorrow is used with a
        // null type, so the label is worked out without the after-work type.
        if (dateTime.isBeforeNow()) {
          setSelectedDate(null, dateTime.plusDays(1));
        } else {
          setSelectedDate(BasePlan.PlanType.AFTERWORK, dateTime);
        }
        break;
      case TONIGHT:
        DateTime nextDateTime = DateTime.now().withTime(BasePlan.TONIGHT_HOURS, 0, 0, 0);
        // TONIGHT works like AFTERWORK: a passed hour moves to tomorrow with a null type.
        if (nextDateTime.isBeforeNow()) {
          setSelectedDate(null, nextDateTime.plusDays(1));
        } else {
          setSelectedDate(BasePlan.PlanType.TONIGHT, nextDateTime);
        }
        break;
    }
  }

  private void showPermission() {
    // Requires the context to be an Activity; the result is handled by
    // PlanEditorLocationPermissionListener.
    Dexter.withActivity((Activity) getContext())
        .withPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
        .withListener(new PlanEditorLocationPermissionListener(this))
        .check();
  }

  private void updateInviteeListVisibility(List<?> inviteeList) {
  }
}
