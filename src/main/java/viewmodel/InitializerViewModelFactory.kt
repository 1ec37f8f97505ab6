package viewmodel

import androidx.lifecycle.q0_2
import androidx.lifecycle.t0_2

/**
 * A factory which wraps a set of [ViewModelInitializer] objects to produce [q0_2] instances.
 *
 * This delegates to the various initializer functions to provide logic needed to process [d].
 */
class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer
) : t0_2 {
    /**
     * Delegates to the initializers passed in the constructor to perform the correct initializer
     * lambda for creation.
     */
    override fun d(modelClass: Class<*>, extras: MutableCreationExtras): q0_2 {
        var viewModel: q0_2? = null
        // Every initializer is checked. If several match the class exactly, the last one's result
        // wins; subclasses never match.
        initializers.forEach { initializer ->
            if (initializer.clazz == modelClass) {
                // A result that is not a q0_2 is stored as null.
                viewModel = initializer.initializer(extras) as? q0_2
            }
        }
        // Throws IllegalArgumentException when no initializer matched or the matching one produced
        // no q0_2.
        requireNotNull(viewModel) { "No initializer set for given class ${modelClass.name}" }
        return viewModel as q0_2
    }

    /**
     * Unsupported: this factory needs a [MutableCreationExtras] object, so only [d] creates
     * instances.
     */
    override fun a(modelClass: Class<*>): q0_2 {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                "`CreationExtras` to be passed into `create` method."
        )
    }
}
