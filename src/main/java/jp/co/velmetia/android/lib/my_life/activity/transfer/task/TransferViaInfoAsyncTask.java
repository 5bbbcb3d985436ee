/*
 * Fetches the stations of one course section through EkispertAPIManager.GetCourseStation, using
 * the request's section index and serialize data. setMainLine must be called before execution
 * because doInBackground reads mainLine; when its viaLines are already filled, it is returned
 * without a request. onPostExecute runs the parent's handling, stores the parsed lines and points
 * on mainLine, and sends viewHolder and position to the handler.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TotalInfoSubAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;

import kr.co.velvenix.ekispert.api.adapter.LineDeserializer;
import kr.co.velvenix.ekispert.api.adapter.StopDeserializer;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.request.EkispertAPIManager;

public class TransferViaInfoAsyncTask extends TransferAsyncTask {
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "TransferAsyncTask");

	/**
	 * Acts as a cache: once viaLines is set, later runs return it without fetching.
	 */
	private Line mainLine;
	private TotalInfoSubAdapter.ViewHolder viewHolder;
	private int position;

	public TransferViaInfoAsyncTask(Context ctx, Handler hndl) {
		super(ctx, hndl);
	}

	@Override
	protected Object doInBackground(TransferReqData... param) {
		if (param == null || param.length == 0) {
			// Returning mainLine rather than a ResultSet skips the assignment in onPostExecute,
			// but the message is still sent.
			return mainLine;
		}

		TransferReqData reqData = param[0];
		LogUtil.d(LOG_TAG, reqData.toString());

		if (mainLine.viaLines != null) {
			return mainLine;
		}

		// A null or empty reply is treated as an HTTP error, and no detail code is set.
		String data = EkispertAPIManager.GetCourseStation(reqData.getSectionIndex(), reqData.getSerializeData());

		if (data != null && !data.isEmpty()) {
			LogUtil.d(LOG_TAG, "데이터 파싱");
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(data).getAsJsonObject();

			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Line[].class, new LineDeserializer())
					.registerTypeAdapter(Route.Stop[].class, new StopDeserializer())
					.create();
			ResultSet resultSet = gson.fromJson(obj.get("ResultSet"), ResultSet.class);

			if (resultSet != null) {
				setResultCode(1);
				return resultSet;
			} else {
				setResultCode(CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue());
				setResultDetailCode(TransferErrorCode.FAIL_PARSING_JORDAN.getValue());
			}
		} else {
			setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// No message is sent when the result or the view holder is missing, which includes every
		// error path.
		if (result == null || viewHolder == null) {
			return;
		}

		if (result instanceof ResultSet) {
			ResultSet resultSet = (ResultSet)result;

			// Changes the Line object the caller passed in, so the fetched stations stay cached
			// for later runs.
			mainLine.viaLines = resultSet.lines;
			mainLine.viaPoints = resultSet.points;
		}

		if (handler != null) {
			Message msg = handler.obtainMessage();

			msg.obj = viewHolder;
			msg.arg1 = position;
			msg.arg2 = 0;
			handler.sendMessage(msg);
		}
	}

	public void setMainLine(Line mainLine) {
		this.mainLine = mainLine;
	}

	public void setViewHolder(TotalInfoSubAdapter.ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
