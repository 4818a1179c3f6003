package com.squareup.squarewave.gum;

/**
 * The audio decoder's record of a carrier it detected on the headset line; the audio backend
 * passes it on to its listener as it is.
 */
public class EventData {
}
