package com.squareup.shared.pricing.engine.catalog.models;

/** A catalog product set as the pricing engine sees it, whatever catalog layer holds it. */
public interface ProductSetFacade {
}
