/*
 * Builds the Mine tab, which shows the logged-in user's nickname and, on the logout button, ends
 * the session and posts bus event 14.
 */
package com.melriza.yourschool.Utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melriza.yourschool.R;

import org.greenrobot.eventbus.EventBus;

//我的：昵称和退出登录
public class MineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(UserSession.getCurrent().getUser().getNickname());
        view.findViewById(R.id.btn_logout).setOnClickListener(v -> {
            // The session is cleared before event 14 posts, so whatever handles it already sees
            // nobody logged in.
            UserSession.setCurrent(null);
            EventBus.getDefault().post(new BusEvent(14));
        });
        return view;
    }
}
