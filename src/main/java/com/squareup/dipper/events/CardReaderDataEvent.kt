package com.squareup.dipper.events

/** Data about the card readers' connections that the app publishes for logging. */
abstract class CardReaderDataEvent
