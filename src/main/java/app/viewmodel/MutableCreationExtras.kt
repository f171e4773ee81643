package app.viewmodel

/**
 * MutableCreationExtras class that can be written to apart than being only able to read it
 */
class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {

    init {
        // Entries are copied, so later writes here leave initialExtras' own map unchanged.
        this.map.putAll(initialExtras.map)
    }

    constructor() : this(CreationExtras.Empty)

    operator fun <T> get(key: CreationExtras.Key<T>): T? = map[key] as T?

    operator fun <T> set(key: CreationExtras.Key<T>, value: T) {
        map[key] = value
    }
}
