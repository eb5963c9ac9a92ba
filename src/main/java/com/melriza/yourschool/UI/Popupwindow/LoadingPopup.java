/*
 * A blocking wait indicator: it shows the loading layout and ignores outside taps and the back
 * key, so only code can close it.
 */
package com.melriza.yourschool.UI.Popupwindow;

import android.content.Context;

import com.melriza.yourschool.R;

import razerdp.basepopup.BasePopupWindow;

//等待弹窗
public class LoadingPopup extends BasePopupWindow {

    public LoadingPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_loading);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }
}
