/*
 * Mortar tree key that nests the bank-linking flow under a parent RegisterTreeKey. When its scope
 * is built, the LinkBankAccountWorkflowRunner taken from the parent component registers its
 * services into that scope. The key parcels only its parent.
 */
package com.squareup.banklinking

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.ContainerTreeKey
import com.squareup.dagger.Components
import com.squareup.ui.main.RegisterTreeKey
import shadow.mortar.MortarScope

class LinkBankAccountScope(
  private val parent: RegisterTreeKey
) : RegisterTreeKey() {
  override fun getParentKey(): Any = parent

  override fun buildScope(parentScope: MortarScope): MortarScope.Builder {
    val runner = Components.component(parentScope, ParentComponent::class.java)
        .linkBankAccountWorkflowRunner()
    return super.buildScope(parentScope).apply {
      runner.registerServices(this)
    }
  }

  override fun doWriteToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    parcel.writeParcelable(parent, flags)
  }

  interface ParentComponent {
    fun linkBankAccountWorkflowRunner(): LinkBankAccountWorkflowRunner
  }

  companion object {
    /**
     * Reads back the one parent key that doWriteToParcel wrote. The !! throws if that key is
     * missing.
     */
    @JvmField val CREATOR: Parcelable.Creator<LinkBankAccountScope> = ContainerTreeKey.PathCreator.fromParcel { parcel ->
      LinkBankAccountScope(parcel.readParcelable(RegisterTreeKey::class.java.classLoader)!!)
    }
  }
}
