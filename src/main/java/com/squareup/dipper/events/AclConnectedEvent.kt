/*
 * ACL event holding the connected wireless link plus a flag for app initialization.
 */
package com.squareup.dipper.events

import com.squareup.cardreader.WirelessConnection

data class AclConnectedEvent(
    val wirelessConnection: WirelessConnection,
    val fromAppInitialization: Boolean
) : AclEvent()
