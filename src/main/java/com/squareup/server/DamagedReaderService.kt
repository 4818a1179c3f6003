package com.squareup.server

/** The server's damaged-reader report endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface DamagedReaderService
