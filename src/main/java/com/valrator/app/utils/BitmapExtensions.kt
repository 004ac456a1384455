/*
 * Writes a Bitmap to a file as JPEG and returns that same File.
 */
package com.valrator.app.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Saves bitmap to file, returns reference to file
 * */
fun Bitmap.saveToFile(file: File): File {
    file.createNewFile()
    val bos = ByteArrayOutputStream()
    // Encodes fully in memory at JPEG quality 80 before the file is opened.
    this.compress(Bitmap.CompressFormat.JPEG, 80, bos)
    val bitmapdata = bos.toByteArray()

    FileOutputStream(file).use { fos ->
        fos.write(bitmapdata)
        fos.flush()
    }
    return file
}
