/*
 * Each round trip encodes a model with toByteArray and decodes it with that type's fromByteArray,
 * then compares the fields that must survive. Another case checks that the tax builder's
 * percentage setter throws when a comma is the decimal separator.
 */
package com.squareup.shared.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.squareup.api.items.CalculationPhase;
import com.squareup.api.items.Configuration;
import com.squareup.api.items.PageLayout;
import com.squareup.shared.catalog.models.CatalogConfiguration;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.catalog.models.CatalogTax;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Catalog objects as the tile settings and the catalog store keep them: encoded wrappers decode
 * back into the model of their type, and a tax percentage must be decimal text.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogObjectBytesTest {

  @Test public void taxBuiltByItsBuilderDecodesBackFromItsBytes() {
    CatalogTax tax = new CatalogTax.Builder().setName("City").setPercentage("8.875").build();

    CatalogTax decoded = CatalogTax.fromByteArray(tax.toByteArray());

    assertEquals(tax, decoded);
    assertEquals(CatalogObjectType.TAX, decoded.getType());
    assertEquals("City", decoded.getName());
    assertEquals("8.875", decoded.getPercentage());
    // No calculation phase was set, so this checks the phase a built tax gets by default.
    assertEquals(CalculationPhase.FEE_TOTAL_PHASE, decoded.getCalculationPhase());
    // The id the built tax reports is the one inside the decoded wrapper object.
    assertEquals(tax.getId(), decoded.object().id);
  }

  @Test public void taxRejectsAPercentageThatIsNotDecimalText() {
    try {
      // The comma is refused when the percentage is set, before build is reached.
      new CatalogTax.Builder().setPercentage("8,5");
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test public void textTilesSetTheTextLayoutAndImageTilesClearIt() {
    // Wraps an empty Configuration message under the id config, giving from a base to copy.
    CatalogConfiguration configuration = new CatalogConfiguration(
        CatalogObjectType.CONFIGURATION.wrapObjectMessage("config", new Configuration.Builder().build()));

    CatalogConfiguration text = CatalogConfiguration.fromByteArray(
        CatalogConfiguration.from(configuration, true).toByteArray());
    // Passing true sets the text tile layout, and the id of the base configuration is kept through
    // the copy and the round trip.
    assertEquals(PageLayout.TEXT_TILES_3X9, text.getPageLayout());
    assertEquals("config", text.getId());

    // Turning text tiles off leaves no page layout at all, rather than another layout.
    assertNull(CatalogConfiguration.from(text, false).getPageLayout());
  }
}
