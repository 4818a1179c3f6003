package com.squareup.cardreader.ble

/** Reconnects the Bluetooth LE readers paired before. */
interface BleAutoConnector
