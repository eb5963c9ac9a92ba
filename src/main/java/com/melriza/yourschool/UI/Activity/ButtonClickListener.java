/*
 * Routes clicks on the question-composing screen's buttons, one listener per button chosen by its
 * id. A chosen area goes out as bus event 16 rather than being set here. Publishing checks the
 * title, gathers the form into parameters, shows a loading popup and posts to question/publish,
 * and FileSubmitCallback turns the reply into event 52.
 */
package com.melriza.yourschool.UI.Activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Popupwindow.LoadingPopup;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.HttpClient;

import java.util.Arrays;
import java.util.HashMap;

/**
 * QuickAskMakeActivity's buttons: 0 area, 1 send, 2..5 remove picture 0..3 of four, 6 back,
 * 7 edit the tag again, 8 add pictures.
 */
public class ButtonClickListener implements View.OnClickListener {

    private final QuickAskMakeActivity activity;
    private final int id;

    public ButtonClickListener(QuickAskMakeActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                String[] areas = activity.getResources().getStringArray(R.array.areas);
                new AlertDialog.Builder(activity).setTitle("选择区域")
                        .setItems(areas, (dialog, which) -> BusEvent.post(16, areas[which])).show();
                break;
            case 1:
                publish();
                break;
            case 6:
                activity.onBackPressed();
                break;
            case 7:
                // The fixed tag text is swapped for the editable field and its counter. Focus is
                // requested last, after the field is visible and enabled.
                activity.tagText.setVisibility(View.GONE);
                activity.tagEdit.setVisibility(View.VISIBLE);
                activity.tagEdit.setEnabled(true);
                activity.tagCount.setVisibility(View.VISIBLE);
                activity.tagEdit.requestFocus();
                break;
            case 8:
                activity.pickPictures(4, paths -> {
                    // The old list is cleared before the picked paths are shown, so a new pick
                    // replaces rather than adds.
                    activity.pictures.clear();
                    activity.showPictures(paths);
                });
                break;
            default:
                // Ids 2..5 map to picture indexes 0..3, so id 4 removes index 2; any other
                // unlisted id also lands here.
                QuickAskMakeActivity.removePicture(activity, id - 2);
        }
    }

    private void publish() {
        String title = activity.titleEdit.getText().toString();
        // Only a blank title stops publishing; content, tag and area may be empty.
        if (title.trim().equals("")) {
            Toast.makeText(activity, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String area = activity.areaText.getText().toString();
        HashMap<String, String> param = new HashMap<>();
        param.put("title", title);
        param.put("content", activity.contentEdit.getText().toString());
        param.put("tag", activity.tagEdit.getText().toString());
        // An area is sent only if it is one of R.array.areas; any other text in areaText is sent
        // as an empty string.
        param.put("area", Arrays.asList(activity.getResources().getStringArray(R.array.areas)).contains(area) ? area : "");
        param.put("anonymous", activity.anonymousSwitch.isChecked() ? "1" : "0");
        // picnum tells the server how many pictures to expect, and the reply's data then decides
        // whether an upload step follows.
        param.put("picnum", String.valueOf(activity.pictures.size()));
        // The popup is kept on the activity, replacing any earlier reference.
        activity.loadingPopup = new LoadingPopup(activity);
        activity.loadingPopup.showPopupWindow();
        HttpClient.post("question/publish", param, new FileSubmitCallback(activity));
    }
}
