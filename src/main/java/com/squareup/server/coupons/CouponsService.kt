package com.squareup.server.coupons

/** The server's coupon endpoints (ServicesReleaseModule makes it); no built class calls one yet. */
interface CouponsService
