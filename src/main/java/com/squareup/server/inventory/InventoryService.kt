package com.squareup.server.inventory

/** The server's inventory endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface InventoryService
