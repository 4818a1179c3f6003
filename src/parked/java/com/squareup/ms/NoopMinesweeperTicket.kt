/*
 * A ticket store that holds nothing: reads return null and stored tickets are discarded.
 */
package com.squareup.ms

import com.squareup.protos.client.flipper.SealedTicket

public object NoopMinesweeperTicket : MinesweeperTicket {
  override fun getTicket(): SealedTicket? {
    return null
  }

  override fun setTicket(newTicket: SealedTicket) {}

  @Throws(InterruptedException::class)
  override fun getFreshTicket(): ByteArray? {
    return null
  }
}
