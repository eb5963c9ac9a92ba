/*
 * Picks one of three comparisons by mode; any mode other than 0 or 1 falls to oldest first.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.QuickaskDetail;

import java.util.Comparator;

/**
 * Orders of the replies: 0 newest first, 1 most up-votes first, 2 oldest first.
 */
public class ReplySortComparator implements Comparator<QuickaskDetail> {

    private final int mode;

    public ReplySortComparator(QuickaskDetailActivity activity, int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(QuickaskDetail a, QuickaskDetail b) {
        switch (mode) {
            case 0:
                // Arguments are swapped for descending order, so time 200 sorts before time 100.
                return Long.compare(b.getTime(), a.getTime());
            case 1:
                // Replies with equal counts compare as 0, so a stable sort such as List.sort keeps
                // their order.
                return Integer.compare(b.getUpCount(), a.getUpCount());
            default:
                return Long.compare(a.getTime(), b.getTime());
        }
    }
}
