/*
 * Pairs an operatorID with a MEDIA_STOP_REASON; both fields are read-only.
 */
package com.norravo.ui_common.bean

import com.norravo.crminterface.model.MEDIA_STOP_REASON

data class MediaStopBean(val operatorID:Short,val reason:MEDIA_STOP_REASON)
