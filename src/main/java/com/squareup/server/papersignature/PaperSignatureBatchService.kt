package com.squareup.server.papersignature

/** The server's paper signature batch endpoints (ServicesReleaseModule makes it); no built class calls one yet. */
interface PaperSignatureBatchService
