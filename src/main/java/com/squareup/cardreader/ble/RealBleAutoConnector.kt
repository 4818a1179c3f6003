package com.squareup.cardreader.ble

import javax.inject.Inject

/** The release graphs' [BleAutoConnector]. */
class RealBleAutoConnector @Inject constructor() : BleAutoConnector
