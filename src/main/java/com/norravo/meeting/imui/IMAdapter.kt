/*
 * Keeps its own copy of the chat messages, which the IMMsgHelperCallback events either replace
 * whole or extend one at a time, and binds each row in MsgHolder.setData. A picture row decodes
 * its local file from IMMsgHelper on each bind and falls back to the default drawable while none
 * exists. A text row turns emoji tokens into image spans. The single-message update matches by
 * identity, so a message whose picture has just downloaded is redrawn in place.
 */
package com.norravo.meeting.imui

import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.GifEmoticonHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Chat messages: sender (and the target of a private message), time, and the text with its emoji
 * or the picture. A click on a message reports it with its position.
 */
class IMAdapter(val type: Int = 0, val activity: IMActivity, val clickListener: (msg: OutIMMsgInfo, position: Int) -> Unit = { _, _ -> }) :
    RecyclerView.Adapter<IMAdapter.MsgHolder>() {

    private val msgList = ArrayList<OutIMMsgInfo>()
    // Finds the emoji tokens in message text for emojiText.
    private val patternImg = Pattern.compile(IMActivity.EMOJI_REGEX)
    // Formats send times as hours and minutes in the device's default locale and time zone.
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    // Despite the name, this is the number of messages held.
    val memberCount: Int
        get() = msgList.size

    fun onDataChanged(list: ArrayList<OutIMMsgInfo>) {
        // The caller's list is copied, so later changes to it only show after the next call.
        msgList.clear()
        msgList.addAll(list)
        notifyDataSetChanged()
    }

    // A message already shown is redrawn (its picture arrived), a new one is added at the end
    fun onDataChanged(msg: OutIMMsgInfo) {
        // Matched by identity, so an equal but distinct object is appended as a new message.
        val index = msgList.indexOfFirst { it === msg }
        if (index >= 0) {
            notifyItemChanged(index)
        } else {
            msgList.add(msg)
            notifyItemInserted(msgList.size - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgHolder {
        return MsgHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_im_msg, parent, false))
    }

    override fun getItemCount() = msgList.size

    override fun onBindViewHolder(holder: MsgHolder, position: Int) {
        holder.setData(position)
    }

    inner class MsgHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName = view.findViewById<TextView>(R.id.tvName)
        private val tvTime = view.findViewById<TextView>(R.id.tvTime)
        private val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        private val ivPic = view.findViewById<ImageView>(R.id.ivPic)

        fun setData(position: Int) {
            val msg = msgList[position]
            val myTermId = CRMeetingMember.getMyTermId()
            val src = if (msg.srcTermId == myTermId) activity.getString(R.string.member_me) else msg.srcNickname
            // Messages to everyone, or to everyone in the main and sub meetings, show only the
            // sender. Any other target shows sender and target through im_private_msg, with "me"
            // used for the local member.
            tvName.text = if (msg.targetTermId == IMActivity.ALL_TERMID || msg.targetTermId == IMActivity.ALL_MAIN_SUB_TERMID) {
                src
            } else {
                val target = if (msg.targetTermId == myTermId) activity.getString(R.string.member_me) else msg.targetNickname
                activity.getString(R.string.im_private_msg, src, target)
            }
            // sendTime is in seconds; for example, 90 becomes 90000 ms.
            tvTime.text = timeFormat.format(Date(msg.sendTime * 1000L))
            if (IMMsgHelper.isPicMsg(msg)) {
                tvMsg.visibility = View.GONE
                ivPic.visibility = View.VISIBLE
                val path = IMMsgHelper.getPicPath(msg)
                // inSampleSize 4 decodes at a quarter of the width and height. A missing path or a
                // failed decode leaves bitmap null, so the default drawable is shown.
                val bitmap = path?.let { BitmapFactory.decodeFile(it, BitmapFactory.Options().apply { inSampleSize = 4 }) }
                if (bitmap != null) ivPic.setImageBitmap(bitmap) else ivPic.setImageResource(IMMsgHelper.defaultPicDrawable)
            } else {
                ivPic.visibility = View.GONE
                tvMsg.visibility = View.VISIBLE
                tvMsg.text = emojiText(msg.msg)
            }
            // The position is captured at bind time and passed along with the message.
            itemView.setOnClickListener { clickListener(msg, position) }
        }

        // Each [em_N] token is drawn as the emoji N.gif
        private fun emojiText(text: String): CharSequence {
            val sb = SpannableStringBuilder(text)
            // Every emoji is drawn in a 20 dp square.
            val size = AndroidTool.dip2px(activity, 20.0f)
            val matcher = patternImg.matcher(text)
            while (matcher.find()) {
                // Keeps only the digits of the match; for example, [em_12] gives 12.
                val num = matcher.group().filter { it.isDigit() }
                // When no drawable is found, the token stays as plain text.
                val drawable = GifEmoticonHelper.getInstance().getGifDrawable(activity, 20, "$num.gif") ?: continue
                drawable.setBounds(0, 0, size, size)
                sb.setSpan(ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return sb
        }
    }
}
