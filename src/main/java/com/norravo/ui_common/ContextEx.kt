/*
 * Builds share parameters for a meeting from its info and the user's nickname, then hands them to
 * the ShareSDK platform named by the caller. The text comes from meetingShareContent, the title
 * from a string resource, and both link fields carry the public meeting URL. Sharing only starts
 * inside the client-validity callback, and share errors are only logged.
 */
package com.norravo.ui_common

import android.content.Context
import android.graphics.BitmapFactory

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.model.MeetInfo

import java.util.HashMap

fun Context.meetingShare(
    nickname: String,
    info: MeetInfo,
    platform: String,
    showMeetTime: Boolean,
    shareType: Int = 1
): Boolean {
    val shareContent = meetingShareContent(nickname, info, showMeetTime)
    val shareRarams = Platform.ShareParams()
    shareRarams.shareType = shareType
    shareRarams.text = shareContent
    shareRarams.title = getString(R.string.meet_share_content1, nickname)
    shareRarams.titleUrl = info.pubMeetUrl
    // The same shareType value fills both shareType and contentType.
    shareRarams.contentType = shareType
    shareRarams.imageData = BitmapFactory.decodeResource(resources, R.drawable.logo)
    shareRarams.url = info.pubMeetUrl
    try {
        // The lookup and validity request sit inside the try, so an exception here returns false.
        // True only means nothing threw; it does not depend on the client being valid or the share
        // succeeding.
        val platformObj: Platform = ShareSDK.getPlatform(platform)
        platformObj.isClientValid{ valid ->
            if (valid) {
                // The listener is attached before share is called, so that a share error reaches
                // the log.
                platformObj.platformActionListener = object: PlatformActionListener{
                    override fun onComplete(
                        p0: Platform?,
                        p1: Int,
                        p2: HashMap<String, Any>?
                    ) {
                    }

                    override fun onError(
                        platform: Platform?,
                        p1: Int,
                        throwable: Throwable?
                    ) {
                        CRMLog.i("meetingShare onError platform:$platform throwable:$throwable")
                        println("meetingShare onError platform:$platform throwable:$throwable")
                    }

                    override fun onCancel(p0: Platform?, p1: Int) {
                    }
                }
                platformObj.share(shareRarams)
            }
        }
        return true
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        return false
    }

}
