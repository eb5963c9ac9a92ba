/*
 * Each time the view is created it starts a GET of market/list. Both the MarketItem list and the
 * row adapter are built on OkHttp's thread, and the view update is then posted to the main thread.
 * Rows show each item's alt content and price. A row tap stores the item in AppData before opening
 * MarketDetailActivity.
 */
package com.melriza.yourschool.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Activity.MarketDetailActivity;
import com.melriza.yourschool.UI.Activity.MarketMakeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The market list from the server: a tap opens the post; the buttons compose a want, sale or
 * recruit post.
 */
public class MarketFragment extends Fragment {

    private ListView list;
    /**
     * Row positions index into this list, and the adapter rows are built in the same order.
     */
    private final List<MarketItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        list = view.findViewById(R.id.lv_market);
        list.setOnItemClickListener((parent, item, position, id) -> {
            AppData.setMarketItem(items.get(position));
            startActivity(new Intent(getActivity(), MarketDetailActivity.class));
        });
        int[] buttons = {R.id.btn_want, R.id.btn_sale, R.id.btn_recruit};
        for (int type = 0; type < buttons.length; type++) {
            // Each button gets its own Intent, so each lambda starts the composer with its own
            // type: want 0, sale 1, recruit 2.
            Intent compose = new Intent(getActivity(), MarketMakeActivity.class).putExtra("type", type);
            view.findViewById(buttons[type]).setOnClickListener(v -> startActivity(compose));
        }
        // The request starts before the view is returned, and its reply arrives on a worker
        // thread.
        HttpClient.get("market/list", null, new JsonCallback() {
            @Override
            protected void onSuccess(JSONObject reply) throws JSONException {
                JSONArray data = reply.getJSONArray("data");
                List<MarketItem> loaded = new ArrayList<>();
                ArrayAdapter<String> rows = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
                for (int i = 0; i < data.length(); i++) {
                    loaded.add(new MarketItem(data.getJSONObject(i)));
                    rows.add(loaded.get(i).getAltContent() + "  " + loaded.get(i).getPrice());
                }
                // The ListView may be touched only on the main thread; items and rows are
                // published in one runnable, so a tap position is always within items.
                view.post(() -> {
                    items.addAll(loaded);
                    list.setAdapter(rows);
                });
            }

            @Override
            protected void onError(String message) {
                // This also receives JSON faults thrown in onSuccess, which JsonCallback routes
                // here; the list is left as it was.
                view.post(() -> Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show());
            }
        });
        return view;
    }
}
