package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

/** Builds a [RadioList][ComponentType.RADIO_LIST]. */
class RadioList : ComponentBuilder(ComponentType.RADIO_LIST)
