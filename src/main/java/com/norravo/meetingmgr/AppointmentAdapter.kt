/*
 * Shows meetings grouped by day in a RecyclerView. Each outer entry is one day's meetings. Its
 * holder builds a nested MeetAdapter for them and a header taken from the day's first meeting: day
 * of month, month name, and a weekday or today label. setData replaces the whole list and redraws
 * everything.
 */
package com.norravo.meetingmgr

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.toTwoDigitString
import java.text.SimpleDateFormat
import java.util.Calendar

class AppointmentAdapter(val context: Context,val clickListener: ((MeetInfo) -> Unit))  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDataList:ArrayList<ArrayList<MeetInfo>>? = null
    /**
     * Loaded once and indexed by Calendar.DAY_OF_WEEK minus 1, so it needs seven names starting
     * from Sunday.
     */
    private var weekDays = context.resources.getStringArray(R.array.week)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppointmentHolder(LayoutInflater.from(context).inflate(R.layout.item_appointment_day, parent, false))
    }

    override fun getItemCount(): Int {
        return mDataList?.size?:0
    }

    fun setData(data:ArrayList<ArrayList<MeetInfo>>){
        mDataList=data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AppointmentHolder).setData(position)
    }

    inner class AppointmentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var rvMeet = itemView.findViewById<RecyclerView>(R.id.rvMeet)
        private var tvDay = itemView.findViewById<TextView>(R.id.tvDay)
        private var tvMonth = itemView.findViewById<TextView>(R.id.tvMonth)
        fun setData(position:Int){
            // Every bind creates a fresh MeetAdapter and layout manager, so no inner-list state
            // carries over between recycled holders.
            var adapter=MeetAdapter(context,clickListener)
            rvMeet.layoutManager=LinearLayoutManager(context)
            rvMeet.adapter=adapter
            rvMeet.isNestedScrollingEnabled = false
            adapter.setData(mDataList?.get(position))
            // The header comes from the first meeting, so each inner list needs at least one
            // entry; get(0) on an empty list throws.
            var itemData=mDataList?.get(position)?.get(0)
            if(itemData!=null){
                var time    = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                var instance= Calendar.getInstance()
                // startTime is in seconds, and times 1000 gives milliseconds. The
                // format-then-parse round trip keeps the same instant down to the millisecond.
                instance.time= time.parse(time.format(itemData.startTime*1000))
                var month   = instance.get(Calendar.MONTH)
                var day     = instance.get(Calendar.DAY_OF_MONTH)
                tvDay.text=day.toTwoDigitString()
                var week=weekDays[instance.get(Calendar.DAY_OF_WEEK)-1]
                try {
                    val  currentTime    = time.format(System.currentTimeMillis())
                    val  meetTime       = time.format(itemData.startTime*1000)
                    // Only the yyyy-MM-dd part before the space is compared. Any meeting on the
                    // current calendar day therefore shows the today label instead of a weekday.
                    week=if (currentTime.split(" ")[0]==meetTime.split(" ")[0]){
                        itemView.context.getString(R.string.HomeFragmemt_today)
                    }else{
                        week
                    }
                    // Calendar.MONTH is 0-based, so January picks index 0 of the month list.
                    tvMonth.text=context.getString(R.string.HomeFragmemt_month,context.resources.getStringArray(R.array.HomeFragmemt_month_list)[month],week)
                } catch (e: Exception) { e.printStackTrace() }
            }
        }
    }
}
