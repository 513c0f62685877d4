/*
 * Shop information screen whose onCreate only inflates activity_shop_info and sets its toolbar
 * title through initActivity.
 */
package net.bravabex.activities.shop;

import android.os.Bundle;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;

/**
 * Activity shop information.
 */
public class ActivityShopInfo extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_shop_info, R.string.toolbar_title_shop_info);
    }
}
