package com.squareup.tickets;

/** What a merge of tickets did, given to the merge's callback. */
public final class MergeResults {
}
