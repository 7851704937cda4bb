package com.velrovel.xpet.lb.stickygridheaders;

import java.util.Comparator;

/**
 * Orders items by their "yyyy-MM-dd HH:mm" time, newest first, so each day's items lie together.
 */
public class YMComparator implements Comparator<GridItem> {

    @Override
    public int compare(GridItem o1, GridItem o2) {
        return o2.getTime().compareTo(o1.getTime());
    }
}
