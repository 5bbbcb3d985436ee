/*
 * Maps each near-search category to its button icon: every constant overrides getDrawable to load
 * one fixed drawable resource from the supplied Context. Declaration order matters.
 * NearCategoryView lays out icons by ordinal, tags each icon with that ordinal and reports it to
 * its click listener, so reordering the constants changes both where an icon appears and the index
 * delivered on click. The number of constants also sets how many icons exist and how many rows
 * they fill.
 */
package jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch;

import android.content.Context;
import android.graphics.drawable.Drawable;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * アイコン表示用データ
 */
public enum NearCategoryData {
    /**
     * SPOT has ordinal 0, so it is drawn first in the first row. Its index 0 is also the value
     * reported for a clicked icon that carries no tag.
     */
    SPOT {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_spot);
        }
    },

    STATION {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_station);
        }
    },

    BUS {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_bus);
        }
    },

    CONVENIENCE {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_convenience);
        }
    },

    COFFEE {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_coffee);
        }
    },

    RESTAURANT {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_restaurant);
        }
    },

    HUNDRED_YEN_SHOP {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_100yen_shop);
        }
    },

    PHARMACY {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_pharmacy);
        }
    },

    BANK {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_bank);
        }
    },

    FAST_FOOD {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_fastfood);
        }
    },

    SUSHI {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_sushi);
        }
    },

    GYUDONG {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_gyudong);
        }
    },

    CLOTHING_STORE {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_clothes);
        }
    },

    ELECTRONICS {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_electronics);
        }
    },

    MOBILE {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_mobile);
        }
    },

    KARAOKE {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_karaoke);
        }
    },

    PARKING {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_parking);
        }
    },

    GAS {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_gas);
        }
    },

    REPAIR_STORE {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_repair_shop);
        }
    },

    /**
     * RENT_CAR is the last of the twenty constants. With four icons per row it takes the last slot
     * of the fifth row, at index 19.
     */
    RENT_CAR {
        @Override
        Drawable getDrawable(Context context) {
            return context.getDrawable(R.drawable.btn_near_rent_car);
        }
    }


    ;

    /**
     * This method is package-private, so only code in this package, such as NearCategoryView,
     * loads the icons. Context.getDrawable resolves the resource against the context's current
     * theme and configuration.
     */
    abstract Drawable getDrawable(Context context);

}
