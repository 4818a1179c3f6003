package com.squareup.ms

import com.squareup.protos.client.flipper.SealedTicket
import java.io.File
import java.io.IOException
import javax.inject.Provider
import shadow.timber.log.Timber

/**
 * Keeps the ticket in a file under [filesDir], so it outlives the process. A ticket whose
 * expiration (device time) has passed is not handed out.
 */
class RealMinesweeperTicket(
  filesDir: File,
  private val minesweeperProvider: Provider<Minesweeper>
) : MinesweeperTicket {
  private val file = File(filesDir, "minesweeper-ticket")
  private var ticket: SealedTicket? = null
  private var read = false

  @Synchronized override fun getTicket(): SealedTicket? {
    if (!read) {
      read = true
      ticket = try {
        if (file.exists()) SealedTicket.ADAPTER.decode(file.readBytes()) else null
      } catch (e: IOException) {
        Timber.w(e, "Cannot read the saved ticket")
        null
      }
    }
    val current = ticket ?: return null
    val expiration = current.expiration
    return if (expiration != null && expiration < System.currentTimeMillis()) null else current
  }

  @Synchronized override fun setTicket(newTicket: SealedTicket) {
    ticket = newTicket
    read = true
    try {
      file.writeBytes(SealedTicket.ADAPTER.encode(newTicket))
    } catch (e: IOException) {
      Timber.w(e, "Cannot save the ticket")
    }
  }
}
