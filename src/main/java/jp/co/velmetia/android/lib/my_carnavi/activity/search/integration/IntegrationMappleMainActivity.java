/*
 * Hosts the result page of a mapple search. It takes the IntegrationParam from its intent, shows
 * the search value in an auto-complete field, and places a single IntegrationMappleFragment in a
 * ViewPager to list the results. A new search starts when the user presses Enter with non-blank
 * text or picks a suggestion. Both paths hand the text and the navigation location to
 * SearchSettingManager with SETTING_TYPE_MAPPLE. The managers answer through
 * IntegrationMainHandler, which builds the next activity's intent and starts it, passing on the
 * famous-spot and from-map flags read at creation.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.integration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.AutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.PagerAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchInputManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

public class IntegrationMappleMainActivity extends GeneralSupportActivity {

    final String LOG_TAG = "IntegrationMappleMainActivity";

    // 共通処理クラス
    private Common mCommon = new Common();

    // EXTRA名
    public static final String EXTRA_TYPE_PARAM = "INTEGRATION_PARAM";

    // ハンドラ
    private IntegrationMainHandler mIntegrationMainHandler = new IntegrationMainHandler();

    // 統合検索共通パラメータ
    private IntegrationParam mIntegrationParam = null;

    // 住所データ
    private AddressParam mAddressParam = null;

    // 入力処理クラス
    private SearchInputManager mSearchInputManager = null;

    private SearchSettingManager mSearchSettingManager = null;

    // ViewPager
    private ViewPager mViewPager;

    // 入力文字クリアボタン
    private ImageView mClearButton;

    // 入力編集欄
    private AutoCompleteTextView mInputEditText;

    /**
     * Read from the EXTRA_FROM_FAMOUS_SPOT extra in onCreate; it is false when the extra is
     * absent. It is passed to the fragment and to activities started from the handler.
     */
    private boolean isFamousSpot = false;

    /**
     * 入力文字変更リスナー
     */
    private TextWatcher textChangedListener = new TextWatcher() {

        /*
         * 入力文字変更時
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible exactly when the field has text; INVISIBLE keeps the
            // button's space in the layout.
            if (s.length() > 0) {
                mClearButton.setVisibility(View.VISIBLE);
            } else {
                mClearButton.setVisibility(View.INVISIBLE);
            }
        }

        /*
         * 入力文字変更前
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /*
         * 入力文字変更後
         */
        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Reacts only when the clicked view's id is R.id.textView. It searches with the field's
     * current text, not a value taken from the clicked row.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (view.getId() == R.id.textView) {
                // 入力補完の文字列でボタンが押された場合

                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, mIntegrationParam.naviLocationData, mInputEditText.getText().toString());
            }

        }

    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Setting empty text fires the watcher, which then hides this button.
            if (v == mClearButton) {
                // クリアボタンが押された場合

                mInputEditText.setText("");
            }

        }

    };

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts on key down only, so one Enter press starts at most one search; input that is
            // empty after trim is ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER: {

                        if (mInputEditText.getText().toString().trim().length() > 0) {
                            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, mIntegrationParam.naviLocationData, mInputEditText.getText().toString());
                        }

                        break;

                    }
                    default:

                        break;
                }
            }

            // Returning false leaves the key event unconsumed, so the text field's own key
            // handling still runs.
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integration_mapple);

        Intent intent = getIntent();

        // Both flags default to false when their extras are missing.
        isFamousSpot = intent.getBooleanExtra("EXTRA_FROM_FAMOUS_SPOT", false);
        isFromMap = intent.getBooleanExtra("EXTRA_FROM_MAP", false);

        // The parameter extra is required, because the following statements dereference it.
        mIntegrationParam = (IntegrationParam) intent.getSerializableExtra(EXTRA_TYPE_PARAM);

        mAddressParam = new AddressParam();
        mAddressParam.naviLocationData = mIntegrationParam.naviLocationData;

        mSearchInputManager = new SearchInputManager(this, mIntegrationMainHandler);

        mSearchSettingManager = new SearchSettingManager(this, mCommon, mIntegrationMainHandler);

        addTopBar();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        initializeAdContainer(AdManager.FAMOUS_SPOT, R.id.rl_ad_famous_spot);

        mClearButton = (ImageView) findViewById(R.id.imgBtn_clear);
        mClearButton.setOnClickListener(onClickListener);

        // The two string arrays are handed to AutoCompleteAdapter together, one as search values
        // and one as list view values.
        ArrayList<String> listSearchValue = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.auto_complete_search_value_mapple)));
        ArrayList<String> listValue = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.auto_complete_listview_value_mapple)));

        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, R.layout.auto_complete_data, R.id.textView, listSearchValue, listValue);

        mInputEditText = (AutoCompleteTextView) findViewById(R.id.inputEditText);
        mInputEditText.setHint(String.format(Locale.JAPAN, "%s", getString(R.string.mapple_input_hint)));

        mInputEditText.setDropDownBackgroundResource(R.drawable.top_bar_search_bg);
        // The watcher is attached before setText further down, so the initial search value already
        // makes the clear button visible.
        mInputEditText.addTextChangedListener(textChangedListener);
        mInputEditText.setOnItemClickListener(onItemClickListener);
        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mInputEditText.setOnClickListener(onClickListener);
        mInputEditText.setOnKeyListener(onKeyListener);
        mInputEditText.setAdapter(adapter);
        // A threshold of 1 opens suggestions after the first typed character.
        mInputEditText.setThreshold(1);
        mInputEditText.setMaxEms(5);

        findViewById(R.id.linearLayout_voice).setVisibility(View.GONE); // 音声入力は追加しない

        mInputEditText.setText(mIntegrationParam.getSearchValue());

        // The fragment reads the same EXTRA_TYPE_PARAM from this activity's intent when its view
        // is created.
        initializeViewPager();

        // Track a screen view.
        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_search_freeword_result, "", null);
        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_integration_main_activity, "", null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded to the settings manager, and onPause forwards the matching pause.
        mSearchSettingManager.sendActivityResumeMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSearchSettingManager.sendActivityPauseMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the result lists held in the parameter. integrationItemMore is checked only when
        // integrationItem is non-null, and in that case it must be non-null too.
        if (mIntegrationParam.integrationItem != null) {
            if (mIntegrationParam.integrationItem.size() > 0) {
                mIntegrationParam.integrationItem.clear();
            }
            if (mIntegrationParam.integrationItemMore.size() > 0) {
                mIntegrationParam.integrationItemMore.clear();
            }
        }
    }

    private void addTopBar() {

        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);

        setTopBarTitleText(getString(R.string.search_integration_title));
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
    }

    // ------------------------------------------------------------------------
    // Activity onSaveInstanceState(Bundle)
    // ------------------------------------------------------------------------

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing beyond the default state is saved; on recreation onCreate reads the parameter
        // again from the intent.
        super.onSaveInstanceState(outState);


    }

    /**
     * ViewPagerを作成.
     */
    private void initializeViewPager() {
        List<Fragment> fragments = new Vector<Fragment>();

        // The fragment is created through the FragmentFactory and given both flags before the
        // pager gets it; the pager has this one page.
        IntegrationMappleFragment integrationMappleFragment =
                (IntegrationMappleFragment) getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), IntegrationMappleFragment.class.getName());
        integrationMappleFragment.setFamousSpot(isFamousSpot);
        integrationMappleFragment.setFromMap(isFromMap);
        fragments.add(integrationMappleFragment);

        PagerAdapter pagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);

        mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * IntegrationMainActivityハンドラ
     */
    private class IntegrationMainHandler extends Handler {

        /*
         * メッセージ受信処理
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 画面遷移
            switch (msg.what) {

                // When address input ends, the next screen opens on top, and this activity stays
                // in the back stack because finish is not called.
                case GlobalConfig.HANDLER_SEARCH_INPUT_END:
                    Intent intent = mSearchInputManager.onAddressMoveActivity();
                    intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                    startActivity(intent);

                    break;
                // For these codes the settings manager builds the target intent from the code.
                // After starting it this activity finishes, so Back does not return here.
                case 10101:
                case 10103:
                case 10301:
                case 10202:
                case 10203:
                    Intent intent1 = mSearchSettingManager.onMoveActivity(msg.what);
                    intent1.putExtra("EXTRA_FROM_FAMOUS_SPOT", isFamousSpot);
                    intent1.putExtra("EXTRA_FROM_MAP", isFromMap);
                    startActivity(intent1);
                    finish();

                    break;
                default:

                    break;
            }
        }

    }

}
