// Stand-in for the image-chooser library (not served here). choose() starts, through the fragment,
// the system's picker for the type given as request code: 291 picks an image from the gallery
// (ACTION_GET_CONTENT), 294 takes a picture (ACTION_IMAGE_CAPTURE). submit() takes that activity's
// result, copies the image (a content or file Uri, or the camera's thumbnail) into a file of the
// app's cache and hands its path to the listener.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;

    public ImageChooserManager(Fragment fragment, int type) {
        if (type != REQUEST_PICK_PICTURE && type != REQUEST_CAPTURE_PICTURE) {
            throw new IllegalArgumentException("Unknown chooser type " + type);
        }
        this.fragment = fragment;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Throws ActivityNotFoundException when no app can pick or take a picture. */
    public void choose() {
        Intent intent = type == REQUEST_PICK_PICTURE
                ? new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fragment.startActivityForResult(intent, type);
    }

    public void submit(int requestCode, Intent data) {
        if (requestCode != type || listener == null) return;
        Context context = fragment.getActivity();
        Uri uri = data == null ? null : data.getData();
        Bitmap thumbnail = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        try {
            File file;
            if (uri != null && "file".equals(uri.getScheme())) {
                file = new File(uri.getPath());
            } else if (uri != null) {
                file = new File(context.getCacheDir(), "chosen_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) throw new IOException("Cannot open " + uri);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
            } else if (thumbnail != null) {
                file = new File(context.getCacheDir(), "captured_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                listener.onError("No image was returned");
                return;
            }
            if (!file.canRead()) throw new IOException("Cannot read " + file);
            listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
        } catch (IOException | SecurityException e) {
            listener.onError(e.getMessage());
        }
    }
}
