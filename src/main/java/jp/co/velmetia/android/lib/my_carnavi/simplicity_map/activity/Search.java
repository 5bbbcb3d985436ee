/*
 * Shows a highway search screen with a road-name text box and a two-item menu whose entries lead
 * to area search and to SearchByHira. A free-word search, or picking the area item, starts a
 * background thread that sends an HTTP request, along with a ten-second Timer and a progress
 * dialog. The thread stores its result in a field and posts a response code to one of two
 * TimeoutCheckHandler instances. Each handler keeps a state that onResume sets to 0 and onPause
 * sets to -1, drops messages while paused or after a timeout, and then opens the next screen or
 * shows an error dialog. Both flows share the timer and dialog fields.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.ListAdapter_String;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.AreaData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.HighwaySearchResult;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MenuManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.TimeoutCheckHandler;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.TimeoutCheckTimerTask;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityCustomDialogManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityMapHttpDataRequest;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;

public class Search extends GeneralActivityGroup implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, View.OnKeyListener
{
	/**
	 * Created fresh for each request and cancelled by whichever handler receives the result or the
	 * timeout message, or by onDestroy; a second request started before the first finishes
	 * overwrites the reference.
	 */
	private Timer m_TimeoutCheckTimer;
	private ListView m_lvSearchMenu;
	private EditText m_etSearchFreeWord;
	private ImageView m_ivSearchIcon;
	/**
	 * The single current dialog slot shared by both handlers and searchByFreeWord; the handlers
	 * dismiss and null it before showing a new one, so at most the latest dialog is tracked.
	 */
	private SimplicityCustomDialogManager customDialog;
	/**
	 * Written on the worker thread by runSearchByFreeWord and read on the handler side only after
	 * the thread posts its message.
	 */
	private HighwaySearchResult m_HighwaySearchResult;
	/**
	 * Filled by runRequestAreaList on the worker thread; the area handler forwards it to
	 * SearchByArea only when it is non-null and non-empty.
	 */
	private ArrayList<AreaData> m_AreaData;

	// 入力があればクリアボタンを表示します。
	private TextWatcher m_TextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The clear button is looked up on every change instead of being cached, so it follows
			// whatever view the layout currently holds.
			Button clearButton = (Button) Search.this.findViewById(R.id.common_input_keyword_clear_btn);
			if (s.length() > 0)
			{
				clearButton.setVisibility(View.VISIBLE);
			}
			else
			{
				clearButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_simplicity_map_search_highway);

		m_etSearchFreeWord = (EditText) findViewById(R.id.common_input_keyword_text);
		// The hint is set in code, not taken from the layout.
		m_etSearchFreeWord.setHint("道路名を入力");

		m_ivSearchIcon = (ImageView) findViewById(R.id.menu_main_keyword_search_btn);

		m_lvSearchMenu = (ListView) findViewById(R.id.search_listview);


		// The key listener and the search icon both end in searchByFreeWord, so Enter and a tap
		// behave the same.
		m_etSearchFreeWord.setOnKeyListener(this);
		m_ivSearchIcon.setOnClickListener(this);
		// Only this member watcher is registered here, so the clear button is shown for any
		// non-empty text and hidden when the box is empty.
		m_etSearchFreeWord.addTextChangedListener(m_TextWatcher);


		TextView tvTopBarTitle = (TextView) findViewById(R.id.comm_top_bar_title);
		tvTopBarTitle.setText(R.string.searching_road);


		m_lvSearchMenu.setOnItemClickListener(Search.this);
		// The order of these two entries must match the positions handled in onItemClick: 0 is the
		// area list request and 1 opens SearchByHira.
		ArrayList<String> arrayMenus = new ArrayList<String>();
		arrayMenus.add(this.getResources().getString(R.string.search_by_area));
		arrayMenus.add(this.getResources().getString(R.string.search_by_hira));

		ListAdapter_String adapter = new ListAdapter_String(this.getApplicationContext(), arrayMenus);
		m_lvSearchMenu.setAdapter(adapter);
		m_lvSearchMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Intent intent = this.getIntent();
		// The default of -1 applies when the extra is missing, which selects the else branch and
		// keeps the top bar with its back button.
		int val = intent.getIntExtra("SimplicityType", -1);
		if (val == SimplicityType.HIGHWAY_INFO.ordinal())
		{
			findViewById(R.id.IdRelativeTopBar).setVisibility(View.GONE);
		}
		else
		{
			ImageButton btnTopBarPrev = (ImageButton) findViewById(R.id.comm_top_bar_prev_btn);
			btnTopBarPrev.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Search.this.onBackPressed();
				}
			});
			ImageButton menuButton = (ImageButton) findViewById(R.id.comm_top_bar_menu_btn);
			// メニューボタンは非表示
			menuButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing the box on every resume means a return from a result screen starts empty, and
		// the watcher then hides the clear button.
		m_etSearchFreeWord.setText("");
		// These are posted messages, so they reset each handler's state to 0 in order with any
		// result already queued; results that arrived during the pause were dropped under state
		// -1.
		m_searchResultHandler.sendEmptyMessage(SimplicityMapGlobalConfig.ACTIVITY_START);
		m_RequestAreaListHandler.sendEmptyMessage(SimplicityMapGlobalConfig.ACTIVITY_START);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Setting state -1 makes both handlers ignore results and timeouts that arrive while the
		// activity is not in front, so no dialog or activity is started while paused.
		m_searchResultHandler.sendEmptyMessage(SimplicityMapGlobalConfig.ACTIVITY_STOP);
		m_RequestAreaListHandler.sendEmptyMessage(SimplicityMapGlobalConfig.ACTIVITY_STOP);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EasyhighwaymapActivity.cleanupView(this.findViewById(R.id.search));
		m_etSearchFreeWord = null;
		m_ivSearchIcon = null;
		m_lvSearchMenu = null;


		if (m_HighwaySearchResult != null)
		{
			m_HighwaySearchResult.clear();
			m_HighwaySearchResult = null;
		}

		if (m_AreaData != null)
		{
			m_AreaData.clear();
			m_AreaData = null;
		}
		if (customDialog != null)
		{
			customDialog.dismiss();
			customDialog = null;
		}
		if(m_TimeoutCheckTimer !=null)
		{
			m_TimeoutCheckTimer.cancel();
			m_TimeoutCheckTimer = null;
		}


		// The contains check guards the remove; the activity is only taken out of the shared list
		// if it was added somewhere else.
		if(SimplicityMapGlobalConfig.at!=null){
			if(SimplicityMapGlobalConfig.at.contains(this)){
				SimplicityMapGlobalConfig.at.remove(this);
			}
		}
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (position)
		{
			case 0:
				// new thread
				new Thread(null, rRequestAreaList).start();
				m_TimeoutCheckTimer = new Timer();
				TimeoutCheckTimerTask timeoutTask = new TimeoutCheckTimerTask(m_RequestAreaListHandler);
				// 10 * 1000 is milliseconds, which gives a ten-second timeout.
				m_TimeoutCheckTimer.schedule(timeoutTask, 10 * 1000);
				customDialog = new SimplicityCustomDialogManager(Search.this, R.style.Transparent, SimplicityMapGlobalConfig.PROGRESS, "通信中", true, null, null);
				customDialog.show();
				break;
			case 1:
				Intent intent = new Intent(this, SearchByHira.class);
				// Request code 10001 is shared by all three sub-screens, and onActivityResult
				// passes it on to MenuManager.
				startActivityForResult(intent, 10001);

				break;
			default:
				break;
		}
	}


	private int runRequestAreaList() throws IOException
	{
		// Sends the area list request with no body; the response code returned here becomes the
		// message code seen by the handler.
		SimplicityMapHttpDataRequest httpDataRequest = new SimplicityMapHttpDataRequest(GlobalConfig.HIGHWAY_AREA_LIST, null);
		m_AreaData = httpDataRequest.getAreaList();
		return httpDataRequest.getResponseCode();
	}

	@Override
	public void onClick(View v)
	{
		if (v == m_ivSearchIcon)
		{
			searchByFreeWord();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (v == this.m_etSearchFreeWord)
		{
			// Only ACTION_UP is matched, so one Enter press, which sends both down and up events,
			// starts a single search.
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
			{
				searchByFreeWord();
			}
		}
		// Returning false leaves the key event unconsumed, so the EditText still gets its default
		// handling.
		return false;
	}

	public void OnInputKeywordBarClickHandler(View v)
	{
		// Only the clear button id is acted on; any other view passed in is ignored.
		int id = v.getId();

		// キーワードクリアボタンをタッチされました。
		if (id == R.id.common_input_keyword_clear_btn)
		{
			m_etSearchFreeWord.setText("");
		}
	}


	@Override
	public void afterTextChanged(Editable s)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	private void searchByFreeWord()
	{
		String key = m_etSearchFreeWord.getText().toString();
		// An empty keyword shows the alert at once and starts no thread or timer.
		if (key.length() == 0)
		{
			this.customDialog = new SimplicityCustomDialogManager(Search.this,
					R.style.Transparent,
					SimplicityMapGlobalConfig.ALERT,
					this.getResources().getString(R.string.no_search_word),
					true,
					null,
					EasyhighwaymapActivity.m_GeneralClickListener);

			this.customDialog.show();
		}
		else
		{
			// new thread
			new Thread(null, rSearchByFreeWord).start();
			m_TimeoutCheckTimer = new Timer();
			TimeoutCheckTimerTask timeoutTask = new TimeoutCheckTimerTask(m_searchResultHandler);
			m_TimeoutCheckTimer.schedule(timeoutTask, 10 * 1000);
			customDialog = new SimplicityCustomDialogManager(Search.this, R.style.Transparent, SimplicityMapGlobalConfig.PROGRESS, "通信中", true, null, null);
			customDialog.show();
		}
	}

	private Runnable rSearchByFreeWord = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				String freeWord = m_etSearchFreeWord.getText().toString();
				// -2 is the code the handler treats as no keyword, and -1 is the code for any
				// exception; otherwise the HTTP response code is posted.
				int errorCode = -2;
				if (freeWord.length() > 0)
					errorCode = runSearchByFreeWord(freeWord);
				m_searchResultHandler.sendEmptyMessage(errorCode);
			}
			catch (Exception e)
			{
				m_searchResultHandler.sendEmptyMessage(-1);
			}
		}
	};

	private int runSearchByFreeWord(String freeWord) throws IOException
	{
		SimplicityMapHttpDataRequest httpDataRequest = new SimplicityMapHttpDataRequest(GlobalConfig.SEARCH_HIGHWAY_FREEWORD, null);

		short httpBodySize;
		// The body is a fixed 14-byte header plus the keyword in Shift_JIS. For example, "abc"
		// encodes to 3 bytes, so the size is 8 + 4 + 2 + 3 = 17. Because the size is a short, a
		// keyword over 32753 bytes would overflow it.
		httpBodySize = 8; // (0000) + (NAV_ITS_DATA_OF_HIGHWAY_SEARCH)
		httpBodySize += 4; // (MODE)
		httpBodySize += 2; // (SIZE_OF_KEYWORD)
		httpBodySize += freeWord.getBytes("SJIS").length; // (KEYWORD)

		// ByteBuffer writes big-endian by default, so the three ints and the short go out most
		// significant byte first, in the order laid out below.
		ByteBuffer buf = ByteBuffer.allocate(httpBodySize);
		buf.putInt(0);//0000(4byte)
		// NAV_ITS_DATA_OF_HIGHWAY_SEARCH(4byte) 0001 - 高速道路検索を行います。
		buf.putInt(1);
		buf.putInt(5);//モード(4byte)
		buf.putShort((short) freeWord.getBytes("SJIS").length);//検索キーワードのサイズ(2byte)

		// The keyword is encoded three times; each pass must yield the same length so the buffer
		// is filled exactly to its allocated size.
		buf.put(freeWord.getBytes("SJIS"));//検索キーワード

		m_HighwaySearchResult = httpDataRequest.getHighwaySearchResult(buf.array());
		((Buffer) buf).clear();
		return httpDataRequest.getResponseCode();
	}


	private Runnable rRequestAreaList = new Runnable()
	{
		public void run()
		{
			try
			{
				int errorCode = runRequestAreaList();
				m_RequestAreaListHandler.sendEmptyMessage(errorCode);
			}
			catch (Exception e)
			{
				m_RequestAreaListHandler.sendEmptyMessage(-1);
			}
		}
	};

	//	区画一覧要求の完了ハンドラです

	private final TimeoutCheckHandler m_RequestAreaListHandler = new TimeoutCheckHandler()
	{
		public void handleMessage(Message msg)
		{
			// ACTIVITY_START and ACTIVITY_STOP only change state and never touch dialogs, so they
			// can be posted on every resume and pause.
			if (msg.what == SimplicityMapGlobalConfig.ACTIVITY_STOP)
			{
				this.setState(-1);
				return;
			}
			else if (msg.what == SimplicityMapGlobalConfig.ACTIVITY_START)
			{
				this.setState(0);
				return;
			}

			// -1 means paused and -2 means a timeout has already been reported; in both cases the
			// message is dropped, so a result arriving after a timeout opens no screen.
			if (this.getState() == -1
					|| this.getState() == -2)
			{
				return;
			}

			if (customDialog != null)
			{
				customDialog.dismiss();
				customDialog = null;
			}

			// タイムアウト
			if (msg.what == SimplicityMapGlobalConfig.ALERT)
			{
				if (this.getState() == 1)
				{
					String strMessage = Search.this.getResources().getString(R.string.timeout);

					customDialog = new SimplicityCustomDialogManager(Search.this,
							R.style.Transparent,
							SimplicityMapGlobalConfig.HTTP_ERROR,
							strMessage,
							false,
							null,
							EasyhighwaymapActivity.m_GeneralClickListener);
					customDialog.show();

					// handleMessage中では、状態をERRのままにする。
					this.setState(-2);
				}

				if (m_TimeoutCheckTimer != null)
				{
					m_TimeoutCheckTimer.cancel();
					m_TimeoutCheckTimer = null;
				}
				return;
			}

			// State 3 marks the request as answered before the result is handled.
			this.setState(3);

			if (m_TimeoutCheckTimer != null)
			{
				m_TimeoutCheckTimer.cancel();
				m_TimeoutCheckTimer = null;
			}

			if (msg.what == -2)
			{
				customDialog = new SimplicityCustomDialogManager(Search.this,
						R.style.Transparent,
						SimplicityMapGlobalConfig.ALERT,
						Search.this.getResources().getString(R.string.no_search_word),
						true,
						null,
						EasyhighwaymapActivity.m_GeneralClickListener);

				customDialog.show();
			}
			else if (m_AreaData != null && msg.what != -1 && m_AreaData.size() != 0)
			{
				Intent intent = new Intent(Search.this, SearchByArea.class);
				intent.putExtra("AREA_DATA", m_AreaData);
				startActivityForResult(intent, 10001);
			}
			else
			{
				String strMessage = Search.this.getResources().getString(R.string.server_connecting_fail);

				// Only 404 and 500 get their own messages; -1, other HTTP codes and a null or
				// empty result all fall back to server_connecting_fail.
				if (msg.what == 404)
				{
					strMessage = Search.this.getResources().getString(R.string.http_not_found);
				}
				else if (msg.what == 500)
				{
					strMessage = Search.this.getResources().getString(R.string.http_internal_error);
				}

				customDialog = new SimplicityCustomDialogManager(Search.this,
						R.style.Transparent,
						SimplicityMapGlobalConfig.HTTP_ERROR,
						strMessage,
						true,
						null,
						EasyhighwaymapActivity.m_GeneralClickListener);

				customDialog.show();
			}

		}
	};

	private final TimeoutCheckHandler m_searchResultHandler = new TimeoutCheckHandler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == SimplicityMapGlobalConfig.ACTIVITY_STOP)
			{
				this.setState(-1);
				return;
			}
			else if (msg.what == SimplicityMapGlobalConfig.ACTIVITY_START)
			{
				this.setState(0);
				return;
			}

			if (this.getState() == -1
					|| this.getState() == -2)
			{
				return;
			}

			if (customDialog != null)
			{
				customDialog.dismiss();
				customDialog = null;
			}

			// タイムアウト
			if (msg.what == SimplicityMapGlobalConfig.ALERT)
			{
				// The inner dismiss finds customDialog already null after the block above, so it
				// does nothing here.
				if (this.getState() == 1)
				{
					if (customDialog != null)
					{
						customDialog.dismiss();
						customDialog = null;
					}

					String strMessage = Search.this.getResources().getString(R.string.timeout);

					customDialog = new SimplicityCustomDialogManager(Search.this,
							R.style.Transparent,
							SimplicityMapGlobalConfig.HTTP_ERROR,
							strMessage,
							false,
							null,
							EasyhighwaymapActivity.m_GeneralClickListener);
					customDialog.show();

					// handleMessage中では、状態をERRのままにする。
					this.setState(-2);
				}

				if (m_TimeoutCheckTimer != null)
				{
					m_TimeoutCheckTimer.cancel();
					m_TimeoutCheckTimer = null;
				}
				return;
			}

			this.setState(3);

			if (m_TimeoutCheckTimer != null)
			{
				m_TimeoutCheckTimer.cancel();
				m_TimeoutCheckTimer = null;
			}

			if (msg.what == -2)
			{
				customDialog = new SimplicityCustomDialogManager(Search.this,
						R.style.Transparent,
						SimplicityMapGlobalConfig.ALERT,
						Search.this.getResources().getString(R.string.no_search_word),
						true,
						null,
						EasyhighwaymapActivity.m_GeneralClickListener);

				customDialog.show();
			}
			else if (m_HighwaySearchResult != null && msg.what != -1)
			{

				// A successful response with zero results reuses the no_search_word alert rather
				// than opening the result screen.
				if (m_HighwaySearchResult.getResultDataSize() == 0)
				{
					customDialog = new SimplicityCustomDialogManager(Search.this,
							R.style.Transparent,
							SimplicityMapGlobalConfig.ALERT,
							Search.this.getResources().getString(R.string.no_search_word),
							true,
							null,
							EasyhighwaymapActivity.m_GeneralClickListener);

					customDialog.show();
				}
				else
				{
					// The keyword is read from the box again at the time of the result, so editing
					// the text during the request changes what is passed on as SEARCH_FREEWORD.
					String freeWord = m_etSearchFreeWord.getText().toString();
					Intent intent = new Intent(Search.this.getApplicationContext(), HighmapSearchResultOfFreeWord.class);
					intent.putExtra("RESULT_DATA", m_HighwaySearchResult);
					intent.putExtra("SEARCH_FREEWORD", freeWord);
					startActivityForResult(intent, 10001);
				}
			}
			else
			{
				String strMessage = Search.this.getResources().getString(R.string.server_connecting_fail);

				if (msg.what == 404)
				{
					strMessage = Search.this.getResources().getString(R.string.http_not_found);
				}
				else if (msg.what == 500)
				{
					strMessage = Search.this.getResources().getString(R.string.http_internal_error);
				}

				customDialog = new SimplicityCustomDialogManager(Search.this,
						R.style.Transparent,
						SimplicityMapGlobalConfig.HTTP_ERROR,
						strMessage,
						true,
						null,
						EasyhighwaymapActivity.m_GeneralClickListener);

				customDialog.show();
			}

		}
	};



	//■■■オプションメニュー

	/**
	 * オプションメニュー生成
	 *
	 * @param menu オプションメニュー
	 * @return true = 表示
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// MenuManager builds the items, and the superclass return value decides whether the menu
		// is shown.
		MenuManager.makeMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * オプションメニュー選択
	 *
	 * @param item メニューアイテム
	 * @return true = 処理済み
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		MenuManager.itemSelected(item, this);

		return super.onOptionsItemSelected(item);
	}


	//■■■サブ画面からの戻り・終了制御
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every sub-screen result, whatever its request code, is handed to MenuManager together
		// with this activity and the count 1.
		MenuManager.finishThisAndPrevActivity(requestCode, resultCode, this, 1);
	}

}
