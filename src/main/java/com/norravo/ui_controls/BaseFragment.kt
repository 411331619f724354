/*
 * Base fragment that inflates getLayoutId(), attaches its onClick to the ids queued through
 * getClickIDList, and links optional meeting callbacks to its lifecycle. Callbacks are built by
 * the open factories while the fragment is constructed, registered in onViewCreated just before
 * the subclass's init runs, and unregistered in onDestroy. Click ids must be queued before
 * onViewCreated, since that is the only place they are bound.
 */
package com.norravo.ui_controls

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.MeetingLogUtil
import java.util.ArrayList
import me.jessyan.autosize.internal.CustomAdapt

/**
 *基础Fragment
 */
abstract class BaseFragment : Fragment(), View.OnClickListener, CustomAdapt {
    /**
     * Ids queued by getClickIDList; read once per onViewCreated, ids without a matching view are
     * ignored.
     */
    private val clickIdList = ArrayList<Int>()
    var mView: View? = null
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    protected var mainhandler = Handler()
    abstract fun getLayoutId(): Int
    /**
     * Initialisers call open methods during construction, so overrides run before subclass
     * properties are set.
     */
    private var mCRMeetingCallback: CRMeetingCallback? = createMeetingCallBack()
    private var mCRMeetingMgrCallback: CRMeetingMgrCallback? = createMeetingMgrCallBack()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view

        clickIdList.forEach {
            mView?.findViewById<View>(it)?.setOnClickListener(this)
        }
        // Registered before init so callbacks are active by the time the subclass starts its
        // setup.
        registerCallback()
        init()
    }

    /**
     * 添加点击事件的控件id
     */
    fun getClickIDList(vararg id: Int) {
        for (i in id) {
            clickIdList.add(i)
        }
    }

    open fun startActivity(cls: Class<*>) {
        val activity = activity
        if (activity is BaseActivity) {
            activity.startActivity(cls)
        } else {
            startActivity(Intent(context, cls))
        }
    }

    /**
     * Returns null when detached; a host that is not a BaseActivity makes the cast throw.
     */
    fun getBaseActivity(): BaseActivity? {
        return activity as BaseActivity?
    }

    override fun onClick(v: View) {
    }

    abstract fun init()
    override fun isBaseOnWidth(): Boolean {
        //是否按照宽度进行等比例适配 (为了保证在高宽比不同的屏幕上也能正常适配, 所以只能在宽度和高度之中选择一个作为基准进行适配)
        return false
    }

    fun priln(string: String) {
        MeetingLogUtil.logcat(string)
    }

    open fun createMeetingMgrCallBack(): CRMeetingMgrCallback? {
        return null
    }

    open fun createMeetingCallBack(): CRMeetingCallback? {
        return null
    }

    protected fun registerCallback() {
        mCRMeetingMgrCallback?.let {
            CRMeetingMgr.registerCallback(it)
        }
        mCRMeetingCallback?.let {
            CRMeeting.registerCallback(it)
        }
    }

    protected fun unregisterCallback() {
        mCRMeetingMgrCallback?.let {
            CRMeetingMgr.unregisterCallback(it)
        }
        mCRMeetingCallback?.let {
            CRMeeting.unregisterCallback(it)
        }
    }

    override fun getSizeInDp(): Float {
        return BusinessUtil.getSizeInDp(resources)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterCallback()
    }
}
