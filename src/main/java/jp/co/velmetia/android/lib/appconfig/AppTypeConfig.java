package jp.co.velmetia.android.lib.appconfig;

/**
 * Non-final; RealConfig copies APP_TYPE into its own field once.
 */
public class AppTypeConfig {

    /**
     * 분기 설정할 때 여기서만 합니다.
     */
    public static AppType APP_TYPE = AppType.LIFE_RANGER_NAVI;

}
