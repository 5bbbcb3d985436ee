/*
 * Lists the category icons of the nearby-spot search bar, each constant returning its own drawable
 * resource from getIconDrawable. createView turns one constant into a SquareIcon showing that
 * drawable, gives the view the drawable's resource id as its view id, attaches the given click
 * listener and appends it to the given LinearLayout with margins in dp scaled to pixels by the
 * screen density.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.layout.SquareIcon;

/**
 * <b>スポット検索カテゴリー表示列挙型</b>
 * <p>
 */
public enum SquareItemEnum {

    SPOT {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_spot;
        }
    },

    STATION {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_station;
        }

    },

    BUS {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_bus;
        }

    },

    CONVENIENCE {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_convenience;
        }
    },

    COFFEE {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_coffee;
        }
    },

    RESTAURANT {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_restaurant;
        }
    },

    YEN_SHOP {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_100yen_shop;
        }
    },

    PHARMACY {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_pharmacy;
        }
    },

    BANK {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_bank;
        }
    },

    FASTFOOD {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_fastfood;
        }
    },

    SUSHI {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_sushi;
        }
    },

    GYUDONG {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_gyudong;
        }
    },

    CLOTHES {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_clothes;
        }
    },

    ELECTRONICS {
        @Override
        public int getIconDrawable() {

            return R.drawable.btn_near_electronics;
        }
    },

    MOBILE {
        @Override
        public int getIconDrawable() {

            return R.drawable.btn_near_mobile;
        }
    },

    KARAOKAE {
        @Override

        public int getIconDrawable() {
            return R.drawable.btn_near_karaoke;
        }
    },

    PARKING {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_parking;
        }

    },

    GAS {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_gas;
        }

    },

    REPAIR_SHOP {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_repair_shop;
        }

    },

    RENT_CAR {
        @Override
        public int getIconDrawable() {
            return R.drawable.btn_near_rent_car;
        }

    },;

    /**
     * Every constant overrides this, and each returns a different drawable, which keeps the view
     * ids set in createView distinct.
     */
    public abstract int getIconDrawable();

    public void createView(Context ctx, LinearLayout linearLayout, View.OnClickListener clickListener) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // 先頭アイコンは左余白を広めに、末尾アイコンは右余白を広めに取る
        int marginDemens = this.getIconDrawable() == R.drawable.btn_near_spot ? 8 : 4;
        // SPOT gets 8 dp at the start and every other constant 4 dp; at density 2.0 that is
        // Math.round(8 × 2.0) = 16 px for SPOT and 8 px otherwise. The checks compare drawable
        // ids, so they follow the resource returned, not the constant itself.
        int mSdpValue = Math.round(marginDemens * dm.density);
        // End margin is 8 dp only for RENT_CAR and 2 dp otherwise, so at density 1.5 RENT_CAR ends
        // with 12 px and the rest with Math.round(3.0) = 3 px.
        int mlSdpValue = this.getIconDrawable() != R.drawable.btn_near_rent_car ? 2 : 8;
        int mStartSdpValue = Math.round(mlSdpValue * dm.density);
        SquareIcon squareBtn = new SquareIcon(ctx);
        squareBtn.setImageResource(getIconDrawable());
        // Using the drawable id as the view id means a listener shared by all icons can tell them
        // apart by comparing the view's id with the R.drawable values.
        squareBtn.setId(this.getIconDrawable());
        squareBtn.setOnClickListener(clickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(mSdpValue);
        layoutParams.setMarginEnd(mStartSdpValue);
        squareBtn.setLayoutParams(layoutParams);
        // Each call appends one more view and never removes any, so calling createView twice for
        // one constant adds a second icon with the same id.
        linearLayout.addView(squareBtn);
    }

}
