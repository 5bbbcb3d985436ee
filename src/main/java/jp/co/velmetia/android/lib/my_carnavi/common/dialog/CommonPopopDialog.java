/*
 * Builds a titleless popup whose body depends on a Style chosen at construction. The constructor
 * sets a shared base layout, then initializeUI inflates the style's own layout into the base's
 * content area and wires up that style's views. The setters for title, icon, text, image and
 * buttons then fill this view tree, so they work only after construction and only on views the
 * chosen style provides. In EDIT_TEXT mode a handler given to setButton2 receives the edited text,
 * and in SEEK_BAR mode the seek-bar methods act on the bar found during initialization.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * 汎用ポップアップクラス
 */
public class CommonPopopDialog extends Dialog {
	private final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug-%s ]", CommonPopopDialog.class.getSimpleName());
	public enum Style {
		/** OK/キャンセルボタン */
		YES_NO,
		/** テキスト操作 */
		EDIT_TEXT,
		/** シークバー */
		SEEK_BAR
	}

	/** コンテキスト */
	private Context mContext = null;
	/**
	 * Fixed at construction; it decides which body layout is inflated and how setContentText shows
	 * its text.
	 */
	private Style mStyle = null;

	/**
	 * Set only by setButton2(String, Handler); while it is null, button 2 just closes the dialog
	 * and the keyboard search action is not consumed.
	 */
	private Handler mHandler = null;
	/**
	 * Assigned only in SEEK_BAR mode and otherwise left unset, so the seek-bar methods below are
	 * only usable with SEEK_BAR.
	 */
	private SeekBar mSeekBar;

	public CommonPopopDialog(Context context, Style style) {
		super(context);

		mContext = context;
		mStyle = style;

		setCanceledOnTouchOutside(false);	//背景をタッチしても閉じないように
		// Must come before setContentView, because Android does not allow window features to be
		// requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//とりあえず、背景のみ作成
		setContentView(R.layout.common_popup_base);

		//背景を透明にする
		if(this.getWindow() != null){
			this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		}

		// Runs after setContentView because it looks up rel_contents in the base layout.
		initializeUI();
	}

	/**
	 * Maps each Style to its body layout; the initial 0 is returned only if no case matches.
	 */
	private int getLayoutRes(Style style) {
		int layoutRes = 0;
		switch(style){
		case YES_NO:
			layoutRes = R.layout.common_popup_yes_no;
			break;
		case EDIT_TEXT:
			layoutRes = R.layout.common_popup_edit_text;
			break;
		case SEEK_BAR:
			layoutRes = R.layout.common_popup_seekbar;
			break;
		}
		return layoutRes;
	}

	/** 画面初期化します
	 */
	public void initializeUI() {
		//コンテンツエリア
		RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.rel_contents);

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with contentLayout as root attaches the body under it, so later findViewById
		// calls on the dialog reach the style's views.
		inflater.inflate(getLayoutRes(mStyle), contentLayout);

		switch(mStyle){
		case YES_NO:
			break;
		case EDIT_TEXT:
			initializeEditTextUI();
			break;
		case SEEK_BAR:
			initializeSeekBarUI();
			break;
		default:
			break;
		}
	}

	/**
	 * integerタイプのsetTitleメソッドのオーバーライド
	 * @param resId
	 */
	@Override
	public void setTitle(int resId){
		// Resolves the string and delegates, so both overloads write to the layout's dialogTitle
		// view, since the window title feature is turned off.
		String title =  getContext().getResources().getString(resId);
		setTitle(title);
	}

	/**
	 * CharSequenceタイプのsetTitleメソッドのオーバーライド
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView)findViewById(R.id.dialogTitle);
		titleView.setText(title);

	}

	/** イメージを表示します。
	 * @param resId
	 */
	public void setTitleIcon(int resId) {
		//アイコンのイメージ初期化
		ImageView iconImage = (ImageView) findViewById(R.id.iconImage);
		iconImage.setVisibility(View.VISIBLE);
		iconImage.setImageResource(resId);
	}

	public void setContentText(int resId) {
		String text = getContext().getString(resId);
		setContentText(text);
	}

	/**文言を表示します
	 * @param contentText 文言
	 */
	public void setContentText(String contentText) {
		// Each style shows the text in a different view; SEEK_BAR has no text view and ignores the
		// text.
		switch(mStyle){
		case YES_NO:
			TextView contentText1 = (TextView)findViewById(R.id.contentText);
			contentText1.setText(contentText);
			break;
		case EDIT_TEXT:
			EditText editText= (EditText)findViewById(R.id.editText);
			editText.setText(contentText);
			// Puts the cursor after the last character; contentText must not be null here.
			editText.setSelection(contentText.length());
			break;
		case SEEK_BAR:
			break;
		}
	}

	/** 画像を表示します
	 * @param resId
	 */
	public void setContentImage(int resId) {
		///アイコンのイメージ初期化
		ImageView messageImgView = (ImageView)findViewById(R.id.contentImage);
		messageImgView.setVisibility(View.VISIBLE);
		messageImgView.setImageResource(resId);
	}

	/**ボタン1の表示のみ行う
	 * @param buttonText ボタン表示文言
	 * 現状は閉じるだけです。
	 */
	public void setButton1(String buttonText) {
		// The default listener only closes the dialog.
		setButton1(buttonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**ボタン1のイベントも含めて登録します
	 * @param buttonText
	 * @param listener
	 */
	public void setButton1(String buttonText, View.OnClickListener listener) {
		Button button = (Button)findViewById(R.id.button1);
		button.setText(buttonText);
		button.setOnClickListener(listener);
	}

	/**イベントは初期登録して、dismissするのみで必要であれば追加する
	 * @param buttonText ボタン表示文言
	 */
	public void setButton2(String buttonText) {
		setButton2(buttonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**削除ボタンなどのい任意のイベントを追加設定する
	 * @param buttonText ボタン文言
	 * @param listener イベントlistener
	 */
	public void setButton2(String buttonText, View.OnClickListener listener) {
		Button button = (Button)findViewById(R.id.button2);
		button.setText(buttonText);
		// Button 2 is explicitly made visible, while setButton1 leaves its button's visibility
		// unchanged.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
	}

	/** ボタン初期化
	 *  バツボタンの出現タイミング
	 *  編集後の処理
	 */
	public void initializeEditTextUI() {
		///EditText初期化
		final EditText editText = (EditText)findViewById(R.id.editText);
		// Asks for the soft keyboard to appear when the dialog window gets focus, so typing can
		// start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// テキストによって、クリアボタンの出現を調整する
		final ImageButton clearTextBtn = (ImageButton)findViewById(R.id.clearTextBtn);
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change shows the clear button while it is hidden, and the length check below
				// hides it again when the field ends up empty, as after deleting the last
				// character.
				if (!clearTextBtn.isShown()) {
					//EditTextが入力されたとき
					clearTextBtn.setVisibility(View.VISIBLE);
				}
				if (s.length() == 0) {
					//EditTextからテキストが消されたとき
					clearTextBtn.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});

		//バツボタン押下
		clearTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearTextBtn.setVisibility(View.GONE);
				// Clearing the text also fires onTextChanged with length 0, which keeps the button
				// hidden.
				editText.setText("");
			}
		});

		//登録ボタン押下
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Only the search action with a handler set is consumed; returning false leaves
				// other actions to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mHandler != null) {
						sendEditedText();
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * ボタン2を表示し、押下時にハンドラへ編集済みの文字列を送信します
	 * @param buttonText
	 * @param handler
	 */
	public void setButton2(String buttonText, Handler handler) {
		Button button = (Button)findViewById(R.id.button2);
		button.setText(buttonText);
		button.setVisibility(View.VISIBLE);
		//イベントhandler登録
		mHandler = handler;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler == null) {
					dismiss();
				} else {
					// sendEditedText does not dismiss, so the dialog stays open after sending.
					sendEditedText();
				}
			}
		});
	}

	/** 編集済みの文字列を送信*/
	private void sendEditedText(){
		EditText editText = (EditText)findViewById(R.id.editText);
		// The message targets mHandler and is handled on that handler's thread; what carries the
		// HISTORY_EDIT_EXEC ordinal and obj the field's current text.
		Message msg = mHandler.obtainMessage();
		msg.what = MsgWhat.HISTORY_EDIT_EXEC.ordinal();
		msg.obj = editText.getText().toString();
		mHandler.sendMessage(msg);
	}

	/**
	 * シークバー初期化
	 */
	public void initializeSeekBarUI(){
		mSeekBar = (SeekBar)findViewById(R.id.seekBar);
		// The two-argument getDrawable takes a theme, null here, and needs API level 21 or later.
		mSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.list_volume_popup_slider_handle, null));
	}

	/**
	 * Like the other seek-bar methods, this is valid only after SEEK_BAR initialization has set
	 * mSeekBar.
	 */
	public void setSeekBarMax(int max){
		mSeekBar.setMax(max);
	}
	
	public void setSeekBarProgress(int progress){
		mSeekBar.setProgress(progress);
	}
	
	public int getSeekBarProgress(){
		return mSeekBar.getProgress();
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
		mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}
}
