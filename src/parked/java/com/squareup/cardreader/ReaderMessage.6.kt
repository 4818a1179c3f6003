package com.squareup.cardreader

/**
 * Sealed, so a when expression over these messages must cover every subclass; adding one breaks
 * those when expressions until they handle it.
 */
sealed class ReaderMessage {

  sealed class ReaderOutput : ReaderMessage() {

    sealed class CoreDumpFeatureOutput : ReaderOutput() {
      object OnInitialized : ReaderOutput()
      data class OnCheckForCoreDump(val crCoredumpResultSwigValue: Int)
      data class OnRetrieveCoreDump(val crCoredumpResultSwigValue: Int)
      data class OnCoreDumpTriggered(val wasTriggered: Boolean) : CoreDumpFeatureOutput()
      data class OnCoreDumpInfo(val isCoredump: Boolean) : CoreDumpFeatureOutput()
      /**
       * Data class equality compares these ByteArray fields by reference, so two messages carrying
       * identical bytes are unequal.
       */
      data class OnCoreDumpReceived(val keyBytes: ByteArray, val dataBytes: ByteArray) : CoreDumpFeatureOutput()
      data class OnCoreDumpProgress(val bytesReceived: Int, val bytesSoFar: Int, val bytesTotal: Int) : CoreDumpFeatureOutput()
      object OnCoreDumpErased : CoreDumpFeatureOutput()
    }

    sealed class EventLogFeatureOutput : ReaderOutput() {
      data class OnEventLogReceived(val timestamp: Long, val event: Int, val sourceCode: Int, val message: String): EventLogFeatureOutput()
    }
  }
}
