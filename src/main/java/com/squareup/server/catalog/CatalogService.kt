package com.squareup.server.catalog

/** The server's catalog endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface CatalogService
