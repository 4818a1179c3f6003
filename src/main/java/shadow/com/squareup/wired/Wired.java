package shadow.com.squareup.wired;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.WireField;

/**
 * populateDefaults and overlay for generated messages, through their @WireField fields, their
 * DEFAULT_ constants and their builders' public fields of the same names.
 */
public final class Wired {
  private Wired() {
  }

  /** The list with each element's defaults populated; the same list when no element changes. */
  @SuppressWarnings("unchecked")
  public static <T> List<T> populateDefaults(List<T> list) {
    List<T> result = null;
    for (int i = 0; i < list.size(); i++) {
      T element = list.get(i);
      T populated = element instanceof PopulatesDefaults
          ? ((PopulatesDefaults<T>) element).populateDefaults() : element;
      if (populated != element && result == null) result = new ArrayList<>(list.subList(0, i));
      if (result != null) result.add(populated);
    }
    return result != null ? result : list;
  }

  /**
   * Sets each of the named fields that is null to its DEFAULT_ constant and populates nested
   * messages and lists of messages; returns message itself when nothing changes.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <M extends Message<M, B>, B extends Message.Builder<M, B>> M populateDefaults(M message,
      String... defaulted) {
    List<String> withDefaults = Arrays.asList(defaulted);
    B builder = null;
    for (Field field : wireFields(message.getClass())) {
      Object value = get(field, message);
      Object updated = value;
      if (value == null) {
        if (!withDefaults.contains(field.getName())) continue;
        updated = defaultValue(message.getClass(), field.getName());
      } else if (value instanceof PopulatesDefaults) {
        updated = ((PopulatesDefaults) value).populateDefaults();
      } else if (value instanceof List) {
        updated = populateDefaults((List) value);
      }
      if (updated != value) {
        if (builder == null) builder = message.newBuilder();
        set(builder, field.getName(), updated);
      }
    }
    return builder != null ? builder.build() : message;
  }

  /**
   * Fields that b sets (non-null, or a non-empty list) replace this message's; returns a itself
   * when b sets nothing. Unknown fields come from a.
   */
  @SuppressWarnings("rawtypes")
  public static <M extends Message<M, B>, B extends Message.Builder<M, B>> M overlay(M a, M b) {
    B builder = null;
    for (Field field : wireFields(a.getClass())) {
      Object value = get(field, b);
      if (value == null || (value instanceof List && ((List) value).isEmpty())) continue;
      if (builder == null) builder = a.newBuilder();
      set(builder, field.getName(), value);
    }
    return builder != null ? builder.build() : a;
  }

  private static List<Field> wireFields(Class<?> type) {
    List<Field> fields = new ArrayList<>();
    for (Field field : type.getDeclaredFields()) {
      if (field.isAnnotationPresent(WireField.class) && !Modifier.isStatic(field.getModifiers())) {
        fields.add(field);
      }
    }
    return fields;
  }

  private static Object defaultValue(Class<?> type, String fieldName) {
    try {
      return type.getField("DEFAULT_" + fieldName.toUpperCase(Locale.US)).get(null);
    } catch (NoSuchFieldException e) {
      return null;
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  private static Object get(Field field, Object message) {
    try {
      return field.get(message);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  private static void set(Object builder, String fieldName, Object value) {
    try {
      builder.getClass().getField(fieldName).set(builder, value);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }
}
