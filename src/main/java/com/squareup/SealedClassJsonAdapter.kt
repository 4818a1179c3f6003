package com.squareup

import java.lang.reflect.Type
import shadow.com.google.gson.JsonDeserializationContext
import shadow.com.google.gson.JsonDeserializer
import shadow.com.google.gson.JsonElement
import shadow.com.google.gson.JsonParseException
import shadow.com.google.gson.JsonSerializationContext
import shadow.com.google.gson.JsonSerializer

/**
 * Use with Gson's [shadow.com.google.gson.GsonBuilder.registerTypeAdapter] to enable sealed class persistence.
 *
 * If the java equivalent of your kotlin sealed class is:
 *
 * ```
 *  public class MySealedClass {
 *  }
 *  class ThingA extends MySealedClass {
 *    public String someJavaFieldA;
 *  }
 *
 *  class ThingB extends MySealedClass {
 *    public String someJavaFieldB;
 *  }
 * ```
 *
 * then your kotlin code would be:
 *
 * ```
 * sealed class MySealedClass {
 *   data class ThingA(val someKotlinFieldA: String) : MySealedClass()
 *   data class ThingB(val someKotlinFieldB: String) : MySealedClass()
 * }
 * ```
 *
 * and your serialized json would be:
 *
 * ```
 * // A ThingA instance
 * {
 *   "someJavaFieldA": "A",
 *   "@className": "package_name.MyKotlinSealedClass\$ThingA"
 * }
 *
 * // A ThingB instance
 * {
 *   "someJavaFieldB": "B",
 *   "@className": "package_name.MyKotlinSealedClass\$ThingB"
 * }
 * ```
 *
 * As another example, if your java equivalent of a sealed class is:
 *
 * ```
 * public class Item {
 * }
 * class Burrito extends Item {
 *   public String brand;
 * }
 *
 * class Fruit extends Item {
 *   public String name;
 * }
 * ```
 *
 * and you register the SealedClassJsonAdapter as a type adapter for `Burrito` and `Fruit`
 * (instances of Item are serialized to your classes), then the serialized json for Burrito would be something like:
 * ```
 * {
 *   "brand": "Taco Bell",
 *   "@className": "com.squareup.Burrito"
 * }
 *
 * ```
 *
 */
open class SealedClassJsonAdapter<T : Any> : JsonDeserializer<T>, JsonSerializer<T> {

  override fun deserialize(
    jsonElement: JsonElement,
    type: Type,
    jsonDeserializationContext: JsonDeserializationContext
  ): T {

    // A non-object element or a missing "@className" throws here, and that error is not wrapped in
    // JsonParseException.
    val className =
        jsonElement.asJsonObject.get("@className").asString
    try {
      // An unknown class name surfaces as JsonParseException rather than ClassNotFoundException.
      val clazz = Class.forName(className)
      // The cast is unchecked, so a stored class outside T is only caught later, where the value
      // is used as T.
      @Suppress("UNCHECKED_CAST")
      return jsonDeserializationContext.deserialize<Any>(jsonElement, clazz) as T
    } catch (e: ClassNotFoundException) {
      throw JsonParseException(e)
    }

  }

  override fun serialize(
    myKotlinSealedClass: T,
    type: Type,
    jsonSerializationContext: JsonSerializationContext
  ): JsonElement {
    // Serializes with the runtime class, not T, so the subclass's own fields are written.
    val element =
        jsonSerializationContext.serialize(myKotlinSealedClass, myKotlinSealedClass.javaClass)
            .apply {
              // Added after the fields, so a field already named "@className" is replaced. A
              // subclass that does not serialize to a JSON object fails here.
              asJsonObject.addProperty("@className", myKotlinSealedClass.javaClass.name)
            }
    return element
  }
}
