package com.squareup.server.payment

/** The server's refund endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface BillRefundService
