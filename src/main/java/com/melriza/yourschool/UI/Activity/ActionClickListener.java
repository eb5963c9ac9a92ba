/*
 * Each listener instance is bound to one button by the id given at construction, and onClick
 * routes on that id. Sale and recruit posts go to the activity's own submit, with 1 or 3. A want
 * is checked and sent from here, and its reply goes to SubmitCallback.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;
import android.widget.Toast;

import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.UserSession;

import java.util.HashMap;

/**
 * MarketMakeActivity's buttons: 0 add pictures, 1 back, 2 send a want, 3 send a sale, 4 send a
 * recruit post.
 */
public class ActionClickListener implements View.OnClickListener {

    private final MarketMakeActivity activity;
    private final int id;

    public ActionClickListener(MarketMakeActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                // The callback replaces the activity's picture list with the picked paths before
                // drawing them, so a new pick discards earlier ones rather than adding to them.
                activity.pickPictures(4, paths -> {
                    activity.pictures = paths;
                    MarketMakeActivity.showPictures(activity, paths);
                });
                break;
            case 1:
                activity.onBackPressed();
                break;
            case 2:
                sendWant();
                break;
            case 3:
                MarketMakeActivity.submit(activity, 1);
                break;
            case 4:
                MarketMakeActivity.submit(activity, 3);
                break;
        }
    }

    //想要：只有内容、金额和联系方式
    private void sendWant() {
        String content = activity.contentEdit.getText().toString();
        String price = activity.priceEdit.getText().toString();
        String contact = activity.contactEdit.getText().toString();
        // Checks run in order and the first failure wins: with both content and price blank, only
        // the content message shows. The 36 limit counts trimmed characters, but the untrimmed
        // text is what gets sent.
        String error = content.trim().equals("") ? "内容不能为空"
                : content.trim().length() > 36 ? "内容不能超过36字"
                : price.trim().equals("") ? "请输入预期金额"
                : contact.trim().equals("") ? "请输入联系方式" : null;
        if (error != null) {
            Toast.makeText(activity.getBaseContext(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A want is sent with its text as title, an empty content, type 2 and picnum 0, since no
        // pictures are collected for it.
        HashMap<String, String> param = new HashMap<>();
        param.put("schoolid", String.valueOf(UserSession.getCurrent().getSchoolId()));
        param.put("title", content);
        param.put("content", "");
        param.put("price", price);
        param.put("contact", contact);
        param.put("type", "2");
        param.put("picnum", "0");
        // The reply goes to SubmitCallback with id 2, so the reply's data decides between 87 and
        // 88.
        HttpClient.post("k/matk/earem", param, new SubmitCallback(activity, 2));
    }
}
