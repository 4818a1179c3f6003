package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.sync.CatalogFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ObjectiveCName("CTGStorageMetadata")
public class StorageMetadata {
  private final long version;
  private final List<CatalogFeature> supportedFeatures;

  public StorageMetadata(long version, List<CatalogFeature> supportedFeatures) {
    this.version = version;
    this.supportedFeatures = Collections.unmodifiableList(supportedFeatures);
  }

  public long getVersion() {
    return version;
  }

  public List<CatalogFeature> getSupportedFeatures() {
    return supportedFeatures;
  }

  /**
   * Two instances of StorageMetadata are equal if they have the same version and if they have the
   * same set of supported Features. Note that the order of supported features is ignored when
   * comparing two instances.
   */
  @Override public boolean equals(Object o) {
    if (o instanceof StorageMetadata) {
      StorageMetadata other = (StorageMetadata) o;
      if (version != other.version) {
        return false;
      } else if (supportedFeatures != null && other.supportedFeatures != null) {
        // Sorts copies by feature value so order does not affect equality, and the stored lists
        // are never reordered. Duplicates still count: [A, A, B] does not equal [A, B].
        List<CatalogFeature> f1 = new ArrayList<>(supportedFeatures);
        Collections.sort(f1, (v1, v2) -> v1.getValue() - v2.getValue());
        List<CatalogFeature> f2 = new ArrayList<>(other.supportedFeatures);
        Collections.sort(f2, (v1, v2) -> v1.getValue() - v2.getValue());
        return f1.equals(f2);
      } else {
        return supportedFeatures == other.supportedFeatures;
      }
    }

    return false;
  }

  /**
   * Consistent with {@link #equals(Object)}: the order of supported features does not affect the
   * result.
   */
  @Override public int hashCode() {
    int result = (int) (version ^ (version >>> 32));
    if (supportedFeatures != null) {
      int featuresHash = 0;
      for (CatalogFeature feature : supportedFeatures) {
        featuresHash += feature.hashCode();
      }
      result = 31 * result + featuresHash;
    }
    return result;
  }
}
