package com.squareup.print

/**
 * A formal receipt prints every section of a receipt; its header carries the formal title (see
 * HeaderSection.createSection).
 */
class FormalReceiptPayloadRenderer : DefaultReceiptPayloadRenderer()
