/*
 * Holds the data for each installments checkout screen in one sealed hierarchy of five cases, so
 * code that takes an InstallmentsScreenData can use an exhaustive when. Each case pairs what the
 * view shows with lambdas the view calls on user input. Each case's companion builds a Screen.Key
 * typed to that case with Unit as its event type.
 */
package com.squareup.checkoutflow.installments

import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.Screen
import shadow.okio.ByteString

sealed class InstallmentsScreenData {
  data class InstallmentsOptionsScreenData(
    val money: Money,
    val onBackPressed: (Unit) -> Unit,
    val onLinkSelected: LinkAction,
    val onEnterCardSelected: (Unit) -> Unit
  ) : InstallmentsScreenData() {

    /**
     * Disabled carries no handler, so the link choice has nothing to run; Enabled supplies the
     * handler to call.
     */
    sealed class LinkAction {
      object Disabled : LinkAction()

      data class Enabled(val runnable: (Unit) -> Unit) : LinkAction()
    }

    companion object {
      val KEY = Screen.Key<InstallmentsOptionsScreenData, Unit>(this)
    }
  }

  data class InstallmentsLinkOptionsScreenData(
    val onExitPressed: (Unit) -> Unit,
    val onScanCodeSelected: (Unit) -> Unit,
    val onTextMeSelected: (Unit) -> Unit
  ) : InstallmentsScreenData() {
    companion object {
      val KEY = Screen.Key<InstallmentsLinkOptionsScreenData, Unit>(this)
    }
  }

  data class InstallmentsQRCodeScreenData(val qrState: QrState) : InstallmentsScreenData() {
    /**
     * QrLoading offers no actions, QrError and QrLoaded both offer texting instead, and only
     * QrLoaded carries the code bytes.
     */
    sealed class QrState {
      data class QrError(
        val onExitPressed: (Unit) -> Unit,
        val onTextInsteadSelected: (Unit) -> Unit
      ) : QrState()

      object QrLoading : QrState()
      data class QrLoaded(
        val qrCode: ByteString,
        val onNewSalePressed: (Unit) -> Unit,
        val onTextInsteadSelected: (Unit) -> Unit
      ) : QrState()
    }

    companion object {
      val KEY = Screen.Key<InstallmentsQRCodeScreenData, Unit>(this)
    }
  }

  /**
   * Unlike the other cases, one callback here takes a value: the String handed to onSendPressed.
   */
  data class InstallmentsSmsInputScreenData(
    val onBackPressed: (Unit) -> Unit,
    val onSendPressed: (String) -> Unit
  ) : InstallmentsScreenData() {
    companion object {
      val KEY = Screen.Key<InstallmentsSmsInputScreenData, Unit>(this)
    }
  }

  data class InstallmentsSmsSentScreenData(
    val onNewSalePressed: (Unit) -> Unit
  ) : InstallmentsScreenData() {
    companion object {
      val KEY = Screen.Key<InstallmentsSmsSentScreenData, Unit>(this)
    }
  }
}
