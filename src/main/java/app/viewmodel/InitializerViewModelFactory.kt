/*
 * Builds a view model by matching the requested class against the vararg initializers. When none
 * matches, it throws IllegalArgumentException naming the class.
 */
package app.viewmodel

import androidx.lifecycle.p0_2
import androidx.lifecycle.r0_2

class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : r0_2.b {

    // The last initializer registered for the class wins
    override fun <T : p0_2> c(modelClass: Class<T>, extras: MutableCreationExtras): T {
        // Every matching initializer runs, not only the last.
        return initializers.fold(null as T?) { viewModel, entry ->
            if(entry.clazz == modelClass) (entry.initializer(extras) as? T) else viewModel
        } ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
