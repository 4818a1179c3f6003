package com.squareup.mosaic.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import com.squareup.sdk.reader.api.R

/**
 * A view ref that creates its Android view on the first bind, using [createView], and then
 * runs the model's custom blocks on it.
 *
 * A ref can only be updated to a model with the same style resource.
 */
public abstract class StandardViewRef<M : StandardUiModel<in V, *>, V : View>(
  public val context: Context
) : ViewRef<M, V>() {
  /**
   * Stays null until the first doBind, so reading androidView before any bind throws.
   */
  private var _android: V? = null

  final override val androidView: V
    get() = _android!!

  public abstract fun createView(
    context: Context,
    model: M
  ): V

  override fun canUpdateTo(
    currentModel: M,
    newModel: M
  ): Boolean {
    // A model with a different style resource makes canAccept fail, so a new ref is built instead
    // of updating this one.
    return super.canUpdateTo(currentModel, newModel) &&
        currentModel.styleRes == newModel.styleRes
  }

  override fun doBind(
    oldModel: M?,
    newModel: M
  ) {
    // Creation happens once per ref, so customOnceBlock runs only on the first bind, and
    // customBlock runs on every bind.
    if (_android == null) {
      _android = createView(context, newModel)
      newModel.customOnceBlock?.invoke(androidView)
    }

    newModel.customBlock?.invoke(androidView)
  }

  override fun saveInstanceState(): Parcelable {
    // Temporarily set the same ID to all views which allows restoring state after a configuration
    // change
    val realId = androidView.id
    val items = SparseArray<Parcelable>()

    androidView.id = R.id.models_adhoc_id
    androidView.saveHierarchyState(items)
    // The real ID is put back so the swap is not visible outside this call.
    androidView.id = realId

    return State(items)
  }

  override fun restoreInstanceState(parcelable: Parcelable) {
    // Only State produced by saveInstanceState can be restored here.
    if (parcelable !is State) {
      throw IllegalArgumentException(
          "Expected parcelable to be ${State::class.java}. Instead it is: ${parcelable.javaClass}")
    }

    val realId = androidView.id
    val items = parcelable.items

    // Temporarily set the same ID to all views which allows restoring state after a configuration
    // change
    androidView.id = R.id.models_adhoc_id
    androidView.restoreHierarchyState(items)
    androidView.id = realId
  }

  private class State(
    val items: SparseArray<Parcelable>
  ) : Parcelable {

    override fun writeToParcel(
      parcel: Parcel,
      flags: Int
    ) {
      val size = items.size()

      // The count goes first so createFromParcel knows how many key and value pairs to read, in
      // this same order.
      parcel.writeInt(size)

      for (i in 0 until size) {
        parcel.writeInt(items.keyAt(i))
        parcel.writeParcelable(items.valueAt(i), flags)
      }
    }

    override fun describeContents(): Int = 0

    private companion object {
      @Suppress("unused")
      @JvmField /* @JvmField exposes CREATOR as the static field Parcelable requires */
      val CREATOR = object : Parcelable.Creator<State> {
        override fun newArray(size: Int): Array<State?> {
          return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): State {
          val size = parcel.readInt()
          val items = SparseArray<Parcelable>(size)

          // Runs exactly size times. The key is read before the value to match writeToParcel.
          for (i in size downTo 1) {
            items.put(parcel.readInt(), parcel.readParcelable(State::class.java.classLoader))
          }

          return State(items)
        }
      }
    }
  }
}
