/*
 * Lets a fragment offer a choice between taking a photo and picking one from storage, each gated
 * by runtime permission checks through Dexter. The storage branch starts an ImageChooserManager,
 * and its activity result must be passed in through onActivityResults. The chosen image then
 * reaches this object and is handed to the OnPictureListener on the UI thread. The camera branch
 * only invokes the CallbackCamera. Denied permissions send the user to the app settings, and after
 * onDestroy chosen images are dropped.
 */
package com.valrator.app.gui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.sellevex.toolkit.utils.DeviceInfoUtil;
import com.valrator.app.utils.IntentSettingsApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PicturePickerHelper implements ImageChooserListener {

    // Request codes of the image chooser: pick picture and capture picture
    private static final int REQUEST_PICK_PICTURE = 291;
    private static final int REQUEST_CAPTURE_PICTURE = 294;

    private Fragment mFragment;
    private ImageChooserManager mImageChooserManager;
    /**
     * Receives chosen images; set through setOnPictureListener and cleared by onDestroy.
     */
    private com.sellevex.toolkit.helpers.PicturePickerHelper.OnPictureListener mOnPictureListener;
    /**
     * Used by Dexter for the permission requests and as the context for the settings screen and
     * the toast.
     */
    FragmentActivity activity;

    /**
     * Invoked only when the camera and both storage permissions are all granted; if it is null, a
     * granted camera request does nothing.
     */
    private CallbackCamera callbackCamera;


    /**
     * Sets only the camera callback; mFragment and activity stay null, and createDialog and the
     * permission checks read both.
     */
    public PicturePickerHelper(CallbackCamera callbackCamera){
        this.callbackCamera = callbackCamera;
    }

    public PicturePickerHelper(Fragment fragment , FragmentActivity activity) {
        mFragment = fragment;
        this.activity = activity;
    }

    public void setCallbackCamera(CallbackCamera callbackCamera){
        this.callbackCamera = callbackCamera;
    }

    public interface  CallbackCamera{
        void onOpen() throws IOException;
    }

    @SuppressLint("ResourceType")
    public MaterialDialog.Builder createDialog(String title, String imagesTitleCamera, String imagesTitleStorage) {
        // The camera entry is listed only on devices with a camera; the storage entry is always
        // present. Example: without a camera the list has one item, storage at position 0.
        final List<String> items = new ArrayList<>();
        if (DeviceInfoUtil.hasFeature(mFragment.getActivity(), DeviceInfoUtil.Feature.CAMERA)) {
            items.add(imagesTitleCamera);
        }
        items.add(imagesTitleStorage);
        return new MaterialDialog.Builder(mFragment.getActivity())
                .title(title)
                .theme(Theme.LIGHT)
                .items(items.toArray(new String[items.size()]))
                .itemsCallback((materialDialog, view, pos, charSequence) -> {
                    try {
                        // The choice is matched by its text rather than by position because the
                        // optional camera entry shifts positions; if both titles are equal,
                        // storage wins because it is checked first.
                        String item = items.get(pos);
                        if (item.equals(imagesTitleStorage)) {
                            checkPermissionReadExternalStorage();
                        } else if (item.equals(imagesTitleCamera)) {
                            checkPermissionCamera();
                        }
                    } catch (Exception e) {
                        // Exceptions from starting the permission flow are only printed; the
                        // dialog gives no feedback.
                        e.printStackTrace();
                    }
                })
                .negativeText(android.R.string.cancel);
    }

    private void checkPermissionReadExternalStorage() {
        // Both storage permissions must be granted before the chooser opens.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // A new manager is created on each pick, bound to the fragment and the
                            // pick request code; onActivityResults only forwards results once this
                            // field is set.
                            mImageChooserManager = new ImageChooserManager(mFragment,
                                    REQUEST_PICK_PICTURE);
                            mImageChooserManager.setImageChooserListener(PicturePickerHelper.this);
                            try {
                                mImageChooserManager.choose();
                            } catch (Exception e) {
                                Timber.e(e, "Cannot start image chooser");
                            }
                        }else {
                            // On denial the user sees a toast and is taken to the app settings.
                            Toast.makeText(activity, "No permission to read storage", Toast.LENGTH_LONG).show();
                            IntentSettingsApp isa = new IntentSettingsApp();
                            isa.intentSettingsApp(activity);
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // No rationale is shown; the system request simply continues.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    private void checkPermissionCamera() {
        // The camera path also needs both storage permissions; all three must be granted.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // The brace-less if guards only the try block that follows it.
                            if(callbackCamera!=null)
                            try {
                                callbackCamera.onOpen();
                            } catch (IOException e) {
                                Timber.e(e, "Cannot open camera");
                            }
                        }else {
                            // Unlike the storage path, a denial here opens the settings without a
                            // toast.
                            IntentSettingsApp isa = new IntentSettingsApp();
                            isa.intentSettingsApp(activity);
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }


    public void onActivityResults(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only for the two picture request codes with RESULT_OK and an
        // existing manager; before the first storage pick, or after onDestroy, they are dropped.
        if ((requestCode == REQUEST_PICK_PICTURE
                || requestCode == REQUEST_CAPTURE_PICTURE)
                && resultCode == Activity.RESULT_OK && mImageChooserManager != null) {
            mImageChooserManager.submit(requestCode, data);
        }
    }

    public void onDestroy() {
        // Once the fragment reference is cleared, onPicture finds no host and drops late images.
        mFragment = null;
        mImageChooserManager = null;
        mOnPictureListener = null;
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        Timber.e("onImageChosen");
        onPicture(image);
    }

    @Override
    public void onImagesChosen(ChosenImages images) {
        Timber.e("onImagesChosen");
        // Only the first of several chosen images is delivered.
        onPicture(images.getImage(0));
    }

    /**
     * The listener is always called through runOnUiThread, so it may touch views. Once onDestroy
     * has run, the image is dropped.
     */
    private void onPicture(ChosenImage image) {
        // The field is read once, so the null check and the getActivity call use the same
        // reference.
        Fragment fragment = mFragment;
        FragmentActivity host = fragment != null ? fragment.getActivity() : null;
        // The listener is checked again inside the runnable because onDestroy can run before the
        // UI thread executes it.
        if (host != null) host.runOnUiThread(() -> { if (mOnPictureListener != null) mOnPictureListener.onPicture(image); });
    }

    @Override
    public void onError(String message) {
        // Errors are only logged; the picture listener is not told.
        Timber.e("onError: %s", message);
    }

    public void setOnPictureListener(com.sellevex.toolkit.helpers.PicturePickerHelper.OnPictureListener onPictureListener) {
        mOnPictureListener = onPictureListener;
    }
}
