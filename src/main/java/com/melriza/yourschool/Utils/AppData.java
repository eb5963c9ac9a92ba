/*
 * Process-wide data passed between screens. The question and reply lists live on the single
 * instance and are never replaced, so a reference from getQuickasks stays valid while refresh
 * clears and refills it. The selected market item, question, detail data and reply are static
 * fields that each setter overwrites. Nothing is synchronized, so readers see whatever was set
 * last.
 */
package com.melriza.yourschool.Utils;

import java.util.ArrayList;
import java.util.List;

//页面之间共享的数据
public class AppData {

    private static final AppData instance = new AppData();

    private static MarketItem marketItem;
    private static Quickask currentQuickask;
    private static QuickaskDetailData detailData;
    private static QuickaskDetail currentReply;

    /**
     * HomeFragment uses list positions as indexes into this list, so its order matches the rows on
     * screen after each redraw.
     */
    private final List<Quickask> quickasks = new ArrayList<>();
    private final List<QuickaskDetail> replies = new ArrayList<>();

    public static AppData getInstance() {
        return instance;
    }

    public List<Quickask> getQuickasks() {
        return quickasks;
    }

    public List<QuickaskDetail> getReplies() {
        return replies;
    }

    public static MarketItem getMarketItem() {
        return marketItem;
    }

    public static void setMarketItem(MarketItem item) {
        marketItem = item;
    }

    public static Quickask getCurrentQuickask() {
        return currentQuickask;
    }

    public static void setCurrentQuickask(Quickask quickask) {
        currentQuickask = quickask;
    }

    public static void setDetailData(QuickaskDetailData data) {
        detailData = data;
    }

    public static QuickaskDetail getCurrentReply() {
        return currentReply;
    }

    public static void setCurrentReply(QuickaskDetail reply) {
        currentReply = reply;
    }
}
