package com.squareup.ui.crm.v2.profile;

import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.FrequentItem;

import java.util.List;

import javax.inject.Inject;

/**
 * Generates the frequent items section of a customer's profile from the contact: the items they
 * buy most, the first few of them, with "view all" when there are more.
 */
public class FrequentItemsSectionDataRenderer {
  /** How many items the section lists; the others are behind "view all". */
  static final int MAX_ITEMS_SHOWN = 3;

  @Inject public FrequentItemsSectionDataRenderer() {
  }

  public FrequentItemsSectionView.ViewData generateViewData(Contact contact) {
    List<FrequentItem> items = contact.frequent_items;
    boolean showAll = items.size() > MAX_ITEMS_SHOWN;
    return new FrequentItemsSectionView.ViewData(showAll,
        showAll ? items.subList(0, MAX_ITEMS_SHOWN) : items);
  }
}
