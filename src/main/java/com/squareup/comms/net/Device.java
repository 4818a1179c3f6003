package com.squareup.comms.net;

/** The device at the other end of a seller/buyer bus connection; listeners pass it on as it is. */
public interface Device {
}
