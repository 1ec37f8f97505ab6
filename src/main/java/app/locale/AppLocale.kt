/*
 * Wraps a platform locale and gives it value semantics keyed on its language tag, so equality,
 * hashing and string form all agree.
 */
package app.locale

class AppLocale internal constructor(private val platformLocale: PlatformLocale) {
    val languageTag: String
        get() = platformLocale.javaLocale.toLanguageTag()

    override fun equals(other: Any?): Boolean {
        if (other !is AppLocale) return false
        if (this === other) return true
        // Two instances wrapping different platform objects are equal whenever their tags match.
        return languageTag == other.languageTag
    }

    override fun hashCode(): Int = languageTag.hashCode()
    override fun toString(): String = languageTag

    companion object
}
