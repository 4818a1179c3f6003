/*
 * Defines a navigation key that sits under a given parent RegisterTreeKey and builds a Mortar
 * scope whose services come from the parent's LinkDebitCardWorkflowRunner. The parent key is both
 * the reported parent and the only value written to the parcel, so a restored key reattaches to
 * the same parent.
 */
package com.squareup.debitcard

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.ContainerTreeKey
import com.squareup.dagger.Components
import com.squareup.ui.main.RegisterTreeKey
import kotlin.jvm.JvmField
import shadow.mortar.MortarScope

class LinkDebitCardScope(
  val parent: RegisterTreeKey
) : RegisterTreeKey() {
  override fun getParentKey(): Any = parent

  interface ParentComponent {
    fun linkDebitCardWorkflowRunner(): LinkDebitCardWorkflowRunner
  }

  override fun buildScope(parentScope: MortarScope): MortarScope.Builder {
    val workflowServices =
        Components.component(parentScope, ParentComponent::class.java).linkDebitCardWorkflowRunner()
    // The base builder must exist before the runner can register its services onto it.
    val builder = super.buildScope(parentScope)
    workflowServices.registerServices(builder)
    return builder
  }

  override fun doWriteToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    parcel.writeParcelable(parent, flags)
  }

  companion object {
    @JvmField @Suppress("unused")
    val CREATOR: Parcelable.Creator<LinkDebitCardScope> = ContainerTreeKey.PathCreator.fromParcel {
      // Reads the parent back with RegisterTreeKey's class loader; the !! throws if the parcel
      // holds null.
      LinkDebitCardScope(it.readParcelable<RegisterTreeKey>(RegisterTreeKey::class.java.classLoader)!!)
    }
  }
}
