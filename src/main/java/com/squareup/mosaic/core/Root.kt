/*
 * Shows one UiModel tree inside a FrameLayout. update runs the DSL block into a one-model context.
 * It rebinds the current ViewRef when that ref accepts the new model; otherwise it builds a new
 * view and swaps it in. Saved state is stored under this Root's id. Restored state waits in
 * pendingState until a ViewRef exists, so restore can come before or after the first update.
 */
package com.squareup.mosaic.core

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting

/**
 * A simple [ViewGroup] that displays a [UiModel] tree.
 */
class Root : FrameLayout {
  private var androidView: View? = null
  private var model: UiModel<Unit>? = null

  @VisibleForTesting
  var viewRef: ViewRef<*, *>? = null

  constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

  /**
   * Update the UI of this screen with [block].
   *
   * @param block The DSL function that creates the UI.
   */
  fun update(block: UiModelContext<Unit>.() -> Unit) {
    val context = OneUiModelContext { }
    block(context)

    val model = requireNotNull(context.model) {
      "Expected block to provide exactly one model, but none was provided."
    }

    // A null viewRef or one that refuses the model leads to a full replacement.
    viewRef.let { viewRef ->
      if (viewRef?.canAccept(model) == true) {
        viewRef.castAndBind(model)
      } else {
        val ref = model.toView(getContext())
        // Removes the previous view first, so the frame keeps a single child.
        this.androidView?.let { removeView(it) }
        this.androidView = ref.androidView
        addView(ref.androidView)
        // Applies any state restored before this ref existed.
        restorePendingState(ref)
        this.viewRef = ref
      }
    }
    this.model = model
  }

  override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
    // The id is the key into the container, so saving without one fails.
    require(id != View.NO_ID) { "Root object needs an id." }
    viewRef?.saveInstanceState()?.let { container.put(id, it) }
  }

  override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
    require(id != View.NO_ID) { "Root object needs an id." }
    // Stored first so that an update made later can still apply it.
    pendingState = container[id]
    viewRef?.let {
      restorePendingState(it)
    }
  }

  private var pendingState: Parcelable? = null

  private fun restorePendingState(viewRef: ViewRef<*, *>) {
    pendingState?.let {
      viewRef.restoreInstanceState(it)
    }
    // Cleared so each restored state is applied at most once.
    pendingState = null
  }
}
