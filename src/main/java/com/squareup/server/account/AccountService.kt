/*
 * Declares Retrofit POST endpoints for creating an account and reporting an out-of-band reader;
 * each call returns a SimpleStandardResponse wrapping its typed body.
 */
package com.squareup.server.account

import com.squareup.server.SimpleResponse
import com.squareup.server.SimpleStandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface AccountService {
    @POST("/1.0/account/create") fun create(@Body request: CreateBody): SimpleStandardResponse<CreateResponse>
    @POST("/1.0/account/report-out-of-band-reader") fun reportOutOfBandReader(@Body postHack: String): SimpleStandardResponse<SimpleResponse>
}
