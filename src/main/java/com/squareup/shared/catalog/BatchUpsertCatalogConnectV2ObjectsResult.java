/*
 * Holds the result of a batch upsert: the upserted ConnectV2 objects together with the id mappings
 * returned for them. Both lists are kept exactly as passed in, without copying.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogIdMapping;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object;

import java.util.List;

@ObjectiveCName("CTGSharedBatchUpsertCatalogConnectV2ObjectsResult")
public class BatchUpsertCatalogConnectV2ObjectsResult {

  public final List<CatalogConnectV2Object> objects;
  public final List<CatalogIdMapping> idMappings;

  public BatchUpsertCatalogConnectV2ObjectsResult(
      List<CatalogConnectV2Object> objects, List<CatalogIdMapping> idMappings) {
    this.objects = objects;
    this.idMappings = idMappings;
  }
}
