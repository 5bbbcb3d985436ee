/*
 * Defines two tab kinds, a list and a route map, and each returns its own fixed Japanese tab label
 * from getTabName.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info.type;

public enum RunInfoType {
    RUN_INFO {
        @Override
        public String getTabName() {
            return "リスト";
        }
    }, RUN_INFO_MAP {
        @Override
        public String getTabName() {
            return "路線図";
        }
    };

    abstract public String getTabName();
}
