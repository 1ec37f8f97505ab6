/*
 * Forwards each call to the same-named ViewStructure method. addChildCount returns the first new
 * child's index: adding three children to a structure with two returns 2, and newChild then fills
 * slots 2 to 4.
 */
package autofill

import android.view.ViewStructure

object ViewStructureHelper {
    fun addChildCount(structure: ViewStructure, childCount: Int): Int {
        return structure.addChildCount(childCount)
    }

    fun newChild(structure: ViewStructure, index: Int): ViewStructure? {
        return structure.newChild(index)
    }

    fun setDimens(structure: ViewStructure, left: Int, top: Int, scrollX: Int, scrollY: Int, width: Int, height: Int) {
        structure.setDimens(left, top, scrollX, scrollY, width, height)
    }

    fun setId(structure: ViewStructure, id: Int, packageName: String?, typeName: String?, entryName: String?) {
        structure.setId(id, packageName, typeName, entryName)
    }
}
