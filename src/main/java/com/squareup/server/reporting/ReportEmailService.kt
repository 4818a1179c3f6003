package com.squareup.server.reporting

/** The server's report e-mail endpoints (ServicesReleaseModule makes it); no built class calls one. */
interface ReportEmailService
