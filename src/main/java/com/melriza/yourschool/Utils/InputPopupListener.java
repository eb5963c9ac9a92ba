/*
 * Has a single method, so it can be a lambda; InputBasePopup stores it and passes it to each
 * InputPopup it opens.
 */
package com.melriza.yourschool.Utils;

import com.melriza.yourschool.UI.Popupwindow.InputBasePopup;

//输入弹窗关闭后，收到重新显示的输入栏
public interface InputPopupListener {

    void onInputClosed(InputBasePopup popup);
}
