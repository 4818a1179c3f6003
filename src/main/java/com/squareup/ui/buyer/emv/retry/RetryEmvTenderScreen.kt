/*
 * Defines a retry-tender screen nested in an EMV scope: it shows the shared retry tender layout,
 * and its Dagger subcomponent injects RetryTenderView with the EMV retry strategy. The parent EMV
 * scope is its only state, written to the parcel after the base data and read back by CREATOR to
 * rebuild the screen.
 */
package com.squareup.ui.buyer.emv.retry

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes
import com.squareup.container.ContainerTreeKey
import com.squareup.container.LayoutScreen
import com.squareup.sdk.reader.api.R
import com.squareup.ui.WithComponent
import com.squareup.ui.buyer.emv.EmvScope
import com.squareup.ui.buyer.emv.InEmvScope
import com.squareup.ui.buyer.retry.RetryTenderPresenter
import com.squareup.ui.buyer.retry.RetryTenderView
import dagger.Binds
import dagger.Subcomponent
import kotlin.jvm.JvmField

@WithComponent(RetryEmvTenderScreen.Component::class)
class RetryEmvTenderScreen(parent: EmvScope) : InEmvScope(parent), LayoutScreen {
  override fun doWriteToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    super.doWriteToParcel(parcel, flags)
    parcel.writeParcelable(emvPath as Parcelable, flags)
  }

  @LayoutRes
  override fun screenLayout(): Int = R.layout.retry_tender_view

  @dagger.Module
  abstract class Module {
    @Binds
    abstract fun bindRetryTenderStrategy(
      strategy: RetryEmvTenderStrategy
    ): RetryTenderPresenter.RetryTenderStrategy
  }

  @Subcomponent(modules = [Module::class])
  interface Component : RetryTenderView.ParentComponent {
    override fun inject(view: RetryTenderView)
  }

  companion object {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val CREATOR: Parcelable.Creator<RetryEmvTenderScreen> = object : ContainerTreeKey.PathCreator<ContainerTreeKey>() {
      override fun doCreateFromParcel(source: Parcel): ContainerTreeKey {
        // Reads the scope back with its own class loader; the non-null assertion throws if no
        // scope was parcelled.
        val emvPath: EmvScope = source.readParcelable(EmvScope::class.java.classLoader)!!
        return RetryEmvTenderScreen(emvPath)
      }

      override fun newArray(size: Int): Array<ContainerTreeKey?> {
        return arrayOfNulls<RetryEmvTenderScreen>(size) as Array<ContainerTreeKey?>
      }
    } as Parcelable.Creator<RetryEmvTenderScreen>
  }
}
