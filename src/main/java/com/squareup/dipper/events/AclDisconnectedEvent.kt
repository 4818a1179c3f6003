/*
 * ACL event holding the wireless link that disconnected.
 */
package com.squareup.dipper.events

import com.squareup.cardreader.WirelessConnection

data class AclDisconnectedEvent(val wirelessConnection: WirelessConnection) : AclEvent()
