/*
 * Holds totalTime and a picSZ Size, both read-only after construction.
 */
package com.norravo.ui_common.bean

import com.norravo.crminterface.model.Size

data class MediaOpenBean(val totalTime:Int,val picSZ: Size)
