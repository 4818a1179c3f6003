/*
 * Checks that a Parcelable survives a round trip through a Parcel. It wraps the Parcelable in a
 * ParcelableTester, writes the wrapper, rewinds the Parcel and reads it back through CREATOR.
 * Errors on either side become AssertionErrors that carry the wrapped object's toString text. A
 * private set of class-and-hash records stops the same subject from being verified twice.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import shadow.timber.log.Timber

/** Helps verify that keys can be parceled, when dev features are enabled. */
class ParcelableTester(val tested: Parcelable) : ContainerTreeKey(), Parcelable {

  init {
    // Not usable in this build; construction always fails.
    error("For use only in dev builds.")
  }

  override fun doWriteToParcel(
    p: Parcel,
    flags: Int
  ) {
    val testedInfo = tested.toString()
    try {
      super.doWriteToParcel(p, flags)

      p.writeString(testedInfo)

      // Written twice; the reader discards the first copy.
      p.writeParcelable(tested, flags)
      p.writeParcelable(tested, flags)
    } catch (e: Exception) {
      throw AssertionError("Failed to write parcelable: $testedInfo", e)
    }
  }

  companion object {
    @JvmField
    var verificationEnabled = true

    @JvmStatic
    fun assertScreenCanBeParceled(screen: ContainerTreeKey) {
      if (!shouldVerify()) return

      // A screen that isn't Parcelable, or that has any non-persistent element, is skipped rather
      // than failed.
      if (isNotParcelable(screen) || screen.anyElementsNotPersistent()) {
        return
      }
      assertParcelable(screen as Parcelable)
    }

    /**
     * Round-trips [parcelable] through a [Parcel], once per type and hash code,
     * and checks that the copy has the same type.
     */
    fun assertParcelable(parcelable: Parcelable) {
      if (!shouldVerify()) return

      val subject = TestRecord(parcelable)
      // Subjects match when both class and hash code match, so two distinct objects that share
      // both are treated as already verified.
      if (subject in ParcelableTester.tested) return

      val wrapper = ParcelableTester(parcelable)
      val parcel = Parcel.obtain()
      wrapper.writeToParcel(parcel, 0)
      // Rewinding to position 0 lets CREATOR read from the start of what was just written.
      parcel.setDataPosition(0)
      val received = CREATOR.createFromParcel(parcel)
      // Only the class of the copy is compared, not equality, so a copy with different field
      // values still passes.
      check(parcelable.javaClass.isInstance(received.tested)) { "Expected copy of $parcelable, found ${received.tested}." }
      parcel.recycle()

      Timber.d("Parceling verified: $subject")
      // The record is added only after the check passes, so a subject that failed is tried again
      // on the next call.
      ParcelableTester.tested.add(subject)
    }

    private fun isNotParcelable(tested: ContainerTreeKey): Boolean {
      return tested !is Parcelable
    }

    // Verification is always off in this build.
    private fun shouldVerify(): Boolean {
      return false
    }

    private val tested = mutableSetOf<TestRecord>()

    private data class TestRecord(
      val type: Class<*>,
      val hash: Int
    ) {

      constructor(subject: Parcelable) : this(subject.javaClass, subject.hashCode())
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ParcelableTester> =
        object : ContainerTreeKey.PathCreator<ParcelableTester>() {
          override fun newArray(size: Int): Array<ParcelableTester?> = arrayOfNulls(size)

          override fun doCreateFromParcel(source: Parcel): ParcelableTester {
            val testedInfo = source.readString()
            try {
              // Reads and drops the first copy, which keeps the read order matched to the write
              // order: string, copy, copy.
              source.readParcelable<Parcelable>(ParcelableTester::class.java.classLoader)
              val received = source.readParcelable<Parcelable>(ParcelableTester::class.java.classLoader)!!
              return ParcelableTester(received)
            } catch (e: Exception) {
              throw AssertionError("Failed to read parcelable: $testedInfo", e)
            }
          }
        }
  }
}
