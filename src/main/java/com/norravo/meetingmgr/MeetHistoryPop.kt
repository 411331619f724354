/*
 * Shows a drop-down popup listing past meetings under an anchor view. Rows come from setData into
 * mData, which the adapter reads. Tapping a row passes that meeting's ID to the listener and
 * closes the popup. The clear button closes the popup, clears the stored history through
 * UserConfig, then calls the clear listener. The setters return the popup so they can be chained
 * before show().
 */
package com.norravo.meetingmgr

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cloudroom.SMAJMeeting.R
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_cfgfiles.UserConfig

class MeetHistoryPop(contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
    View.OnClickListener {

    /**
     * Backing list for the adapter; setData appends without clearing, so repeated calls accumulate
     * rows.
     */
    private val mData: MutableList<MeetInfo> by lazy {
        ArrayList<MeetInfo>()
    }

    private val mRv by lazy {
        contentView.findViewById<RecyclerView>(R.id.rvList)
    }

    private
    val mTvClear: TextView by lazy {
        contentView.findViewById(R.id.tvClear)
    }

    private val mAdapter by lazy {
        MeetHistoryAdapter()
    }

    /**
     * Touching mRv and mTvClear here runs their lazy findViewById lookups on the content view, so
     * the ids must exist in the layout passed to the constructor.
     */
    init {
        mRv.adapter = mAdapter
        mRv.layoutManager = LinearLayoutManager(contentView.context)
        mTvClear.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Order: close the popup, wipe the stored history, then tell the caller so it can react to
        // the now-empty history.
        if (v?.id == R.id.tvClear) {
            dismiss()
            UserConfig.clearHistoryMeeting()
            mClearListener()
        }
    }

    /**
     * Measures the content unconstrained and sets the popup width to the anchor's width, then
     * drops it directly below the anchor with zero offsets.
     */
    fun show(view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        contentView.measure(widthSpec, heightSpec)
        width = view.width
        showAsDropDown(view, 0, 0)
    }

    /**
     * Defaults to a no-op, so row taps before setListener only dismiss the popup.
     */
    private var mListener: (meetID: Int) -> Unit = { }

    private var mClearListener: () -> Unit = { }

    fun setData(data: List<MeetInfo>): MeetHistoryPop {
        // Adds to existing rows, then refreshes the whole list.
        mData.addAll(data)
        mAdapter.notifyDataSetChanged()

        return this
    }

    fun setListener(listener: (meetID: Int) -> Unit): MeetHistoryPop {
        mListener = listener
        return this
    }

    fun setClearListener(listener: () -> Unit): MeetHistoryPop {
        mClearListener = listener
        return this
    }

    inner class MeetHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        /**
         * attachToRoot is false because RecyclerView attaches item views itself; parent is passed
         * only for layout params.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view = LayoutInflater.from(contentView.context)
                .inflate(com.norravo.cloudmeeting.R.layout.item_meet_history, parent, false)
            return MeetHistoryHolder(view)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MeetHistoryHolder).setData(position)
        }

        inner class MeetHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val tvTitle by lazy {
                itemView.findViewById<TextView>(R.id.tvTitle)
            }

            private val tvID by lazy {
                itemView.findViewById<TextView>(R.id.tvID)
            }

            /**
             * A fresh click listener is set on every bind, capturing this position's info, so a
             * recycled holder reports its current row's ID; the listener runs before dismiss.
             */
            fun setData(position: Int) {
                val info = mData[position]
                tvTitle.text = info.subject
                tvID.text = info.ID.toString()
                itemView.setOnClickListener {
                    mListener(info.ID)
                    dismiss()
                }
            }
        }
    }
}
