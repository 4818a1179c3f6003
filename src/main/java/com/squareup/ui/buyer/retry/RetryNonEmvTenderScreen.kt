/*
 * Defines the buyer-flow screen for retrying a non-EMV tender, using the shared retry tender
 * layout and view. Its Dagger subcomponent injects RetryTenderView and binds RetryTenderStrategy
 * to RetryNonEmvTenderStrategy, which gives the shared presenter its non-EMV behaviour. To save
 * the screen, it writes its buyer path after the base fields. CREATOR rebuilds the screen by
 * reading that BuyerScope back as the parent.
 */
package com.squareup.ui.buyer.retry

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes
import com.squareup.container.ContainerTreeKey
import com.squareup.container.LayoutScreen
import com.squareup.sdk.reader.api.R
import com.squareup.ui.WithComponent
import com.squareup.ui.buyer.BuyerScope
import com.squareup.ui.main.InBuyerScope
import dagger.Binds
import dagger.Subcomponent
import kotlin.jvm.JvmField

@WithComponent(RetryNonEmvTenderScreen.Component::class)
class RetryNonEmvTenderScreen(
  parent: BuyerScope
) : InBuyerScope(parent), LayoutScreen {
  @Subcomponent(modules = [Module::class])
  interface Component : RetryTenderView.ParentComponent {
    override fun inject(view: RetryTenderView)
  }

  @dagger.Module
  abstract class Module {
    /**
     * Any RetryTenderPresenter created in this component receives RetryNonEmvTenderStrategy as its
     * strategy.
     */
    @Binds abstract fun bindRetryTenderStrategy(
      strategy: RetryNonEmvTenderStrategy
    ): RetryTenderPresenter.RetryTenderStrategy
  }

  @LayoutRes
  override fun screenLayout(): Int = R.layout.retry_tender_view

  override fun doWriteToParcel(
    dest: Parcel,
    flags: Int
  ) {
    super.doWriteToParcel(dest, flags)
    // This buyer path is the value that doCreateFromParcel later reads back as the parent
    // BuyerScope.
    dest.writeParcelable(buyerPath, flags)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<RetryNonEmvTenderScreen> =
      object : ContainerTreeKey.PathCreator<RetryNonEmvTenderScreen>() {
        override fun doCreateFromParcel(source: Parcel): RetryNonEmvTenderScreen {
          // The non-null assertion throws if the parcel holds no BuyerScope.
          return RetryNonEmvTenderScreen(source.readParcelable<BuyerScope>(
              BuyerScope::class.java.classLoader
          )!!)
        }

        override fun newArray(size: Int): Array<RetryNonEmvTenderScreen?> {
          return arrayOfNulls(size)
        }
      }
  }
}
