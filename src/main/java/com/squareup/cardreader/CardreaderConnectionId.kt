/*
 * Wraps an integer connection id, and getNextId hands out 0, 1, 2 and so on under a lock.
 */
package com.squareup.cardreader

data class CardreaderConnectionId(val id: Int) {
  companion object {
    var nextId: Int = 0

    @Synchronized
    fun getNextId(): CardreaderConnectionId {
      val cardreaderId = CardreaderConnectionId(nextId)
      nextId++
      return cardreaderId
    }
  }
}
