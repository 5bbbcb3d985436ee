/*
 * Static helpers that build and show chained choice dialogs for a selected highway and then launch
 * an activity with the choices as intent extras. The direction dialog leads to the info-type
 * dialog, whose OK starts VicsStringInfo or HighwayInfo; a separate dialog picks start or
 * destination and starts RequiredTime. A single static m_dialog holds the dialog on screen, and
 * each show method dismisses it before creating the next. Direction choices made in the first
 * dialog live in static fields that the type dialog reads later, so showSelectDirectionDialog must
 * run first for DIRECTION to reflect the user's pick. In every dialog OK is registered as the
 * negative button and Cancel as the positive one.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Adapter;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.HighwayInfo;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.RequiredTime;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.VicsStringInfo;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SearchResultData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;

public class SimplicityDialogManager {

	/**
	 * The one dialog currently shown by these helpers; replaced, after dismissal, whenever another
	 * is built.
	 */
	private static AlertDialog m_dialog;
	/**
	 * Index of the chosen list row; reset to 0 on each show to match the row preselected by
	 * setSingleChoiceItems.
	 */
	private static int m_intSelectedIndex;
	private static int m_intSelectedInfoType;
	/**
	 * Two-digit flag: tens digit set when an up-line name exists, ones digit when a down-line name
	 * exists, giving 11, 10, 1 or 0.
	 */
	private static int m_intDirectionsFlag;
	
	/**
	 * Builds and immediately shows a custom dialog, returning it so the caller can dismiss it
	 * later, e.g. a progress dialog with no button.
	 */
	public static SimplicityCustomDialogManager createCustomDialog(Context context, int theme,short msgType,String msg,
    		boolean cancelable,Adapter adapter,DialogInterface.OnClickListener release){
		
		SimplicityCustomDialogManager dialog = new SimplicityCustomDialogManager(context,
    			theme,msgType,msg,cancelable,adapter,release);
    	
    	dialog.show();
    	return dialog;
		
	}

	/**
	 * 上り線か下り線を選択するダイアログ
	 * @param activity アクティビティコンテキスト
	 * @param clickedData 選択された道路データ
	 */
	public static void showSelectDirectionDialog(final Activity activity, final SearchResultData clickedData) {

		m_intSelectedIndex = 0;
		m_intDirectionsFlag = 11;

		// A null, empty or whitespace-only name counts as missing and clears its digit, e.g. no up
		// name turns 11 into 1.
		if(clickedData.getUpName() == null || clickedData.getUpName().trim().length() == 0) {
			m_intDirectionsFlag -= 10;
		}
		if(clickedData.getDownName() == null || clickedData.getDownName().trim().length() == 0) {
			m_intDirectionsFlag -= 1;
		}

		String[] directions = null;

		// 上下両方ある
		if(m_intDirectionsFlag == 11) {
			directions = new String[] {
					activity.getResources().getString(R.string.direction_up) + "(" + clickedData.getUpName() + activity.getResources().getString(R.string.direction_suffix) + ")"
					,activity.getResources().getString(R.string.direction_down) + "(" + clickedData.getDownName() + activity.getResources().getString(R.string.direction_suffix) + ")"
			};
		}
		// 上り線のみ
		else if(m_intDirectionsFlag == 10) {
			directions = new String[] {
					activity.getResources().getString(R.string.direction_up) + "(" + clickedData.getUpName() + activity.getResources().getString(R.string.direction_suffix) + ")"
			};
		}
		// 下り線のみ
		else if(m_intDirectionsFlag == 1) {
			directions = new String[] {
					activity.getResources().getString(R.string.direction_down) + "(" + clickedData.getDownName() + activity.getResources().getString(R.string.direction_suffix) + ")"
			};
		}
		else {
			// With neither direction named there is nothing to choose, so it returns before
			// touching the dialog already on screen.
			return;
		}

		// Dismissing the previous dialog first keeps only one of these dialogs on screen.
		if(m_dialog != null) {
			m_dialog.dismiss();
			m_dialog = null;
		}

		m_dialog = new AlertDialog.Builder(activity)
		.setTitle(clickedData.getHwName())
		.setSingleChoiceItems(directions, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_intSelectedIndex = whichButton;
					}
		})
		.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// The chosen index and direction flag stay in the static fields for the
						// next dialog, which dismisses this one before showing itself.
						showSelectTypeDialog(activity, clickedData);
        			}
		}).
		setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
        			}
		})
	    .create();
	    
		m_dialog.show();
	}

	/**
	 * 道路詳細情報タイプを選択するダイアログ
	 * @param activity アクティビティコンテキスト
	 * @param clickedData 選択された道路データ
	 */
	public static void showSelectTypeDialog(final Activity activity, final SearchResultData clickedData) {

		// Reset so an OK without touching the list means row 0, the text info.
		m_intSelectedInfoType = 0;

		String[] info = new String[] {
				activity.getResources().getString(R.string.text_info)
				,activity.getResources().getString(R.string.hiway_info)
		};

		if(m_dialog != null) {
			m_dialog.dismiss();
			m_dialog = null;
		}

		m_dialog = new AlertDialog.Builder(activity)
		.setTitle(R.string.select_info_type)
		.setSingleChoiceItems(info, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_intSelectedInfoType = whichButton;
					}
		})
		.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				Intent intent = null;

				// Row 0 opens VicsStringInfo, row 1 opens HighwayInfo.
				if(m_intSelectedInfoType == 0) {
					intent = new Intent(activity, VicsStringInfo.class);
				}
				else {
					intent = new Intent(activity, HighwayInfo.class);
				}

				// Flag 11 with row 0 gives 0 (up) and row 1 gives 1 (down); flag 10 has only the
				// up row, so 0; flag 1 has only the down row at index 0, so the flag check forces
				// 1.
				if(m_intDirectionsFlag != 1 && m_intSelectedIndex == 0) {
					intent.putExtra("DIRECTION", (short)0);
				}
				else {
					intent.putExtra("DIRECTION", (short)1);
				}

				intent.putExtra("HW_NAME", clickedData.getHwName());
				intent.putExtra("HW_ID", clickedData.getHwId());

				// Both global flags are cleared before the launch.
				SimplicityMapGlobalConfig.bHighwayMapMain = false;
				SimplicityMapGlobalConfig.bVicsStringInfoMain = false;
				// VOICE_SEARCH (10001) serves as the request code, so the result returns to the
				// activity under that code.
				activity.startActivityForResult(intent, SimplicityCustomDialogManager.VOICE_SEARCH);

			}}
		).
		setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
        			}
		})
	    .create();
	    
		m_dialog.show();
	}

	/**
	 * スタート・目的地を選択するダイアログ
	 * @param activity アクティビティコンテキスト
	 */
	public static void showSelectPositionDialog(final Activity activity, final int selectedFacilityID
			, final short shortSelectedDirection, final String selectedHwName, final String selectedHwId) {

		// Reset so an OK without a selection means row 0, the start position.
		m_intSelectedIndex = 0;

		String[] items = new String[] {
				activity.getResources().getString(R.string.set_start_position)
				,activity.getResources().getString(R.string.set_destination_position)
		};

		if(m_dialog != null) {
			m_dialog.dismiss();
			m_dialog = null;
		}

		m_dialog  = new AlertDialog.Builder(activity)
		.setTitle(activity.getResources().getString(R.string.calculate_required_time))
		.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_intSelectedIndex = whichButton;
					}
		})
		.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Intent intent = new Intent(activity, RequiredTime.class);
						// POSITION is the row index: 0 for the start position, 1 for the
						// destination.
						intent.putExtra("POSITION", m_intSelectedIndex);
						intent.putExtra("FACILITY_ID", selectedFacilityID);
						// Direction, highway name and ID are passed through from the caller
						// unchanged.
						intent.putExtra("DIRECTION", shortSelectedDirection);
						intent.putExtra("HW_NAME", selectedHwName);
						intent.putExtra("HW_ID", selectedHwId);

						activity.startActivityForResult(intent, SimplicityCustomDialogManager.VOICE_SEARCH);
        			}
		}).
		setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
        			}
		})
	    .create();

		m_dialog.show();
	}
}
