package di

/**
 * Handed to UseCasesBuilder by every view model. The use cases run on the thread that calls them
 * (each view model's own scope), so nothing reads it.
 */
class CoroutineHelper
