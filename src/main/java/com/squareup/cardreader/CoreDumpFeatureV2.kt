/*
 * Routes core dump requests from incoming messages to native calls on a core dump handle.
 * Initialize must come first, because it creates the handle from the card reader pointer the
 * provider supplies. Every other message uses featurePointer, which throws as an unset lateinit
 * before Initialize has run. The class implements CoreDumpFeature and passes itself to the native
 * initializer, and a reset terminates and then frees the handle.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput.CoreDumpFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderInput.CoreDumpFeatureMessage.CheckForCoreDump
import com.squareup.cardreader.ReaderMessage.ReaderInput.CoreDumpFeatureMessage.EraseCoreDump
import com.squareup.cardreader.ReaderMessage.ReaderInput.CoreDumpFeatureMessage.Initialize
import com.squareup.cardreader.ReaderMessage.ReaderInput.CoreDumpFeatureMessage.RetrieveCoreDump
import com.squareup.cardreader.ReaderMessage.ReaderInput.CoreDumpFeatureMessage.TriggerCoreDump
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CoreDumpFeatureOutput
import com.squareup.cardreader.lcr.CoredumpFeatureNative
import com.squareup.cardreader.lcr.CrCoredumpResult
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_coredump_t

class CoreDumpFeatureV2(
  private val posSender: SendsToPos<CoreDumpFeatureOutput>,
  private val cardreaderProvider: CardreaderPointerProvider
) : CanReset, CoreDumpFeature {

  lateinit var featurePointer: SWIGTYPE_p_cr_coredump_t

  fun handleMessage(message: CoreDumpFeatureMessage) {
    // Branches compare the message by equality against each message object rather than by type.
    when (message) {
      Initialize -> { initialize() }
      TriggerCoreDump -> { triggerCoreDump() }
      CheckForCoreDump -> { checkForCoreDump() }
      RetrieveCoreDump -> { retrieveCoreDump() }
      EraseCoreDump -> { eraseCoreDump() }
    }
  }

  /**
   * Needs the provider's card reader pointer to exist already, so with CardReaderFeatureV2 as
   * provider, this throws unless that feature's Initialize ran first.
   */
  private fun initialize() {
    featurePointer = CoredumpFeatureNative
        .coredump_initialize(cardreaderProvider.cardreaderPointer(), this)
  }

  /**
   * Terminates before freeing, and the isInitialized guard turns a reset before Initialize into a
   * no-op.
   */
  override fun resetIfInitilized() {
    if (this::featurePointer.isInitialized) {
      CoredumpFeatureNative.cr_coredump_term(featurePointer)
      CoredumpFeatureNative.cr_coredump_free(featurePointer)
    }
  }

  private fun triggerCoreDump() {
    CoredumpFeatureNative.coredump_trigger_dump(featurePointer)
  }

  private fun checkForCoreDump(): CrCoredumpResult {
    val result = CoredumpFeatureNative.cr_coredump_get_info(featurePointer)
    // What kind of response comes here?!?!?
    return result
  }

  private fun retrieveCoreDump(): CrCoredumpResult {
    val result = CoredumpFeatureNative.cr_coredump_get_data(featurePointer)
    // What kind of response comes here?!?!?
    return result
  }

  private fun eraseCoreDump() {
    CoredumpFeatureNative.cr_coredump_erase(featurePointer)
  }

  override fun onCoreDumpTriggered(wasTriggered: Boolean) {
    TODO("not implemented")
  }

  override fun onCoreDumpInfo(isCoredump: Boolean) {
    TODO("not implemented")
  }

  override fun onCoreDumpReceived(keyBytes: ByteArray, dataBytes: ByteArray) {
    TODO("not implemented")
  }

  override fun onCoreDumpProgress(bytesReceived: Int, bytesSoFar: Int, bytesTotal: Int) {
    TODO("not implemented")
  }

  override fun onCoreDumpErased() {
    TODO("not implemented")
  }
}
