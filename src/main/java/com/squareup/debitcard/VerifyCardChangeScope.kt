/*
 * A Mortar scope key nested under a given parent key. Building it fetches the workflow runner from
 * the parent scope's component and lets the runner register its services on the new scope's
 * builder. When parcelled, the parent key is written after the superclass data, and CREATOR reads
 * it back to rebuild the scope.
 */
package com.squareup.debitcard

import android.os.Parcel
import com.squareup.dagger.Components
import com.squareup.ui.main.RegisterTreeKey
import kotlin.jvm.JvmField
import shadow.mortar.MortarScope

/**
 * Pushes workflow services necessary to verify a change of debit card.
 */
class VerifyCardChangeScope(private val parentKey: RegisterTreeKey) : RegisterTreeKey() {
  interface ParentComponent {
    fun verifyCardChangeWorkflowRunner(): VerifyCardChangeWorkflowRunner
  }

  override fun getParentKey(): Any = parentKey

  override fun buildScope(parentScope: MortarScope): MortarScope.Builder {
    val runner = Components.component(parentScope, ParentComponent::class.java)
      .verifyCardChangeWorkflowRunner()
    return super.buildScope(parentScope)
      .also(runner::registerServices)
  }

  override fun doWriteToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    super.doWriteToParcel(parcel, flags)
    parcel.writeParcelable(parentKey, flags)
  }

  companion object {
    @JvmField
    val CREATOR = PathCreator.fromParcel {
      // This reads the parent key written in doWriteToParcel; a null value throws here because of
      // the non-null assertion.
      val parent = it.readParcelable<RegisterTreeKey>(RegisterTreeKey::class.java.classLoader)!!
      VerifyCardChangeScope(parent)
    }
  }
}
