/*
 * Blocks its thread for 500 ms, then posts bus event 53; an interrupt during the wait skips the
 * post. Run it off the UI thread.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.BusEvent;

import org.greenrobot.eventbus.EventBus;

//发布成功后稍等片刻再关闭页面
public class PublishRunnable implements Runnable {

    public PublishRunnable(QuickAskMakeActivity activity) {
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            return;
        }
        EventBus.getDefault().post(new BusEvent(53));
    }
}
