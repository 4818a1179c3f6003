/*
 * Commands for the state machine; the read variants carry a CompletableDeferred<Int> that returns
 * the result to the requester.
 */
package com.squareup.cardreader.ble

import kotlinx.coroutines.CompletableDeferred

sealed class SendMessage {
  class WriteData(val data: ByteArray) : SendMessage()
  class ReadAckVector(val result: CompletableDeferred<Int>) : SendMessage()
  class ReadMtu(val result: CompletableDeferred<Int>) : SendMessage()
  class ForgetBond : SendMessage()
  class ReadConnInterval : SendMessage()
}
