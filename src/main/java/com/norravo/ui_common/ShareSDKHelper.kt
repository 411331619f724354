/*
 * Wraps MobSDK/ShareSDK setup and the WeChat open SDK. initShareSDK must run first: it stores the
 * application context, initialises MobSDK, creates and registers the shared IWXAPI, and
 * re-registers it when WeChat broadcasts a refresh. handleIntent forwards WeChat callback intents
 * to that api with this object as handler, and the handler reports requests and responses through
 * toasts. The remaining members pass platform names, app credentials and the privacy-consent call
 * straight through to the SDKs.
 */
package com.norravo.ui_common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.mob.MobSDK
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareSDKHelper : IWXAPIEventHandler {
    /**
     * These are share-type codes; the values skip 3, so callers must use the constants rather than
     * counting.
     */
    public const val SHARE_TEXT = 1
    public const val SHARE_IMAGE = 2//图片
    public const val SHARE_WEBPAGE = 4//消息
    public const val SHARE_MUSIC = 5//音乐
    public const val SHARE_VIDEO = 6//视频
    public const val SHARE_APPS = 7//应用
    public const val SHARE_FILE = 8//文件
    public const val SHARE_EMOJI = 9//表情
    public const val SHARE_ZHIFUBAO = 10//收款
    public const val SHARE_WXMINIPROGRAM = 11//微信小程序

    fun WechatNAME(): String {
        return Wechat.NAME
    }

    fun QQNAME(): String {
        return QQ.NAME
    }

    /**
     * SDK平台appKey（权限）
     */
    fun getAppkey(): String? {
        return MobSDK.getAppkey()
    }

    /**
     * SDK平台appSecret
     */
    fun getAppSecret(): String? {
        return MobSDK.getAppSecret()
    }

    /*隐私*/
    fun submitPolicyGrantResult() {
        // Reports to MobSDK that the user granted the privacy policy; no callback is passed.
        MobSDK.submitPolicyGrantResult(true, null)
    }

    /**
     * Set in initShareSDK and null until then, so every safe call through it is skipped before
     * initialisation.
     */
    internal var api: IWXAPI? = null
    private var applicationContext: Context? = null

    fun initShareSDK(context: Context): Boolean {
        // Only the application context is kept, so this long-lived object holds no Activity.
        applicationContext = context.applicationContext
        MobSDK.init(applicationContext)

        api = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")

        // The receiver re-registers the same app id whenever WeChat broadcasts its refresh action,
        // and it stays registered on the application context.
        applicationContext?.apply {
            // 微信刷新时重新注册app
            val receiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    api?.registerApp("YOUR_WECHAT_APP_ID")
                }
            }
            registerReceiver(
                receiver,
                IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
            )
        }
        return false
    }

    /**
     * 处理微信回调的Intent
     */
    fun handleIntent(intent: Intent?): Boolean? {
        // Returns null when initShareSDK has not run; otherwise it returns the SDK's result, and
        // callbacks arrive in onReq and onResp.
        return api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

        println("eeeeeee======onReq")
        Toast.makeText(applicationContext, "微信通知====onReq", Toast.LENGTH_SHORT)
            .show()

        // 微信展示消息的请求
        if (req.type == 4 && req is ShowMessageFromWX.Req) {
            val wxMediaMessage = req.message
            val extInfo = wxMediaMessage.messageExt
            Toast.makeText(applicationContext, "extInfo====$extInfo", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Only shows a toast; resp, including its error code, is not inspected.
     */
    override fun onResp(resp: BaseResp?) {

        println("eeeeeee======onReq")
        Toast.makeText(applicationContext, "微信通知====onResp", Toast.LENGTH_SHORT)
            .show()
    }
}
