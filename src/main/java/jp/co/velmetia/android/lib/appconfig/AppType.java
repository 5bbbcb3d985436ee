/*
 * Enumerates the two app variants. Each variant overrides the abstract getValue to return its own
 * fixed package-style identifier string.
 */
package jp.co.velmetia.android.lib.appconfig;

/**
 * 지도앱 분기를 위한 타입
 */
public enum AppType {

    /** 카 내비 */
    LIFE_RANGER(){
        @Override
        public String getValue() {
               return "jp.co.velmetia.android.my_carnavi";
        }
    },
    /** 열차정보 */
    LIFE_RANGER_NAVI() {
        @Override
        public String getValue()
        {
            return "jp.co.velmetia.android.traininfo";
        }
    };


    public abstract String getValue();
}
