package com.squareup.server.employees

/** The server's timecard endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface TimecardsService
