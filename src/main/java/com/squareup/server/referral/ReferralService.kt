package com.squareup.server.referral

/** The server's referral endpoints (ServicesReleaseModule makes it); no built class calls one yet. */
interface ReferralService
