/*
 * Abstract container key for one workflow screen: it holds the runner service name, parent key,
 * screen key, snapshot, props and a ScreenHint, and can write them to a Parcel. Orientation, soft
 * input mode and analytics name are copied from the hint when the key is built. Props are checked
 * against the persistence flag in the constructor and on every later assignment. Subclasses get a
 * Parcelable.Creator from creator(), which reads the fields back in the order doWriteToParcel
 * writes them and always rebuilds the key as persistent.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import com.squareup.util.Objects
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.SoftInputMode
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen.Key
import shadow.okio.ByteString

/** [ContainerTreeKey] for a workflow screen, configured by its [ScreenHint]. */
abstract class WorkflowTreeKey protected constructor(
  @JvmField val runnerServiceName: String,
  parent: ContainerTreeKey?,
  @JvmField val screenKey: Key<*, *>,
  internal var _snapshot: Snapshot,
  props: Any,
  val hint: ScreenHint,
  final override val isPersistent: Boolean
) : ContainerTreeKey(),
  LocksOrientation,
  HasSoftInputModeForPhone,
  MaybePersistent,
  Parcelable {

  final override val orientationForPhone: WorkflowViewFactory.Orientation = hint.phoneOrientation
  final override val orientationForTablet: WorkflowViewFactory.Orientation = hint.tabletOrientation
  final override val softInputMode: SoftInputMode = hint.phoneSoftInputMode
  val analyticsName = hint.analyticsName

  @Deprecated("Don't play crafty scoping games. RF-1301")
  abstract fun reparent(newParent: ContainerTreeKey): WorkflowTreeKey

  /**
   * A null parent is stored as the NoParent sentinel so getName can still use parent.name, while
   * getParentKey throws as long as the sentinel is in place.
   */
  private val parent: ContainerTreeKey = parent ?: NoParent

  val snapshot: Snapshot get() = _snapshot

  /** Every new value is validated by [enforcePersistence]. */
  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE) var _props: Any = props
    set(value) {
      enforcePersistence(value)
      field = value
    }
  val props: Any get() = _props

  /**
   * Runs after the _props initializer, so props passed to the constructor get the same check as
   * later assignments through the setter.
   */
  init {
    enforcePersistence(_props)
  }

  private fun enforcePersistence(value: Any) {
    // A persistent key accepts only Unit or Parcelable props. A non-persistent key accepts any
    // value, for example a plain object when isPersistent is false.
    if (value !is Parcelable && value !is Unit && isPersistent) {
      throw IllegalArgumentException(
        "Persistent keys must have props of type Unit or Parcelable," +
          "but $this received $value. " +
          "To opt out of persistence, use LayeredScreen.withPersistence(false) in your rendering."
      )
    }
    if (isPersistent && value is Parcelable) {
      ParcelableTester.assertParcelable(value)
    }
  }

  override fun getParentKey(): ContainerTreeKey {
    check(parent !== NoParent) {
      "No parent key set for screenKey $screenKey. " +
        "Register ${PosWorkflowRunner::class.java.simpleName} below the root scope."
    }
    return parent
  }

  override fun getName(): String {
    // If the human class name is A, the parent name is P and the screen type is T, this gives
    // "A-P/T". It gives "A-P/T(x)" when the key value is "x".
    val name = "${Objects.getHumanClassName(this)}-${parent.name}/${screenKey.typeName}"
    return if (screenKey.value.isNotEmpty()) "$name(${screenKey.value})" else name
  }

  override fun doWriteToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    // These checks run before super.doWriteToParcel, so a key that fails them writes nothing to
    // the parcel.
    check(isPersistent) { "LayeredScreen must be marked as persistent in order to save." }
    check(props is Parcelable || props is Unit) { "Props must be Parcelable or Unit in order to save." }

    super.doWriteToParcel(parcel, flags)

    parcel.writeString(runnerServiceName)
    // This goes through getParentKey, so a key without a parent fails that check here. The parent
    // must also be Parcelable, or the cast throws.
    parcel.writeParcelable(parentKey as Parcelable, flags)
    parcel.writeString(screenKey.typeName)
    parcel.writeString(screenKey.value)
    parcel.writeByteArray(snapshot.bytes.toByteArray())
    // Unit props are written as a null entry, which the creator reads back as Unit.
    parcel.writeParcelable(_props as? Parcelable, flags)
    parcel.writeParcelable(hint, flags)
  }

  companion object {
    /** Builds the `CREATOR` for subtypes of this class. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic protected fun <T : WorkflowTreeKey> creator(constructorReference: (
      String,
      ContainerTreeKey,
      Key<*, *>,
      Snapshot,
      Any,
      ScreenHint,
      Boolean
      ) -> T): Parcelable.Creator<T> {
      return object : PathCreator<ContainerTreeKey>() {
        override fun newArray(i: Int): Array<ContainerTreeKey?> = arrayOfNulls(i)

        override fun doCreateFromParcel(source: Parcel): ContainerTreeKey {
          val runnerServiceName = source.readString()!!
          val parent = source.readParcelable<Parcelable>(WorkflowTreeKey::class.java.classLoader) as ContainerTreeKey
          val key = Key<Any, Any>(source.readString()!!, source.readString()!!)
          val snapshot = Snapshot.of(ByteString.of(*source.createByteArray()!!))
          val props = source.readParcelable<Parcelable>(WorkflowTreeKey::class.java.classLoader)
            ?: Unit
          val hint = source.readParcelable<ScreenHint>(WorkflowTreeKey::class.java.classLoader)!!
          // The persistence flag is not stored in the parcel. It is passed as true because only
          // persistent keys get past the checks in doWriteToParcel.
          return constructorReference(runnerServiceName, parent, key, snapshot, props, hint, true)
        }
      } as Parcelable.Creator<T>
    }
  }
}
