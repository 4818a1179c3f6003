package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.items.Type;
import com.squareup.shared.catalog.models.CatalogObject;
import com.squareup.shared.catalog.models.CatalogRelation;

/**
 * This class provides comprehensions to specify many-to-many (and reverse many-to-many)
 * relationships from the perspective of the origin of the relationship.
 *
 * Lookup instances (constructed by a call to {@link ManyToMany#createLookup(String)}) encode
 * these many-to-many relationships, and are used by {@link com.squareup.shared.catalog.CatalogStore}
 * implementations to query a catalog database.
 *
 * Entries are declared as
 *
 * {relationship name} = manyToMany({relation from the join table to the origin},
 * {relation from the join table to the related objects});
 *
 * @see Lookup
 */
@ObjectiveCName("CTGManyToMany")
public final class ManyToMany {

  /**
   * Encapsulates a specific membership query, which will find all objects related to
   * {@code fromId} through the join table.
   *
   * @param <T> The type of the origin as a {@link CatalogObject}.
   * @param <J> The type of the related objects as a {@link CatalogObject}.
   */
  @SuppressWarnings("UnusedDeclaration") // generic types are unused.
  public static final class Lookup<T extends CatalogObject, J extends CatalogObject> {
    /**
     * The column value representing the origin across all join table links to resolve.
     */
    public final String fromId;

    /**
     * The type of the join table objects.
     */
    public final Type joinType;

    /**
     * The type of the relationship origin.
     */
    public final Type referrerType;

    /**
     * The type of the related objects.
     */
    public final Type referentType;

    /**
     * The join table is the referrer of fromRelation, and the origin is that relation's referent.
     * The related objects are the referent of toRelation. For ITEM_FEES: joinType =
     * REF_ITEM_FEE_MEMBERSHIP_ITEM.referrerType, referrerType =
     * REF_ITEM_FEE_MEMBERSHIP_ITEM.referentType, referentType =
     * REF_ITEM_FEE_MEMBERSHIP_TAX.referentType.
     */
    private Lookup(CatalogRelation fromRelation, String fromId, CatalogRelation toRelation) {
      this.fromId = fromId;
      this.joinType = fromRelation.referrerType;
      this.referrerType = fromRelation.referentType;
      // toRelation.referrerType is never read. Both relations must start from the same join table
      // for the lookup to be meaningful.
      this.referentType = toRelation.referentType;
    }
  }

  /** @see ManyToMany for documentation on the comprehension syntax */
  public static final ManyToMany ITEM_ITEM_MODIFIER_LISTS = manyToMany(
      CatalogRelation.REF_LIST_MEMBERSHIP_ITEM,
      CatalogRelation.REF_LIST_MEMBERSHIP_LIST);

  /** @see ManyToMany for documentation on the comprehension syntax */
  public static final ManyToMany ITEM_MODIFIER_LIST_ITEMS = manyToMany(
      CatalogRelation.REF_LIST_MEMBERSHIP_LIST,
      CatalogRelation.REF_LIST_MEMBERSHIP_ITEM);

  /**
   * The reverse of FEE_ITEMS. Swapping the two relations flips origin and related objects over the
   * same join table.
   */
  public static final ManyToMany ITEM_FEES = manyToMany(
      CatalogRelation.REF_ITEM_FEE_MEMBERSHIP_ITEM,
      CatalogRelation.REF_ITEM_FEE_MEMBERSHIP_TAX
  );

  public static final ManyToMany FEE_ITEMS = manyToMany(
      CatalogRelation.REF_ITEM_FEE_MEMBERSHIP_TAX,
      CatalogRelation.REF_ITEM_FEE_MEMBERSHIP_ITEM
  );


  private ManyToMany(CatalogRelation fromRelation, CatalogRelation toRelation) {
    this.fromRef = fromRelation;
    this.toRef = toRelation;
  }

  /**
   * Each call creates a new instance, and no equals is defined. Compare the shared constants by
   * reference.
   */
  public static ManyToMany manyToMany(CatalogRelation fromRelation,  CatalogRelation toRelation) {
    return new ManyToMany(fromRelation, toRelation);
  }

  /**
   * @param fromId a column value representing the origin of the many-to-many relationship.
   *
   * @return a {@link Lookup} on the implied two tables for the given column value.
   */
  public Lookup createLookup(String fromId) {
    // Returns a raw Lookup. Nothing ties T and J to the relations, so callers assign it to
    // whichever Lookup<T, J> they expect.
    return new Lookup<>(fromRef, fromId, toRef);
  }

  private final CatalogRelation fromRef;
  private final CatalogRelation toRef;
}
