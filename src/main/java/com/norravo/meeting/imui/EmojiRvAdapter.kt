/*
 * Lays out one page as PAGE_SIZE emoji cells plus a final delete cell. Each cell is mapped to a
 * global emoji number through the page number.
 */
package com.norravo.meeting.imui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.ui_common.GifEmoticonHelper

/**
 * One page of the emoji panel: the emoji of page [page] (from 1), then the delete key. A click
 * reports the emoji number, or -1 for the delete key.
 */
class EmojiRvAdapter(val context: Context, val page: Int, val clickListener: (index: Int) -> Unit) :
    RecyclerView.Adapter<EmojiRvAdapter.EmojiHolder>() {

    companion object {
        const val PAGE_SIZE = 7
    }

    /**
     * The extra cell is the delete key at position PAGE_SIZE.
     */
    override fun getItemCount() = PAGE_SIZE + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder {
        return EmojiHolder(LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false))
    }

    override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
        // For example, on page 2, position 0 gives (2-1)*7+0+1 = 8, position 6 gives 14, and
        // position 7 gives -1 for delete.
        val index = if (position == PAGE_SIZE) -1 else (page - 1) * PAGE_SIZE + position + 1
        if (index == -1) {
            holder.ivEmoji.setImageResource(R.drawable.emoji_delete)
        } else {
            // The emoji number is also its file name, loaded through GifEmoticonHelper at size 25.
            holder.ivEmoji.setImageDrawable(GifEmoticonHelper.getInstance().getGifDrawable(context, 25, "$index.gif"))
        }
        holder.itemView.setOnClickListener { clickListener(index) }
    }

    class EmojiHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivEmoji: ImageView = view.findViewById(R.id.ivEmoji)
    }
}
