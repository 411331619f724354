package com.norravo.bubbleview

/**
 * Where a bubble goes relative to its anchor view: a horizontal and a vertical relation.
 */
class RelativePos(val horizontalRelate: Int, val verticalRelate: Int) {
    /**
     * Horizontal and vertical values share numbers. 0, or any unknown value, centres on that axis.
     */
    companion object {
        const val CENTER_HORIZONTAL = 0
        const val TO_LEFT_OF = 1
        const val TO_RIGHT_OF = 2
        const val ALIGN_LEFT = 3
        const val ALIGN_RIGHT = 4

        const val CENTER_VERTICAL = 0
        const val ABOVE = 1
        const val BELOW = 2
        const val ALIGN_TOP = 3
        const val ALIGN_BOTTOM = 4
    }
}
