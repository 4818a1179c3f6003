/*
 * Exception that carries the message logged for sonic-branding IDs that have no matching audio.
 */
package com.squareup.sonicbranding

class UnhandledAudioVisualId(message: String) : Exception(message)
