package com.squareup.server.payment;

/** Why a capture is sent: asked for by a person, or sent by the client when its wait ran out. */
public enum CaptureType {
  CAPTURE_HUMAN_INITIATED,
  CAPTURE_CLIENT_INITIATED_TIMEOUT
}
