package com.squareup.noho

import android.content.Context
import com.squareup.sdk.reader.api.R

/**
 * A magnifying glass for search fields.
 */
class SearchIconPlugin(context: Context) : IconPlugin(
    context = context,
    side = NohoEditRow.Side.START,
    drawableId = R.drawable.icon_magnifying_glass,
    marginBeforeId = R.dimen.noho_edit_search_margin
)
