/*
 * Shows an icon legend list read from the asset info_icon.txt. onCreate must create the list and
 * adapter in initializeListView before initializeListViewDataLoad refills that same list and
 * notifies the adapter. The loaded rows are ordered so that each header row is followed by the
 * body rows whose type matches that header's icon. Tapping the last row toggles a stored
 * easter-egg flag.
 */
package jp.co.velmetia.android.lib.my_life.activity.etc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.InfoIconListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.InfoIconItem;

/**
 * Icon説明画面
 */
public class IconInfoActivity extends GeneralSupportActivity {

    /**
     * Passed to the adapter in initializeListView and refilled in place by
     * initializeListViewDataLoad, which then notifies the adapter.
     */
    private ArrayList<InfoIconItem> iconList;
    private InfoIconListViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_info);
		initializeTopBar();
        initializeListView();
        initializeListViewDataLoad();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
        findViewById(R.id.imgBtn_all).setVisibility(View.GONE);
	}

	/*
     * Topバー初期化メソッド
	 */
	private void initializeTopBar() {
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(getResources().getString(R.string.info_icon));
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
	}

    /*
     * ListView Adapter初期化
     */
    private void initializeListView() {
        this.iconList = new ArrayList<>();
        adapter = new InfoIconListViewAdapter(getApplicationContext(), iconList);
        ListView listView = (ListView)findViewById(R.id.listView);
        // Without a listView in the layout the adapter still exists, so the data load and its
        // notify call still run.
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /*
     *  ListView DataLoad Asset Files Read
     */
    private void initializeListViewDataLoad() {
        // Returns when initializeListView has not run yet.
        if (iconList == null) {
            return;
        }
        iconList.clear();

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("info_icon.txt"), StandardCharsets.UTF_8));

            String line = bufferedReader.readLine();
            String dataSplit [];
            ArrayList<InfoIconItem> headerArrList = new ArrayList<>();
            ArrayList<InfoIconItem> bodyArrList = new ArrayList<>();
            int sourceCount = 0;

            while (line != null) {
                // Fields are split on '^' and a line is kept only with exactly three non-blank
                // fields: "H^a^b" becomes a header, "x^a^b" a body row, while "x^^b" (blank
                // middle) and "x^a^" (split drops the trailing empty field, leaving two) are
                // skipped.
                dataSplit = line.split("\\^");
                if (dataSplit.length == 3 && dataSplit[0].trim().length() > 0 && dataSplit[1].trim().length()  > 0 && dataSplit[2].trim().length() > 0) {
                    // A first field of "H" marks a header (kind 0); any other first field marks a
                    // body row (kind 1).
                    if (dataSplit[0].trim().equals("H")) {
                        headerArrList.add ( new InfoIconItem(0,sourceCount, dataSplit[0].trim(), dataSplit[1].trim(), dataSplit[2].trim()));
                    } else {
                        bodyArrList.add ( new InfoIconItem(1,sourceCount, dataSplit[0].trim(), dataSplit[1].trim(), dataSplit[2].trim()));
                    }
                }
                // Counts every line read, skipped ones included, so each item carries its line
                // position in the file.
                sourceCount ++;
                line = bufferedReader.readLine();
            }

            // Body rows are added under every header whose getIcon() equals their getType(), in
            // file order; body rows with no matching header are not shown.
            for (int i =0; i < headerArrList.size(); i ++) {
                iconList.add(headerArrList.get(i));
                for (int y = 0; y < bodyArrList.size(); y++) {
                    if (bodyArrList.get(y).getType().equals(headerArrList.get(i).getIcon())) {
                        iconList.add(bodyArrList.get(y));
                    }
                }
            }
        } catch (IOException e) {
            // A read failure empties the list so no half-read legend is shown; the adapter is
            // still notified below.
            iconList.clear();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {}
            }
        }

        adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()  {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // 最後の項目をタップした場合はイースターエッグを切り替える
            if ((position + 1) == iconList.size()) {
                // Only a tap on the last row toggles: the stored EXTRA_EASTER_EGG_KEY value, read
                // with default false, is inverted, saved, copied into
                // GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG and shown in a toast.
                GlobalValue gValue = new GlobalValue(getApplicationContext());
                boolean onOff = gValue.getValue("EXTRA_EASTER_EGG_KEY", false);
                gValue.putValue("EXTRA_EASTER_EGG_KEY", !onOff);
                GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG = !onOff;
                Toast.makeText(getApplicationContext(), "EASTER EGG " + !onOff, Toast.LENGTH_SHORT).show();
            }

        }
    };
}
