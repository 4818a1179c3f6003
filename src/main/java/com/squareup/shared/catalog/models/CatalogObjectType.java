/*
 * Maps each kind of catalog object between its proto Type, the ObjectWrapper field that carries
 * its message, and the model class that CatalogObject subclasses use. Eleven constants override
 * messageOf, setMessage and newObject with the field and model of their kind. PRODUCT_SET and
 * TICKET_GROUP keep the throwing defaults, so they can name ids but never carry a message or build
 * a model. Adapter does the reverse lookups: CatalogObject's constructor finds its type by its
 * exact class, and objectFromByteArray decodes a wrapper, finds the type from the id's Type and
 * builds the model. Writing goes through createWrapper or wrapObjectMessage, which set the typed
 * id before the message.
 */
package com.squareup.shared.catalog.models;

import com.squareup.api.items.Configuration;
import com.squareup.api.items.Discount;
import com.squareup.api.items.Fee;
import com.squareup.api.items.Item;
import com.squareup.api.items.ItemImage;
import com.squareup.api.items.ItemModifierList;
import com.squareup.api.items.ItemModifierOption;
import com.squareup.api.items.ItemVariation;
import com.squareup.api.items.MenuCategory;
import com.squareup.api.items.TaxRule;
import com.squareup.api.items.TicketTemplate;
import com.squareup.api.items.Type;
import com.squareup.api.sync.ObjectId;
import com.squareup.api.sync.ObjectType;
import com.squareup.api.sync.ObjectWrapper;
import java.io.IOException;
import java.util.UUID;
import shadow.com.squareup.wire.Message;

/**
 * The kinds of catalog object: each names its {@link Type}, the model class built from a wrapper of
 * that type, and the wrapper field that carries its message.
 */
public enum CatalogObjectType {
  /**
   * Taxes travel in the wrapper's fee field and are cast to Fee when set.
   */
  TAX(Type.TAX, CatalogTax.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.fee;
    }

    // Each setMessage casts to its own message class, so TAX given an Item message throws
    // ClassCastException before anything is built.
    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.fee((Fee) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogTax(wrapper);
    }
  },
  TAX_RULE(Type.TAX_RULE, CatalogTaxRule.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.tax_rule;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.tax_rule((TaxRule) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogTaxRule(wrapper);
    }
  },
  TICKET_TEMPLATE(Type.TICKET_TEMPLATE, CatalogTicketTemplate.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.ticket_template;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.ticket_template((TicketTemplate) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogTicketTemplate(wrapper);
    }
  },
  CONFIGURATION(Type.CONFIGURATION, CatalogConfiguration.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.configuration;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.configuration((Configuration) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogConfiguration(wrapper);
    }
  },
  ITEM(Type.ITEM, CatalogItem.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.item;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.item((Item) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogItem(wrapper);
    }
  },
  DISCOUNT(Type.DISCOUNT, CatalogDiscount.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.discount;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.discount((Discount) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogDiscount(wrapper);
    }
  },
  ITEM_VARIATION(Type.ITEM_VARIATION, CatalogItemVariation.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.item_variation;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.item_variation((ItemVariation) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogItemVariation(wrapper);
    }
  },
  /**
   * The constant's name differs from its Type: it matches Type.MENU_CATEGORY ids and reads the
   * menu_category field.
   */
  ITEM_CATEGORY(Type.MENU_CATEGORY, CatalogItemCategory.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.menu_category;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.menu_category((MenuCategory) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogItemCategory(wrapper);
    }
  },
  ITEM_MODIFIER_OPTION(Type.ITEM_MODIFIER_OPTION, CatalogItemModifierOption.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.item_modifier_option;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.item_modifier_option((ItemModifierOption) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogItemModifierOption(wrapper);
    }
  },
  ITEM_MODIFIER_LIST(Type.ITEM_MODIFIER_LIST, CatalogItemModifierList.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.item_modifier_list;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.item_modifier_list((ItemModifierList) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogItemModifierList(wrapper);
    }
  },
  ITEM_IMAGE(Type.ITEM_IMAGE, CatalogItemImage.class) {
    @Override Message<?, ?> messageOf(ObjectWrapper wrapper) {
      return wrapper.item_image;
    }

    @Override void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
      builder.item_image((ItemImage) message);
    }

    @Override CatalogObject<?> newObject(ObjectWrapper wrapper) {
      return new CatalogItemImage(wrapper);
    }
  },
  /** Only referred to by id (a tax's product set); no model is built for it here. */
  PRODUCT_SET(Type.PRODUCT_SET, null),
  /** Only referred to by id (a ticket template's group); no model is built for it here. */
  TICKET_GROUP(Type.TICKET_GROUP, null);

  /**
   * Matched by identity in typeFromWrapper; each constant has a different Type, so at most one
   * constant matches a wrapper.
   */
  private final Type protoType;
  /**
   * Null for PRODUCT_SET and TICKET_GROUP; typeFromObject matches it by exact class, so a subclass
   * of a model class matches no constant.
   */
  private final Class<? extends CatalogObject> modelClass;

  CatalogObjectType(Type protoType, Class<? extends CatalogObject> modelClass) {
    this.protoType = protoType;
    this.modelClass = modelClass;
  }

  public Type getProtoType() {
    return protoType;
  }

  /**
   * These three are the defaults for the two constants without a body; every other constant
   * overrides all three.
   */
  Message<?, ?> messageOf(ObjectWrapper wrapper) {
    throw new UnsupportedOperationException(this + " objects carry no message here");
  }

  void setMessage(ObjectWrapper.Builder builder, Message<?, ?> message) {
    throw new UnsupportedOperationException(this + " objects carry no message here");
  }

  CatalogObject<?> newObject(ObjectWrapper wrapper) {
    throw new UnsupportedOperationException("No model for " + this);
  }

  /** An id of this type. */
  public ObjectId wrapId(String id) {
    // The type sits in a nested ObjectType, the path that typeFromWrapper reads back as
    // object_id.type.type.
    return new ObjectId.Builder()
        .id(id)
        .type(new ObjectType.Builder().type(protoType).build())
        .build();
  }

  /** A wrapper of this type with a new random id. */
  public ObjectWrapper.Builder createWrapper() {
    // The id is a random UUID string; the builder holds only the id, so a message must still be
    // set before it is built.
    return createWrapper(UUID.randomUUID().toString());
  }

  /** A wrapper of this type with the given id and no message yet. */
  public ObjectWrapper.Builder createWrapper(String id) {
    return new ObjectWrapper.Builder().object_id(wrapId(id));
  }

  /** A wrapper of this type with the given id that carries {@code message}. */
  public ObjectWrapper wrapObjectMessage(String id, Message<?, ?> message) {
    // The typed id goes in first; setMessage then fills the one field of this kind, and for
    // PRODUCT_SET or TICKET_GROUP it throws UnsupportedOperationException before any build.
    ObjectWrapper.Builder builder = createWrapper(id);
    setMessage(builder, message);
    return builder.build();
  }

  /** The model of this type for {@code wrapper}. */
  @SuppressWarnings("unchecked")
  public <T extends CatalogObject> T newObjectFromWrapper(ObjectWrapper wrapper) {
    // Nothing checks that the wrapper's id names this type: ITEM given a tax wrapper still returns
    // a CatalogItem. T comes from the caller's assignment, so a wrong T fails with
    // ClassCastException there, not here.
    return (T) newObject(wrapper);
  }

  /** Maps between wrappers, their types and the model classes. */
  public static final class Adapter {
    private Adapter() {
    }

    /** The type whose model class is {@code modelClass}. */
    public static CatalogObjectType typeFromObject(Class<? extends CatalogObject> modelClass) {
      // Linear scan by reference, run from every CatalogObject constructor; a model class not
      // listed here makes constructing it throw IllegalArgumentException.
      for (CatalogObjectType type : values()) {
        if (type.modelClass == modelClass) return type;
      }
      throw new IllegalArgumentException("Not a catalog model class: " + modelClass);
    }

    /** The type the wrapper's id names. */
    public static CatalogObjectType typeFromWrapper(ObjectWrapper wrapper) {
      // A wrapper with no object_id or no type yields null, which no constant's Type equals, so
      // the scan below ends in IllegalArgumentException.
      Type protoType = wrapper.object_id == null || wrapper.object_id.type == null
          ? null
          : wrapper.object_id.type.type;
      for (CatalogObjectType type : values()) {
        if (type.protoType == protoType) return type;
      }
      throw new IllegalArgumentException("Wrapper has no known type: " + wrapper.object_id);
    }

    /** Decodes an encoded wrapper into the model of its type. */
    public static CatalogObject<?> objectFromByteArray(byte[] bytes) {
      ObjectWrapper wrapper;
      try {
        // The bytes are expected to be what CatalogObject.toByteArray wrote; an IOException from
        // decoding is rethrown unchecked.
        wrapper = ObjectWrapper.ADAPTER.decode(bytes);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      // Example: bytes of a wrapper whose id names Type.TAX give TAX, then a CatalogTax; bytes
      // naming PRODUCT_SET throw UnsupportedOperationException from the default newObject.
      return typeFromWrapper(wrapper).newObject(wrapper);
    }
  }
}
