/*
 * Declares an open FileProvider subclass that adds no members of its own.
 */
package com.norravo.ui_common

import androidx.core.content.FileProvider

open class MeetingFileProvider:FileProvider()
