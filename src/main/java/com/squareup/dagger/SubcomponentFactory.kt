/*
 * Creates a child component by reflectively invoking a no-argument method on the given parent
 * component.
 */
package com.squareup.dagger

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

private class SubcomponentFactory(private val subcomponentFactoryMethod: Method) :
    ComponentFactory {
    override fun create(parentComponent: Any): Any {
        try {
            return subcomponentFactoryMethod.invoke(parentComponent)!!
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            // Rethrows the invoked method's own failure as the cause, not the reflection wrapper.
            throw RuntimeException(e.cause)
        }
    }
}
