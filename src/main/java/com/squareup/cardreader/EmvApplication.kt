/*
 * Pairs an EMV application's raw adfName bytes with its text label.
 */
package com.squareup.cardreader

data class EmvApplication(val adfName: ByteArray, val label: String)
