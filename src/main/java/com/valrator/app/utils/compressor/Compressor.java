/*
 * Decodes an image file at a reduced sample size, turns it by its EXIF orientation, scales it to
 * fit within the maximum width and height, and writes it in the chosen format and quality. The
 * setters return the same instance, so they chain before compressToFile. Left unset, they give 612
 * by 816 pixels, JPEG, quality 80, and an images directory in the app cache.
 */
package com.valrator.app.utils.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file to fit a maximum size and writes it again in the given format and
 * quality, under the same file name in the destination directory.
 */
public class Compressor {

    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        destinationDirectoryPath = new File(context.getCacheDir(), "images").getAbsolutePath();
    }

    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    /**
     * Keeps the aspect ratio and never enlarges. The EXIF rotation of the source is applied to the
     * pixels, since the rewritten file carries no EXIF data.
     */
    public File compressToFile(File imageFile) throws IOException {
        String path = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without loading pixels; a non-positive size means
        // BitmapFactory cannot read the file as an image.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode image " + path);
        }

        int rotation = readRotation(path);
        // A 90 or 270 degree turn swaps the sides: a stored 4000 by 3000 photo turned 90 shows as
        // 3000 by 4000, and the limits apply to that shown size.
        boolean swapped = rotation == 90 || rotation == 270;
        int width = swapped ? options.outHeight : options.outWidth;
        int height = swapped ? options.outWidth : options.outHeight;
        // Capped at 1 so small images are never enlarged; for 3000 by 4000 within 612 by 816 both
        // ratios are 0.204, giving a 612 by 816 target.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // Halves while the decoded image stays at least as large as the target.
        int sampleSize = 1;
        // For that 3000 by 4000 image, 2 and 4 pass (750 by 1000 still covers 612 by 816) but 8
        // gives 375 wide, so the sample size stays 4.
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            throw new IOException("Cannot decode image " + path);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // postScale acts after the rotation, so the decoded sides are swapped the same way: the
        // 1000 by 750 decoded bitmap counts as 750 by 1000 and scales by 0.816.
        int decodedWidth = swapped ? decoded.getHeight() : decoded.getWidth();
        int decodedHeight = swapped ? decoded.getWidth() : decoded.getHeight();
        matrix.postScale((float) targetWidth / decodedWidth, (float) targetHeight / decodedHeight);
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

        File directory = new File(destinationDirectoryPath);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create directory " + destinationDirectoryPath);
        }
        File outFile = new File(directory, imageFile.getName());
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            result.compress(compressFormat, quality, out);
        } finally {
            out.close();
            // createBitmap may return its source when the matrix changes nothing, so only a
            // distinct copy is recycled here.
            if (result != decoded) {
                result.recycle();
            }
            decoded.recycle();
        }
        return outFile;
    }

    /**
     * Flipped or transposed orientations and unreadable EXIF data count as no rotation.
     */
    private static int readRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
