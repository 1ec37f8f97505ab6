package app.wrappers

/** Something that reports its events by number; a click wrapper reports 1 after the click. */
interface WrapperBase {
    fun dispatchEvent(event: Int)
}
