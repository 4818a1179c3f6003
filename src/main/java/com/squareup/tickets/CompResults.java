package com.squareup.tickets;

/** What comping tickets did, given to the comp's callback. */
public final class CompResults {
}
