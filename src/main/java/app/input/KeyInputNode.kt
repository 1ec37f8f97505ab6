/*
 * Routes key events up a chain of key input nodes linked through modifier locals. Each node learns
 * its parent node and its focus owner whenever the modifier locals update, and it registers itself
 * in that focus owner's key input list. On dispatch a node asks its owner callback first and falls
 * back to the parent chain. Placement only records the latest layout node and does not affect
 * dispatch.
 */
package app.input

import android.view.KeyEvent
import androidx.compose.ui.platform.l_2
import focus.FocusLocals
import focus.FocusNode
import layoutnode.LayoutNode
import layoutnode.LayoutWrapper
import midi.MultiTypeDelegate
import modifierlocal.ModifierLocalConsumer
import modifierlocal.ModifierLocalProvider
import modifierlocal.ModifierLocalReadScope
import placement.OnPlacedModifier

class KeyInputNode(private val owner: l_2) : ModifierLocalConsumer, ModifierLocalProvider, OnPlacedModifier {
    override val key: MultiTypeDelegate get() = KeyInputLocals.keyInput
    override val value: Any get() = this

    var lastCoordinates: LayoutNode? = null
    private var parentKeyNode: KeyInputNode? = null
    private var focusOwner: FocusNode? = null

    override fun onPlaced(coordinates: LayoutWrapper) {
        lastCoordinates = coordinates.layoutNode
    }

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        // Move this node from the old focus owner's key input list to the new one's.
        focusOwner?.keyInputChildren?.remove(this)
        focusOwner = scope.read(FocusLocals.focusNode) as FocusNode?
        focusOwner?.keyInputChildren?.add(this)
        // Reading the same key that this node provides gives the node that dispatch falls back to;
        // a null result ends the chain here.
        parentKeyNode = scope.read(KeyInputLocals.keyInput) as KeyInputNode?
    }

    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // A null or false result from the owner counts as unhandled, so the event bubbles to the
        // parent. With no parent the result is false.
        val handled = owner.invoke(KeyEventWrapper(keyEvent)) as Boolean?

        if (handled == true) return true

        return parentKeyNode?.dispatchKeyEvent(keyEvent) ?: false
    }

    /**
     * Preview dispatch never calls this node's own owner. It only forwards to the parent chain and
     * ends in false at the root.
     */
    fun dispatchPreviewKeyEvent(keyEvent: KeyEvent): Boolean {
        return parentKeyNode?.dispatchPreviewKeyEvent(keyEvent) ?: false
    }
}
