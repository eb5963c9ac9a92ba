/*
 * Checks both fields, then posts them as form fields to the login endpoint; the reply is handled
 * on OkHttp's callback thread, and UI work is moved to the main thread. setParentPopup must be
 * called before a login can succeed, because success dismisses that parent. Outside taps and the
 * back key cannot close this popup.
 */
package com.melriza.yourschool.UI.Popupwindow;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.melriza.yourschool.R;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.JsonCallback;
import com.melriza.yourschool.Utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import razerdp.basepopup.BasePopupWindow;

/**
 * Account and password; a login sets UserSession's user, closes this popup and its parent and
 * posts 2.
 */
public class LoginPopup extends BasePopupWindow {

    private BasePopupWindow parent;

    public LoginPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_login);
        setOutSideDismiss(false);
        setBackPressEnable(false);
        EditText account = findViewById(R.id.et_account);
        EditText password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // The account is trimmed for both the check and the request; the password is only
            // checked for emptiness, so a password of spaces is sent as typed.
            if (account.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("account", account.getText().toString().trim());
            params.put("password", password.getText().toString());
            // Off while this login is out, so that a second tap sends no second one.
            v.setEnabled(false);
            HttpClient.post("login", params, new JsonCallback() {
                @Override
                protected void onSuccess(JSONObject reply) throws JSONException {
                    // If data is missing or not an object, getJSONObject throws and JsonCallback
                    // routes the reply to onError, which turns the button back on. The session is
                    // set before the UI switch, so it is in place when event 2 reaches
                    // subscribers.
                    UserSession.setCurrent(new UserSession(reply.getJSONObject("data")));
                    // runOnUiThread needs getContext() to be an Activity; dismissing popups and
                    // posting 2 then happen on the main thread.
                    getContext().runOnUiThread(() -> {
                        dismiss();
                        parent.dismiss();
                        BusEvent.post(2, null);
                    });
                }

                @Override
                protected void onError(String message) {
                    getContext().runOnUiThread(() -> {
                        // The button is turned back on only after an error; after a success the
                        // popup is closing anyway.
                        v.setEnabled(true);
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    });
                }
            });
        });
    }

    public void setParentPopup(BasePopupWindow popup) {
        parent = popup;
    }
}
