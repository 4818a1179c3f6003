package com.squareup.mosaic.core

import android.content.Context
import android.graphics.drawable.Drawable
import kotlin.PublishedApi

/**
 * Represents a [Drawable] that has its data set, and has an instance constructed.
 *
 * This instance can be updated, as long as the [Drawable] implementation stays the same.
 */
abstract class DrawableRef<M : DrawableModel, D : Drawable> {
  /**
   * The model backing this [DrawableRef].
   */
  private lateinit var model: M

  /**
   * Binds with a new [Drawable] data.
   *
   * This will configure the ref with additional data.
   */
  fun bind(newModel: M) {
    // The model is stored first so later canAccept calls compare against the most recently bound
    // model.
    model = newModel
    doBind(newModel)
  }

  /**
   * Subclasses should apply the data here.
   */
  abstract fun doBind(model: M)

  /**
   * Whether this instance can receive updates to its model. It cannot when:
   * * [newModel] is a different class than the current one.
   * * [canUpdateTo] returns false for this update.
   */
  fun canAccept(newModel: DrawableModel): Boolean {
    // A ref that has never been bound accepts any model. Otherwise the classes must match exactly,
    // with subclasses rejected, before canUpdateTo is asked, so the cast to M only happens after
    // that check.
    return !this::model.isInitialized ||
      newModel::class.java == model::class.java && canUpdateTo(model, newModel as M)
  }

  /**
   * Whether this instance can receive updates to its model from [currentModel] to [newModel].
   */
  protected open fun canUpdateTo(currentModel: M, newModel: M) = true

  /**
   * The instance wrapped by this [DrawableRef].
   */
  abstract val drawable: D
}

/**
 * This lets public inline functions call the internal helper.
 */
@PublishedApi
internal fun <M : DrawableModel> DrawableRef<M, *>.castAndBind(model: DrawableModel) {
  @Suppress("UNCHECKED_CAST")
  (this as DrawableRef<DrawableModel, *>).bind(model)
}

/**
 * Update this [DrawableRef] from this [DrawableModel], unless it is not possible to do so.
 *
 * @param context the context which will be used to create the [DrawableRef] or to do the update.
 * @param newModel the model to use to bind the updated [DrawableRef].
 * @param replaceDrawableBlock executed when this instance cannot be updated with the new model,
 * to replace this drawable in the owner of this drawable.
 * @return a [DrawableRef] bound to the new model.
 */
fun <M : DrawableModel> DrawableRef<*, *>?.updateOrReplace(
  context: Context,
  newModel: M,
  replaceDrawableBlock: (Drawable?, Drawable) -> Unit
): DrawableRef<M, *> = if (this != null && canAccept(newModel)) {
  @Suppress("UNCHECKED_CAST")
  val ref = this as DrawableRef<M, *>
  // A reused ref keeps its drawable instance, so replaceDrawableBlock is not called.
  ref.castAndBind(newModel)
  ref
} else {
  // When there is no ref or it rejects the model, a new bound ref is built. The old drawable, or
  // null, is passed along with the new one so the owner can swap them.
  newModel.toDrawableRef(context)
    .also {
      replaceDrawableBlock(this?.drawable, it.drawable)
    }
}
