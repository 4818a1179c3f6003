/*
 * Reads the "op" entry from a string data map, giving null when it is absent.
 */
package com.squareup.pushmessages

object PushMessageOps {
  @JvmStatic fun getOpKey(data: Map<String, String>): String? = data["op"]
  private const val EXTRA_OP = "op"
}
