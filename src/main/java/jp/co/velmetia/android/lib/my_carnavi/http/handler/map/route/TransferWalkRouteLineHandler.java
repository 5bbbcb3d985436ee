/*
 * Android Handler that receives the result of a walk route-line lookup. On success with a
 * WalkRouteLineData payload, it opens RouteLineActivity with that data, the transit route, the
 * point names and the new-request flag, all given at construction. It uses the same extra keys as
 * TransferRouteLineHandler, so the one screen receives either kind of result under
 * "EXTRA_TRANSFER_ROUTE_LINE_DATA". The Activity is held weakly, and messages that arrive after it
 * is collected are dropped. Error results are only logged.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.handler.map.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.route.WalkRouteLineData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteLineActivity;

import kr.co.velvenix.ekispert.api.data.Route;

public class TransferWalkRouteLineHandler extends CommonHandler {

    /**
     * A weak reference, so a queued message doesn't keep a destroyed Activity in memory.
     */
    private WeakReference<Activity> mWeakActivity;
    /**
     * Passed on unchanged to RouteLineActivity under "EXTRA_IS_NEW_WALK_TRANSFER_REQUSET".
     */
    private boolean isNewWalkTransferRequest;
    private String startPointName;
    private String viaPointName;
    private String goalPointName;
    private Route transferRoute;

    /**
     * コンストラクタ
     *
     * @param act
     */
    public TransferWalkRouteLineHandler(Activity act, boolean isNewWalkTransferRequest, String startPoint, String viaPoint, String goalPoint, Route route) {
        mWeakActivity = new WeakReference<>(act);
        this.isNewWalkTransferRequest = isNewWalkTransferRequest;
        this.startPointName = startPoint;
        this.viaPointName = viaPoint;
        this.goalPointName = goalPoint;
        this.transferRoute = route;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handler sees the message first, whether or not the Activity still exists.
        super.handleMessage(msg);
        Activity act = mWeakActivity.get();
        if (act != null) {
            switch (msg.what) {
                // 데이터 없음 / 통신 에러
                case CommonHandler.ERR_TYPE_DATA_PARSING_ERROR:
                case CommonHandler.ERR_TYPE_HTTP_ERROR:
                    // Parsing and HTTP errors are treated alike: nothing is shown, and only a log
                    // line is written.
                    LogUtil.d("TRansferRouteLine Test", "받은 데이터 없음");
                    break;
                // 데이터 수신 성공
                case CommonHandler.ERR_TYPE_NO_ERROR:
                    // A successful message with no payload opens nothing.
                    if (msg.obj != null) {
                        LogUtil.d("resultSet", "resultSet : " + msg.obj);
                        Intent intent = new Intent(act, RouteLineActivity.class);
                        // Only a WalkRouteLineData payload gets the extras; another type still
                        // opens the screen without them.
                        if (msg.obj instanceof WalkRouteLineData) {
                            intent.putExtra("EXTRA_TRANSFER_ROUTE_LINE_DATA", (WalkRouteLineData) msg.obj);
                            intent.putExtra("EXTRA_TRANSFER_ROUTE_DATA", transferRoute);
                            intent.putExtra("EXTRA_ROUTE_MAP_START_POINT_NAME", startPointName);
                            intent.putExtra("EXTRA_ROUTE_MAP_VIA_POINT_NAME", viaPointName);
                            intent.putExtra("EXTRA_ROUTE_MAP_GOAL_POINT_NAME", goalPointName);
                            intent.putExtra("EXTRA_IS_NEW_WALK_TRANSFER_REQUSET", isNewWalkTransferRequest);
                        }
                        // Starts the screen from the live Activity, so the new screen is launched
                        // from it.
                        act.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
