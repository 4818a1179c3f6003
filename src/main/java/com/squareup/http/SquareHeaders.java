package com.squareup.http;

import com.squareup.protos.common.Header;

import java.util.List;

/** The device's headers added to every request sent to the API server. */
public interface SquareHeaders {
  /** A new list on each call, which the caller may change. */
  List<Header> createMutableHeaderList();
}
