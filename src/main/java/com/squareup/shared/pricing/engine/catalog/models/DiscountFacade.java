package com.squareup.shared.pricing.engine.catalog.models;

/** A catalog discount as the pricing engine sees it, whatever catalog layer holds it. */
public interface DiscountFacade {
}
