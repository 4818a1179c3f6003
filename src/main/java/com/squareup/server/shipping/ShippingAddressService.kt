package com.squareup.server.shipping

/** The server's shipping address endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface ShippingAddressService
