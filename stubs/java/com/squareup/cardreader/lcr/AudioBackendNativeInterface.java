// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the audio reader's comms backend, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

public interface AudioBackendNativeInterface {
}
