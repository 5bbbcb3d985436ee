/*
 * Holds mutable static flags and integer service codes, grouped under test, server-test,
 * transfer-guidance and route-condition headings; nothing here assigns them after declaration.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

public class TestSetting {

    public static boolean IsPaidMode = false;

    // テスト用
    public static boolean IsDrawCurrentGPSData = false;

    // サーバテスト用
    public static int SINGLE_ROUTE_SERVICE_CODE = 800327;
    public static int MULTI_ROUTE_SERVICE_CODE = 800328;
    public static int LINK_ID_SERVICE_CODE = 800332;
    public static int WALK_SINGLE_ROUTE_SERVICE_CODE = 1000001;
    public static int TOTAL_MULTI_ROUTE_SERVICE_CODE = 800200;

    //乗り換え案内
    public static int TOTAL_MULTI_ROUTE_SERVICE_CODE_EKISPERT = 801210;
    public static int TRANSFER_ROUTE_VAL_V2 =  801220;
    public static int TRANSFER_ROUTE_REDUCE_VAL_V2 = 801230;


    // 経路探索条件設定
    public static int ROUTE_TEST_TYPE = 0;

    /**
     * Empty, so calling it leaves every field at its declared default.
     */
    public static void initialize() {

    }

}
