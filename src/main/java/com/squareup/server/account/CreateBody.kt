package com.squareup.server.account

/** The body of an account-create request ([AccountService.create]). */
class CreateBody
