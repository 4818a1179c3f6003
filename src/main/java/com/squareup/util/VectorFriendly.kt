package com.squareup.util

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.VectorEnabledTintResources
import com.squareup.thread.enforcer.checkMainThread
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * @see [ensureContext]
 */
object VectorFriendly {
  /**
   * The version of Android at which vector drawables are supported.
   * Starting at this version, nothing needs to be done to add vectors.
   */
  var VECTOR_CAPABLE_VERSION = Build.VERSION_CODES.LOLLIPOP
    private set

  /* Keyed by original context, value weakly holds the new vector-capable appcompat context. */
  private val cache = WeakHashMap<Context, WeakReference<Context>>()

  /**
   * Eases support for vector drawables on devices before API 21.
   *
   * Returns a context, cached per [original], whose resources can load vector drawables.
   * On devices at or above the cutoff version, returns [original] unchanged.
   *
   * To be clear: DO NOT WRAP OR REPLACE YOUR CONTEXT WITH THE RESULT FROM THIS METHOD.
   * It forks the context to give control over resources processing without polluting
   * the main application stack.
   *
   * @see [AppCompatDelegate.setCompatVectorFromResourcesEnabled]
   */
  fun ensureContext(original: Context): Context {
    // Vector support is built in from this version, so no forked context is needed.
    if (Build.VERSION.SDK_INT >= VECTOR_CAPABLE_VERSION) return original

    // The cache and AppCompatDelegate's global flag are not synchronized, so calls stay on the
    // main thread.
    checkMainThread()

    var context = cache.get(original)?.get()
    if (context == null) {
      context = createGoodContext(original)
      cache.put(original, WeakReference(context))
    }

    return context
  }

  private fun createGoodContext(original: Context): Context {
    val resources = original.resources
    // Resources that already load vectors need no fork.
    if (resources is VectorEnabledTintResources) return original

    checkMainThread()

    // Keeps the global flag's prior value so it can be restored; the flag must be on while the
    // checkbox builds its context.
    val currentFlagOn = if (Build.VERSION.SDK_INT < VECTOR_CAPABLE_VERSION) {
      val original = AppCompatDelegate.isCompatVectorFromResourcesEnabled()
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
      original
    } else {
      true
      // nothing to do
    }

    try {
      // Only the context AppCompat wraps the checkbox in is kept; the checkbox itself is
      // discarded.
      val context = AppCompatCheckBox(ContextWrapper(original)).context
      return context
    } finally {
      // Turns the flag back off only if this call turned it on.
      if (Build.VERSION.SDK_INT < VECTOR_CAPABLE_VERSION) {
        if (!currentFlagOn) {
          AppCompatDelegate.setCompatVectorFromResourcesEnabled(false)
        }
      }
    }
  }
}
