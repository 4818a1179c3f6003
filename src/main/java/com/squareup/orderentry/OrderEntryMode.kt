package com.squareup.orderentry

/**
 * The transaction mode the Order Entry applet is asked to show a history for. The built tree names
 * no mode.
 */
enum class OrderEntryMode
