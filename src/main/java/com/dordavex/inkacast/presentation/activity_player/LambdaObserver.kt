/*
 * Adapts a Kotlin lambda to a LiveData Observer: onChanged forwards each value to the lambda, and
 * equality and hash follow the wrapped function, so two wrappers around one lambda compare equal.
 */
package com.dordavex.inkacast.presentation.activity_player

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LambdaObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
