/*
 * Binds a list of meetings to RecyclerView rows. setData swaps in the whole list and redraws it.
 * Each MeetHolder looks up its row views once, and on every bind it fills in the title, ID,
 * start-end time, status, start/enter label and period icon. A tap on the row passes the meeting
 * to the listener given to the constructor. A tap on the start button opens the meeting directly
 * with the logged-in nickname and the meeting's password.
 */
package com.norravo.meetingmgr

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.startMeetingActivity
import java.text.SimpleDateFormat

/** 会议列表适配器 */
class MeetAdapter(val context: Context, val listener: (MeetInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null means no data, which getItemCount reports as zero rows.
     */
    private var mDataList: ArrayList<MeetInfo>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MeetHolder(LayoutInflater.from(context).inflate(R.layout.item_meet, parent, false))
    }

    override fun getItemCount(): Int {
        return mDataList?.size ?: 0
    }

    fun setData(data: ArrayList<MeetInfo>?) {
        mDataList = data
        // Redraws every row, since the whole list reference has been replaced.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MeetHolder).setData(position)
    }

    /**
     * @param itemView 根布局
     */
    inner class MeetHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and reused for every item bound into it.
         */
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvMeetId: TextView = itemView.findViewById(R.id.tvMeetId)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvState: TextView = itemView.findViewById(R.id.tvState)
        private val btnStart: FrameLayout = itemView.findViewById(R.id.btnStart)
        private val tvStart: TextView = itemView.findViewById(R.id.tvStart)
        private val tvPeriod: TextView = itemView.findViewById(R.id.tvPeriod)

        fun setData(position: Int) {
            mDataList?.let {
                val item = it[position]

                val sdfHHmm = SimpleDateFormat("HH:mm")
                // Times are stored in seconds, so they are multiplied by 1000 before formatting. A
                // start of 09:00 and an end of 10:30 give "09:00-10:30" in tvTime.
                val start = sdfHHmm.format(item.startTime * 1000)
                val end = sdfHHmm.format(item.endTime * 1000)

                //标题
                tvTitle.text = item.subject
                tvMeetId.text = item.ID.toString()
                //时间
                tvTime.text = "$start-$end"

                //状态
                BusinessUtil.setMeetStatus(item.status, tvState)

                // Holders are reused, so the button text and tvPeriod visibility are set on every bind.
                if (MgrDataCache.loginRsp.nickName != item.owner) {//非创建者显示 "进入"
                    // Ownership is decided by comparing the login nickname with item.owner.
                    tvStart.text = context.getString(R.string.HomeFragmemt_enter)
                } else {
                    tvStart.text = context.getString(R.string.HomeFragmemt_start)
                }

                //region 点击事件
                itemView.setOnClickListener {
                    // Listeners are set again on each bind so they capture the current item and
                    // not one from an earlier use of this holder.
                    listener(item)
                }
                btnStart.setOnClickListener {
                    context.startMeetingActivity(
                        item.ID,
                        MgrDataCache.loginRsp.nickName,
                        meetPwd = item.pswd
                    )
                }
                //endregion

                //周期性会议图标
                if (item.orderCfg.periodType != PERIOD_TYPE.PT_NONE) {
                    // Any period type other than PT_NONE counts as a recurring meeting.
                    tvPeriod.visibility = View.VISIBLE
                } else {
                    tvPeriod.visibility = View.GONE
                }
            }
        }

    }
}
