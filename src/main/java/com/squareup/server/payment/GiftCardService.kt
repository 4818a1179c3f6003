package com.squareup.server.payment

/** The server's gift card endpoints (ServicesReleaseModule makes it); no built class calls one yet. */
interface GiftCardService
