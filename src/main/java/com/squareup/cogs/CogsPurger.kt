package com.squareup.cogs

import javax.inject.Inject
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Calls [Cogs.purge] on the existing [cogs] in its scope when we exit
 * the scope.
 */
class CogsPurger @Inject constructor(val cogs: Cogs) : Scoped {
    override fun onEnterScope(scope: MortarScope) { }
    /**
     * Purges only on scope exit; entering the scope does nothing.
     */
    override fun onExitScope() { cogs.purge() }
}
