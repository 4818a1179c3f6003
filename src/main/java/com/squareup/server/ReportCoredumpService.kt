package com.squareup.server

/** The server's card reader core dump upload endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface ReportCoredumpService
