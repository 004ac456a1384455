/*
 * Runs the screen where a new user enters a first name, a last name and an optional picture, and
 * the same screen in view mode, where an existing account is edited or deleted. Arguments from the
 * builder choose the mode: view mode loads the current account, labels the button Save and offers
 * a delete menu, while the other mode registers. Registration goes through the main presenter. On
 * success a chosen picture is uploaded through a second presenter, and the onboarding screen opens
 * only after that upload succeeds or fails. In view mode a newly picked picture is uploaded at
 * once, and save and delete report back through their own presenters' callbacks.
 */
package com.valrator.app.ui.auth.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amplitude.api.Amplitude;
import com.devspark.robototextview.widget.RobotoButton;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.sellevex.toolkit.helpers.UiHelper;
import com.sellevex.toolkit.rx.ObserverAdapter;
import com.sellevex.toolkit.utils.IntentUtils;
import com.sellevex.toolkit.utils.ListUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.app.gui.activities.UserConnectionActivity;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.fragments.PicturePickerHelper;
import com.valrator.app.gui.presenters.AccountDeletePresenter;
import com.valrator.app.gui.presenters.AccountEditPresenter;
import com.valrator.app.gui.presenters.UserProfilePictureUpdatePresenter;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.mvpviews.AccountDeleteMvpView;
import com.valrator.app.gui.views.mvpviews.AccountEditMvpView;
import com.valrator.app.gui.views.mvpviews.PictureUploadViewMvpView;
import com.valrator.app.gui.views.widgets.RoundedUrlImageView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.auth.RegistrationIntentsHelper;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.basemodule.utils.AndroidSchedulerTransformer;
import com.valrator.businessmodel.managers.user.UserManager;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.models.UserAccount;
import com.valrator.model.net.error.LocalError;
import com.valrator.model.net.error.ResponseError;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@FragmentWithArgs
public class CreateAccountFragment extends MvpFragment<CreateAccountView, AccountCreationPresenter>
        implements CreateAccountView, PictureUploadViewMvpView, AccountEditMvpView, AccountDeleteMvpView {

    /**
     * Bundle key under which the pending camera file path survives recreation of the fragment.
     */
    private static final String KEY_PHOTO_PATH = "photoPath";
    /**
     * Request code for the camera intent; onActivityResult checks for it after handing every
     * result to the picture picker first.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Set by createImageFile to "file:" plus the absolute path of the file the camera writes to,
     * and read back in onActivityResult. It is saved in the instance state because the fragment
     * may be recreated while the camera app is in front.
     */
    String mCurrentPhotoPath;

    private PicturePickerHelper picturePicker;
    private UserProfilePictureUpdatePresenter userProfilePictureUpdatePresenter;
    private AccountEditPresenter userEditPresenter;

    @Bind(R.id.tpm_fragment_create_account_user_image_view)
    RoundedUrlImageView pictureImageView;
    @Bind(R.id.tpm_fragment_create_account_first_name_edit_text)
    MaterialEditText firstNameEditText;
    @Bind(R.id.tpm_fragment_create_account_last_name_edit_text)
    MaterialEditText lastNameEditText;
    @Bind(R.id.tpm_fragment_create_account_register_button)
    RobotoButton registerButton;

    @Bind({R.id.tpm_fragment_create_account_first_name_edit_text, R.id.tpm_fragment_create_account_last_name_edit_text})
    List<MaterialEditText> requiredFields;

    /**
     * Stays null when the argument is absent; BooleanUtils.isTrue treats null as false, so a
     * missing flag means registration mode.
     */
    @Nullable
    @Arg(required = false)
    Boolean isViewMode;

    @Arg(required = false)
    String mFirstName;
    @Arg(required = false)
    String mLastName;
    /**
     * Required argument, trimmed and sent as the phone number of the account being built.
     */
    @Arg
    String mPhoneNumber;
    /**
     * Required argument, passed to the main presenter with the user builder when registering.
     */
    @Arg
    String mProviderId;

    private AccountDeletePresenter deleteAccountPresenter;

    /**
     * Set whenever a picture comes from the picker or the camera; a non-null value makes
     * showCreationSuccess upload it before leaving the screen.
     */
    private File selectedImageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path before a camera result can arrive in onActivityResult.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
        picturePicker = new PicturePickerHelper(this, getActivity());
        // Picker result: the picture shows at once. In view mode it is uploaded immediately;
        // otherwise it waits for account creation.
        picturePicker.setOnPictureListener(chosenImage -> {
            selectedImageFile = new File(chosenImage.getFilePathOriginal());
            Uri uri = Uri.fromFile(selectedImageFile);
            pictureImageView.setImageURI(uri);
            if (BooleanUtils.isTrue(isViewMode)) {
                Timber.d("onCreate: %s", uri);
                userProfilePictureUpdatePresenter.uploadPicture(selectedImageFile);
            }
        });
        // Without this, onCreateOptionsMenu is not called; that method inflates the delete menu
        // only in view mode.
        setHasOptionsMenu(true);
        // Camera route: the camera app writes into a file reserved in advance, and the result
        // comes back in onActivityResult under REQUEST_TAKE_PHOTO.
        picturePicker.setCallbackCamera(() -> {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Timber.e(ex, "createImageFile failed");
                    SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera app receives a content URI from FileProvider instead of a file
                    // path; the authority must match a provider declared in the manifest.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            "com.constantdevelopments.valrator.provider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        });
    }

    /**
     * Reserves an empty file in the public DCIM/Camera directory, named JPEG_ plus a timestamp
     * plus an underscore, to which createTempFile adds its own generated number and .jpg.
     * Locale.US keeps the timestamp digits ASCII under any device locale. As a side effect, it
     * records the path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        // The result of mkdirs is ignored. If the directory cannot be made, createTempFile throws
        // IOException, and the camera callback turns that into an error snackbar.
        storageDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Each extra presenter is created only when its field is null and is attached with this
     * fragment as its view, so their callbacks arrive here alongside the main presenter's.
     */
    @Override
    protected void onAttachPresenter() {
        super.onAttachPresenter();
        if (userProfilePictureUpdatePresenter == null) {
            userProfilePictureUpdatePresenter = new UserProfilePictureUpdatePresenter();
        }
        attach(userProfilePictureUpdatePresenter, this);
        if (userEditPresenter == null) {
            userEditPresenter = new AccountEditPresenter();
        }
        attach(userEditPresenter, this);
        // deleteAccountPresenter is cleared in onDetachPresenter, so it is rebuilt on each attach,
        // while the other two keep their instances.
        if (deleteAccountPresenter == null) {
            deleteAccountPresenter = new AccountDeletePresenter();
        }
        attach(deleteAccountPresenter, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, mCurrentPhotoPath);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tpm_fragment_create_account;
    }

    @Override
    protected void onDetachPresenter() {
        super.onDetachPresenter();
        deleteAccountPresenter = null;
    }

    /**
     * Every result goes to the picker first, which handles its own requests; below, only a
     * successful camera result is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        picturePicker.onActivityResults(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // Parsing the stored string and taking its path recovers the absolute path:
            // "file:/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera/a.jpg".
            final Uri uri = Uri.parse(mCurrentPhotoPath);
            selectedImageFile = new File(uri.getPath());
            Uri uri1 = Uri.fromFile(selectedImageFile);
            this.pictureImageView.setImageURI(uri1);
            // Same rule as for the picker result: upload now in view mode, otherwise keep the file
            // for showCreationSuccess.
            if (BooleanUtils.isTrue(isViewMode)) {
                Timber.d("onCreate: %s", mCurrentPhotoPath);
                userProfilePictureUpdatePresenter.uploadPicture(selectedImageFile);
            }
        }
    }

    @NonNull
    @Override
    public AccountCreationPresenter createPresenter() {
        return new AccountCreationPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefills names given as arguments; an empty or absent name leaves the field as it is.
        if (!StringUtils.isEmpty(mFirstName)) {
            firstNameEditText.setText(mFirstName);
        }
        if (!StringUtils.isEmpty(mLastName)) {
            lastNameEditText.setText(mLastName);
        }
        registerButton.setText(BooleanUtils.isTrue(isViewMode) ? R.string.tpm_save : R.string.tpm_register);
        if (BooleanUtils.isTrue(isViewMode)) {
            // In view mode the fetched account's names overwrite any prefilled ones, and its
            // picture URL is shown with a "+" text drawable passed as the fallback.
            UserManager.getInstance().fetchUserAccount()
                    .compose(new AndroidSchedulerTransformer<>())
                    .subscribe(new ObserverAdapter<UserAccount>() {
                        @Override
                        public void onNext(UserAccount userAccount) {
                            super.onNext(userAccount);
                            // The screen may have gone (views unbound) before the account arrives.
                            if (getView() == null || pictureImageView == null) {
                                return;
                            }
                            pictureImageView.setUrl(userAccount.getPictureUrl(), new TextDrawable("+"));
                            lastNameEditText.setText(userAccount.getLastName());
                            firstNameEditText.setText(userAccount.getFirstName());
                        }
                    });
        }
        if (BooleanUtils.isNotTrue(isViewMode)) {
            // Registration mode focuses the first name and opens the keyboard after 500 ms.
            firstNameEditText.postDelayed(CreateAccountFragment.this::showKeyboardOnFirstName, 500);
        }
        hideKeyboardForNonInputs();
    }

    /**
     * Asks to hide the soft keyboard when a name field loses focus while the activity's current
     * focus is an EditText, and on any touch of the root view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void hideKeyboardForNonInputs() {
        for (View view : Arrays.asList(firstNameEditText, lastNameEditText)) {
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus && getActivity().getCurrentFocus() instanceof EditText) {
                    UiHelper.requestHideKeyboard(getActivity().getCurrentFocus());
                }
            });
        }
        // Returning false leaves the touch unconsumed, so normal touch handling still runs after
        // the hide request.
        getView().setOnTouchListener((v, event) -> {
            UiHelper.requestHideKeyboard(getActivity().getCurrentFocus());
            return false;
        });
    }

    private void showKeyboardOnFirstName() {
        // Posted with a delay: the screen may have gone (views unbound) by then.
        if (firstNameEditText == null) {
            return;
        }
        firstNameEditText.requestFocus();
        UiHelper.showKeyboard(getActivity(), firstNameEditText);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (BooleanUtils.isTrue(isViewMode)) {
            inflater.inflate(R.menu.tpm_menu_account, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deletion waits for the dialog's positive button, and its outcome arrives in
        // onAccountDeleteSuccess or onAccountDeleteFail. Every item, the delete item included,
        // still goes on to the superclass.
        if (item.getItemId() == R.id.tpm_menu_account_delete) {
            showDeleteAccountDialog((materialDialog, dialogAction) -> {
                deleteAccountPresenter.deleteAccount();
                materialDialog.dismiss();
            });
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteAccountDialog(MaterialDialog.SingleButtonCallback buttonCallback) {
        showDialog(DialogHelper.getSimpleActionDialog(getActivity(),
                R.string.tpm_account_delete,
                R.string.tpm_account_delete_message,
                R.string.tpm_delete)
                .onPositive(buttonCallback)
                .build());
    }

    @OnClick(R.id.tpm_fragment_create_account_user_image_view)
    public void onClickPictureButton() {
        picturePicker.createDialog(
                getString(R.string.tpm_account_creation_picture_title),
                getString(R.string.tpm_account_creation_picture_take),
                getString(R.string.tpm_account_creation_picture_gallery))
                .itemsColorRes(R.color.tpm_text_dark)
                .dividerColorRes(R.color.tpm_divider_dark)
                .show();
    }

    /**
     * The picker is released before the superclass finishes destroying the fragment.
     */
    @Override
    public void onDestroy() {
        picturePicker.onDestroy();
        super.onDestroy();
    }

    @OnClick(R.id.tpm_fragment_create_account_register_button)
    public void onClickRegisterButton() {
        // Clicks are ignored while the button shows the retry text.
        if (registerButton.getText().toString().equals(getString(R.string.tpm_retry))) {
            return;
        }
        // An invalid form only shows a warning; checkForm has already marked each bad field.
        if (!checkForm()) {
            DialogHelper.getWarningDialog(getActivity(),
                    R.string.tpm_account_creation_fields_warning_title,
                    R.string.tpm_account_creation_fields_warning_message)
                    .show();
        } else {
            UserAccount.Builder userBuilder = new UserAccount.Builder();
            // Names and phone number are trimmed, so "  Ann " is sent as "Ann".
            userBuilder.phoneNumber(StringUtils.trim(mPhoneNumber))
                    .firstName(StringUtils.trim(firstNameEditText.getText().toString()))
                    .lastName(StringUtils.trim(lastNameEditText.getText().toString()));
            // View mode passes the built account to userEditPresenter.deleteAccount; registration
            // passes the builder and mProviderId to the main presenter.
            if (BooleanUtils.isTrue(isViewMode)) {
                userEditPresenter.deleteAccount(userBuilder.build());
            } else {
                Amplitude.getInstance().logEvent("Onboarding – Enter profile information");
                getPresenter().getFirebaseUserIdToken(userBuilder, "firebase", mProviderId);
            }
        }
    }

    /**
     * Checks every required field without stopping early, so all bad fields get an error at once.
     * A field fails if its validators fail, its character count is out of range or it is empty.
     * With an empty first name and "Li" as last name, only the first name is flagged and the
     * method returns false.
     */
    private boolean checkForm() {
        boolean valid = true;
        for (MaterialEditText requiredField : requiredFields) {
            if (!requiredField.validate()
                    || !requiredField.isCharactersCountValid()
                    || requiredField.getText().length() < 1) {
                requiredField.setError(getString(R.string.tpm_required));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Only the first error in a ResponseError picks the message. An unknown code, an empty list or
     * any other throwable gets the default creation message.
     */
    @Override
    public void showCreationError(Throwable e) {
        if (e instanceof ResponseError) {
            List<LocalError> errors = ((ResponseError) e).getErrorList();
            if (!ListUtils.isEmpty(errors)) {
                switch (errors.get(0)) {
                    case ACCOUNT_EMAIL_ALREADY_EXISTS:
                        DialogHelper.getErrorDialog(getActivity(),
                                R.string.tpm_error_default_title,
                                R.string.tpm_account_creation_error_email_exist_message)
                                .show();
                        break;
                    case ACCOUNT_PHONE_ALREADY_EXISTS:
                        DialogHelper.getErrorDialog(getActivity(),
                                R.string.tpm_error_default_title,
                                R.string.tpm_account_creation_error_phone_exist_message)
                                .show();
                        break;
                    case ACCOUNT_USER_NAME_ALREADY_EXISTS:
                        DialogHelper.getErrorDialog(getActivity(),
                                R.string.tpm_error_default_title,
                                R.string.tpm_account_creation_error_user_name_exist_message)
                                .show();
                        break;
                    case INVALID_EMAIL:
                        DialogHelper.getErrorDialog(getActivity(),
                                R.string.tpm_error_default_title,
                                R.string.tpm_account_creation_error_invalid_mail)
                                .show();
                        break;
                    default:
                        DialogHelper.getErrorDialog(getActivity(),
                                R.string.tpm_error_default_title,
                                R.string.tpm_account_creation_error_default_message)
                                .show();
                        break;
                }
            } else {
                DialogHelper.getErrorDialog(getActivity(),
                        R.string.tpm_error_default_title,
                        R.string.tpm_account_creation_error_default_message)
                        .show();
            }
        } else {
            DialogHelper.getErrorDialog(getActivity(),
                    R.string.tpm_error_default_title,
                    R.string.tpm_account_creation_error_default_message)
                    .show();
        }
    }

    @Override
    public void showCreationLoading() {
        // Not cancelable, so the user cannot dismiss it while the account is being created;
        // cancelLoading closes it.
        showDialog(DialogHelper.getProgressDialog(getActivity())
                .content(R.string.tpm_account_creation_progress)
                .cancelable(false)
                .build());
    }

    @Override
    public void cancelLoading() {
        cancelDialog();
    }

    /**
     * Without a chosen picture the flow ends here; otherwise it ends in the upload callbacks,
     * which call showAccountCreatedDialog.
     */
    @Override
    public void showCreationSuccess(UserAccount userAccount) {
        Timber.e("selectedImageFile : %s", selectedImageFile);
        if (selectedImageFile == null) {
            showAccountCreatedDialog(false);
        } else {
            userProfilePictureUpdatePresenter.uploadPicture(selectedImageFile);
        }
    }

    /**
     * After an upload error the user must close a success dialog that reports the failed upload
     * before moving on; otherwise onboarding opens at once.
     */
    public void showAccountCreatedDialog(boolean uploadError) {
        if (uploadError) {
            showDialog(DialogHelper.getSuccessDialog(getActivity(),
                    R.string.tpm_success_default_title,
                    R.string.tpm_plan_creation_success_with_image_upload_fail_message)
                    .cancelable(false)
                    .onAny((dialog, which) -> {
                        onAccountCreated();
                        dialog.dismiss();
                    })
                    .build());
        } else {
            onAccountCreated();
        }
    }

    /**
     * Opens onboarding as a new task with the old one cleared, so Back does not return to this
     * screen.
     */
    private void onAccountCreated() {
        RegistrationIntentsHelper registrationIntentsHelper = new RegistrationIntentsHelper(getActivity());
        final Intent intent = registrationIntentsHelper.buildOnboardingIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_rtl_enter, R.anim.activity_rtl_exit);
    }

    @Override
    public void onPictureUploadSuccess() {
        // Outside view mode, the upload ends the account creation flow.
        if (BooleanUtils.isNotTrue(isViewMode)) {
            showAccountCreatedDialog(false);
        }
    }

    @Override
    public void onPictureUploadFailed(Throwable error) {
        // The account already exists at this point, so a failed upload still leads to onboarding,
        // after the dialog that reports it.
        if (BooleanUtils.isNotTrue(isViewMode)) {
            showAccountCreatedDialog(true);
        }
    }

    @Override
    public void onPictureUploadLoading(boolean isLoading) {
        // Used in both modes; the user cannot dismiss the dialog, which closes when loading ends.
        if (isLoading) {
            showDialog(DialogHelper.getProgressDialog(getActivity()).cancelable(false).build());
        } else {
            cancelDialog();
        }
    }

    @Override
    public void onAccountEditLoading(boolean isLoading) {
        if (isLoading) {
            // Unlike the creation and upload dialogs, this one does not set cancelable.
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        } else {
            cancelDialog();
        }
    }

    @Override
    public void onAccountEditSuccess() {
        SnackbarUtils.showSuccess(getView(), R.string.tpm_success);
    }

    @Override
    public void onAccountEditFail(Throwable error) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }

    @Override
    public void onAccountDeleteSuccess() {
        // The local session is removed before the connection screen opens as a new task, replacing
        // the current one.
        SessionManager.getSharedInstance().removeSession();
        Intent intent = UserConnectionActivity.createIntent(getActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onAccountDeleteFail(Throwable error) {
        showDialog(DialogHelper.getGenericErrorDialog(getActivity()).build());
    }

    @Override
    public void onAccountDeleteLoading(boolean isLoading) {
        if (isLoading) {
            showDialog(DialogHelper.getProgressDialog(getActivity())
                    .content(R.string.tpm_account_delete_progress)
                    .build());
        } else {
            cancelDialog();
        }
    }

    /**
     * Logs the event, then opens the terms URL, read from resources, through IntentUtils.openLink.
     */
    @OnClick(R.id.tpm_fragment_create_account_terms_of_services)
    public void onTosClick(View view) {
        Amplitude.getInstance().logEvent("Onboarding – Consult Terms of Services");
        startActivity(IntentUtils.openLink(getString(R.string.tpm_terms_of_services_url)));
    }
}
