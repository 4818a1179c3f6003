/*
 * Checks CardBrands conversions between the reader's brand enum and the bills proto brand enum,
 * their null fallbacks, and the brand's display string from resources.
 */
package com.squareup.card;

import static org.junit.Assert.assertEquals;

import com.squareup.protos.client.bills.CardTender;
import com.squareup.util.Res;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import shadow.com.squareup.Card;

/** Card brands between the reader's and the bills' names, and their display names. */
@RunWith(RobolectricTestRunner.class)
public class CardBrandsTest {
  @Test public void brandsMapBothWaysAndUnknownsFallBack() {
    // The two enums name some brands differently, such as UNION_PAY against CHINA_UNIONPAY.
    assertEquals(CardTender.Card.Brand.CHINA_UNIONPAY, CardBrands.toBillsBrand(Card.Brand.UNION_PAY));
    assertEquals(Card.Brand.MASTER_CARD, CardBrands.toCardBrand(CardTender.Card.Brand.MASTERCARD));
    // Null converts to each enum's unknown value instead of throwing.
    assertEquals(Card.Brand.UNKNOWN, CardBrands.toCardBrand(null));
    assertEquals(CardTender.Card.Brand.UNKNOWN_BRAND, CardBrands.toBillsBrand(null));
    Res res = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());
    // The display name is looked up in resources through Res.
    assertEquals("UnionPay", CardBrands.toCharSequence(CardTender.Card.Brand.CHINA_UNIONPAY, res).toString());
  }
}
