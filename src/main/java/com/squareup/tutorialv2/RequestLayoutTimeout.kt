package com.squareup.tutorialv2

/** How long [requestLayouts] keeps asking a view for new layouts. */
class RequestLayoutTimeout(val millis: Long)
