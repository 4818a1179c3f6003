@file:JvmName("FontsCompatKt")

package com.squareup.fonts

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.collection.SimpleArrayMap
import androidx.core.content.res.ResourcesCompat
import java.io.File

/**
 * Compat wrapper for font APIs.
 *
 * When a font can't be found through [ResourcesCompat], it is loaded from the raw
 * resource through a temporary file instead, and the resulting [Typeface] is cached.
 */
internal fun getFont(context: Context, id: Int): Typeface? {
  // Only NotFoundException falls back. Any other failure propagates to the caller.
  return try {
    ResourcesCompat.getFont(context, id)
  } catch (e: Resources.NotFoundException) {
    // Tests can't load fonts from res by default.
    getTypefaceForUnitTests(context, id)
  }
}

/**
 * Synchronized because the shared SimpleArrayMap is not thread-safe, and concurrent callers could
 * otherwise both load and put.
 */
@Synchronized
private fun getTypefaceForUnitTests(context: Context, id: Int): Typeface? {
  // Each id is loaded at most once per process, so repeat calls create no new temp files.
  var typeface = cachedTypefaces[id]
  if (typeface == null) {
    typeface = loadTypefaceFromResources(context, id)
    cachedTypefaces.put(id, typeface)
  }
  return typeface
}

private val cachedTypefaces = SimpleArrayMap<Int, Typeface>()

private fun loadTypefaceFromResources(context: Context, id: Int): Typeface {
  val file = File.createTempFile("font", id.toString())
  if (!file.exists()) throw RuntimeException("Temp file could not be created: $file")
  val resources = context.resources

  // Use Kotlin IO convenience function to dump the bytes of the resource into the file.
  // Resource has to be a real file for Typeface.createFromFile to load it.
  resources.openRawResource(id)
      .use { fis -> file.outputStream().use { fos -> fis.copyTo(fos) } }
  // Fails loudly with a setup hint rather than returning null.
  return Typeface.createFromFile(file) ?: throw RuntimeException(CREATE_FROM_FILE_NULL)
}

private val CREATE_FROM_FILE_NULL = """
  Typeface.createFromFile(...) returned null.
  Are you using `@Config(shadows = {ShadowTypeface.class})`?
  Remove it.
""".trimIndent()
