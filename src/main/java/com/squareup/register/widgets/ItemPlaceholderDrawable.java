/*
 * Draws a placeholder tile for catalog entries: a filled background with short centered white
 * text, or, from some factories, a ready-made glyph drawable. The factories pick the text and a
 * background color, falling back to the default gray resource, and optionally an intrinsic size;
 * the private constructors then build one background paint and two text paints. Text layout is
 * lazy: a bounds change marks the drawable dirty, and the next draw fits the padded template into
 * the bounds, caps the size at maxHeight and caches the centered position. State changes switch
 * between the enabled and disabled text paint.
 */
package com.squareup.register.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.squareup.currency_db.Currencies;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTypeface;
import com.squareup.marketfont.MarketUtils;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Fonts;
import com.squareup.util.Colors;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

/**
 * A drawable that fills its bounds with a background color and draws an abbreviated item name
 * centered on it. The text size is automatically adjusted when the drawable size changes.
 */
public class ItemPlaceholderDrawable extends Drawable {

  private final Paint backgroundPaint;
  private final TextPaint textPaint;
  private final TextPaint disabledTextPaint;
  /**
   * The exact string drawn; it may be empty, for example when an itemization has no item.
   */
  private final String text;
  /**
   * Used only to measure text size, never drawn, so the drawn text ends up narrower than the
   * bounds.
   */
  private final String textSpacingTemplate;

  /**
   * Cached text position, recomputed in draw only when dirty is set.
   */
  private float textX;
  private float textY;
  /**
   * Upper bound on text size in pixels; it starts as the header title dimension from the
   * constructor.
   */
  private float maxHeight;
  /**
   * Set by onBoundsChange and cleared in draw once size and position have been recomputed for the
   * current bounds.
   */
  private boolean dirty;
  /**
   * Chooses between textPaint and disabledTextPaint in draw; the constructor starts it as true.
   */
  private boolean enabled;

  /**
   * Reported as the intrinsic size; NO_INTRISIC_SIZE (-1) stays in place until setSize is called.
   */
  private int width = NO_INTRISIC_SIZE;
  private int height = NO_INTRISIC_SIZE;
  public static final int NO_INTRISIC_SIZE = -1;

  /**
   * Uses the default gray background and a square intrinsic size of size by size pixels.
   */
  public static ItemPlaceholderDrawable forCustomItem(String text, Context context, int size) {
    ItemPlaceholderDrawable placeholderDrawable = new ItemPlaceholderDrawable(text, defaultItemColor(context.getResources()), context);
    placeholderDrawable.setSize(size, size);
    return placeholderDrawable;
  }

  public static ItemPlaceholderDrawable forItem(String text, Context context) {
    return new ItemPlaceholderDrawable(text, defaultItemColor(context.getResources()), context);
  }

  /**
   * Text comes from the item's abbreviation, or from Strings.abbreviate of its name when the
   * abbreviation is blank; with no item the text is empty and the background gray.
   */
  public static ItemPlaceholderDrawable forItemization(Itemization itemization, int size, Context context) {
    ItemPlaceholderDrawable placeholderDrawable;

    String abbreviation = "";
    // write_only_backing_details itself is dereferenced here, so it must be present on every
    // itemization passed in.
    if (itemization.write_only_backing_details.item != null) {
      abbreviation = itemization.write_only_backing_details.item.abbreviation;
      if (Strings.isBlank(abbreviation)) {
        abbreviation = Strings.abbreviate(itemization.write_only_backing_details.item.name);
      }

      if (itemization.write_only_backing_details.item.color != null) {
        // A non-null item color string goes through the hex-parsing factory, which passes gray as
        // the fallback color.
        return forItem(abbreviation, itemization.write_only_backing_details.item.color, size, context);
      }
    }

    // Reached when there is no item, or when the item has no color string.
    placeholderDrawable = new ItemPlaceholderDrawable(abbreviation, defaultItemColor(context.getResources()), context);
    placeholderDrawable.setSize(size, size);
    return placeholderDrawable;
  }

  public static ItemPlaceholderDrawable forItem(String text, String color, int size, Context context) {
    ItemPlaceholderDrawable placeholderDrawable = forItem(text, color, context);
    placeholderDrawable.setSize(size, size);
    return placeholderDrawable;
  }

  public static ItemPlaceholderDrawable forItem(String text, String color, Context context) {
    // The default gray is handed to Colors.parseHex as the fallback color value.
    return new ItemPlaceholderDrawable(text, Colors.parseHex(color, defaultItemColor(context.getResources())), context);
  }

  private ItemPlaceholderDrawable(String text, int backgroundColor, Context context) {
    // Derives the measuring template from the text, so callers of this constructor supply only the
    // text.
    this(text, spacingTemplate(text), backgroundColor, context);
  }

  /**
   * Returns a glyph drawable from GlyphTypeface, not this class, sized to marin_min_height and
   * tinted with the parsed color or gray.
   */
  public static Drawable forGiftCard(String color, Resources resources) {
    int gray = defaultItemColor(resources);
    return GlyphTypeface.buildGlyphWithBackground(resources,
        resources.getDimensionPixelSize(R.dimen.marin_min_height), GlyphTypeface.Glyph.GIFT_CARD_SMALL,
        Colors.parseHex(color, gray), true);
  }

  public static int defaultItemColor(Resources resources) {
    return resources.getColor(R.color.edit_item_gray);
  }

  /**
   * Same stack glyph, size and gray color as forAllServices.
   */
  public static Drawable forAllItems(Resources resources) {
    return GlyphTypeface.buildGlyphWithBackground(resources, resources.getDimensionPixelSize(
        R.dimen.marin_min_height), GlyphTypeface.Glyph.STACK_SMALL, defaultItemColor(resources), true);
  }

  public static Drawable forAllServices(Resources resources) {
    return GlyphTypeface.buildGlyphWithBackground(resources, resources.getDimensionPixelSize(
        R.dimen.marin_min_height), GlyphTypeface.Glyph.STACK_SMALL, defaultItemColor(resources), true);
  }

  public static Drawable forDiscount(Context context) {
    Resources resources = context.getResources();
    return GlyphTypeface.buildGlyphWithBackground(resources, resources.getDimensionPixelSize(
        R.dimen.marin_min_height), GlyphTypeface.Glyph.TAG_SMALL,
        resources.getColor(R.color.edit_item_gray), true);
  }

  public static Drawable forReward(Resources resources) {
    return GlyphTypeface.buildGlyphWithBackground(resources, resources.getDimensionPixelSize(
        R.dimen.marin_min_height), GlyphTypeface.Glyph.REWARDS,
        resources.getColor(R.color.edit_item_gray), true);
  }

  /**
   * The currency symbol becomes the text; no size is set, so the intrinsic width and height stay
   * -1.
   */
  public static Drawable forCustomAmount(CurrencyCode currencyCode, Context context) {
    return new ItemPlaceholderDrawable(
        Currencies.getCurrencySymbol(currencyCode), defaultItemColor(context.getResources()),
        context);
  }

  // soft buffer on either side of placeholder with one (mainly) characters
  private static String spacingTemplate(String text) {
    // For example, "AB" becomes "lABl", and the two extra letters take part only in the fit
    // calculation.
    return "l" + text + "l";
  }

  public String getText() {
    return text;
  }

  /**
   * Fitting runs on the template while the plain text is drawn, and the cached size and position
   * stay in use until the bounds change again.
   */
  @Override public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    if (dirty) {
      Fonts.autoFitText(textPaint, textSpacingTemplate, bounds, 1f);
      // autoFitText sizes only textPaint, so the disabled paint copies its size here to keep both
      // states the same size.
      disabledTextPaint.setTextSize(textPaint.getTextSize());
      // The cap applies to both paints, so short text in a large tile does not grow past
      // maxHeight.
      if (textPaint.getTextSize() > maxHeight) {
        textPaint.setTextSize(maxHeight);
        disabledTextPaint.setTextSize(maxHeight);
      }

      // Horizontal center works because both paints use Paint.Align.CENTER.
      textX = bounds.centerX();
      textY = Fonts.getYForCenteredText(textPaint, bounds.top, bounds.bottom);

      dirty = false;
    }

    // The background is drawn before the text so the text stays on top.
    canvas.drawRect(getBounds(), backgroundPaint);

    if (enabled) {
      canvas.drawText(text, textX, textY, textPaint);
    } else {
      canvas.drawText(text, textX, textY, disabledTextPaint);
    }
  }

  /**
   * Counts the drawable as enabled when the state array contains state_enabled; it returns true
   * and invalidates only when that flag actually flips, so an unchanged state causes no redraw.
   */
  @Override protected boolean onStateChange(int[] state) {
    boolean wasEnabled = false;
    for (int s : state) {
      if (s == android.R.attr.state_enabled) {
        wasEnabled = true;
        break;
      }
    }
    final boolean enabledChanged = wasEnabled != enabled;
    if (enabledChanged) {
      enabled = wasEnabled;
      invalidateSelf();
      return true;
    }

    return false;
  }

  /**
   * Only the background and enabled text paint take the alpha; the disabled paint keeps its own
   * translucent color.
   */
  @Override public void setAlpha(int alpha) {
    backgroundPaint.setAlpha(alpha);
    textPaint.setAlpha(alpha);
  }

  /**
   * Reported as translucent, since alpha can be lowered and the text carries a shadow.
   */
  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Work is deferred to draw instead of refitting text on every bounds change.
    dirty = true;
  }

  @Override public boolean isStateful() {
    // Returning true makes the framework deliver state changes to onStateChange.
    return true;
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    // noop
  }

  @Override public int getIntrinsicHeight() {
    return height;
  }

  @Override public int getIntrinsicWidth() {
    return width;
  }

  /**
   * Changes only the reported intrinsic size, not the current bounds, so layout must apply new
   * bounds before the text is refitted.
   */
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
    invalidateSelf();
  }

  /** The maximum height to scale the text. */
  public void setMaxHeight(float maxHeight) {
    // Sets no dirty flag, so the new cap is applied the next time the bounds change and draw
    // refits the text.
    this.maxHeight = maxHeight;
    invalidateSelf();
  }

  private ItemPlaceholderDrawable(String text, String textSpacingTemplate, int backgroundColor,
      Context context) {
    Resources resources = context.getResources();
    this.maxHeight = resources.getDimensionPixelSize(R.dimen.marin_text_header_title);
    this.text = Preconditions.nonNull(text, "text");
    this.textSpacingTemplate = Preconditions.nonNull(textSpacingTemplate, "textSpacingTemplate");

    backgroundPaint = new Paint();
    backgroundPaint.setColor(backgroundColor);

    textPaint = new TextPaint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTypeface(MarketTypeface.getTypeface(context, MarketFont.Weight.REGULAR, false, false));
    // Shadow with a radius of 1 px, offset 1 px downward; only the enabled paint gets a shadow.
    textPaint.setShadowLayer(1, 0, 1, resources.getColor(R.color.marin_text_shadow));
    MarketUtils.configureOptimalPaintFlags(textPaint);

    // The disabled text uses the translucent white resource color, with no shadow.
    int translucentWhite = resources.getColor(R.color.marin_white_translucent);
    disabledTextPaint = new TextPaint();
    disabledTextPaint.setColor(translucentWhite);
    disabledTextPaint.setTextAlign(Paint.Align.CENTER);
    disabledTextPaint.setTypeface(MarketTypeface.getTypeface(context, MarketFont.Weight.REGULAR, false, false));
    MarketUtils.configureOptimalPaintFlags(disabledTextPaint);

    // The text draws in the enabled style until a state set without state_enabled arrives.
    enabled = true;
  }
}
