package com.squareup.shared.pricing.engine.catalog.models;

/** A catalog time period as the pricing engine sees it, whatever catalog layer holds it. */
public interface TimePeriodFacade {
}
