package com.melriza.yourschool.Utils;

//页面之间共享的数据
public class AppData {

    private static MarketItem marketItem;

    public static MarketItem getMarketItem() {
        return marketItem;
    }

    public static void setMarketItem(MarketItem item) {
        marketItem = item;
    }
}
