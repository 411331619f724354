/*
 * Main tab for personal settings. It shows the nickname from MgrDataCache, hides personalization
 * for the normal role, and sends its four clickable views to their activities.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.TextView

import com.norravo.cloudmeeting.R
import com.norravo.meetingmgr.settings.MgrSettingActivity
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseFragment
import com.norravo.ui_controls.MultiBtnText

import java.util.Locale

/**
 *@Description: 我的设置主界面
 */
class MyFragment : BaseFragment() {

    override fun getLayoutId(): Int {

        // Passes the four views that onClick handles to the base class before returning the
        // layout.
        getClickIDList(R.id.llMy,com.cloudroom.SMAJMeeting.R.id.btnPersonal, com.cloudroom.SMAJMeeting.R.id.btnSetting, R.id.btnAbout)

        return R.layout.fragment_my
    }

    override fun init() {
        var nickName = MgrDataCache.loginRsp.nickName
        // An empty nickname leaves both the name and initial views as the layout set them.
        if(nickName.isNotEmpty()){
            requireView().findViewById<TextView>(R.id.tvName).text = nickName
            // Shows the first character uppercased in the default locale, e.g. "mia" gives "M".
            requireView().findViewById<TextView>(R.id.tvFirst).text = nickName[0].toString().uppercase(Locale.getDefault())
        }

        if(BusinessUtil.isNormalRole()){
            //普通专家隐藏个性化设置
            requireView().findViewById<MultiBtnText>(R.id.btnPersonal).visibility = View.GONE
        }


    }

    override fun onClick(v: View) {
        // The base handler runs before any screen is opened.
        super.onClick(v)
        when (v.id) {
            R.id.btnAbout -> {
                startActivity(AboutActivity::class.java)
            }
            com.cloudroom.SMAJMeeting.R.id.btnPersonal -> {
                startActivity(PersonalSettingActivity::class.java)
            }
            com.cloudroom.SMAJMeeting.R.id.btnSetting -> {
                startActivity(MgrSettingActivity::class.java)
            }
            R.id.llMy ->{
                startActivity(PersonalActivity::class.java)
            }
        }
    }

}
