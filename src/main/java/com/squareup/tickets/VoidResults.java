package com.squareup.tickets;

/** What voiding tickets did, given to the void's callback. */
public final class VoidResults {
}
