/*
 * A parcelable screen key for a dialog that tells the user about a price change and remembers the
 * screen it was opened over. Its Factory builds the alert when the screen is shown. It gets its
 * Runner from the ParentComponent attached to the context, and closing the dialog reports back
 * through onPriceChangeDismissed. CREATOR rebuilds the key from a parcel by reading parentKey
 * back.
 */
package com.squareup.instantdeposit

import android.app.Dialog
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.ContainerTreeKey
import com.squareup.container.layer.DialogScreen
import com.squareup.dagger.Components
import com.squareup.sdk.reader.api.R
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Single
import kotlin.jvm.JvmField
import shadow.com.squareup.workflow.DialogFactory

@DialogScreen(PriceChangeDialog.Factory::class) class PriceChangeDialog(
  val parentKey: RegisterTreeKey
) : RegisterTreeKey() {
  override fun writeToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    super.writeToParcel(parcel, flags)
    // parentKey is written after the superclass data. doCreateFromParcel reads it back, so the
    // write and read sides must stay in step.
    parcel.writeParcelable(parentKey, flags)
  }

  interface Runner {
    fun onPriceChangeDismissed()
  }

  interface ParentComponent {
    fun priceChangeDialogRunner(): Runner
  }

  class Factory : DialogFactory {
    override fun create(context: Context): Single<out Dialog> {
      // The runner is looked up on each create call from the component attached to this context,
      // so that context must provide a ParentComponent.
      val runner = Components.component(context, ParentComponent::class.java).priceChangeDialogRunner()

      // The callback is tied to dismissal rather than to the positive button, so the runner hears
      // about every way the dialog closes.
      return Single.just(
          ThemedAlertDialog.Builder(context)
              .setTitle(R.string.price_change_title)
              .setMessage(R.string.price_change_message)
              .setPositiveButton(R.string.okay)
              .setOnDismissListener { runner.onPriceChangeDismissed() }
              .create()
      )
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<PriceChangeDialog> = object : ContainerTreeKey.PathCreator<PriceChangeDialog>() {
      override fun doCreateFromParcel(source: Parcel): PriceChangeDialog {
        // The non-null assertion makes a parcel without a readable parent key throw instead of
        // producing a dialog with no parent.
        val parentKey = source.readParcelable<RegisterTreeKey>(RegisterTreeKey::class.java.classLoader)!!

        return PriceChangeDialog(parentKey)
      }

      override fun newArray(size: Int): Array<PriceChangeDialog?> {
        return Array<PriceChangeDialog?>(size) { null }
      }
    }
  }
}
