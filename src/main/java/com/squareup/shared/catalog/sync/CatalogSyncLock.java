package com.squareup.shared.catalog.sync;

/** Held while catalog sync is prevented; released to let it resume. */
public final class CatalogSyncLock {
}
