/*
 * Inflates the keypad layout, tags each key view with its SecureKey, and publishes the bounds of
 * every key after layout. The init block builds the key-to-view map and creates one rect per key.
 * Each onLayout rewrites those rects in place and emits the map through a relay that is observed
 * on the main thread.
 */
package com.squareup.securetouch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.util.VectorFriendly
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class Keypad @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(VectorFriendly.ensureContext(context), attrs, defStyleAttr) {

  private val onLayoutChange = PublishRelay.create<Map<SecureKey, SecureTouchRect>>()

  fun onLayoutChanged(): Observable<Map<SecureKey, SecureTouchRect>> =
    onLayoutChange.observeOn(AndroidSchedulers.mainThread())

  private val keyViews: Map<SecureKey, View>
  private val keypadCoordinates: MutableMap<SecureKey, SecureTouchRect>

  init {
    ConstraintLayout.inflate(
        VectorFriendly.ensureContext(context),
        com.squareup.sdk.reader.api.R.layout.keypad_view_keys,
        this
    )
    // Keys are assigned in child order after guidelines and dividers are skipped, so the third key
    // view gets SecureKey.forKeypadIndex(2).
    keyViews = (0 until childCount)
        .asSequence()
        .map { getChildAt(it)!! }
        .filterNot { it is Guideline }
        .filterNot { it is SecureTouchDividerView }
        .mapIndexed { i, view ->
          val key = SecureKey.forKeypadIndex(i)
          view.tag = key
          key to view
        }
        .toMap()
    keypadCoordinates = LinkedHashMap<SecureKey, SecureTouchRect>(keyViews.size, 1f).also { map ->
      keyViews.forEach { entry -> map[entry.key] = SecureTouchRect() }
    }
  }

  override fun onLayout(
    changed: Boolean,
    keypadLeft: Int,
    keypadTop: Int,
    keypadRight: Int,
    keypadBottom: Int
  ) {
    super.onLayout(changed, keypadLeft, keypadTop, keypadRight, keypadBottom)
    keyViews.forEach { (key, view) ->
      keypadCoordinates.getValue(key).apply {
        // Child bounds are relative to this view, so the keypad's own offset is added. For
        // example, keypadLeft 100 plus view.left 20 gives 120.
        left = keypadLeft + view.left
        top = keypadTop + view.top
        right = keypadLeft + view.right
        bottom = keypadTop + view.bottom
      }
    }
    // The same mutable map is emitted every time, so a held reference changes on later layouts.
    onLayoutChange.accept(keypadCoordinates)
  }
}
