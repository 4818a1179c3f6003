/*
 * Inflates drawables from XML resources by reading the root tag and handing the parser to a loader
 * for that tag kind. Context.getCustomDrawable picks the theme, calls Resources.getCustomDrawable,
 * and then gives the application context to any result that implements NeedsApplicationContext.
 * For `drawable` tags, the class named in the class attribute is loaded through the given class
 * loader. Its public no-arg constructor is cached by class name, and the new instance inflates
 * itself from the same parser. The XML parser is closed in a finally block whether inflation
 * succeeds or throws.
 */
@file:JvmName("ContextExtensions")

package com.squareup.noho

import android.content.Context
import android.content.res.Resources
import android.content.res.Resources.Theme
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import java.lang.reflect.Constructor
import org.xmlpull.v1.XmlPullParser

private const val DRAWABLE = "drawable"

internal const val SHAPE = "shape"

/**
 * Shared across all calls and keyed by fully qualified class name, so reflection lookup happens
 * once per class; it is read and written without locking, and the code here only adds entries.
 */
private val CONSTRUCTORS_MAP: MutableMap<String, Constructor<out Drawable>> = LinkedHashMap()

/**
 * Returns the drawable with [id] from this context's resources, using [themeOverride] or else
 * this context's theme. Drawables that implement [NeedsApplicationContext] are handed the
 * application context.
 */
@JvmOverloads
fun Context.getCustomDrawable(
  id: Int,
  themeOverride: Theme? = null
): Drawable {
  val resources = resources
  // A non-null themeOverride wins; otherwise the context's own theme is used.
  val origTheme = themeOverride ?: theme
  val drawable = resources.getCustomDrawable(classLoader, id, origTheme)
  // The application context is set only after inflation has finished, so a drawable's inflate
  // cannot rely on it yet.
  if (drawable is NeedsApplicationContext) {
    drawable.applicationContext = applicationContext
  }
  return drawable
}

/**
 * Inflates the drawable with [id] from XML. Supports `drawable` tags naming a custom class,
 * as well as `selector`, `shape` and `vector` tags.
 */
internal fun Resources.getCustomDrawable(
  classLoader: ClassLoader,
  @DrawableRes id: Int,
  theme: Theme
): Drawable {
  // The returned XmlResourceParser must be closed, which the finally block at the end does on
  // every path.
  val xml = getXml(id)
  try {
    val visitor = TagVisitor(xml, xml)
    // The first next() must report START_DOCUMENT; otherwise check throws IllegalStateException
    // with this message.
    check(visitor.parser.next() == XmlPullParser.START_DOCUMENT) { "Not at beginning of visitRoot" }
    // Positions the parser on the root element, whose name selects the loader below.
    check(visitor.parser.nextChildTag()) { "No root element found" }
    val parser = visitor.parser
    val attrs = visitor.attrs

    // Any other root tag throws IllegalArgumentException naming its namespace and tag.
    return when (parser.name) {
      "selector" -> loadSelectorTag(id, this, parser, attrs, theme)
      DRAWABLE -> {
        loadDrawableTag(classLoader, id, this, parser, attrs, theme)
      }
      SHAPE -> {
        loadShapeTag(this, parser, attrs, theme)
      }
      "vector" -> loadVectorTag(id, this, parser, attrs, theme)
      else -> throw IllegalArgumentException(
        "Cannot inflate drawable. Tag: ${parser.namespace}:${parser.name}"
      )
    }
  } finally {
    xml.close()
  }
}

private fun loadShapeTag(
  resources: Resources,
  parser: XmlPullParser,
  attrs: AttributeSet,
  theme: Theme
): Drawable {
  return ShapeDrawable.createFromXmlInner(resources, parser, attrs, theme)
}

private fun loadSelectorTag(
  @DrawableRes id: Int,
  resources: Resources,
  parser: XmlPullParser,
  attrs: AttributeSet,
  theme: Theme
): Drawable {
  // Only a selector whose class attribute equals StateListVectorDrawable's name is inflated by
  // hand into a StateListDrawable. Every other selector is reloaded by id through ResourcesCompat,
  // which ignores the parser already opened here, and `!!` throws if that load returns null.
  return if (attrs.classAttribute == StateListVectorDrawable::class.java.name) {
    val drawable = StateListDrawable()
    StateListVectorDrawable.inflate(drawable, resources, parser, attrs, theme)
    drawable
  } else {
    ResourcesCompat.getDrawable(resources, id, theme)!!
  }
}

private fun loadVectorTag(
  @DrawableRes id: Int,
  res: Resources,
  parser: XmlPullParser,
  attrs: AttributeSet,
  theme: Theme
): Drawable {
  return VectorDrawableCompat.createFromXmlInner(res, parser, attrs, theme)
}

private fun loadDrawableTag(
  classLoader: ClassLoader,
  @DrawableRes id: Int,
  resources: Resources,
  parser: XmlPullParser,
  attrs: AttributeSet,
  theme: Theme
): Drawable {
  // A `drawable` tag without a class attribute fails with IllegalArgumentException carrying the
  // resource id.
  val className = attrs.classAttribute
      ?: throw IllegalArgumentException("Missing class attribute. Drawable ${id}")

  // On a cache miss, asSubclass throws ClassCastException for a non-Drawable class and
  // getConstructor throws if there is no public no-arg constructor. The constructor is cached only
  // after both calls succeed.
  val constructor = CONSTRUCTORS_MAP[className] ?: classLoader.loadClass(className)!!
      .asSubclass(Drawable::class.java)
      .getConstructor()
      .also {
        CONSTRUCTORS_MAP[className] = it
      }

  // A fresh instance is made on each call and consumes the rest of the parser from the root
  // element on.
  return constructor.newInstance().also { drawable ->
    drawable.inflate(
        resources,
        parser,
        attrs,
        theme
    )
  }
}
