/*
 * Binds QuickaskDetail rows into item_reply views and loads their images through Glide; a tap
 * opens an InputPopup aimed at that comment, and subclasses override onReplyClick to change that.
 */
package com.melriza.yourschool.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Popupwindow.InputPopup;

import java.util.List;

/**
 * The comments of a reply; a tap answers that comment in the expanded input.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.Holder> {

    /**
     * The list passed in, not a copy, so the caller's changes show after a notify call.
     */
    final List replies;

    public ReplyAdapter(List comments, int type) {
        replies = comments;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The raw list is cast row by row, so it must hold only QuickaskDetail objects.
        QuickaskDetail reply = (QuickaskDetail) replies.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(reply.getAuthor().getNickname());
        ((TextView) view.findViewById(R.id.tv_time)).setText(TimeFormatter.format(reply.getTime()));
        ((TextView) view.findViewById(R.id.tv_content)).setText(reply.getContent());
        load(view, R.id.img_avatar, reply.getAuthor().getAvatar());
        // Visibility is set both ways because holders are recycled; otherwise a row without a
        // picture would keep the previous row's image view.
        view.findViewById(R.id.img_content).setVisibility(reply.getPicture().isEmpty() ? View.GONE : View.VISIBLE);
        if (!reply.getPicture().isEmpty()) {
            load(view, R.id.img_content, reply.getPicture());
            // The reply's own screen draws its picture from the cache.
            if (BitmapCache.getBitmap(reply.getPicture()) == null) {
                BitmapCache.load(reply.getPicture());
            }
        }
        // Rebinding replaces the previous listener, so a recycled row always answers for its
        // current reply.
        view.setOnClickListener(v -> onReplyClick(v, reply));
    }

    private static void load(View view, int id, String path) {
        // Paths go through ImageUrlBuilder, and the placeholder shows until the load finishes.
        Glide.with(view).load(ImageUrlBuilder.build(path)).placeholder(R.mipmap.picholder).into((ImageView) view.findViewById(id));
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    void onReplyClick(View view, QuickaskDetail comment) {
        ReplyMetadata target = new ReplyMetadata(comment.getQuickaskId());
        target.setType(3);
        // Reads the reply opened from QuickaskReplyAdapter, so AppData's current reply must be set
        // before any comment is tapped.
        target.setReplyId(AppData.getCurrentReply().getId());
        target.setToId(comment.getId());
        target.setToUser(comment.getAuthor());
        target.setToContent(comment.getContent());
        // The hosting activity must implement InputPopupListener, or this cast throws
        // ClassCastException.
        new InputPopup(view.getContext()).setTarget(target).setCallback((InputPopupListener) view.getContext()).showPopupWindow();
    }
}
