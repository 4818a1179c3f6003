package com.squareup.server.invoices

/** The server's invoice endpoints (ServicesReleaseModule makes it); no built class calls one yet. */
interface ClientInvoiceService
