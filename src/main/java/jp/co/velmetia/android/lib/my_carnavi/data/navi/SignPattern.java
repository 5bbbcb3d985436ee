/*
 * Enumerates seven junction sign shapes, each with a numeric type code from getType and drawable
 * background images chosen by an index. The three three-way patterns have three background images
 * each, and the four two-way patterns have two each.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import jp.co.velmetia.android.lib.my_carnavi.R;

public enum SignPattern {
    // ３差路・下
    THREE_WAYS_UNDER_ROAD {
        @Override
        int getType(){
            return 1;
        }
    },

    // ３差路・上
    THREE_WAYS_UPPER_ROAD {
        @Override
        int getType(){
            return 2;
        }
    },

    // ３差路
    THREE_WAYS_ROAD {
        @Override
        int getType(){
            return 3;
        }
    },
    // 二股・左
    TWO_WAYS_LEFT_ROAD {
        @Override
        int getType(){
            return 4;
        }
    },

    // 二股・右
    TWO_WAYS_RIGHT_ROAD {
        @Override
        int getType(){
            return 5;
        }
    },

    // Y字路
    TWO_WAYS_Y_ROAD {
        @Override
        int getType(){
            return 6;
        }
    },

    // T字路
    TWO_WAYS_T_ROAD {
        @Override
        int getType(){
            return 7;
        }
    };

    /**
     * Package-private and abstract, so every constant must override it; the seven constants return
     * 1 through 7 in declaration order, one higher than their ordinal.
     */
    abstract int getType();

    /**
     * Indexes 0 and 1 pick the first two images. For three-way patterns any other index, negative
     * included, picks the third, and for two-way patterns any index other than 0 picks the second.
     * For example, TWO_WAYS_Y_ROAD with index 5 returns bg_guide6_1, and THREE_WAYS_ROAD with
     * index -1 returns bg_guide3_2.
     */
    public int getBackgroundImage(int index) {
        if(this == THREE_WAYS_UNDER_ROAD) {
            if(0 == index) {
                return R.drawable.bg_guide1_0;
            } else if(1 == index) {
                return R.drawable.bg_guide1_1;
            } else {
                return R.drawable.bg_guide1_2;
            }

        } else if(this == THREE_WAYS_UPPER_ROAD) {
            if(0 == index) {
                return R.drawable.bg_guide2_0;
            } else if(1 == index) {
                return R.drawable.bg_guide2_1;
            } else {
                return R.drawable.bg_guide2_2;
            }

        } else if(this == THREE_WAYS_ROAD){
            if(0 == index) {
                return R.drawable.bg_guide3_0;
            } else if(1 == index) {
                return R.drawable.bg_guide3_1;
            } else {
                return R.drawable.bg_guide3_2;
            }
        } else if(this == TWO_WAYS_LEFT_ROAD) {
            if(0 == index) {
                return R.drawable.bg_guide4_0;
            } else {
                return R.drawable.bg_guide4_1;
            }

        } else if(this == TWO_WAYS_RIGHT_ROAD) {
            if(0 == index) {
                return R.drawable.bg_guide5_0;
            } else {
                return R.drawable.bg_guide5_1;
            }

        } else if(this == TWO_WAYS_Y_ROAD) {
            if(0 == index) {
                return R.drawable.bg_guide6_0;
            } else {
                return R.drawable.bg_guide6_1;
            }

        } else if(this == TWO_WAYS_T_ROAD) {
            if(0 == index) {
                return R.drawable.bg_guide7_0;
            } else {
                return R.drawable.bg_guide7_1;
            }

        }

        return 0;
    }
}
