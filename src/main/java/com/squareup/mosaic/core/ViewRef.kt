package com.squareup.mosaic.core

import android.os.Parcelable
import android.view.View
import androidx.annotation.VisibleForTesting
import kotlin.sequences.Sequence

public abstract class ViewRef<M : UiModel<*>, V : View>() {
  public var isBinding: Boolean = false
    private set

  @VisibleForTesting
  public var model: M? = null

  @VisibleForTesting
  public open val children: Sequence<ViewRef<*, *>>
    get() = emptySequence()

  public abstract val androidView: V

  /**
   * isBinding is true only while doBind runs. oldModel is null on the first bind. If doBind
   * throws, isBinding stays true and model is unchanged.
   */
  public fun bind(model: M) {
    isBinding = true
    doBind(this.model, model)
    this.model = model
    isBinding = false
  }

  public abstract fun doBind(
    oldModel: M?,
    newModel: M
  )

  public abstract fun saveInstanceState(): Parcelable

  public abstract fun restoreInstanceState(parcelable: Parcelable)

  @Suppress("UNCHECKED_CAST")
  public fun canAccept(newModel: UiModel<*>): Boolean {
    // && binds tighter than ||, so an unbound ref accepts any model. Otherwise the classes must
    // match exactly before the cast.
    return model == null || newModel::class.java == model!!::class.java &&
        canUpdateTo(model!!, newModel as M)
  }

  /**
   * Tests whether a view bound to [currentModel] can be updated to [newModel]. Only called by
   * [canAccept] when both models are of the same class.
   */
  protected open fun canUpdateTo(
    currentModel: M,
    newModel: M
  ): Boolean = true
}
