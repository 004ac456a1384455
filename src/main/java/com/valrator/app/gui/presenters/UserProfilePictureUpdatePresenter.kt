/*
 * Uploads a new profile picture, first shrinking it when either side exceeds 1500 pixels. The size
 * check and optional compression run inside fromCallable, so they happen only when the stream is
 * subscribed; the chosen file then goes to the picture upload request. FileUpload records whether
 * the file is a temporary scaled copy, which is deleted once the upload ends, while the caller's
 * file is never deleted. Loading is cleared on both success and error.
 */
package com.valrator.app.gui.presenters

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.gui.views.mvpviews.PictureUploadViewMvpView
import com.valrator.app.utils.compressor.Compressor
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.RequestJpegPicture
import com.valrator.model.net.responses.ResponsePicture
import rx.Observable
import java.io.File
import timber.log.Timber

class UserProfilePictureUpdatePresenter : MvpRxPresenter<PictureUploadViewMvpView, ResponsePicture>() {

    companion object {
        private const val MAX_IMAGE_DIMENSION = 1500
    }

    fun uploadPicture(file: File) {
        view.onPictureUploadLoading(true)

        subscribe(Observable.fromCallable<FileUpload> {
            // If the picture width or height is above the max allowed, resize it
            val options = logImageFileInfoAndGetOptions(file)
            // outWidth and outHeight stay non-positive when the bounds cannot be read, and such
            // files are uploaded unchanged. Example: a 3000x2000 image exceeds 1500 and is
            // recompressed as JPEG at quality 85 into the cache's scaled_images folder, while a
            // 1200x1500 image is sent as is.
            if (options.outWidth > 0 && options.outHeight > 0 && (options.outWidth > MAX_IMAGE_DIMENSION || options.outHeight > MAX_IMAGE_DIMENSION)) {
                val context = AppContext.get()
                val newFile = Compressor(context)
                        .setMaxWidth(MAX_IMAGE_DIMENSION)
                        .setMaxHeight(MAX_IMAGE_DIMENSION)
                        .setQuality(85)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(File(context.cacheDir, "scaled_images").absolutePath)
                        .compressToFile(file)

                // Called again only to log the size and dimensions of the scaled file; the
                // returned options are not used.
                logImageFileInfoAndGetOptions(newFile)
                FileUpload(newFile, true)
            } else {
                FileUpload(file, false)
            }
        }.flatMap { upload ->
            ServerApi.getInstance().updateUserPicture(RequestJpegPicture(upload.file))
                    .doAfterTerminate { if (upload.temporal) upload.file.delete() }
        })
    }

    private fun logImageFileInfoAndGetOptions(file: File): BitmapFactory.Options {
        val imageInfo = BitmapFactory.Options()
        // Reads only the dimensions and mime type, without allocating the bitmap.
        imageInfo.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, imageInfo)
        Timber.d("Uploading new profile picture (${file.absolutePath}): fileSize=${file.length()}, width=${imageInfo.outWidth}, height=${imageInfo.outHeight}, mimeType=${imageInfo.outMimeType}")
        return imageInfo
    }

    override fun onNext(responsePicture: ResponsePicture) {
        view.onPictureUploadLoading(false)
        view.onPictureUploadSuccess()
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "Failed to upload user image to the server")
        view.onPictureUploadLoading(false)
        view.onPictureUploadFailed(e)
    }

    data class FileUpload(val file: File, val temporal: Boolean)
}
