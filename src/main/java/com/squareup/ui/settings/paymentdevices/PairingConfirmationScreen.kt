/*
 * Defines a dialog screen key that carries a title, a message and its parent key, and rebuilds the
 * dialog from them. The Factory looks up this key and the PairingPresenter from the context. It
 * shows a non-cancelable alert whose two buttons report PRIMARY or SECONDARY taps to that
 * presenter. The key survives process death by writing its three values to a Parcel, and CREATOR
 * reads them back.
 */
package com.squareup.ui.settings.paymentdevices

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.ContainerTreeKey
import com.squareup.container.layer.DialogScreen
import com.squareup.dagger.Components
import com.squareup.sdk.reader.api.R
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.ui.settings.paymentdevices.pairing.InR12PairingScope
import com.squareup.ui.settings.paymentdevices.pairing.PairingPresenter
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Single
import shadow.com.squareup.workflow.DialogFactory

/**
 * Asks cashier to confirm the pairing setup is connected to the correct
 * reader before they proceed.
 */
@DialogScreen(PairingConfirmationScreen.Factory::class)
class PairingConfirmationScreen(
  private val title: String,
  private val content: String,
  private val parentKey: RegisterTreeKey
) : InR12PairingScope(parentKey) {

  /**
   * The three values are written after the superclass's data, in the order that doCreateFromParcel
   * reads them back: title, content, then parentKey.
   */
  override fun doWriteToParcel(parcel: Parcel, flags: Int) {
    super.doWriteToParcel(parcel, flags)
    parcel.writeString(title)
    parcel.writeString(content)
    parcel.writeParcelable(parentKey, flags)
  }

  class Factory : DialogFactory {
    override fun create(context: Context): Single<out Dialog> {
      // The title and content come from the current screen key, not from the strings passed in
      // elsewhere.
      val key = RegisterTreeKey.get<PairingConfirmationScreen>(context)
      val presenter = Components.component(context, ParentComponent::class.java).pairingPresenter()
      return Single.just(ThemedAlertDialog.Builder(context).apply {
        setPositiveButton(R.string.ok, DialogInterface.OnClickListener { _, _ ->
          presenter.onConfirmationPopupButtonTap(TutorialPopup.ButtonTap.PRIMARY)
        })
        setNegativeButton(
            R.string.pairing_confirmation_wrong_reader,
            DialogInterface.OnClickListener { _, _ -> presenter.onConfirmationPopupButtonTap(TutorialPopup.ButtonTap.SECONDARY) }
        )

        setTitle(key.title)
        setMessage(key.content)
        setVerticalButtonOrientation()

        // With cancel disabled, the dialog closes only through a button, so the presenter always
        // receives a tap.
        setCancelable(false)
      }.create())
    }
  }

  companion object {
    @JvmField
    @Suppress("UNUSED")
    val CREATOR: Parcelable.Creator<PairingConfirmationScreen> =
      object : ContainerTreeKey.PathCreator<PairingConfirmationScreen>() {
        // Each value is forced non-null, so a Parcel missing any of them throws here.
        override fun doCreateFromParcel(parcel: Parcel) = PairingConfirmationScreen(
            parcel.readString()!!, parcel.readString()!!,
            parcel.readParcelable<RegisterTreeKey>(RegisterTreeKey::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<PairingConfirmationScreen>(size)
      }
  }

  /**
   * The context's component must implement this interface, or the Factory's lookup fails.
   */
  interface ParentComponent {
    fun pairingPresenter(): PairingPresenter
  }
}
