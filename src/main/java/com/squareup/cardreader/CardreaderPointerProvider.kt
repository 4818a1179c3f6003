package com.squareup.cardreader

import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_cardreader_t

/** Gives the native reader the features are built on, once it exists. */
fun interface CardreaderPointerProvider {
  fun cardreaderPointer(): SWIGTYPE_p_cr_cardreader_t
}
