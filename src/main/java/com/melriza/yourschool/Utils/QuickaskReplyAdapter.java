/*
 * Adds an owner badge, an up-vote label and paging to ReplyAdapter for a question's replies, and
 * sends taps and votes out as bus events.
 */
package com.melriza.yourschool.Utils;

import android.view.View;
import android.widget.TextView;

import com.melriza.yourschool.R;

import java.util.List;

/**
 * The replies shown on a question's detail, ten more at a time: a tap opens the reply (41), the
 * up-vote posts 42 "id;op".
 */
public class QuickaskReplyAdapter extends ReplyAdapter {

    private final QuickaskDetailData data;

    public QuickaskReplyAdapter(List shown, QuickaskDetailData data) {
        super(shown, 0);
        this.data = data;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        QuickaskDetail reply = (QuickaskDetail) replies.get(position);
        // Ids, since getAuthor builds a new User on each call; this needs data's owner set by
        // setDetail first.
        boolean byOwner = reply.getAuthor().getId() == data.getOwner().getId();
        holder.itemView.findViewById(R.id.tv_owner).setVisibility(byOwner ? View.VISIBLE : View.GONE);
        TextView upvote = holder.itemView.findViewById(R.id.tv_upvote);
        upvote.setVisibility(View.VISIBLE);
        upvote.setText((reply.isUpped() ? "已赞 " : "赞 ") + reply.getUpCount());
        // Op 0 undoes a vote already given, else 1: reply 7, already upped, posts "7;0".
        upvote.setOnClickListener(v -> BusEvent.post(42, reply.getId() + ";" + (reply.isUpped() ? 0 : 1)));
    }

    @Override
    void onReplyClick(View view, QuickaskDetail reply) {
        // Set first, because the comments on the reply screen build their target from
        // AppData.getCurrentReply().
        AppData.setCurrentReply(reply);
        BusEvent.post(41, String.valueOf(reply.getId()));
    }

    public void loadMore() {
        List<QuickaskDetail> all = AppData.getInstance().getReplies();
        int from = replies.size();
        // With 10 shown and 25 loaded this adds rows 10 to 19, then 20 to 24, then nothing; the
        // shown rows must be a prefix of AppData's list.
        for (int i = from; i < Math.min(from + 10, all.size()); i++) {
            replies.add(all.get(i));
        }
        notifyDataSetChanged();
    }
}
