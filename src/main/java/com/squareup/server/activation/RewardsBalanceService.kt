package com.squareup.server.activation

/** The server's rewards balance endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface RewardsBalanceService
