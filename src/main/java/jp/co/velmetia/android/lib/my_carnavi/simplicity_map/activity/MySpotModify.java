package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MySpotDataOfEasyMap;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityMapDBManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityMapDataManager;

/**
 * 簡易地図のマイスポット登録・編集
 * <p>
 * "MODE" MYSPOT_EASYMAP_REGIST (1) stores the "MYSPOT_DATA" spot under the entered name;
 * MYSPOT_EASYMAP_EDIT (2) renames or deletes the stored spot. An empty name is refused, and so is
 * a name another spot already has.
 */
public class MySpotModify extends GeneralActivityGroup implements View.OnClickListener {

	private int m_Mode;

	private MySpotDataOfEasyMap m_MySpotData;

	private EditText m_NameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplicity_my_spot_modify);

		m_Mode = getIntent().getIntExtra("MODE", SimplicityMapGlobalConfig.MYSPOT_EASYMAP_REGIST);
		m_MySpotData = (MySpotDataOfEasyMap) getIntent().getSerializableExtra("MYSPOT_DATA");
		if (m_MySpotData == null) {
			finish();
			return;
		}

		boolean isEdit = m_Mode == SimplicityMapGlobalConfig.MYSPOT_EASYMAP_EDIT;
		((TextView) findViewById(R.id.simplicity_title)).setText(isEdit
				? R.string.carnav_new_simplicity_myspot_edit : R.string.carnav_new_simplicity_myspot_regist);
		m_NameEdit = (EditText) findViewById(R.id.simplicity_myspot_name);
		m_NameEdit.setText(m_MySpotData.getName());

		findViewById(R.id.simplicity_myspot_save).setOnClickListener(this);
		Button deleteButton = (Button) findViewById(R.id.simplicity_myspot_delete);
		deleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simplicity_myspot_delete) {
			new SimplicityMapDBManager(this).removeMySpot(m_MySpotData.getId());
			finish();
			return;
		}

		String name = m_NameEdit.getText().toString().trim();
		if (name.length() == 0) {
			showMessage(R.string.carnav_new_simplicity_myspot_no_name);
			return;
		}
		boolean unchanged = m_Mode == SimplicityMapGlobalConfig.MYSPOT_EASYMAP_EDIT && name.equals(m_MySpotData.getName());
		if (!unchanged && new SimplicityMapDBManager(this).checkDuplicateName(name)) {
			showMessage(R.string.my_spot_is_duplicate);
			return;
		}

		SimplicityMapDataManager dataManager = new SimplicityMapDataManager(this);
		boolean saved;
		if (m_Mode == SimplicityMapGlobalConfig.MYSPOT_EASYMAP_EDIT) {
			saved = dataManager.updateMySpotName(m_MySpotData.getId(), name);
		} else {
			m_MySpotData.setName(name);
			saved = dataManager.insertMySpot(m_MySpotData) != -1;
		}
		dataManager.clear();

		if (saved) {
			finish();
		} else {
			showMessage(R.string.my_spot_reg_fail);
		}
	}

	private void showMessage(int messageId) {
		new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(R.string.ok, null).show();
	}
}
