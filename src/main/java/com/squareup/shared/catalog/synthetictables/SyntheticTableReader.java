package com.squareup.shared.catalog.synthetictables;

/** Reads one of the tables the catalog derives from its objects. */
public interface SyntheticTableReader {
}
