/*
 * Forwards each bottom-bar selection to MainActivity.switchTab with the activity given at
 * construction.
 */
package com.melriza.yourschool.Utils;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melriza.yourschool.UI.Activity.MainActivity;

//底栏切换
public class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    private final MainActivity activity;

    public NavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The returned boolean tells BottomNavigationView whether to show the item as selected.
        return MainActivity.switchTab(activity, item);
    }
}
