package com.squareup.server.disputes

/** The server's disputed payment endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface DisputesService
