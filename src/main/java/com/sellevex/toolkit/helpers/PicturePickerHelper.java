package com.sellevex.toolkit.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.sellevex.toolkit.R;
import com.sellevex.toolkit.utils.DeviceInfoUtil;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * This class makes it simple to pick an image by using the default intents and integrates
 * MaterialDialog to show the choice to the user and lets him decides if a take a new picture
 * or choose from his privat gallery.
 */
public class PicturePickerHelper implements ImageChooserListener {

    /**
     * Stays null until the user picks a dialog item; onActivityResult checks for that.
     */
    private ImageChooserManager mImageChooserManager;
    private Fragment mFragment;
    private OnPictureListener mOnPictureListener;

    public PicturePickerHelper(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * This method creates a MaterialDialog builder listing the available picture sources.
     * The take-picture item is only shown when the device has a camera.
     *
     * @param title The dialog title
     * @param takePhoto The label of the take-picture item
     * @param selectPicture The label of the choose-from-library item
     */
    @SuppressWarnings("unused")
    public MaterialDialog.Builder createDialog(String title, String takePhoto, String selectPicture) {

        // The callback indexes this same list, so "which" maps to the right label. Without a
        // camera, selectPicture is at index 0.
        final ArrayList<String> items = new ArrayList<>();
        if (DeviceInfoUtil.hasFeature(mFragment.getActivity(), DeviceInfoUtil.Feature.CAMERA)) {
            items.add(takePhoto);
        }
        items.add(selectPicture);

        return new MaterialDialog.Builder(mFragment.getActivity())
                .title(title)
                .theme(Theme.LIGHT)
                .items(items.toArray(new String[items.size()]))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence s) {
                        try {
                            // Labels are matched with equals; if takePhoto and selectPicture are
                            // equal, the pick branch wins.
                            String selectedItem = items.get(which);
                            // 291: pick picture, 294: capture picture
                            if (selectedItem.equals(selectPicture)) {
                                // 291 and 294 must match the request codes checked in
                                // onActivityResult.
                                mImageChooserManager = new ImageChooserManager(mFragment, 291);
                            } else if (selectedItem.equals(takePhoto)) {
                                mImageChooserManager = new ImageChooserManager(mFragment, 294);
                            }

                            // The listener is set before choose() so the result is reported back
                            // to this helper.
                            mImageChooserManager.setImageChooserListener(PicturePickerHelper.this);
                            mImageChooserManager.choose();
                        } catch (Exception e) {
                            // Failures from choose() are only printed, so the selection silently
                            // does nothing.
                            e.printStackTrace();
                        }
                    }
                })
                .negativeText(android.R.string.cancel);
    }

    @SuppressWarnings("unused")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode == 291
                || requestCode == 294) {
            if (resultCode == Activity.RESULT_OK) {
                if (mImageChooserManager != null) {
                    mImageChooserManager.submit(requestCode, data);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onDestroy() {
        // Drops references so the fragment can be collected. Call this only when no more image
        // results are expected, because the chooser callbacks dereference these fields.
        mFragment = null;
        mImageChooserManager = null;
        mOnPictureListener = null;
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        Timber.e("Chosen image is %s", chosenImage.getFilePathOriginal());
        // Posts to the UI thread so the listener is always invoked there, whatever thread reports
        // the image.
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnPictureListener.onPicture(chosenImage);
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnPictureListener(OnPictureListener onPictureListener) {
        mOnPictureListener = onPictureListener;
    }

    @Override
    public void onError(String s) {
        Timber.e("onError : %s", s);
    }

    @Override
    public void onImagesChosen(final ChosenImages images) {
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first image of a multiple selection is forwarded.
                mOnPictureListener.onPicture(images.getImage(0));
            }
        });
    }

    /**
     * Listener to be notified about a picked picture.
     */
    @SuppressWarnings("unused")
    public interface OnPictureListener {

        /**
         * Notifies a picked picture
         *
         * @param image The picked image
         */
        void onPicture(ChosenImage image);
    }
}
