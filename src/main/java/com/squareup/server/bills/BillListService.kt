package com.squareup.server.bills

/** The server's bill history list endpoints (ServicesReleaseModule makes it); no built class calls one yet. */
interface BillListService
