/*
 * Builds the in-meeting share menu and starts the chosen share: the screen, a new whiteboard, an
 * album image, opened documents, or a company or personal net disk. init hides entries based on
 * feature flags, meeting info, projection-code mode, no-login mode and UI-parameter switches; the
 * two modes must be set through the chaining setters before init runs. onClick refuses to start a
 * screen, whiteboard or image share while a local share is already active: it shows a toast and
 * leaves the dialog open. Every other tap ends by dismissing. Whiteboard and image shares first
 * pass through MarkSelectDialog.
 */
package com.norravo.meeting.main

import android.view.View

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.ShareState
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.kwhiteboard.DocOpenedActivity
import com.norravo.meeting.kwhiteboard.MarkSelectDialog
import com.norravo.meeting.kwhiteboard.NetdiskActivity
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.selectImage
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import kotlinx.android.synthetic.main.dialog_meeting_share.*

class MeetingShareDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_meeting_share, intArrayOf(R.id.tvDocOpened, R.id.tvCancel, R.id.tvPhone, R.id.tvCompany, R.id.tvPersonal, R.id.tvWb, R.id.tvPhoto), width = 350.0, activity = activity) {

    // Projection-code mode hides the whiteboard, album, both net disks and opened documents.
    // dismiss resets it to false, so a reused instance must set it again before each show.
    private var isProjectionCodeMode = false
    override fun init() {
        if (!MeetFuncCache.enableScreenShare)
            tvPhone.visibility = View.GONE
        if (!MeetFuncCache.enableDoc)
            tvPhoto.visibility = View.GONE;
        if (isProjectionCodeMode) {
            tvWb.visibility = View.GONE
            tvPhoto.visibility = View.GONE;
        }
        // A non-empty UI-parameter string replaces the company disk label; an empty one keeps the
        // layout text.
        val txt = MeetingAppImpl.getInstance().getUIParamLanStr(UI_PARAMS.share_company_disk);
        if (txt.isNotEmpty())
            tvCompany.text = txt;
        // Each net disk entry needs its meeting info flag to be exactly "true", a logged-in user
        // and projection-code mode off.
        if (CRMeetingMember.getMeetInfo("comp_net_disk") == "true" && !mNoLogin && !isProjectionCodeMode)
            tvCompany.visibility = View.VISIBLE
        else tvCompany.visibility = View.GONE
        if (CRMeetingMember.getMeetInfo("user_net_disk") == "true" && !mNoLogin && !isProjectionCodeMode)
            tvPersonal.visibility = View.VISIBLE
        else
            tvPersonal.visibility = View.GONE
        if (isProjectionCodeMode)
            tvDocOpened.visibility = View.GONE
        else tvDocOpened.visibility = View.VISIBLE
        // The UI-parameter switches run last and only hide entries, so they override the VISIBLE
        // values set above.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_screen)) {
            tvPhone.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_opened_doc)) {
            tvDocOpened.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_company_disk)) {
            tvCompany.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_person_disk)) {
            tvPersonal.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_white_board)) {
            tvWb.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_album)) {
            tvPhoto.visibility = View.GONE
        }
    }

    fun isProjectionCodeMode(projectionCodeMode: Boolean = false): MeetingShareDialog {
        isProjectionCodeMode = projectionCodeMode
        return this
    }

    // Unlike isProjectionCodeMode, this flag is not reset in dismiss, so it persists across shows
    // of the same instance.
    private var mNoLogin = false

    fun noLogin(noLogin: Boolean = false): MeetingShareDialog {
        mNoLogin = noLogin
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvDocOpened -> startActivity(DocOpenedActivity::class.java)
            R.id.tvCompany -> {
                // selectType is shared on NetdiskActivity and is set before starting it, which
                // selects the disk the activity opens.
                NetdiskActivity.selectType = NETDISK_TYPE.NDISK_COMPANY
                startActivity(NetdiskActivity::class.java)
            }
            R.id.tvPersonal -> {
                NetdiskActivity.selectType = NETDISK_TYPE.NDISK_USER
                startActivity(NetdiskActivity::class.java)
            }
            R.id.tvPhone -> {
                // Returning here skips dismiss, so the menu stays open after the toast.
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    return
                }
                ShareStateMgr.startShareScreen()
            }
            R.id.tvWb -> {
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    return
                }
                MarkSelectDialog(activity).setListener {
                    when (it) {
                        // Both mark modes start the same new whiteboard share; any other result
                        // from the mark dialog does nothing.
                        R.id.tvMarkAlone, R.id.tvMarkTogether -> {
                            ShareStateMgr.startShareNewWB()
                        }
                    }
                }.show()
            }
            R.id.tvPhoto -> {
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    return
                }
                MarkSelectDialog(activity).setListener {
                    when (it) {
                        R.id.tvMarkAlone, R.id.tvMarkTogether -> {
                            var ss = PermissionManager.READ_EXTERNAL_STORAGE
                            // When isSdkInt33 is true, the media images permission is requested
                            // instead of external storage read.
                            if (PermissionManager.getInstance().isSdkInt33)
                                ss = PermissionManager.READ_MEDIA_IMAGES
                            // The image picker opens only when applySDKPermissions returns true;
                            // otherwise nothing more happens here, and MEETING_IMG is passed as
                            // the request code.
                            if (activity.applySDKPermissions(ss, MeetingRequestCode.MEETING_IMG))
                                activity.selectImage(10)
                        }
                    }
                }.show()
            }
        }
        // Reached only when no share was refused above.
        dismiss()
    }

    override fun dismiss() {
        // Reset before super.dismiss, so the next show starts outside projection-code mode unless
        // it is set again.
        isProjectionCodeMode = false;
        super.dismiss()
    }
}
