/*
 * Drives a step-by-step address picker: each step shows its own fragment, and a row of breadcrumb
 * buttons across the top shows the choices made so far. When a fragment reports a choice through
 * onStepChange, the choice is recorded in the shared AddressParam, a request map is built and
 * SearchManager fetches the next step's list. The result comes back to AddressMainHandler with
 * msg.what equal to the read type; the handler stores the list and calls onFragmentReplace, which
 * rebuilds the buttons and input text through getFragment. Free-text entry goes through
 * SearchInputManager, which ends on HANDLER_SEARCH_INPUT_END and moves to the result activity.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchInputManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

/**
 * 住所入力メインクラス
 *
 */
public class AddressMainActivity extends GeneralSupportActivity implements
        AddressStep10Fragment.OnFragmentEventListener,
        AddressStep20Fragment.OnFragmentEventListener,
        AddressStep30Fragment.OnFragmentEventListener,
        AddressStep40Fragment.OnFragmentEventListener,
        AddressStep45Fragment.OnFragmentEventListener,
        AddressStep50Fragment.OnFragmentEventListener,
        AddressStep60Fragment.OnFragmentEventListener,
        AddressStep70Fragment.OnFragmentEventListener {

    /** ログ用タグ */
    final String LOG_TAG = AddressMainActivity.class.getSimpleName();

    /**
     * Helper passed to SearchManager when it is built in onCreate.
     */
    private Common mCommon = new Common();

    /** 表示用ステップ：STEP10 */
    public static final int TYPE_ADDRESS_STEP_10 = 10;
    /** 表示用ステップ：STEP20 */
    public static final int TYPE_ADDRESS_STEP_20 = 20;
    /** 表示用ステップ：STEP30 */
    public static final int TYPE_ADDRESS_STEP_30 = 30;
    /** 表示用ステップ：STEP40 */
    public static final int TYPE_ADDRESS_STEP_40 = 40;
    /** 表示用ステップ：STEP45 */
    public static final int TYPE_ADDRESS_STEP_45 = 45;
    /** 表示用ステップ：STEP50 */
    public static final int TYPE_ADDRESS_STEP_50 = 50;
    /** 表示用ステップ：STEP60 */
    public static final int TYPE_ADDRESS_STEP_60 = 60;
    /** 表示用ステップ：STEP70 */
    public static final int TYPE_ADDRESS_STEP_70 = 70;
    /** 表示用ステップ：STEP99 */
    public static final int TYPE_ADDRESS_STEP_99 = 99;
    /** 移動モード：選択モード */
    public static final int ADDRESS_MODE_SELECT = 1;
    /** 移動モード：入力モード */
    public static final int ADDRESS_MODE_INPUT = 2;
    /** 移動モード：郵便番号からの移動 */
    public static final int ADDRESS_MODE_ZIP = 3;

    /** キーボード表示モード：設定しない */
    public static final int KEYBOARD_DEFULT = 0;
    /** キーボード表示モード：表示する */
    public static final int KEYBOARD_SHOW = 1;
    /** キーボード表示モード：表示しない */
    public static final int KEYBOARD_NONE = 2;

    /** ステップ段階ボタン */
    private Button mStep10Button, mStep20Button, mStep30Button, mStep40Button, mStep45Button, mStep50Button, mStep60Button, mStep70Button;
    /** ステップ段階ボタン 横スクロールView */
    private HorizontalScrollView mHorizontalScrollView;
    /** 現在ステップ */
    private int mCurrentStep;
    /** 開始ステップ */
    private int mStartStep;
    /** 入力EditText */
    EditText mInputEditText;
    /** クリアボタン */
    ImageView mClearButton;

    /**
     * Receives the HTTP and search-input results. It holds the activity only through a
     * WeakReference, and onDestroy clears its context, so a result that arrives late cannot touch
     * a destroyed screen.
     */
    private final AddressMainHandler mAddressMainHandler = new AddressMainHandler(this);
    /**
     * Handles the top bar buttons; addTopBar registers it through setTopBarHandler, and the bar
     * passes the pressed View in msg.obj.
     */
    private AddressMainEventHandler mAddressMainEventHandler = new AddressMainEventHandler();
    /** 住所パラメータ*/
    private AddressParam mAddressParam = null;
    /** 検索管理クラス*/
    private SearchManager mSearchManager = null;
    /** 検索入力管理クラス*/
    private SearchInputManager mSearchInputManager = null;

    // ステータス用テキスト
    /** ステップ10 テキスト */
    private String mStep10Text;
    /** ステップ20 テキスト */
    private String mStep20Text;
    /** ステップ30 テキスト */
    private String mStep30Text;
    /** ステップ40 テキスト */
    private String mStep40Text;
    /** ステップ45 テキスト */
    private String mStep45Text;
    /** ステップ50 テキスト */
    private String mStep50Text;
    /** ステップ60 テキスト */
    private String mStep60Text;

    // 検索欄のクリックリスナ
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // A single listener serves the clear button, the input field and all eight breadcrumb
        // buttons, matching the view by reference; a breadcrumb tap jumps straight to that step's
        // fragment.
        @Override
        public void onClick(View v) {
            // Clearing the text fires the TextWatcher below, which brings back the search icon and
            // hides the clear button.
            if (v == mClearButton) {
                mInputEditText.setText("");
            } else if (v == mInputEditText) {
                // EditTextタップ時
                mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                // onCreate may have set the input type to TYPE_NULL to keep the keyboard closed,
                // so a tap first restores TYPE_CLASS_TEXT and then asks for the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
            } else if (v == mStep10Button) {
                // STEP10ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_10);
            } else if (v == mStep20Button) {
                // STEP20ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_20);
            } else if (v == mStep30Button) {
                // STEP30ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_30);
            } else if (v == mStep40Button) {
                // STEP40ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_40);
            } else if (v == mStep45Button) {
                // STEP45ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_45);
            } else if (v == mStep50Button) {
                // STEP50ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_50);
            } else if (v == mStep60Button) {
                // STEP60ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_60);
            } else if (v == mStep70Button) {
                // STEP70ボタン
                onFragmentReplace(TYPE_ADDRESS_STEP_70);
            }
        }
    };

    // 検索欄のキーリスナ
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        // Enter starts a free-text address search using the current field text in input mode;
        // SearchInputManager reports back to mAddressMainHandler with HANDLER_SEARCH_INPUT_END.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is checked, so one Enter press sends one search and the matching
            // ACTION_UP is ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                mSearchInputManager.onAddressTextSearch(mInputEditText.getText().toString(), ADDRESS_MODE_INPUT, mAddressParam);
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its
            // default handling.
            return false;
        }
    };

    // 検索欄のテキスト変化リスナ
    private TextWatcher textChangedListener = new TextWatcher() {
        // Left empty; only onTextChanged is needed.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Swaps the search icon and the clear button to match whether the field has text, and
        // keeps the cursor at the end, including when getFragment or onInputTextChange sets the
        // text in code.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ImageView view = (ImageView) findViewById(R.id.viewImageView);
            // With text, the icon is GONE and the clear button shows; when empty, the clear button
            // becomes INVISIBLE, which keeps its layout space, while the icon comes back.
            if (s.length() > 0) {
                view.setVisibility(View.GONE);
                mClearButton.setVisibility(ImageView.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(ImageView.INVISIBLE);
            }
            // 常に最後にカーソルを
            mInputEditText.setSelection(mInputEditText.length());
        }

        // Left empty; the work is done in onTextChanged.
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Builds the screen, reads the caller's extras, picks the first step and then sets the
     * keyboard from the KEYBOARD extra. The managers must exist before the first
     * onFragmentReplace, because getFragment calls mSearchInputManager for steps 30 and above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_main);

        // Kept on the inherited isFromMap field; AddressMainHandler copies it onto the result
        // intent when the search ends.
        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);

        // Gives the handler this activity as its context; onDestroy sets it back to null.
        mAddressMainHandler.setContext(this);

        // 住所パラメータの取得
        mAddressParam = (AddressParam) getIntent().getSerializableExtra("EXTRA_TYPE_PARAM");

        // Both managers post their results to mAddressMainHandler, which is why its switch cases
        // use SearchManager read types and GlobalConfig constants.
        mSearchManager = new SearchManager(this, mCommon, mAddressMainHandler);
        mSearchInputManager = new SearchInputManager(this, mAddressMainHandler);

        // Builds the top bar; its back and close buttons go to mAddressMainEventHandler.
        this.addTopBar();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        // Every view must be looked up here before the first onFragmentReplace below, because
        // getFragment changes these buttons and the input field directly.
        mClearButton = (ImageView) findViewById(R.id.clearButton);
        mClearButton.setOnClickListener(onClickListener);

        // The field gets the key, text and click listeners; the click listener is how the keyboard
        // comes back after TYPE_NULL.
        mInputEditText = (EditText) findViewById(R.id.inputEditText);
        mInputEditText.setOnKeyListener(onKeyListener);
        mInputEditText.addTextChangedListener(textChangedListener);
        mInputEditText.setOnClickListener(onClickListener);

        // The breadcrumb row scrolls sideways; getFragment scrolls it so the newest step's button
        // comes into view.
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        mStep10Button = (Button) findViewById(R.id.step10Button);
        mStep10Button.setOnClickListener(onClickListener);
        mStep20Button = (Button) findViewById(R.id.step20Button);
        mStep20Button.setOnClickListener(onClickListener);
        mStep30Button = (Button) findViewById(R.id.step30Button);
        mStep30Button.setOnClickListener(onClickListener);
        mStep40Button = (Button) findViewById(R.id.step40Button);
        mStep40Button.setOnClickListener(onClickListener);
        mStep45Button = (Button) findViewById(R.id.step45Button);
        mStep45Button.setOnClickListener(onClickListener);
        mStep50Button = (Button) findViewById(R.id.step50Button);
        mStep50Button.setOnClickListener(onClickListener);
        mStep60Button = (Button) findViewById(R.id.step60Button);
        mStep60Button.setOnClickListener(onClickListener);
        mStep70Button = (Button) findViewById(R.id.step70Button);
        mStep70Button.setOnClickListener(onClickListener);

        // Gives the input field its hint text from a string resource.
        mInputEditText.setHint(R.string.search_address_input);


        // Stays false unless the caller named a valid starting step, in which case the fallback to
        // step 10 below is skipped.
        boolean isOK = false;

        // 遷移元のステップ指定がある場合
        if (mAddressParam.naviLocationData != null && mAddressParam.naviLocationData.getFromPageType() > 0
                && mAddressParam.naviLocationData.getFromPageType() < TYPE_ADDRESS_STEP_99) {
            // The caller must supply EXTRA_TYPE_PARAM, since mAddressParam is used here with no
            // null check. A fromPageType strictly between 0 and 99 is taken as the first step: 30
            // opens step 30 and becomes mStartStep, while 0 or 99 falls through to step 10.
            isOK = true;
            this.onFragmentReplace(mAddressParam.naviLocationData.getFromPageType());
            this.mStartStep = mAddressParam.naviLocationData.getFromPageType();
        }

        // The default start is step 10, which is also where back navigation finishes the screen.
        if (!isOK) {
            this.onFragmentReplace(TYPE_ADDRESS_STEP_10);
            this.mStartStep = TYPE_ADDRESS_STEP_10;
        }
        // Bundle.getInt returns 0 for a missing key, and 0 is KEYBOARD_DEFULT; so extras without a
        // KEYBOARD entry still take the branch that shows the keyboard, while a null bundle takes
        // the outer else and hides it.
        if (getIntent().getExtras() != null) {
            // キーボード制御(なし)
            if (getIntent().getExtras().getInt("KEYBOARD") == KEYBOARD_NONE) {
                // Writes the same value back into the intent; nothing else changes for
                // KEYBOARD_NONE, so the input type is left as it is.
                getIntent().putExtra("KEYBOARD", KEYBOARD_NONE);
            }
            // キーボード制御(表示)
            else if (getIntent().getExtras().getInt("KEYBOARD") == KEYBOARD_SHOW) {
                // The field must have focus before showSoftInput can attach the keyboard to it.
                mInputEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED asks for the keyboard even though the user has not tapped the field.
                imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_FORCED);
                // キーボードを表示させるタッチイベントを発生(1セットだけ)
                Handler handler = new Handler();
                // A Handler made on the main thread runs this 200 ms later, after the view has
                // been laid out, and sends one synthetic press at (0,0) to the field as a second
                // way to raise the keyboard.
                handler.postDelayed(new Runnable() {
                    // View が生成されしばらくしてから行う処理
                    public void run() {
                        // The DOWN and UP pair forms one complete tap, so the field's click
                        // listener can also run and restore TYPE_CLASS_TEXT.
                        mInputEditText.dispatchTouchEvent(
                                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_DOWN, 0, 0, 0)
                        );
                        mInputEditText.dispatchTouchEvent(
                                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_UP, 0, 0, 0)
                        );
                    }
                }, 200);
            }
            // キーボード制御(デフォルト)
            else if (getIntent().getExtras().getInt("KEYBOARD") == KEYBOARD_DEFULT) {
                // Same as the KEYBOARD_SHOW branch: focus, forced keyboard, then one delayed
                // synthetic tap.
                mInputEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_FORCED);
                // キーボードを表示させるタッチイベントを発生(1セットだけ)
                Handler handler = new Handler();
                // Posted 200 ms later for the same reason as the KEYBOARD_SHOW branch.
                handler.postDelayed(new Runnable() {
                    // View が生成されしばらくしてから行う処理
                    public void run() {
                        mInputEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        mInputEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    }
                }, 200);
            } else {
                // Any other KEYBOARD value is stored as KEYBOARD_NONE, and TYPE_NULL stops focus
                // from opening the soft keyboard until the user taps the field.
                getIntent().putExtra("KEYBOARD", KEYBOARD_NONE);
                mInputEditText.setInputType(InputType.TYPE_NULL);
            }
        } else {
            // キーボード制御(なし)
            getIntent().putExtra("KEYBOARD", KEYBOARD_NONE);
            // No extras at all: the keyboard stays hidden in the same way as an unknown KEYBOARD
            // value.
            mInputEditText.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Sends Integer.MAX_VALUE to the handler. That value matches none of the cases in
     * AddressMainHandler's own switch, so any effect comes from the CommonHandler part of
     * handleMessage, which runs first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mAddressMainHandler.sendEmptyMessage(Integer.MAX_VALUE);
    }

    /**
     * Sends Integer.MAX_VALUE - 1, the counterpart of the value sent in onPause; it also matches
     * none of AddressMainHandler's own cases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAddressMainHandler.sendEmptyMessage(Integer.MAX_VALUE - 1);
    }

    /**
     * Removes the activity context from the handler so the handler keeps no link to the destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAddressMainHandler.setContext(null);
    }

    /**
     * トップバー表示
     */
    private void addTopBar() {
        // Inserts the shared top bar layout, then sets its title, button images, bottom line and
        // click handler.
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(getString(R.string.search_address_title));
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
        // Without this handler the bar's back and close buttons would have nothing to run.
        setTopBarHandler(mAddressMainEventHandler);
    }

    /**
     * 画面切り替え
     *
     * @param type 切替ステップ
     */
    public void onFragmentReplace(int type) {
        // Each step replaces the single fragment in fragmentLinearLayout. getFragment runs before
        // mCurrentStep is updated, so inside it mCurrentStep still holds the step being left; that
        // is how going backwards is detected.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // getFragment returns null for a type outside the switch (such as 99), so callers pass
        // only the step constants.
        ft.replace(R.id.fragmentLinearLayout, getFragment(type));
        ft.commit();
        // Updated last, so that the type < mCurrentStep checks in getFragment compared against the
        // previous step.
        mCurrentStep = type;
    }

    /**
     * フラグメント取得　フラグメント表示処理及びそれに伴うボタン表示処理
     *
     * @param type 切替ステップ
     * @return Fragment
     */
    private Fragment getFragment(int type) {
        // Sets breadcrumb visibility, backgrounds and labels for the target step, sets the input
        // text, and returns a new fragment. On the first call mCurrentStep is still 0, so no type
        // < mCurrentStep check passes and no label is reset.
        Fragment fragment = null;
        int moveMode;
        // ステップ毎のイベント処理
        switch (type) {
            // Only the step 10 button is shown, with the "current step" image; every later button
            // is hidden.
            case TYPE_ADDRESS_STEP_10:
                // ボタン表示制御
                mStep10Button.setVisibility(View.VISIBLE);
                mStep20Button.setVisibility(View.GONE);
                mStep30Button.setVisibility(View.GONE);
                mStep40Button.setVisibility(View.GONE);
                mStep45Button.setVisibility(View.GONE);
                mStep50Button.setVisibility(View.GONE);
                mStep60Button.setVisibility(View.GONE);
                mStep70Button.setVisibility(View.GONE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_btn_1);
                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    // Going back to this step puts the button's default label back in place of an
                    // earlier choice.
                    this.setDefaultTextField(mStep10Button);
                }
                // Step 10 starts with an empty field; setText also runs the TextWatcher, which
                // puts the search icon back.
                mInputEditText.setText("");
                fragment = new AddressStep10Fragment();
                break;
            // The step 10 button turns into a finished crumb showing the step 10 choice stored by
            // onStepChange, and step 20 becomes the current button.
            case TYPE_ADDRESS_STEP_20:
                // ボタン表示制御
                mStep10Button.setVisibility(View.VISIBLE);
                mStep20Button.setVisibility(View.VISIBLE);
                mStep30Button.setVisibility(View.GONE);
                mStep40Button.setVisibility(View.GONE);
                mStep45Button.setVisibility(View.GONE);
                mStep50Button.setVisibility(View.GONE);
                mStep60Button.setVisibility(View.GONE);
                mStep70Button.setVisibility(View.GONE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_1_sel);
                mStep20Button.setBackgroundResource(R.drawable.total_search_address_btn_2);
                mStep10Button.setText(mStep10Text);
                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    this.setDefaultTextField(mStep20Button);
                }
                mInputEditText.setText("");
                // From step 30 on, the input field is filled from SearchInputManager instead of
                // being cleared.
                fragment = new AddressStep20Fragment();
                break;
            // Steps 10 to 30 are shown by default; in input mode the earlier crumbs are filtered
            // by getMoveStepNo below.
            case TYPE_ADDRESS_STEP_30:
                // ボタン表示制御
                mStep10Button.setVisibility(View.VISIBLE);
                mStep20Button.setVisibility(View.VISIBLE);
                mStep30Button.setVisibility(View.VISIBLE);
                mStep40Button.setVisibility(View.GONE);
                mStep45Button.setVisibility(View.GONE);
                mStep50Button.setVisibility(View.GONE);
                mStep60Button.setVisibility(View.GONE);
                mStep70Button.setVisibility(View.GONE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_1_sel);
                mStep20Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep30Button.setBackgroundResource(R.drawable.total_search_address_btn_2);
                // 入力モード時のボタン表示制御
                if (mAddressParam.getMoveMode() == ADDRESS_MODE_INPUT) {
                    // The step that free-text input jumped to has nothing earlier to go back to,
                    // so both earlier crumbs are hidden.
                    if (mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_30) {
                        mStep10Button.setVisibility(View.GONE);
                        mStep20Button.setVisibility(View.GONE);
                    } else {
                        // Crumbs from the jump step onward stay visible. For example, with
                        // getMoveStepNo 20: 20 <= 10 is false, so step 10 is GONE, while 20 <= 20
                        // keeps step 20 VISIBLE.
                        mStep10Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_10 ? View.VISIBLE : View.GONE);
                        mStep20Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_20 ? View.VISIBLE : View.GONE);
                    }
                }
                // ボタンテキスト更新
                mStep10Button.setText(mStep10Text);
                mStep20Button.setText(mStep20Text);
                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    this.setDefaultTextField(mStep30Button);
                }
                // The field shows the address built so far for step 30, taken from mAddressParam.
                mInputEditText.setText(mSearchInputManager.getFullSearchValue(30, mAddressParam));
                fragment = new AddressStep30Fragment();
                break;
            // Steps 10 to 40 are shown by default, with three finished crumbs and step 40 as the
            // current one.
            case TYPE_ADDRESS_STEP_40:
                // ボタン表示制御
                mStep10Button.setVisibility(View.VISIBLE);
                mStep20Button.setVisibility(View.VISIBLE);
                mStep30Button.setVisibility(View.VISIBLE);
                mStep40Button.setVisibility(View.VISIBLE);
                mStep45Button.setVisibility(View.GONE);
                mStep50Button.setVisibility(View.GONE);
                mStep60Button.setVisibility(View.GONE);
                mStep70Button.setVisibility(View.GONE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_1_sel);
                mStep20Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep30Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep40Button.setBackgroundResource(R.drawable.total_search_address_btn_2);
                // 入力モード時のボタン表示制御
                if (mAddressParam.getMoveMode() == ADDRESS_MODE_INPUT) {
                    // In input mode, landing directly on step 40 hides all three earlier crumbs;
                    // otherwise the same <= rule as at step 30 applies.
                    if (mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_40) {
                        mStep10Button.setVisibility(View.GONE);
                        mStep20Button.setVisibility(View.GONE);
                        mStep30Button.setVisibility(View.GONE);
                    } else {
                        mStep10Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_10 ? View.VISIBLE : View.GONE);
                        mStep20Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_20 ? View.VISIBLE : View.GONE);
                        mStep30Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_30 ? View.VISIBLE : View.GONE);
                    }
                }

                // Posted to the view's queue so that it runs after getFragment has returned and
                // the transaction is committed. It then scrolls right by the summed widths of the
                // first three crumbs, which brings step 40 into view.
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.smoothScrollBy(mStep10Button.getWidth() + mStep20Button.getWidth() + mStep30Button.getWidth(), 0);
                    }
                });

                // ボタンテキスト更新
                mStep10Button.setText(mStep10Text);
                mStep20Button.setText(mStep20Text);
                mStep30Button.setText(mStep30Text);
                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    this.setDefaultTextField(mStep40Button);
                }
                // Fills the field with the address built so far for step 40.
                mInputEditText.setText(mSearchInputManager.getFullSearchValue(40, mAddressParam));
                fragment = new AddressStep40Fragment();
                break;
            // Step 45 shows only its own button, with every other crumb hidden, although the
            // earlier backgrounds are still updated.
            case TYPE_ADDRESS_STEP_45:
                // ボタン表示制御
                mStep10Button.setVisibility(View.GONE);
                mStep20Button.setVisibility(View.GONE);
                mStep30Button.setVisibility(View.GONE);
                mStep40Button.setVisibility(View.GONE);
                mStep45Button.setVisibility(View.VISIBLE);
                mStep50Button.setVisibility(View.GONE);
                mStep60Button.setVisibility(View.GONE);
                mStep70Button.setVisibility(View.GONE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_1_sel);
                mStep20Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep30Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep40Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep45Button.setBackgroundResource(R.drawable.total_search_address_btn_2);


                // Scrolls by the same three crumb widths as step 40 does.
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.smoothScrollBy(mStep10Button.getWidth() + mStep20Button.getWidth() + mStep30Button.getWidth(), 0);
                    }
                });

                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    // Going back to step 45 resets its label to the default; coming forward uses
                    // mStep45Text.
                    this.setDefaultTextField(mStep45Button);
                } else {
                    mStep45Button.setText(mStep45Text);
                }
                // Fills the field with the address built so far for step 45.
                mInputEditText.setText(mSearchInputManager.getFullSearchValue(45, mAddressParam));
                fragment = new AddressStep45Fragment();
                break;
            // Step 45 is hidden here; steps 10 to 40 and 50 are shown unless input mode filters
            // them.
            case TYPE_ADDRESS_STEP_50:
                // ボタン表示制御
                mStep10Button.setVisibility(View.VISIBLE);
                mStep20Button.setVisibility(View.VISIBLE);
                mStep30Button.setVisibility(View.VISIBLE);
                mStep40Button.setVisibility(View.VISIBLE);
                mStep45Button.setVisibility(View.GONE);
                mStep50Button.setVisibility(View.VISIBLE);
                mStep60Button.setVisibility(View.GONE);
                mStep70Button.setVisibility(View.GONE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_1_sel);
                mStep20Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep30Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep40Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep45Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep50Button.setBackgroundResource(R.drawable.total_search_address_btn_2);
                // 入力モード時のボタン表示制御
                if (mAddressParam.getMoveMode() == ADDRESS_MODE_INPUT) {
                    // Landing directly on step 50 in input mode hides every earlier crumb, step 45
                    // included.
                    if (mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_50) {
                        mStep10Button.setVisibility(View.GONE);
                        mStep20Button.setVisibility(View.GONE);
                        mStep30Button.setVisibility(View.GONE);
                        mStep40Button.setVisibility(View.GONE);
                        mStep45Button.setVisibility(View.GONE);
                    } else {
                        mStep10Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_10 ? View.VISIBLE : View.GONE);
                        mStep20Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_20 ? View.VISIBLE : View.GONE);
                        mStep30Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_30 ? View.VISIBLE : View.GONE);
                        mStep40Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_40 ? View.VISIBLE : View.GONE);
                        // Step 45 is treated apart from the <= rule: its crumb shows only when
                        // getMoveStepNo is exactly 45, so a jump to 10 to 40 still leaves it
                        // hidden.
                        mStep45Button.setVisibility(mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_45 ? View.VISIBLE : View.GONE);
                    }
                }


                // Scrolls past the first four crumbs so that step 50 comes into view.
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.smoothScrollBy(mStep10Button.getWidth() + mStep20Button.getWidth() + mStep30Button.getWidth() + mStep40Button.getWidth(), 0);
                    }
                });

                // ボタンテキスト更新
                mStep10Button.setText(mStep10Text);
                mStep20Button.setText(mStep20Text);
                mStep30Button.setText(mStep30Text);
                mStep40Button.setText(mStep40Text);
                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    this.setDefaultTextField(mStep50Button);
                }
                mInputEditText.setText(mSearchInputManager.getFullSearchValue(50, mAddressParam));
                // setFromMap(false) is chained on the new fragment and its result is returned as
                // the fragment.
                fragment = new AddressStep50Fragment().setFromMap(false);
                break;
            // Step 60 also reacts to ADDRESS_MODE_ZIP, besides the input-mode filter used by
            // earlier steps.
            case TYPE_ADDRESS_STEP_60:
                // ボタン表示制御
                mStep10Button.setVisibility(View.VISIBLE);
                mStep20Button.setVisibility(View.VISIBLE);
                mStep30Button.setVisibility(View.VISIBLE);
                mStep40Button.setVisibility(View.VISIBLE);
                mStep45Button.setVisibility(View.GONE);
                mStep50Button.setVisibility(View.VISIBLE);
                mStep60Button.setVisibility(View.VISIBLE);
                mStep70Button.setVisibility(View.GONE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_1_sel);
                mStep20Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep30Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep40Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep45Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep50Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep60Button.setBackgroundResource(R.drawable.total_search_address_btn_2);
                // 移動モードによるボタン表示制御
                moveMode = mAddressParam.getMoveMode();
                // Input mode uses the same jump-step rule as earlier steps, extended to the step
                // 50 crumb.
                if (moveMode == ADDRESS_MODE_INPUT) {
                    if (mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_60) {
                        mStep10Button.setVisibility(View.GONE);
                        mStep20Button.setVisibility(View.GONE);
                        mStep30Button.setVisibility(View.GONE);
                        mStep40Button.setVisibility(View.GONE);
                        mStep45Button.setVisibility(View.GONE);
                        mStep50Button.setVisibility(View.GONE);
                    } else {
                        mStep10Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_10 ? View.VISIBLE : View.GONE);
                        mStep20Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_20 ? View.VISIBLE : View.GONE);
                        mStep30Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_30 ? View.VISIBLE : View.GONE);
                        mStep40Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_40 ? View.VISIBLE : View.GONE);
                        mStep45Button.setVisibility(mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_45 ? View.VISIBLE : View.GONE);
                        mStep50Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_50 ? View.VISIBLE : View.GONE);
                    }
                } else if (moveMode == ADDRESS_MODE_ZIP) {
                    // Coming from a postal code hides every crumb before step 60.
                    mStep10Button.setVisibility(View.GONE);
                    mStep20Button.setVisibility(View.GONE);
                    mStep30Button.setVisibility(View.GONE);
                    mStep40Button.setVisibility(View.GONE);
                    mStep45Button.setVisibility(View.GONE);
                    mStep50Button.setVisibility(View.GONE);
                }


                // Scrolls past the first five crumbs so that step 60 comes into view.
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.smoothScrollBy(mStep10Button.getWidth() + mStep20Button.getWidth() + mStep30Button.getWidth() + mStep40Button.getWidth() + mStep50Button.getWidth(), 0);
                    }
                });

                // ボタンテキスト更新
                mStep10Button.setText(mStep10Text);
                mStep20Button.setText(mStep20Text);
                mStep30Button.setText(mStep30Text);
                mStep40Button.setText(mStep40Text);
                mStep50Button.setText(mStep50Text);
                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    this.setDefaultTextField(mStep60Button);
                }
                mInputEditText.setText(mSearchInputManager.getFullSearchValue(60, mAddressParam));
                // Fills the field for step 60 and returns its fragment with setFromMap(false).
                fragment = new AddressStep60Fragment().setFromMap(false);
                break;
            // The last step: every crumb except 45 is shown by default, and step 70 is the current
            // one.
            case TYPE_ADDRESS_STEP_70:
                // ボタン表示制御
                mStep10Button.setVisibility(View.VISIBLE);
                mStep20Button.setVisibility(View.VISIBLE);
                mStep30Button.setVisibility(View.VISIBLE);
                mStep40Button.setVisibility(View.VISIBLE);
                mStep45Button.setVisibility(View.GONE);
                mStep50Button.setVisibility(View.VISIBLE);
                mStep60Button.setVisibility(View.VISIBLE);
                mStep70Button.setVisibility(View.VISIBLE);
                // ボタン背景変更
                mStep10Button.setBackgroundResource(R.drawable.total_search_address_1_sel);
                mStep20Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep30Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep40Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep45Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep50Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep60Button.setBackgroundResource(R.drawable.total_search_address_2_sel);
                mStep70Button.setBackgroundResource(R.drawable.total_search_address_btn_2);
                // 移動モードによるボタン表示制御
                moveMode = mAddressParam.getMoveMode();
                if (moveMode == ADDRESS_MODE_INPUT) {
                    if (mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_70) {
                        mStep10Button.setVisibility(View.GONE);
                        mStep20Button.setVisibility(View.GONE);
                        mStep30Button.setVisibility(View.GONE);
                        mStep40Button.setVisibility(View.GONE);
                        mStep45Button.setVisibility(View.GONE);
                        mStep50Button.setVisibility(View.GONE);
                        mStep60Button.setVisibility(View.GONE);
                    } else {
                        mStep10Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_10 ? View.VISIBLE : View.GONE);
                        mStep20Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_20 ? View.VISIBLE : View.GONE);
                        mStep30Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_30 ? View.VISIBLE : View.GONE);
                        mStep40Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_40 ? View.VISIBLE : View.GONE);
                        mStep45Button.setVisibility(mAddressParam.getMoveStepNo() == TYPE_ADDRESS_STEP_45 ? View.VISIBLE : View.GONE);
                        mStep50Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_50 ? View.VISIBLE : View.GONE);
                        mStep60Button.setVisibility(mAddressParam.getMoveStepNo() <= TYPE_ADDRESS_STEP_60 ? View.VISIBLE : View.GONE);
                    }
                } else if (moveMode == ADDRESS_MODE_ZIP) {
                    mStep10Button.setVisibility(View.GONE);
                    mStep20Button.setVisibility(View.GONE);
                    mStep30Button.setVisibility(View.GONE);
                    mStep40Button.setVisibility(View.GONE);
                    mStep45Button.setVisibility(View.GONE);
                    mStep50Button.setVisibility(View.GONE);
                    // Unlike at step 60, the step 60 crumb stays visible in postal-code mode, so
                    // the user can go back one step.
                    mStep60Button.setVisibility(View.VISIBLE);
                }
                // ボタンテキスト更新
                mStep10Button.setText(mStep10Text);
                mStep20Button.setText(mStep20Text);
                mStep30Button.setText(mStep30Text);
                mStep40Button.setText(mStep40Text);
                mStep50Button.setText(mStep50Text);
                mStep60Button.setText(mStep60Text);
                // Scrolls past all six earlier crumbs; here the labels are set before the scroll
                // is posted, but the post still runs only after this method returns.
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.smoothScrollBy(mStep10Button.getWidth() + mStep20Button.getWidth() + mStep30Button.getWidth() + mStep40Button.getWidth() + mStep50Button.getWidth() + mStep60Button.getWidth(), 0);
                    }
                });

                // ステップが遷移元であれば項目を初期化
                if (type < mCurrentStep) {
                    this.setDefaultTextField(mStep70Button);
                }
                // Fills the field for step 70 and returns its fragment with setFromMap(false).
                mInputEditText.setText(mSearchInputManager.getFullSearchValue(70, mAddressParam));
                fragment = new AddressStep70Fragment().setFromMap(false);
                break;
            // A type outside the step constants changes nothing and returns null.
            default:
                break;
        }
        return fragment;
    }


    /**
     * 処理実行時に対象データを判定し、選択された項目の保存と次データのRequesの設定を行う
     *
     * @param step      ステップ
     * @param dataValue 選択された項目のcode値
     * @param topLeft   選択された項目の表示値
     * @return HttpRequestHashMap
     */
    private HashMap<String, String> onAddressDataReadSetting(int step, String dataValue, String topLeft) {
        // Used for steps 20 to 40, which carry no coordinates; latitude and longitude are passed
        // as 0.
        return onAddressDataReadSetting(step, dataValue, topLeft, 0, 0);
    }


    /**
     * 処理実行時に対象データを判定し、選択された項目の保存と次データのRequesの設定を行う
     *
     * @param step      ステップ
     * @param dataValue 選択された項目のcode値
     * @param topLeft   選択された項目の表示値
     * @param latitude  緯度
     * @param longitude 経度
     * @return HttpRequestHashMap
     */
    private HashMap<String, String> onAddressDataReadSetting(int step, String dataValue, String topLeft, int latitude, int longitude) {
        // Records the choice made on the previous step in mAddressParam, clears the list of the
        // step being entered so it cannot show old rows, and returns the request parameters for
        // SearchManager. For a step outside 20 to 70 the map comes back empty and nothing is
        // changed.
        HashMap<String, String> map = new HashMap<String, String>();
        // step is the step being entered, so the stored fields belong to the step before it: step
        // 20 saves the step 10 code and label.
        switch (step) {
            case TYPE_ADDRESS_STEP_20:
                // ADDRESS_MOVE_TYPEをSELECTに切り替え
                mAddressParam.setMoveMode(ADDRESS_MODE_SELECT);
                mAddressParam.setStep10Code(dataValue);
                mAddressParam.setStep10Value(topLeft);
                // The step 20 list is emptied now; AddressMainHandler refills it only when the new
                // result list is non-null.
                mAddressParam.step20ArrayList.clear();
                // Each step's request sends the chosen code under searchValue.
                map.put("searchValue", mAddressParam.getStep10Code());
                break;
            case TYPE_ADDRESS_STEP_30:
                mAddressParam.setStep20Code(dataValue);
                mAddressParam.setStep20Value(topLeft);
                mAddressParam.step30ArrayList.clear();
                map.put("searchValue", mAddressParam.getStep20Code());
                break;
            case TYPE_ADDRESS_STEP_40:
                mAddressParam.setStep30Code(dataValue);
                mAddressParam.setStep30Value(topLeft);
                mAddressParam.step40ArrayList.clear();
                map.put("searchValue", mAddressParam.getStep30Code());
                break;
            case TYPE_ADDRESS_STEP_50:
                mAddressParam.setStep40Code(dataValue);
                mAddressParam.setStep40Value(topLeft);
                // From step 50 on, the coordinates of the chosen row are stored too.
                mAddressParam.setStep40Latitude(latitude);
                mAddressParam.setStep40Longitude(longitude);
                mAddressParam.step50ArrayList.clear();
                map.put("searchValue", mAddressParam.getStep40Code());
                // Step 50's request also sends the step 40 coordinates as decimal strings, for
                // example latitude 0 becomes "0" when the short overload was used.
                map.put("latitude", String.valueOf(mAddressParam.getStep40Latitude()));
                map.put("longitude", String.valueOf(mAddressParam.getStep40Longitude()));
                break;
            case TYPE_ADDRESS_STEP_60:
                mAddressParam.setStep50Code(dataValue);
                mAddressParam.setStep50Value(topLeft);
                mAddressParam.setStep50Latitude(latitude);
                mAddressParam.setStep50Longitude(longitude);
                mAddressParam.step60ArrayList.clear();
                map.put("searchValue", mAddressParam.getStep50Code());
                break;
            case TYPE_ADDRESS_STEP_70:
                // 16桁のコードは町丁目コード(11桁)と番地コード(5桁)に分割する
                if (dataValue.length() == 16) {
                    // A 16-character code is split into the step 50 code and the step 60 code:
                    // substring(0, 11) takes characters 0 to 10 and substring(11, 16) takes the
                    // last 5.
                    mAddressParam.setStep50Code(dataValue.substring(0, 11));
                    mAddressParam.setStep60Code(dataValue.substring(11, 16));
                    // The step 50 label is blanked because only its code came with this row.
                    mAddressParam.setStep50Value("");
                } else {
                    // Any other length is stored whole as the step 60 code, and the step 50 code
                    // stays as set earlier.
                    mAddressParam.setStep60Code(dataValue);

                }
                // The step 60 label and coordinates are stored from the chosen row in both cases.
                mAddressParam.setStep60Value(topLeft);
                mAddressParam.setStep60Latitude(latitude);
                mAddressParam.setStep60Longitude(longitude);
                mAddressParam.step70ArrayList.clear();
                // Step 70 sends two keys, banchiId and chomeId, taken from the step 60 and step 50
                // codes; searchValue is not used.
                map.put("banchiId", mAddressParam.getStep60Code());
                map.put("chomeId", mAddressParam.getStep50Code());
                break;

            default:
                break;
        }
        // The map is never null; an unhandled step gives an empty map.
        return map;
    }

    /**
     * 住所パラメータを返送する
     *
     * @return AddressParam
     */
    @Override
    public AddressParam getAddressParam() {
        // The fragments read the shared parameter object through this, so it is the one object
        // their lists and choices flow through.
        return mAddressParam;
    }

    // /////////////////////////////
    // イベント定義
    // /////////////////////////////

    /**
     * {@inheritDoc} ボタン押下時
     */
    @Override
    public void onStepChange(int step, String dataValue, String topLeft) {
        // ボタンテキスト更新
        switch (step) {
            // The label of the row the user picked becomes the breadcrumb text of the step being
            // left; getFragment shows it when the next step's fragment is built.
            case TYPE_ADDRESS_STEP_20:
                mStep10Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_30:
                mStep20Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_40:
                mStep30Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_50:
                mStep40Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_60:
                mStep50Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_70:
                mStep60Text = topLeft;
                break;
            default:
                break;
        }

        // Passes 0, 0 as coordinates; the five-argument overload stores the label again and starts
        // the request.
        onStepChange(step, dataValue, topLeft, 0, 0);
    }

    /**
     * {@inheritDoc} ボタン押下時
     */
    @Override
    public void onStepChange(int step, String dataValue, String topLeft, int latitude, int longitude) {
        // ボタンテキスト更新
        switch (step) {
            // Stores the breadcrumb label here as well, because fragments may call this overload
            // directly.
            case TYPE_ADDRESS_STEP_20:
                mStep10Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_30:
                mStep20Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_40:
                mStep30Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_50:
                mStep40Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_60:
                mStep50Text = topLeft;
                break;
            case TYPE_ADDRESS_STEP_70:
                mStep60Text = topLeft;
                break;
            default:
                break;
        }

        // Starts the load of the next step's list. The result arrives in AddressMainHandler with
        // msg.what equal to the read type, and the handler then moves to that step.
        switch (step) {
            case TYPE_ADDRESS_STEP_20:
                // Steps 20 to 40 use the overload without coordinates and pass false to
                // onDataReadHttp.
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP20, onAddressDataReadSetting(step, dataValue, topLeft), false);
                break;
            case TYPE_ADDRESS_STEP_30:
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP30, onAddressDataReadSetting(step, dataValue, topLeft), false);
                break;
            case TYPE_ADDRESS_STEP_40:
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP40, onAddressDataReadSetting(step, dataValue, topLeft), false);
                break;
            case TYPE_ADDRESS_STEP_50:
                // Steps 50 to 70 pass the coordinates through and call the two-argument
                // onDataReadHttp.
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP50, onAddressDataReadSetting(step, dataValue, topLeft, latitude, longitude));
                break;
            case TYPE_ADDRESS_STEP_60:
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP60, onAddressDataReadSetting(step, dataValue, topLeft, latitude, longitude));
                break;
            case TYPE_ADDRESS_STEP_70:
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP70, onAddressDataReadSetting(step, dataValue, topLeft, latitude, longitude));
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc} テキスト変更時
     */
    @Override
    public void onInputTextChange(String value) {
        // Keeps the parameter's input value and the visible field in step; setText also runs the
        // TextWatcher, so the icon and clear button follow.
        mAddressParam.setInputValue(value);
        // This setText also runs the TextWatcher, which moves the cursor to the end.
        mInputEditText.setText(value);
    }

    // /////////////////////////////
    // その他
    // /////////////////////////////

    /**
     * ボタンテキストのデフォルト設定(戻る)
     *
     * @param button 変更対象
     */
    private void setDefaultTextField(Button button) {
        // Matches the button by view id and puts back its step's default label from string
        // resources; a button with any other id is left unchanged.
        int id = button.getId();
        if (R.id.step10Button == id) {
            button.setText(R.string.location);
        } else if (R.id.step20Button == id) {
            button.setText(R.string.dodobuhyn);
        } else if (R.id.step30Button == id) {
            button.setText(R.string.si_gu);
        } else if (R.id.step40Button == id) {
            button.setText(R.string.eup_meown_daehak);
        } else if (R.id.step45Button == id) {
            // Step 45 uses the same default label as step 40.
            button.setText(R.string.eup_meown_daehak);
        } else if (R.id.step50Button == id) {
            button.setText(R.string.chome);
        } else if (R.id.step60Button == id) {
            button.setText(R.string.banchi);
        } else if (R.id.step70Button == id) {
            button.setText(R.string.ho);
        }
    }

    /**
     * 本Activityの持つ物理ボタンが押下されたときに呼ばれる
     *
     * @param keyCode 押下されたキーコード
     * @param event   イベント
     * @return ボタンが押された時の処理を継続するか否か   true : 処理を消費する false : 処理を継続する
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps backwards through the flow, but only from a step between 20 and 70
        // that is not the starting step; in all other cases the key goes to the default handling.
        int tmpCurrentStep = this.mCurrentStep;

        // Other keys go straight to the default handling at the end.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Step 10 is outside the range, so back on step 10 is left to the default handling.
            if (tmpCurrentStep >= TYPE_ADDRESS_STEP_20 && tmpCurrentStep <= TYPE_ADDRESS_STEP_70) {
                if (tmpCurrentStep != this.mStartStep) {
                    // When the flow began at step 45, back from step 50 returns to 45 rather than
                    // to 40.
                    if (this.mStartStep == TYPE_ADDRESS_STEP_45 &&
                            tmpCurrentStep == TYPE_ADDRESS_STEP_50) {
                        this.onFragmentReplace(TYPE_ADDRESS_STEP_45);
                    } else {
                        // Otherwise back moves one step down by subtracting 10: for example
                        // current 60 with start 10 opens step 50.
                        tmpCurrentStep -= 10;
                        this.onFragmentReplace(tmpCurrentStep);
                    }
                    // Consumed, so the default back handling does not also run.
                    return true;
                }
            }
        }

        // At the starting step or outside 20 to 70, the default back handling of the activity
        // runs.
        return super.onKeyDown(keyCode, event);
    }

    // ///////////////
    // HTTP用Handler定義
    // ///////////////

    private static class AddressMainHandler extends CommonHandler {
        /**
         * A weak link, so that a queued message does not keep a finished activity in memory.
         */
        private final WeakReference<AddressMainActivity> mWeakActivity;

        /**
         * Created once per activity, in the field initialiser.
         */
        private AddressMainHandler(AddressMainActivity activity) {
            mWeakActivity = new WeakReference<AddressMainActivity>(activity);
        }

        /**
         * Runs the base CommonHandler handling first, then does nothing if the activity is gone or
         * mIsActivityPause is set; otherwise it routes on msg.what.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null result means the activity has already been collected, and the message is
            // dropped.
            AddressMainActivity activity = mWeakActivity.get();
            if (activity != null) {
                // A message that arrives while this flag is set is dropped, not queued, so no step
                // change happens.
                if (mIsActivityPause) {
                    return;
                }
                // Each read type stores its result list into the matching step list of
                // mAddressParam and then shows that step.
                switch (msg.what) {
                    // Free-text search has finished: the next screen comes from
                    // SearchInputManager.
                    case GlobalConfig.HANDLER_SEARCH_INPUT_END:
                        // 検索結果の遷移先へ移動
                        Intent intent = activity.mSearchInputManager.onAddressMoveActivity();
                        intent.putExtra("EXTRA_FROM_MAP", activity.isFromMap);
                        activity.startActivity(intent);
                        // The address screen closes once the result screen starts.
                        activity.finish();

                        break;
                    // A null result list leaves step20ArrayList as cleared by
                    // onAddressDataReadSetting, so the fragment opens with no rows.
                    case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP20:
                        // The same reference is shared, not copied, between SearchManager and
                        // mAddressParam.
                        if (activity.mSearchManager.resultArrayList != null) {
                            activity.mAddressParam.step20ArrayList = activity.mSearchManager.resultArrayList;
                        }

                        // Moves on to step 20 whether or not a result list came back.
                        activity.onFragmentReplace(TYPE_ADDRESS_STEP_20);
                        break;
                    case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP30:
                        if (activity.mSearchManager.resultArrayList != null) {
                            activity.mAddressParam.step30ArrayList = activity.mSearchManager.resultArrayList;
                        }
                        activity.onFragmentReplace(TYPE_ADDRESS_STEP_30);
                        break;
                    case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP40:
                        if (activity.mSearchManager.resultArrayList != null) {
                            activity.mAddressParam.step40ArrayList = activity.mSearchManager.resultArrayList;
                        }
                        activity.onFragmentReplace(TYPE_ADDRESS_STEP_40);
                        break;
                    case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP50:
                        if (activity.mSearchManager.resultArrayList != null) {
                            activity.mAddressParam.step50ArrayList = activity.mSearchManager.resultArrayList;
                        }
                        activity.onFragmentReplace(TYPE_ADDRESS_STEP_50);
                        break;
                    case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP60:
                        if (activity.mSearchManager.resultArrayList != null) {
                            activity.mAddressParam.step60ArrayList = activity.mSearchManager.resultArrayList;
                        }
                        activity.onFragmentReplace(TYPE_ADDRESS_STEP_60);
                        break;
                    case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP70:
                        if (activity.mSearchManager.resultArrayList != null) {
                            activity.mAddressParam.step70ArrayList = activity.mSearchManager.resultArrayList;
                        }
                        activity.onFragmentReplace(TYPE_ADDRESS_STEP_70);
                        break;
                    // Other message values, including the ones sent from onPause and onResume, are
                    // not handled in this switch.
                    default:
                        break;
                }
            }
        }
    }

    // ///////////////
    // Application制御イベント処理用Handler定義
    // ///////////////

    private class AddressMainEventHandler extends Handler {

        /**
         * Built in the field initialiser and passed to the top bar in addTopBar.
         */
        public AddressMainEventHandler() {
            super();
        }

        /**
         * msg.obj must be the pressed View, since it is cast and its id read with no check.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view id tells the back button from the close button.
            int id = ((View) msg.obj).getId();
            // 共通トップバーの戻る
            if (R.id.top_left_button == id) {
                // Top bar back uses the same step rules as onKeyDown, but at the starting step or
                // outside 20 to 70 it calls finish() instead of the default back handling.
                if (mCurrentStep >= TYPE_ADDRESS_STEP_20 && mCurrentStep <= TYPE_ADDRESS_STEP_70) {
                    // If the start was step 45 and the current step is 50, back goes to 45;
                    // otherwise it subtracts 10, for example from 40 to 30.
                    if (mCurrentStep != mStartStep) {
                        if (mStartStep == TYPE_ADDRESS_STEP_45 &&
                                mCurrentStep == TYPE_ADDRESS_STEP_50) {
                            onFragmentReplace(TYPE_ADDRESS_STEP_45);
                        } else {
                            onFragmentReplace(mCurrentStep - 10);
                        }
                    } else {
                        // At the starting step, back closes the screen.
                        finish();
                    }
                } else {
                    // From step 10, back also closes the screen.
                    finish();
                }
            }
            // 共通トップバーの閉じる
            else if (R.id.top_right_button == id) {
                // Close leaves the address flow through the inherited moveEntryActivity.
                moveEntryActivity();
            }
        }
    }
}
