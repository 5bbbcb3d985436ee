package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;

import kr.co.velvenix.ekispert.api.data.Route;

@RunWith(RobolectricTestRunner.class)
public class TransferAsyncTaskTest {

	private static Route.Point station(int code) {
		Route.Point point = new Route().new Point();
		point.station.code = code;
		point.station.name = "S" + code;
		return point;
	}

	/** Runs the search and returns the one message it sends; no request leaves for these cases. */
	private static Message run(Route.Point start, Route.Point via, Route.Point goal) throws Exception {
		final List<Message> received = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add(Message.obtain(msg));
			}
		};
		TransferReqData req = new TransferReqData();
		req.setStartPoint(start);
		req.setViaPoint(via);
		req.setGoalPoint(goal);

		new TransferAsyncTask(null, handler).execute(req);
		long end = System.currentTimeMillis() + 5000;
		while (received.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals(1, received.size());
		return received.get(0);
	}

	@Test
	public void samePointsAreRejectedBeforeAnyRequest() throws Exception {
		int route = CommonWhat.ERR_MSG_ROUTE.getValue();

		Message sameStartGoal = run(station(100), null, station(100));
		assertEquals(route, sameStartGoal.what);
		assertEquals(-2000, sameStartGoal.arg1);
		assertEquals(-2000, sameStartGoal.arg2);
		assertNull(sameStartGoal.obj);

		Message viaIsStart = run(station(100), station(100), station(200));
		assertEquals(route, viaIsStart.what);
		assertEquals(-1999, viaIsStart.arg2);

		Message viaIsGoal = run(station(100), station(200), station(200));
		assertEquals(route, viaIsGoal.what);
		assertEquals(-1998, viaIsGoal.arg2);
	}
}
