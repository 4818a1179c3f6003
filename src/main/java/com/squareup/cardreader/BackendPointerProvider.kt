package com.squareup.cardreader

import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_api_t

/**
 * Gives the native comms backend (BLE or audio) that the reader feature is initialized with.
 */
fun interface BackendPointerProvider {
  fun backendPointer(): SWIGTYPE_p_cr_comms_backend_api_t
}
