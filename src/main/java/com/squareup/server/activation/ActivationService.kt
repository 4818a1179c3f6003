package com.squareup.server.activation

/** The server's account activation endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface ActivationService
