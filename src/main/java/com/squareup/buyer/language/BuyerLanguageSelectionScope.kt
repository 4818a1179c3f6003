/*
 * Singleton Mortar path scope for buyer language selection. Its CREATOR returns the same object,
 * so restoring from a Parcel yields the singleton. While the scope is built, it obtains the
 * workflow runner from the parent scope's component and lets the runner register its services on
 * the builder. This is how BuyerLanguageSelectionWorkflowRunner.get later finds the runner.
 */
package com.squareup.buyer.language

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.ContainerTreeKey
import com.squareup.dagger.Components
import com.squareup.ui.main.InMainActivityScope
import kotlin.jvm.JvmField
import shadow.mortar.MortarScope

object BuyerLanguageSelectionScope : InMainActivityScope() {

  @JvmField val CREATOR: Parcelable.Creator<BuyerLanguageSelectionScope> =
      object : ContainerTreeKey.PathCreator<BuyerLanguageSelectionScope>() {
        override fun doCreateFromParcel(
          `in`: Parcel
        ) = BuyerLanguageSelectionScope

        override fun newArray(size: Int): Array<BuyerLanguageSelectionScope?> {
          @Suppress("UNCHECKED_CAST")
          return arrayOfNulls<BuyerLanguageSelectionScope>(size) as Array<BuyerLanguageSelectionScope?>
        }
      }

  /**
   * The parent scope's component must implement this, since buildScope looks it up there to obtain
   * the runner.
   */
  interface ParentComponent {
    fun buyerLanguageSelectionWorkflowRunner(): BuyerLanguageSelectionWorkflowRunner
  }

  override fun buildScope(parentScope: MortarScope): MortarScope.Builder {
    val superBuilder = super.buildScope(parentScope)
    val parent =
      Components.componentInParent(parentScope, ParentComponent::class.java)
    val runner = parent.buyerLanguageSelectionWorkflowRunner()
    runner.registerServices(superBuilder)
    return superBuilder
  }
}
