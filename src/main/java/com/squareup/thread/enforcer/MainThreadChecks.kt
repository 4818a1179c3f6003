package com.squareup.thread.enforcer

/** @throws IllegalThreadStateException when not called on the main thread */
fun checkMainThread() = AndroidMainThreadEnforcer.confine("Current thread must be Main thread.")
