package com.squareup.cardreader

/**
 * Secure Session notifications
 */
internal interface SecureSessionFeature {

  /** Called when a secure session valid notification is received **/
  fun onSecureSessionValid(sessionId: Long, readerTransactionCount: Long, readerUtcEpochTime: Long)

  /** Called when a secure session invalid notification is received **/
  fun onSecureSessionInvalid()

  /** Called when a secure session notification is received **/
  fun onSecureSessionSendToServer(msgType: Int, packet: ByteArray)

  /** Called when a onPinRequested notification is received. **/
  fun onPinRequested(canSkip: Boolean, cardInfo: CardInfo, finalPinAttempt: Boolean)
}
