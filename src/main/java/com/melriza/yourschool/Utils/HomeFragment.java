/*
 * Fills the list with titles from AppData's shared question list and is subscribed to the EventBus
 * from onCreateView until onDestroyView. A row tap stores that question as the current one before
 * posting 50. Event 23 starts ActivityStack.refresh, whose success posts 1, and event 1 rebuilds
 * the adapter.
 */
package com.melriza.yourschool.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Activity.QuickAskMakeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The question list of AppData: a tap opens the question (50); code 23 reloads the list, code 1
 * redraws it.
 */
public class HomeFragment extends Fragment {

    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        list = view.findViewById(R.id.lv_questions);
        list.setOnItemClickListener((parent, item, position, id) -> {
            // The row position is used directly as the index, because show() adds the titles in
            // list order.
            AppData.setCurrentQuickask(AppData.getInstance().getQuickasks().get(position));
            EventBus.getDefault().post(new BusEvent(50));
        });
        view.findViewById(R.id.btn_ask).setOnClickListener(v -> startActivity(new Intent(getActivity(), QuickAskMakeActivity.class)));
        // Registering here and unregistering in onDestroyView means events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void show() {
        // Each call builds a new adapter instead of updating the old one.
        ArrayAdapter<String> titles = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (Quickask quickask : AppData.getInstance().getQuickasks()) {
            titles.add(quickask.getTitle());
        }
        list.setAdapter(titles);
    }

    /**
     * Delivery on the main thread lets show() touch the ListView even though 1 is posted from a
     * network callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent event) {
        if (event.getCode() == 23) {
            ActivityStack.refresh();
        }
        if (event.getCode() == 1) {
            show();
        }
    }
}
