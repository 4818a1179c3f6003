package com.squareup.dipper.events

/** A change of a Bluetooth device's ACL link (connected, disconnected, or an error finding out). */
abstract class AclEvent : CardReaderDataEvent()
