package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.ListAdapter_Hira;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.HighwaySearchResult;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MenuManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityMapHttpDataRequest;

/**
 * 五十音から探す
 * <p>
 * Lists the kana rows (あ行 … わ行). Choosing one sends the highway search (ReqCmd 100070) in
 * reading mode SEARCH_MODE_YOMI with the row's kana as keyword, in the body layout Search uses
 * for a free word, and shows the result in HighmapSearchResultOfFreeWord.
 */
public class SearchByHira extends GeneralActivityGroup implements AdapterView.OnItemClickListener {

	/** 検索モード：読みの行で検索（フリーワードは 5） */
	static final int SEARCH_MODE_YOMI = 4;

	private static final ArrayList<String> HIRA_ROWS = new ArrayList<String>(Arrays.asList(
			"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ"));

	private final Handler m_Handler = new Handler(Looper.getMainLooper());

	private boolean m_IsSearching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplicity_search_by_hira);

		((TextView) findViewById(R.id.simplicity_title)).setText(R.string.search_by_hira);

		ListView listView = (ListView) findViewById(R.id.simplicity_list);
		listView.setAdapter(new ListAdapter_Hira(this, HIRA_ROWS, getString(R.string.carnav_new_simplicity_hira_suffix)));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (m_IsSearching) {
			return;
		}
		m_IsSearching = true;
		final String hira = HIRA_ROWS.get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HighwaySearchResult result = search(hira);
				m_Handler.post(new Runnable() {
					@Override
					public void run() {
						m_IsSearching = false;
						showResult(hira, result);
					}
				});
			}
		}).start();
	}

	/**
	 * 要求データ（0, 1, モード, 検索キーワード長, 検索キーワード）
	 */
	static byte[] createRequestBody(String hira) throws java.io.UnsupportedEncodingException {
		byte[] keyword = hira.getBytes("SJIS");
		ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4 + 2 + keyword.length);
		buf.putInt(0);
		buf.putInt(1);
		buf.putInt(SEARCH_MODE_YOMI);
		buf.putShort((short) keyword.length);
		buf.put(keyword);
		return buf.array();
	}

	private HighwaySearchResult search(String hira) {
		try {
			SimplicityMapHttpDataRequest request = new SimplicityMapHttpDataRequest(GlobalConfig.SEARCH_HIGHWAY_FREEWORD, null);
			return request.getHighwaySearchResult(createRequestBody(hira));
		} catch (Exception e) {
			return null;
		}
	}

	private void showResult(String hira, HighwaySearchResult result) {
		if (isFinishing()) {
			return;
		}
		if (result == null) {
			showMessage(R.string.server_connecting_fail);
		} else if (result.getResultDataSize() == 0) {
			showMessage(R.string.carnav_new_simplicity_no_road);
		} else {
			Intent intent = new Intent(this, HighmapSearchResultOfFreeWord.class);
			intent.putExtra("RESULT_DATA", result);
			intent.putExtra("SEARCH_FREEWORD", hira + getString(R.string.carnav_new_simplicity_hira_suffix));
			startActivityForResult(intent, MenuManager.REQUEST_SUB_ACTIVITY);
		}
	}

	private void showMessage(int messageId) {
		new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(R.string.ok, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MenuManager.finishThisAndPrevActivity(requestCode, resultCode, this, 1);
	}
}
