package com.squareup.util.prefsbackedcontentprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.squareup.util.allMethodsThrowUnsupportedOperation

/**
 *
 * ### Uris:
 *
 * Uris interacted with **must be** content uris with the [authority][PrefsBackedContentProviderContract.authority]
 * of the contract and one path segment -- either the name of the [contract item][ContractItem]'s class, or its overridden `path` value.
 *
 * @param contextGetter supplies the context for the prefs; the provider's own context is used when it is `null`.
 */
open class PrefsBackedContentProvider(
    private val contract: PrefsBackedContentProviderContract,
    private val fileName: String,
    private val contextGetter: (() -> Context)? = null
) : ContentProvider() {

    private lateinit var uriMatcher: UriMatcher
    private lateinit var prefsHelpers: List<PrefsHelper>
    override fun onCreate(): Boolean {
        // With no getter, the provider's own context must already be set, or this throws.
        val myContext = contextGetter?.invoke() ?: context!!
        // Only Boolean and String defaults are supported; any other default type fails onCreate.
        fun helperFor(contractItem: ContractItem<*>): PrefsHelper = when (val default = contractItem.default) {
            is Boolean -> RealPrefsHelper(myContext, fileName, contractItem.pref, default, BoolStrategy)
            is String -> RealPrefsHelper(myContext, fileName, contractItem.pref, default, StringStrategy)
            else -> throw UnsupportedOperationException("unsupported type")
        }

        // Two items with the same path would map one URI to two codes, so startup fails instead.
        val uniquePaths = contract.items.map { it.path }.toSet()
        if (contract.items.size != uniquePaths.size) throw IllegalStateException("Paths should be unique. Maybe your ContractItems have the same class names?")

        uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        prefsHelpers = mutableListOf<PrefsHelper>().apply {
            // start the real prefsHelpers at index 1
            add(0, DummyPrefsHelper)
            // Each code goes into the matcher and into the list at the same index, so
            // prefsHelpers[code] always matches it; the third item gets code 3.
            contract.items.forEachIndexed { index, contractItem ->
                val code = index + 1
                uriMatcher.addURI(contract.authority, contractItem.path, code)
                add(code, helperFor(contractItem))
            }
        }
        return true
    }

    /**
     * Convenience for calling [query] without any arguments other than the [uri] to supply ([selection], [selectionArgs], etc. will be `null`).
     */
    fun query(uri: Uri) = query(uri, null, null, null, null)

    /**
     * Params other than [uri] are not supported; call the other `query` method to omit these.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // These are rejected rather than ignored, since the helper's query takes none of them.
        if (projection != null || selection != null || selectionArgs != null || sortOrder != null) throw IllegalStateException("projection, selection, selectionArgs, and sortOrder are not supported. If you're calling this directly, consider PrefsBackedContentProvider.query(Uri).")
        return getPrefsHelper(uri).doQuery()
    }

    /**
     * Convenience for calling [update] without any arguments other than the [uri] and single [values] to supply ([selection] and [selectionArgs] will be `null`).
     */
    fun update(uri: Uri, values: ContentValues) {
        update(uri, values, null, null)
    }

    /**
     * Params other than [uri] and [values] are not supported; call the other `update` method to omit these.
     * Exactly one value must be supplied to this method.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Empty or multi-value updates are rejected before the URI is matched.
        if (values == null || values.size() != 1) throw IllegalStateException("Must supply exactly one value in values.")
        if (selection != null || selectionArgs != null) throw IllegalStateException("selection and selectionArgs are not supported. If you're calling this directly, consider PrefsBackedContentProvider.update(Uri, ContentValues).")
        getPrefsHelper(uri).doUpdate(uri, values)
        // Always reports 0 rows, even after a write.
        return 0
    }

    /**
     * **not implemented**, use [update] instead of [insert].
     *
     * @see update
     * @see insert
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw NotImplementedError("use update instead of insert for $uri")

    /**
     * **not implemented** for this `ContentProvider`.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = throw NotImplementedError("delete not implemented for $uri")

    /**
     * Throws for an unmatched URI, like query and update.
     */
    fun hasData(uri: Uri): Boolean = getPrefsHelper(uri).hasPref()

    private fun getPrefsHelper(uri: Uri): PrefsHelper = uriMatcher.match(uri).let {
        // NO_MATCH means the authority or path segment fits no contract item.
        if (it == UriMatcher.NO_MATCH) throw UnsupportedOperationException("unsupported uri: $uri")
        prefsHelpers[it]
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * Only fills index 0. The matcher never returns code 0, so getPrefsHelper never reaches these
     * throwing methods.
     */
    private object DummyPrefsHelper : PrefsHelper by allMethodsThrowUnsupportedOperation(
        PrefsHelper::class.java,
        "This is an unused PrefsHelper to simplify mapping a UriMatcher code to a PrefsHelper. All methods are unimplemented."
    )
}
