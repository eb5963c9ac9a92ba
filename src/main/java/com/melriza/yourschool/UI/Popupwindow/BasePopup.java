/*
 * Its content is an empty view, and the child stored by setChildPopup is closed from onDismiss if
 * it is still showing.
 */
package com.melriza.yourschool.UI.Popupwindow;

import android.content.Context;
import android.view.View;

import razerdp.basepopup.BasePopupWindow;

/**
 * A plain backdrop behind another popup; closing it closes the child too.
 */
public class BasePopup extends BasePopupWindow {

    private BasePopupWindow child;

    public BasePopup(Context context) {
        super(context);
        setContentView(new View(context));
    }

    /**
     * One flag governs both outside taps and the back key, so the backdrop closes by both or by
     * neither.
     */
    public void setDismissOnTouchOutside(boolean dismiss) {
        setOutSideDismiss(dismiss);
        setBackPressEnable(dismiss);
    }

    public void setChildPopup(BasePopupWindow popup) {
        child = popup;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // The null check allows a backdrop with no child, and isShowing skips a child that is
        // already closed.
        if (child != null && child.isShowing()) {
            child.dismiss();
        }
    }
}
