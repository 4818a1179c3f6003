/*
 * Text view that reads a font name and a style kind from its XML attributes and loads that font
 * through CabDispatch.getFont. It applies the font as bold for kind 1, italic for kind 2, or plain
 * otherwise. Without a font name attribute, the default typeface is kept.
 */
package ralleren.driver;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_CustomFont extends TextView {

    // For references
    private int defaultDimension = 0;
    private int TYPE_BOLD = 1;
    private int TYPE_ITALIC = 2;

    private int fontName;
    private int fontType;

    public TextView_CustomFont(Context context) {
        super(context);
        init(null, 0);
    }

    public TextView_CustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TextView_CustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    // FONT TYPE SETTER
    private void init(AttributeSet attrs, int defStyle) {

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextView_CustomFont, defStyle, 0);
        // index 1: font name, index 0: font type
        String fontName = typedArray.getString(R.styleable.TextView_CustomFont_fontName);
        // Kind defaults to 0, which matches neither style, so the font is set plain.
        fontType = typedArray.getInt(R.styleable.TextView_CustomFont_fontKind, defaultDimension);
        // Recycled only after both reads, since the array must not be used after recycling.
        typedArray.recycle();

        if (fontName != null) {
            // Load the font file
            Typeface typeface = CabDispatch.getFont(getContext(), fontName);
            setFontType(typeface);
        }
    }

    // SETTING FONT TYPE
    private void setFontType(Typeface face) {

        if (fontType == TYPE_BOLD) {
            // If the loaded face has no bold variant, TextView fakes the style; the same holds for
            // italic below.
            setTypeface(face, Typeface.BOLD);

        } else if (fontType == TYPE_ITALIC) {
            setTypeface(face, Typeface.ITALIC);

        } else {
            setTypeface(face);
        }
    }
}
