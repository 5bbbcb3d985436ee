/*
 * Drives one keyword entry row: an AutoCompleteTextView with a clear button, wired by one of the
 * createView variants, which must run before showKeyboard, hideKeyboard or getEditTxtInputKeyword
 * are used. Typing starts a KeywordAsyncTask lookup for each non-empty change, and the Enter key
 * starts a search with the configured keyword type. Tapping a suggestion for train or bus keywords
 * sends a ready KeywordData. All results go to the Handler from the constructor, which is used
 * without null checks. keywordAsyncTask refers to the most recently started task, which the text
 * watcher and dismissProgress act on.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Params;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.AutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.KeywordAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * 入力キーワード
 *
 */
public class InputKeyword {

    /**
     * Used only by the transferIconType 0 branch of the eleven-argument createView to read a
     * dimension, so setContext must be called before that branch runs.
     */
    private Context context;

    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "InputKeyword");
    /**
     * 入力キーワード
     */
    private AutoCompleteTextView editTxtInputKeyword;
    /**
     * 入力キーワードクリアボタン
     */
    private ImageButton imgBtnClear;
    /**
     * 検索キーワードから入力欄のカテゴリ
     */
    private int keywordType;
    /**
     * Replaced by every new lookup from the text watcher or the Enter key. The Enter path replaces
     * it without cancelling the earlier task.
     */
    private KeywordAsyncTask keywordAsyncTask;
    /**
     * メッセージハンドラ
     */
    private Handler handler;
    /**
     * 入力ボックスの種類
     */
    private int inputKeywordType;
    /**
     * 選択されたオブジェクト
     */
    Object object;
    /**
     * 乗換駅検索する場合
     */
    private boolean isTransferEkiSearch = false;

    /**
     * Shared by the edit text and the clear button. Tapping the field reports which box was tapped
     * as START, GOAL or VIA; any other inputKeywordType sends nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.editTxt_input_keyword == id) {
                if (InputKeywordType.START.ordinal() == getInputKeywordType()) {
                    getHandler().sendEmptyMessage(MsgWhat.START.ordinal());
                } else if (InputKeywordType.GOAL.ordinal() == getInputKeywordType()) {
                    getHandler().sendEmptyMessage(MsgWhat.GOAL.ordinal());
                } else if (InputKeywordType.VIA.ordinal() == getInputKeywordType()) {
                    getHandler().sendEmptyMessage(MsgWhat.VIA.ordinal());
                }

            } else if (R.id.imgBtn_clear == id) {
                // Clearing the text runs the text watcher with an empty string, which hides the
                // clear button and cancels a running lookup without starting a new one. Only after
                // that is the selection reset and EDIT_TEXT_CLEAR sent.
                getEditTxtInputKeyword().getText().clear();
                setObject(null);
                // キーワードクリア
                getHandler().sendEmptyMessage(MsgWhat.EDIT_TEXT_CLEAR.ordinal());
            }
        }
    };

    /**
     * Keeps the clear button in step with the text and restarts the suggestion lookup on every
     * change. beforeTextChanged and afterTextChanged do nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE rather than GONE keeps the button's space reserved in the layout while the
            // field is empty.
            if (s.length() > 0) {
                if (getImgBtnClear() != null) {
                    getImgBtnClear().setVisibility(View.VISIBLE);
                }
            } else {
                // 画像非表示
                if (getImgBtnClear() != null) {
                    getImgBtnClear().setVisibility(View.INVISIBLE);
                }
            }
            // キーワード欄から乗換案内のキーワードを取得
            if (keywordAsyncTask != null && keywordAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                // 検索中は一旦 タスクを中止
                keywordAsyncTask.cancel(true);
            }
            // Only a task in RUNNING status was cancelled above. For example, typing "a" then "ab"
            // starts a lookup for "a"; if it is still running when "b" arrives, it is cancelled
            // and a new task searches "ab".
            if (s.length() > 0) {
                // Suggestion lookups use EkispertType.NOT and the edit text's own context. The
                // Enter path instead passes the configured keywordType to the four-argument
                // constructor.
                keywordAsyncTask = new KeywordAsyncTask(getEditTxtInputKeyword().getContext(),
                        getHandler(),
                        EkispertType.NOT.ordinal(),
                        getInputKeywordType(),
                        true);
                // The transfer-station flag is copied into each task when it is created, so
                // setTransferEkiSearch affects only tasks started afterwards.
                keywordAsyncTask.setTransferEkiSearch(isTransferEkiSearch);
                keywordAsyncTask.execute(
                        Params.GetParams(ViewDepth.NO_DEPTH.ordinal(),
                                EkispertType.NOT.ordinal(),
                                s.toString(),
                                null,
                                null)
                );
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Set only by the four-argument constructor. With the other constructors, createView passes
     * null to setAdapter.
     */
    AutoCompleteAdapter adapter;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * keywordType keeps its default 0 unless a longer constructor or setKeywordType sets it.
     */
    public InputKeyword(Handler handler, int inputKeywordType) {
        this.handler = handler;
        this.inputKeywordType = inputKeywordType;
    }

    public AutoCompleteAdapter getAdapter() {
        return adapter;
    }

    public InputKeyword(Handler handler, int inputKeywordType, int keywordType) {
        this(handler, inputKeywordType);
        this.keywordType = keywordType;
    }

    /**
     * The adapter must be supplied here, before createView, because createView installs whatever
     * adapter is held at that moment.
     */
    public InputKeyword(Handler handler, int inputKeywordType, int keywordType, AutoCompleteAdapter adapter) {
        this(handler, inputKeywordType, keywordType);
        this.adapter = adapter;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getInputKeywordType() {
        return inputKeywordType;
    }

    public EditText getEditTxtInputKeyword() {
        return editTxtInputKeyword;
    }

    public ImageButton getImgBtnClear() {
        return imgBtnClear;
    }

    public int getKeywordType() {
        return keywordType;
    }

    public void setKeywordType(int keywordType) {
        this.keywordType = keywordType;
    }

    /**
     * ビューの作成
     */
    public View createView(LayoutInflater inflater,
                           ViewGroup root,
                           int layoutId,
                           int iconId,
                           String hint,
                           boolean focusable,
                           boolean isKeywordType) {
        // Uses this object's own click listener and text watcher; the nine-argument overload lets
        // a caller pass replacements.
        return createView(inflater, root, layoutId, iconId, hint, focusable, isKeywordType, onClickListener, textWatcher);
    }

    /**
     * ビューの作成
     */
    public View createView(LayoutInflater inflater,
                           ViewGroup root,
                           int layoutId,
                           int iconId,
                           String hint,
                           boolean focusable,
                           boolean isKeywordType,
                           int transferIconType,
                           String textInput) {
        // Same delegation for the variant that also shows a transfer icon and a fixed label.
        return createView(inflater, root, layoutId, iconId, hint, focusable, isKeywordType, onClickListener, textWatcher, transferIconType, textInput);
    }

    /**
     * ビューの作成
     */
    public View createView(LayoutInflater inflater,
                           ViewGroup root,
                           int layoutId,
                           int iconId,
                           String hint,
                           boolean focusable,
                           boolean isKeywordType,
                           View.OnClickListener onClickListener,
                           TextWatcher textWatcher) {
        // With a non-null root, the layout is attached and root itself is returned and made
        // visible.
        View view = inflater.inflate(layoutId, root);
        view.setVisibility(View.VISIBLE);
        editTxtInputKeyword = (AutoCompleteTextView) view.findViewById(R.id.editTxt_input_keyword);
        // The edit text is optional in the layout. The clear button below is looked up and used
        // without a check, so the layout must contain imgBtn_clear.
        if (editTxtInputKeyword != null) {
            // Only a positive resource id sets the left drawable; 0 or a negative id leaves
            // whatever the layout defines.
            if (iconId > 0) {
                editTxtInputKeyword.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }
            editTxtInputKeyword.setHint(hint);
            editTxtInputKeyword.setOnClickListener(onClickListener);
            editTxtInputKeyword.addTextChangedListener(textWatcher);
            editTxtInputKeyword.setInputType(InputType.TYPE_CLASS_TEXT);
            editTxtInputKeyword.setFocusable(focusable);
            // 入力したワードにより遷移
            editTxtInputKeyword.setOnKeyListener(onKeyListenerInputKeyword);
            // Suggestions are filtered from the first typed character onward.
            editTxtInputKeyword.setThreshold(1);
            // 入力ワード自動検出ドロップダウン背景設定
            editTxtInputKeyword.setDropDownBackgroundResource(R.drawable.top_bar_search_bg);
            // アダプター設定
            editTxtInputKeyword.setAdapter(adapter);
            // リストアイテムにタップリスナー設定
            editTxtInputKeyword.setOnItemClickListener(onItemClickListener);
            editTxtInputKeyword.setMaxEms(5);
        }
        // 入力キーワードクリアボタン
        imgBtnClear = (ImageButton) view.findViewById(R.id.imgBtn_clear);
        // クリック
        imgBtnClear.setOnClickListener(onClickListener);
        // Matches the clear button to any text already in the field, since the watcher fires only
        // on later changes.
        if (editTxtInputKeyword != null && editTxtInputKeyword.getText().length() > 0) {
            imgBtnClear.setVisibility(View.VISIBLE);
        } else {
            imgBtnClear.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private RelativeLayout relIconContainer;
    private ImageView imgInputIcon;
    private TextView txtInput;

    /**
     * ビューの作成
     */
    public View createView(LayoutInflater inflater,
                           ViewGroup root,
                           int layoutId,
                           int iconId,
                           String hint,
                           boolean focusable,
                           boolean isKeywordType,
                           View.OnClickListener onClickListener,
                           TextWatcher textWatcher,
                           int transferIconType,
                           String textInput) {
        // Besides the ids used by the other variant, this layout must contain rel_container,
        // img_transfer_icon and txt_input_keyword, all used without null checks.
        View view = inflater.inflate(layoutId, root);
        view.setVisibility(View.VISIBLE);
        relIconContainer = (RelativeLayout) view.findViewById(R.id.rel_container);
        imgInputIcon = (ImageView) view.findViewById(R.id.img_transfer_icon);
        txtInput = (TextView) view.findViewById(R.id.txt_input_keyword);
        txtInput.setText(textInput);
        relIconContainer.setVisibility(View.VISIBLE);
        // -1 shows the start icon. 0 shows the divider icon, moves the label right by the
        // margin_10 dimension and centres it vertically. Any other value keeps the layout's icon.
        if (transferIconType == -1) {
            imgInputIcon.setBackgroundResource(R.drawable.transfer_icon_start);
        } else if (transferIconType == 0) {
            imgInputIcon.setBackgroundResource(R.drawable.transfer_icon_div);
            // Copies the label's width and height into new RelativeLayout params before the margin
            // and centring rule are added. The context field must be set, or this throws.
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(txtInput.getLayoutParams());
            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            txtInput.setLayoutParams(lp);
            txtInput.requestLayout();
        }

        editTxtInputKeyword = (AutoCompleteTextView) view.findViewById(R.id.editTxt_input_keyword);
        if (editTxtInputKeyword != null) {
            // Here a negative iconId clears all compound drawables, while zero or a positive id
            // leaves the layout's drawables. Unlike the other variant, this one sets no input
            // type, threshold or maximum width.
            if (iconId < 0) {
                editTxtInputKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            editTxtInputKeyword.setHint(hint);
            editTxtInputKeyword.setOnClickListener(onClickListener);
            editTxtInputKeyword.addTextChangedListener(textWatcher);
            editTxtInputKeyword.setFocusable(focusable);
            // 入力したワードにより遷移
            editTxtInputKeyword.setOnKeyListener(onKeyListenerInputKeyword);
            // 入力ワード自動検出ドロップダウン背景設定
            editTxtInputKeyword.setDropDownBackgroundResource(R.drawable.top_bar_search_bg);
            // アダプター設定
            editTxtInputKeyword.setAdapter(adapter);
            // リストアイテムにタップリスナー設定
            editTxtInputKeyword.setOnItemClickListener(onItemClickListener);

        }
        // 入力キーワードクリアボタン
        imgBtnClear = (ImageButton) view.findViewById(R.id.imgBtn_clear);
        // クリック
        imgBtnClear.setOnClickListener(onClickListener);
        if (editTxtInputKeyword != null && editTxtInputKeyword.getText().length() > 0) {
            imgBtnClear.setVisibility(View.VISIBLE);
        } else {
            imgBtnClear.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Acts only when keywordType is TRAIN or BUS and the list's adapter is an AutoCompleteAdapter;
     * other taps do nothing here.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {
            if (getKeywordType() == EkispertType.TRAIN.ordinal()
                    || getKeywordType() == EkispertType.BUS.ordinal()) {
                DLog.d(LOG_TAG, "[ 자동 완성 검색 ]");
                // 駅名自動検索の場合
                Adapter dapter = parent.getAdapter();
                if (dapter instanceof AutoCompleteAdapter) {
                    AutoCompleteAdapter autoCompletAdapter = (AutoCompleteAdapter) dapter;
                    // The item at the tapped position gives the station name, and getCode gives
                    // the station code. Both are packed into the single point of a new Route.
                    String stationName = String.valueOf(autoCompletAdapter.getItem(position));
                    int code = autoCompletAdapter.getCode(position);
                    Route route = new Route();
                    // Point is an inner class of Route, so it is created through the route
                    // instance.
                    Route.Point point = route.new Point();
                    point.station.name = stationName;
                    point.station.code = code;
                    ArrayList<Route.Point> listPoint = new ArrayList<Route.Point>(1);
                    listPoint.add(point);
                    // The picked station becomes a KeywordData carrying its name, a one-element
                    // point list and the current keywordType. It is sent with what set to
                    // ERR_TYPE_NO_ERROR, and no lookup task is started.
                    KeywordData keywordData = new KeywordData(stationName,
                            listPoint,
                            getKeywordType());
                    Message msg = getHandler().obtainMessage();
                    msg.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
                    msg.obj = keywordData;
                    getHandler().sendMessage(msg);
                }
            }
        }
    };

    /**
     * 入力したワードにより遷移
     */
    private View.OnKeyListener onKeyListenerInputKeyword = new View.OnKeyListener() {

        // Searches on Enter. Only the key-down event counts, so one press starts one search, and
        // text that is empty after trimming is ignored.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && v != null) {
                    // The cast holds because this listener is attached only to the
                    // AutoCompleteTextView in createView.
                    String keyword = ((EditText) v).getText().toString().trim();
                    if (!keyword.isEmpty()) {
                        // エンターキー押下で入力キーワードを検索
                        keywordAsyncTask = new KeywordAsyncTask(v.getContext(),
                                getHandler(),
                                getKeywordType(),
                                getInputKeywordType());
                        keywordAsyncTask.setTransferEkiSearch(isTransferEkiSearch);
                        // Here the second parameter is inputKeywordType, whereas the text watcher
                        // passes EkispertType.NOT in that position.
                        keywordAsyncTask.execute(
                                Params.GetParams(ViewDepth.NO_DEPTH.ordinal(),
                                        getInputKeywordType(),
                                        keyword,
                                        null,
                                        null)
                        );
                    }
                }
            }
            // Returning false lets the widget's own Enter handling still run.
            return false;
        }
    };

    /**
     * Cleared by the clear button; otherwise set only by callers through setObject.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setTransferEkiSearch(boolean transferEkiSearch) {
        isTransferEkiSearch = transferEkiSearch;
    }

    /**
     * ソフトキーボードを非表示
     */
    public void hideKeyboard() {
        // キーボード非表示
        // Input keywordからfocusを削除
        if (editTxtInputKeyword.isFocused()) {
            // Turning off both touch focusability and focusability drops focus from the field;
            // showKeyboard turns it back on.
            if (editTxtInputKeyword.isFocusableInTouchMode()) {
                editTxtInputKeyword.setFocusableInTouchMode(false);
                editTxtInputKeyword.setFocusable(false);
            }
        }
        InputMethodManager im =
                (InputMethodManager) editTxtInputKeyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // Hides the soft keyboard, using the field's window token, only while an input method
            // is accepting text.
            if (im.isAcceptingText()) {
                im.hideSoftInputFromWindow(editTxtInputKeyword.getWindowToken(), 0);
            }
        }
    }

    /**
     * ソフトキーボードを表示
     */
    public void showKeyboard() {
        // フォーカスをInput keywordに設定
        if (!editTxtInputKeyword.isFocused() || !editTxtInputKeyword.isFocusableInTouchMode()) {
            // Making the field touch-focusable also makes it focusable again, which undoes
            // hideKeyboard so that requestFocus can succeed.
            editTxtInputKeyword.setFocusableInTouchMode(true);
            // フォーカスを設定
            editTxtInputKeyword.requestFocus();
        }

        InputMethodManager im =
                (InputMethodManager) editTxtInputKeyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // Flag 0 asks for the keyboard without extra options.
            im.showSoftInput(editTxtInputKeyword, 0);
        }
    }

    /**
     * Reaches only the most recent task. Earlier tasks that were replaced in keywordAsyncTask keep
     * any progress dialog they opened.
     */
    public void dismissProgress() {
        if (keywordAsyncTask != null) {
            // プログレスダイアログ終了
            keywordAsyncTask.dismissProgressDialog();
        }
    }
}
