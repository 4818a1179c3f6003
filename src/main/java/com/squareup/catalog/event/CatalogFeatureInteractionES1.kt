/*
 * Turns a CatalogFeature into an action event named "Items Applet: " plus its eventValue, such as
 * "Items Applet: Item Created".
 */
package com.squareup.catalog.event

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

@Suppress("ktlint:standard:filename")
class CatalogFeatureInteractionES1(feature: CatalogFeature) : EventStreamEvent(EventStream.Name.ACTION,
    "Items Applet: " + feature.eventValue
)
