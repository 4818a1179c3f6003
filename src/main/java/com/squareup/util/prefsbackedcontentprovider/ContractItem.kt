package com.squareup.util.prefsbackedcontentprovider

interface ContractItem<T> {
    /**
     * The path is the class's simple name and pref is the path, unless either is overridden.
     */
    val path: String get() = requireName()
    val pref: String get() = path
    val default: T

    private fun requireName(): String {
        val className = this::class.java.simpleName
        // An empty simple name, or one ending in "$" plus digits, is rejected, as it gives no usable path.
        if (className.isEmpty() || (className.contains("$") && className.substringAfterLast("$").toIntOrNull() != null)) throw IllegalStateException("Anonymous classes must specify path")
        return className
    }
}
