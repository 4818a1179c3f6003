/*
 * Groups static file helpers for copying, reading, deleting, path building, size formatting,
 * filename cleanup and URI creation. Methods that gather files share the private readability test,
 * so missing or unreadable files are skipped with a debug log instead of throwing.
 */
package com.squareup.util

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.IntRange
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.SequenceInputStream
import java.text.DecimalFormat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.math.log10
import kotlin.math.min
import kotlin.math.pow
import shadow.timber.log.Timber

object Files {

  /**
   * Closes both streams and syncs the descriptor so the bytes reach storage before the file is
   * closed.
   */
  @JvmStatic
  fun InputStream.copyTo(file: File) {
    use { input ->
      FileOutputStream(file).use { output ->
        input.copyTo(output)
        output.fd.sync()
      }
    }
  }

  @JvmStatic
  fun File.copyTo(outputStream: OutputStream) {
    inputStream().use { input ->
      input.copyTo(outputStream)
    }
  }

  /**
   * Throws IllegalArgumentException if the path still is not a directory, for example when a
   * regular file already occupies it.
   */
  @JvmStatic
  fun File.mkdirsSafe() {
    if (!exists()) {
      mkdirs()
    }
    require(isDirectory) { "Unable to create $this" }
  }

  /**
   * The buffer size is the smaller of the file length and maxLength, and it is filled by a single
   * read call.
   */
  @JvmStatic
  fun File.readPartially(maxLength: Long): ByteArray {
    val byteArray = ByteArray(min(length(), maxLength).toInt())
    inputStream().use { input ->
      input.read(byteArray)
    }

    return byteArray
  }

  /**
   * Opens a stream for each readable file, in collection order, before chaining them.
   */
  @JvmStatic
  fun Collection<File>.readFilesAsOne(): SequenceInputStream {
    val streams = asSequence()
        .filter { file ->
          val isReadable = file.isReadable()
          if (!isReadable) {
            Timber.d("File $file is not readable")
          }

          return@filter isReadable
        }
        .map { file ->
          FileInputStream(file)
        }
        .toList()

    return SequenceInputStream(Collections.enumeration(streams))
  }

  /**
   * Both the existence check and the delete run on the executor, and a failed delete is only
   * logged.
   */
  @JvmStatic
  fun File.deleteSilently(executor: Executor) {
    executor.execute {
      if (exists() && !delete()) {
        Timber.d("Failed to delete %s.", this)
      }
    }
  }

  @JvmStatic
  fun build(baseFile: File, vararg parts: String): File {
    var result = baseFile

    for (part in parts) {
      result = File(result, part)
    }

    return result
  }

  /**
   * For 1500 bytes, log10 gives about 3.18, and dividing by 3 gives group 1, so the result is 1.5
   * KB.
   */
  @JvmStatic
  fun readableFileSizeFromBytes(sizeBytes: Long): String {
    if (sizeBytes <= 0) return "0"

    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    val sizeGroup = (log10(sizeBytes.toDouble()) / log10(1000.0)).toInt()
    return DecimalFormat("#,##0.#").format(sizeBytes / 1000.0.pow(sizeGroup.toDouble())) + " " + units[sizeGroup]
  }

  @JvmStatic
  fun getFilePlusOverflow(
    baseFilePath: String,
    @IntRange(from = 0, to = 99)
    overflowFileCount: Int
  ): List<File> {
    // check throws IllegalStateException outside 0..99, the range that the two-digit suffix
    // covers.
    check(overflowFileCount in 0..99) { "Invalid overflowFileCount: $overflowFileCount" }

    val foundFiles = mutableListOf<File>()

    // Files are added highest suffix first and the base file last, so base "log" with count 2
    // gives log.02, log.01, log.
    for (i in overflowFileCount downTo 1) {
      val overflowFile = File(String.format(Locale.US, "%s.%02d", baseFilePath, i))
      if (overflowFile.isReadable()) {
        foundFiles.add(overflowFile)
      } else {
        Timber.d("File %s is not readable", overflowFile)
      }
    }

    val baseFile = File(baseFilePath)
    if (baseFile.isReadable()) {
      foundFiles.add(baseFile)
    } else {
      Timber.d("File at $baseFile is not readable")
    }

    return foundFiles
  }

  @JvmStatic
  private val UNSAFE_FILENAME_CHARACTERS_REGEX = "[#%&{}\\\\<>*?/!'\":@]".toRegex()

  /**
   * For example, "my file?.txt" becomes "my-file.txt".
   */
  @JvmStatic
  fun getSafeFilename(potentialFilename: String): String {
    return potentialFilename
        .replace(' ', '-')
        .replace(UNSAFE_FILENAME_CHARACTERS_REGEX, "")
  }

  /**
   * From API 24 this returns a FileProvider content URI whose authority is the package name plus
   * ".fileprovider"; older versions get a plain file URI.
   */
  @JvmStatic
  fun File.getUriForFile(context: Context): Uri {
    Timber.d("package name is ${context.packageName}")
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      FileProvider.getUriForFile(context, context.packageName + ".fileprovider", this)
    } else {
      Uri.fromFile(this)
    }
  }

  private fun File.isReadable() = exists() && canRead()
}
