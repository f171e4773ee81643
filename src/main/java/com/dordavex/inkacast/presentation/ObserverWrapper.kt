package com.dordavex.inkacast.presentation

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a plain (Any?) -> Unit function into a LiveData Observer, forwarding each onChanged value
 * to it unchanged.
 */
class ObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality compares only the wrapped function delegates, and hashCode follows the same
     * function. As a result, two wrappers around one function compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            val delegate = other.getFunctionDelegate()
            return function == delegate
        }
        return false
    }

    override fun getFunctionDelegate(): (Any?) -> Unit = function

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
