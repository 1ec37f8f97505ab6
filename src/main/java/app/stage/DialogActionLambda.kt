/*
 * Runs one style-menu choice. Every branch dismisses the popup first and then calls the callback
 * chosen by the action index.
 */
package app.stage

/** Dismisses the style menu, then runs the action picked by [action]. */
class DialogActionLambda(
    private val menu: StyleMenu,
    private val action: Int,
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                menu.popup.dismiss()
                menu.onFirstOption.invoke()
            }
            1 -> {
                menu.popup.dismiss()
                menu.onSecondOption.invoke()
            }
            2 -> {
                menu.popup.dismiss()
                menu.onThirdOption.invoke()
            }
            else -> {
                menu.popup.dismiss()
                if (menu.customStyleUnlocked) {
                    menu.onCustomStyle.invoke()
                } else {
                    menu.onLocked.invoke("custom_style")
                }
            }
        }
    }
}
