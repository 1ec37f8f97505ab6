/*
 * Dispatches a key event through a chain of nested handlers. Each node provides itself under key
 * and keeps a parent link that is refreshed whenever its modifier locals update. handle first
 * offers the event to secondary handlers from the outermost ancestor down to this node. If none of
 * those returns true, it then offers the event to primary handlers from this node outward,
 * stopping at the first that returns true.
 */
package app.events

import modifier.ModifierLocal
import modifier.ModifierLocalConsumer
import modifier.ModifierLocalProvider
import modifier.ModifierLocalReadScope

class ScopedHandler(
    private val primaryHandler: ((KeyEvent) -> Boolean)?,
    private val secondaryHandler: ((KeyEvent) -> Boolean)?,
    override val key: ModifierLocal<ScopedHandler>,
) : ModifierLocalProvider<ScopedHandler>,
    ModifierLocalConsumer {

    override val value: ScopedHandler get() = this
    /**
     * Stays null until onModifierLocalsUpdated runs; a node without a parent handles events alone.
     */
    private var parent: ScopedHandler? = null

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        // Stores the ScopedHandler the read scope yields for key as the next link used by both
        // walks.
        parent = with(scope) { key.current }
    }

    fun handle(event: KeyEvent): Boolean {
        return handleDownward(event) || handleUpward(event)
    }

    // This node's primary handler first, then the ancestors'.
    private fun handleUpward(event: KeyEvent): Boolean {
        if (primaryHandler?.invoke(event) == true) return true
        return parent?.handleUpward(event) ?: false
    }

    // The ancestors' secondary handlers first, then this node's.
    private fun handleDownward(event: KeyEvent): Boolean {
        if (parent?.handleDownward(event) == true) return true
        return secondaryHandler?.invoke(event) ?: false
    }
}
