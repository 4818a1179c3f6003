package com.squareup.internet

/** The kind of network the device is on. */
enum class InternetConnection { OFFLINE, WIFI, CELLULAR, ETHERNET }
