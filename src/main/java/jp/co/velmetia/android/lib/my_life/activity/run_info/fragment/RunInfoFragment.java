/*
 * Fetches run information on a worker thread, then shows it in a ListView grouped by area, newest
 * first within each area. onCreate makes the handler and caches the context. onCreateView then
 * shows a progress dialog and starts requestRunInfoRunnable. That runnable lets requestRunInfoData
 * store either the parsed result or an error type in fields, then posts a message code to
 * RunInfoHandler. The handler dismisses the dialog and, only for HTTP_THREAD_OK, builds the
 * adapter from the regrouped list. Tapping a row regroups the same data again to find the item and
 * opens the route map with its codes.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.run_info.adapter.RunInfoListViewAdapter;
import jp.co.velmetia.android.lib.my_life.activity.run_info.data.RunInfoListViewItem;
import jp.co.velmetia.android.lib.my_life.activity.run_info.data.RunInfoResult;
import jp.co.velmetia.android.lib.my_life.activity.run_info.protocol.RunInfoProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferRouteMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;

public class RunInfoFragment extends Fragment {

	/**
	 * Set by requestRunInfoData only on failure; its ordinal becomes the posted message code.
	 */
	private MsgWhat mErrorType;
	private int mHttpResCode;
	/**
	 * Written on the worker thread and read later by onInitListView and the click listener. It
	 * stays null if the request fails.
	 */
	private RunInfoResult mRuninfoResult;

	private RunInfoListViewAdapter mRunInfoListViewAdapter;

	private ListView mListView;

	private RunInfoHandler mRunInfoHandler;

	private Context context;

	/**
	 * Codes posted when no MsgWhat error is set; the handler's switch acts only on HTTP_THREAD_OK.
	 */
	private final int HTTP_THREAD_OK = 0;
	private final int HTTP_THREAD_NODATA = 1;
	private final int HTTP_THREAD_NG = 2;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so it exists before onCreateView starts the thread that posts to it.
		mRunInfoHandler = new RunInfoHandler(this);
		context = getContext();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_run_info, container, false);
		initializeFragment(view);
		return view;
	}

	private void initializeFragment(View view) {
		mListView = (ListView) view.findViewById(R.id.listView);

		// Shown before the thread starts, because every message RunInfoHandler receives dismisses
		// it.
		ProgressCustomDialog.showProgressDialog(context);
		new Thread(null, requestRunInfoRunnable).start();

		GoogleTrackerProc.SendView(context, R.string.tracker_run_info_activity, "", null);
	}

	private void onInitListView() {
		// Missing or empty results leave the list without an adapter or click listener.
		if (mRuninfoResult != null) {
			if (mRuninfoResult.getRunInfoListViewItem().size() > 0) {
				// sortByTime also rewrites each item's showAreaLinear flag in place, so only the
				// first item of each area group shows the area header.
				mRunInfoListViewAdapter = new RunInfoListViewAdapter(context, mRuninfoResult.getDataUpdateTime(),
						sortByTime(mRuninfoResult.getRunInfoListViewItem()));
                mListView.setAdapter(mRunInfoListViewAdapter);
                mListView.setOnItemClickListener(onItemClickListener);
            }
		}
	}

	/**
	 * 同じ地域が続く範囲毎に、dateが新しい順にソートする
	 *
	 * @param runinfoList：運行情報
	 * @return ソート後の運行情報
	 */
	private ArrayList<RunInfoListViewItem> sortByTime(ArrayList<RunInfoListViewItem> runinfoList) {
		// Walks adjacent pairs. When the area changes, or on the final pair, it copies items from
		// start up to the boundary, sorts them newest first, flags the first one and appends the
		// group. Example: areas A,A,B. At i=1 there is no change. At i=2 (last), the area differs,
		// so items 0 and 1 are flushed, then item 2 is added alone. An empty input returns an
		// empty list, since the loop never runs.
		ArrayList<RunInfoListViewItem> totalList  = new ArrayList<>();
		ArrayList<RunInfoListViewItem> list = new ArrayList<>();

		int start = 0;	// 地域の最初のIndex

		int totalCount = runinfoList.size();

		// 1件のみの場合はループに入らないのでそのまま返す
		if (totalCount == 1) {
			// The single item heads its own area group, so its flag is forced on.
			runinfoList.get(0).showAreaLinear = true;
			totalList.addAll(runinfoList);
			return totalList;
		}

		for (int i = 1; i < totalCount; i++) {
			final RunInfoListViewItem item1 = runinfoList.get(i - 1);
			final RunInfoListViewItem item2 = runinfoList.get(i);
			// Forces a flush on the final pair even without an area change; otherwise the trailing
			// group would never be added.
			final boolean isLastLoop = (i == totalCount - 1) ? true : false;	// 最終Loop判定

			// area（地域）が前の項目と異なるもの、もしくは最終Loopの場合に処理する
			if (!item2.area.equals(item1.area) || isLastLoop) {
				// Clearing is harmless because addAll has already copied the references into
				// totalList.
				if (list.size() > 0) {
					list.clear();
				}

				// 最終Loopでは最後の項目まで含める
				if (isLastLoop && item2.area.equals(item1.area)) {
					// On the last pass with the same area, the group runs through index i
					// inclusive so the final item is included.
					for (; start <= i; start++) {
						list.add(runinfoList.get(start));
					}
				} else {
					// The boundary is at i: items before it belong to the finished area, and item
					// i starts the next.
					for (; start < i; start++) {
						list.add(runinfoList.get(start));
					}
				}

				// 地域毎のリストをdateでソート
				Collections.sort(list);

				for (int j = 0; j < list.size(); j++) {
					// 地域リストの先頭のみにエリアタグを付けるのでフラグをセットしておく
					list.get(j).showAreaLinear = (j == 0) ? true : false;
				}

				// 地域の日付順のリスト追加
				totalList.addAll(list);

				// 次の地域の開始位置
				start = i;

				// 最終Loopで地域が異なる場合は最後の項目を単独の地域として追加
				if (isLastLoop && !item2.area.equals(item1.area)) {
					// The copy above stopped before i, so a final item with a new area is appended
					// here as a one-item group.
					item2.showAreaLinear = true;
					totalList.add(item2);
				}
			}
		}

		return totalList;
	}

	/**
	 * リストのOnClickListener
	 *
	 * 運行情報の詳細ページを開く
	 *
	 */
	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// プレミアム契約していない場合はログインダイアログを出す
			if (!GlobalConfig.isPaidUser()) {
				((RunInfoActivity) requireActivity()).loginPopUp();
				return;
			}

			// Regrouping the unchanged input reproduces the adapter's order, so position indexes
			// the same item.
			ArrayList<RunInfoListViewItem> totalList = sortByTime(mRuninfoResult.getRunInfoListViewItem());
			RunInfoListViewItem runinfoData = totalList.get(position);

			final Intent intent = new Intent(context, TransferRouteMapActivity.class);
			// The string keys must match the ones the receiving activity reads.
			intent.putExtra("EXTRA_SECTION_CODE_LIST", runinfoData.sectionCode);
			intent.putExtra("EXTRA_INFO_CODE", runinfoData.infoCode);
			intent.putExtra("EXTRA_LINE_CODE", runinfoData.lineCode);
			intent.putExtra("EXTRA_FROM_RUN_INFO", true);
			startActivity(intent);
		}
	};

	/**
	 * 運行情報を取得するRunnable
	 *
	 */
	private final Runnable requestRunInfoRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				requestRunInfoData();
				// The outcome is read from the fields rather than the boolean return, and a
				// recorded error takes precedence over any data.
				if (mErrorType != null) {
					mRunInfoHandler.obtainMessage(mErrorType.ordinal()).sendToTarget();
				} else if (mRuninfoResult != null && mRuninfoResult.getRunInfoListViewItem().size() > 0) {
					mRunInfoHandler.obtainMessage(HTTP_THREAD_OK).sendToTarget();
				} else {
					// A response that parses into zero items, or a null result, ends up here.
					mRunInfoHandler.obtainMessage(HTTP_THREAD_NODATA).sendToTarget();
				}
			} catch (Exception e) {
				// Any exception still posts a message, so the handler runs and closes the progress
				// dialog.
				mRunInfoHandler.obtainMessage(HTTP_THREAD_NG).sendToTarget();
			}
		}
	};

	/**
	 * 運行情報を取得する
	 *
	 * @return true：成功、false：失敗
	 */
	private boolean requestRunInfoData() {
		// The same protocol instance goes to HttpRequestManager and later parses the response
		// bytes.
		RunInfoProtocol cProtocol = new RunInfoProtocol();

		HttpRequestManager httpRequestManager = new HttpRequestManager(cProtocol, true);
		byte[] Response = httpRequestManager.getRequestData();
		// A null or empty body counts as an HTTP failure, and the response code is kept only in
		// this case.
		if (Response != null && Response.length > 0) {
			try {
			    // Malformed lengths raise out-of-bounds exceptions inside parseBytesData, which
			    // this catch turns into a parsing error.
			    mRuninfoResult = cProtocol.parseBytesData(Response); // データ解析
			} catch (Exception e) {
				// 受信異常終了
				mErrorType = MsgWhat.ERR_TYPE_DATA_PARSING_ERROR;
				return false; // HTTP正常だが受信データ異常
			}
		} else {
			// HTTP異常終了
			mErrorType = MsgWhat.ERR_TYPE_HTTP_ERROR;
			mHttpResCode = httpRequestManager.getResponseCode();
			return false; // HTTP異常
		}

		return true;
	}

	/**
	 * ハンドラのクラス
	 *
	 */
	private class RunInfoHandler extends LifeRangerHandler {
		final WeakReference<RunInfoFragment> fragment;

		public RunInfoHandler(RunInfoFragment fragment) {
			this.fragment = new WeakReference<RunInfoFragment>(fragment);
			// Needs the activity, so the handler must be created after the fragment is attached,
			// as onCreate does.
			setContext(fragment.getActivity());
		}

		@Override
		public void handleMessage(Message message) {

			ProgressCustomDialog.dismissProgressDialog();

			super.handleMessage(message);

			switch (message.what) {
			// Error and no-data codes get no further action here.
			case HTTP_THREAD_OK:
				// 通信終了
				onInitListView();
				break;
			}
		} // handleMessage
	} // RunInfoHandler
}
