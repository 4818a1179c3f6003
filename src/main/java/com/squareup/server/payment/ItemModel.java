package com.squareup.server.payment;

/** One item of the sale, as the legacy payment tasks send it with their itemizations. */
public class ItemModel {
}
