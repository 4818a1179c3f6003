/*
 * Implements AppointmentLinkingHandler by delegating every call to the object that
 * allMethodsThrowUnsupportedOperation builds for that interface.
 */
package com.squareup.appointmentsapi

import com.squareup.util.allMethodsThrowUnsupportedOperation
import javax.inject.Inject

class NoAppointmentLinkingHandler @Inject constructor() :
    AppointmentLinkingHandler by allMethodsThrowUnsupportedOperation(
        AppointmentLinkingHandler::class.java, null
    )
