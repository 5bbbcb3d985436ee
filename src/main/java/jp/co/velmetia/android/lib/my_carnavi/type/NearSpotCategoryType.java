/*
 * Lists the three categories of the nearby-spot search, each constant overriding getTabName to
 * return the fixed Japanese label for its tab.
 */
package jp.co.velmetia.android.lib.my_carnavi.type;

/**
 * 周辺スポット検索の種類
 */
public enum NearSpotCategoryType {
    ENTERTAINMENT {
        @Override
        public String getTabName() {
            return "見る・遊ぶ";
        }
    },
    RESTAURANT {
        @Override
        public String getTabName() {
            return "食べる";
        }
    },
    ACCOMMODATION {
        @Override
        public String getTabName() {
            return "泊まる";
        }
    };

    /**
     * カテゴリーのタブ名称を取得
     * @return タブ名称
     */
    public abstract String getTabName();
}
