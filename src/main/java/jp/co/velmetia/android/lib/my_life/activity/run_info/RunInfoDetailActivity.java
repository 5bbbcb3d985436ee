/*
 * Shows one run-info entry in detail. onCreate reads the date, line, title, content and icon name
 * from the launching Intent's extras. It then sets up a top bar with back and close images, fills
 * the text views, and shows an icon looked up by resource name.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

public class RunInfoDetailActivity extends GeneralSupportActivity {

    private String sectionCode;

    private String lineCode;

    private String mRosen;
    private String mTitle;
    private String mContent;
    private String mIconName;
    private String mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_info_detail);
        // Without extras every field stays null and the text views are set to null, showing
        // nothing.
        if (getIntent().getExtras() != null) {
            sectionCode = getIntent().getExtras().getString("EXTRA_SECTION_CODE_LIST");
            lineCode = getIntent().getExtras().getString("EXTRA_LINE_CODE");
            mRosen = getIntent().getExtras().getString("rosen");
            mTitle = getIntent().getExtras().getString("title");
            mContent = getIntent().getExtras().getString("content");
            mIconName = getIntent().getExtras().getString("iconName");
            mDate = getIntent().getExtras().getString("date");
        }

        addTopBar();
        onInitView();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    private void addTopBar() {
        // ヘッダー
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(getString(R.string.ranger_navi_run_info));
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
    }

    private void onInitView() {
        TextView txtRunInfoDetailDate = (TextView) findViewById(R.id.txtRunInfoDetailDate);
        txtRunInfoDetailDate.setText(mDate);

        TextView txtRunInfoDetailRosen =  (TextView) findViewById(R.id.txtRunInfoDetailRosen);
        TextView txtRunInfoDetailTitle =  (TextView) findViewById(R.id.txtRunInfoDetailTitle);
        TextView txtRunInfoDetailContent =  (TextView) findViewById(R.id.txtRunInfoDetailContent);

        txtRunInfoDetailRosen.setText(mRosen);
        txtRunInfoDetailTitle.setText(mTitle);
        txtRunInfoDetailContent.setText(mContent);

        // The icon view is made visible only for a non-empty name; otherwise it keeps its layout
        // visibility.
        if (mIconName != null && mIconName.length() > 0) {
            // Builds a drawable name from the icon name, e.g. "ABC" becomes "t_abc"; getIdentifier
            // returns 0 when no drawable has that name.
            String replaceName = "t_" + mIconName.toLowerCase();
            ImageView iv = (ImageView) findViewById(R.id.img_transfer_icon);
            iv.setImageResource(getResources().getIdentifier(replaceName, "drawable", getPackageName()));
            iv.setVisibility(View.VISIBLE);
        }
    }

    public void onClickRunInfoDetail(View view) {
    }
}
