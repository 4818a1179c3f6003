package com.squareup.server.orders

/** The server's order endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface OrdersService
