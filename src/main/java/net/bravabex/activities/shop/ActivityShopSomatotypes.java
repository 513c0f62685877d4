package net.bravabex.activities.shop;

import android.os.Bundle;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;

/**
 * Describes the three body types (somatotypes), for programs marked as written for a somatotype
 * (see SomatotypeConstants); opened from the information button next to such a program's title.
 */
public class ActivityShopSomatotypes extends ActivityBase {

    /**
     * The content is static: nothing is read from the intent or kept across recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout and toolbar title are set here.
        initActivity(R.layout.activity_shop_somatotypes, R.string.toolbar_title_shop_somatotypes);
    }
}
