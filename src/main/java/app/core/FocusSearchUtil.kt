/*
 * Runs one-dimensional forward and backward focus search over a FocusNode tree, offering nodes to
 * the CallbackDispatcher until it returns true. searchForward and searchBackward branch on the
 * focus state's ordinal: ordinal 5 offers the node to the dispatcher, some states walk the sorted
 * children and states 1 and 4 follow focusedChild and then move to siblings through
 * searchBeyondBounds and searchSiblings. Every walk first sorts the node's children in place with
 * a_2(11), so the tree's child order changes. Backward search offers deeper nodes before their
 * parents.
 */
package app.core

import androidx.viewpager2.widget.a_2
import app.callbacks.CallbackDispatcher
import focus.FocusNode
import focus.FocusState

object FocusSearchUtil {
    private const val FOCUS_FORWARD = 1
    private const val FOCUS_BACKWARD = 2

    // The ordinal branches below follow the declaration order of FocusState.
    fun searchBackward(
        node: FocusNode,
        block: CallbackDispatcher
    ): Boolean {
        // Ordinal 5 tries its children from last to first, then the node itself.
        return when (node.focusState.ordinal) {
            0, 2, 3 -> searchChildrenBackward(node, block)
            1, 4 -> searchBackwardInActiveParent(node, block)
            5 -> searchChildrenBackward(node, block) || block.invoke(node)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun searchBackwardInActiveParent(node: FocusNode, block: CallbackDispatcher): Boolean {
        // States 1 and 4 require a focusedChild; a null one throws IllegalStateException.
        val focusedChild = checkNotNull(node.focusedChild) {
            "ActiveParent must have a focusedChild"
        }
        return when (focusedChild.focusState.ordinal) {
            // For a focused child in state 0 or 2, the search moves straight to the earlier
            // siblings.
            0, 2 -> searchBeyondBounds(
                node,
                focusedChild,
                FOCUS_BACKWARD,
                block
            )
            // State 1 searches inside the focused child, then offers the child itself, with no
            // sibling search.
            1 -> searchBackward(focusedChild, block) ||
                    block.invoke(focusedChild)
            // State 4 searches inside the focused child first and tries the earlier siblings only
            // if that fails.
            4 -> searchBackward(focusedChild, block) ||
                    searchBeyondBounds(node, focusedChild, FOCUS_BACKWARD, block)
            3, 5 -> error("ActiveParent must have a focusedChild")
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun searchSiblings(
        node: FocusNode,
        focusedChild: FocusNode?,
        focusDirection: Int,
        block: CallbackDispatcher
    ): Boolean {
        // Any other parent state throws IllegalStateException.
        check(node.focusState == FocusState.ActiveParent || node.focusState == FocusState.DeactivatedParent) {
            "This function should only be used within a parent that has focus."
        }
        val children = node.children
        // Sorting in place means the indices below refer to the sorted order.
        children.sortWith(a_2(11))
        when (focusDirection) {
            FOCUS_FORWARD -> {
                var foundFocusedChild = false
                // Children [A,B,C] with B focused: only C is tried. A focusedChild that is null or
                // not in the list means none are tried.
                for (i in 0..children.size - 1) {
                    if (foundFocusedChild) {
                        val currentChild = children.content[i] as FocusNode
                        if (currentChild.isFocusable && searchForward(currentChild, block)) return true
                    }
                    // The flag is set after the check, so the focused child itself is skipped.
                    if (children.content[i] == focusedChild) foundFocusedChild = true
                }
            }
            FOCUS_BACKWARD -> {
                var foundFocusedChild = false
                // Backward mirror: with [A,B,C] and B focused, only A is tried.
                for (i in children.size - 1 downTo 0) {
                    if (foundFocusedChild) {
                        val currentChild = children.content[i] as FocusNode
                        val isFocusable = currentChild.isFocusable
                        if (isFocusable && searchBackward(currentChild, block)) return true
                    }
                    if (children.content[i] == focusedChild) foundFocusedChild = true
                }
            }
            else -> error("This function should only be used for 1-D focus search")
        }

        // If a sibling is not available, we're either the first or last sibling.
        // The siblings (including us) failed to handle the event, so check if the parent
        // can handle the event.
        if (focusDirection == FOCUS_FORWARD ||
            node.focusState == FocusState.DeactivatedParent ||
            node.anchor == null
        ) {
            // Forward search never falls back to the parent; backward search does only for an
            // ActiveParent with a non-null anchor.
            return false
        }

        return block.invoke(node)
    }

    fun searchBeyondBounds(
        node: FocusNode,
        focusedChild: FocusNode?,
        focusDirection: Int,
        block: CallbackDispatcher
    ): Boolean {
        // The result is always the same as searchSiblings.
        if (searchSiblings(node, focusedChild, focusDirection, block)) return true
        return false
    }

    fun searchForward(node: FocusNode, block: CallbackDispatcher): Boolean {
        node.run {
            when (focusState.ordinal) {
                // The node is offered itself and its children are not visited.
                5 -> {
                    return block.invoke(node)
                }
                0, 2, 3 -> children.sortWith(a_2(11))
                1, 4 -> {
                    val child = checkNotNull(focusedChild) {
                        "ActiveParent must have a focusedChild"
                    }
                    // The focused child's subtree comes first, then the siblings after it.
                    return searchForward(child, block) ||
                            searchBeyondBounds(node, child, FOCUS_FORWARD, block)
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // Search the children in sorted order.
            val size = children.size
            for (i in 0 until size) {
                val child = children.content[i] as FocusNode
                // A non-focusable child is skipped together with its whole subtree.
                if (child.isFocusable && searchForward(child, block)) {
                    return true
                }
            }
            return false
        }
    }

    fun searchChildrenBackward(
        node: FocusNode,
        block: CallbackDispatcher
    ): Boolean {
        node.children.sortWith(a_2(11))
        val children = node.children
        // Children are walked from the last sorted one to the first.
        for (index in children.size - 1 downTo 0) {
            val currentChild = children.content[index] as FocusNode
            if (currentChild.isFocusable && searchBackward(currentChild, block)) return true
        }
        return false
    }
}
