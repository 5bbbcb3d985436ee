/*
 * Holds the route-search options and edits them in a dialog. The options are walking speed, which
 * transport modes are allowed, surcharge kind, ticket type, main view type and a commuter-pass
 * section text. The constructor and createView load every field from GlobalValue; a missing key
 * falls back to a default: normal walking, all modes on, both kinds 0, TRANSFER view and empty
 * text. createView wraps a caller-supplied layout in a Dialog, sets its controls from the fields,
 * and lets spinner listeners and onClick write the user's choices straight back into the fields.
 * OK saves the fields through setGlobalValue and, if a handler is set, posts a route request;
 * cancel only closes the dialog.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.TransferWalkOptionAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * Acts as the click listener for the six transport-mode check views, so onClick must recognise
 * each of their ids.
 */
public class TransferOption implements View.OnClickListener , Serializable {

    /**
     * Evaluates to "[ Debug_TransferOption ] ", because the locale does not change a plain %s.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", TransferOption.class.getSimpleName());

    /**
     * Holds the layout passed to createView; it stays null until createView runs with non-null
     * arguments.
     */
    public View view;
    /**
     * Created in createView and set back to null when OK or cancel is pressed.
     */
    public Dialog dialog;

    /**
     * Assigned from outside; when null, OK still saves the options but sends no route request.
     */
    public Handler handler;

    /**
     * Read from key TEIKI_TEXT but never written by setGlobalValue; an empty string means no
     * commuter-pass section is set.
     */
    public String teikiStationName;

    // トランスファー表示タイプ
    public static final int TRANSFER = 0;
    /**
     * MAP is the alternative to TRANSFER for optMainViewSystemType, which falls back to TRANSFER
     * when MainViewSetting is not stored.
     */
    public static final int MAP      = 1;

    public static final int NORMAL = 1;
    public static final int FREE   = 1;
    public static final int GREEN  = 2;

    public static final int IC = 0;
    public static final int RESERVED = 0;

    // 歩く速度
    public boolean walkFast;
    /**
     * Defaults to true when not stored, and is the only walk flag checkTransferOptionChanged looks
     * at; the walk spinner always sets exactly one of the four flags.
     */
    public boolean walkNormal;
    public boolean walkSlow;
    public boolean walkVerySlow;
    // 公共交通機関区分
    public boolean optShinkansen;
    /**
     * Like optShinkansen, each mode flag defaults to true when not stored; true shows its
     * CheckedTextView as checked, and onClick toggles it.
     */
    public boolean optLimitedExpress;
    public boolean optPlane;
    public boolean optHighwayBus;
    public boolean optLocalBus;
    public boolean optShip;

    // 料金種別
    public int optSurchargeKind;
    // 券種
    public int optTicketSystemType;
    // トランスファー表示タイプ（既存の画面かマップ表示か）
    public int optMainViewSystemType;

    /**
     * Only loads stored values into the fields; no view or dialog exists until createView is
     * called.
     */
    public TransferOption(Context context){

        getGlobalValues(new GlobalValue(context));
    }

    /**
     * Keys must match the ones read in getGlobalValues, or a saved value will not come back on the
     * next load. teikiStationName is not written here; only the remove button in
     * setCheckedTextView clears TEIKI_TEXT.
     */
    public void setGlobalValue(GlobalValue globalValue){

        // 今回選択されている歩く速度ステータスを保存する
        globalValue.putValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_FAST"     , walkFast);
        globalValue.putValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_NORMAL", walkNormal);
        globalValue.putValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_SLOW" , walkSlow);
        globalValue.putValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_VERY_SLOW" , walkVerySlow);
        // 公共交通機関区分
        globalValue.putValue("T_Shinkansen", optShinkansen);
        globalValue.putValue("T_LimitedExpress", optLimitedExpress);
        globalValue.putValue("T_Plane", optPlane);
        globalValue.putValue("T_HighwayBus", optHighwayBus);
        globalValue.putValue("T_LocalBus", optLocalBus);
        globalValue.putValue("T_Ship", optShip);
        // 料金種別
        globalValue.putValue("T_SurchargeKind", optSurchargeKind);
        // 券種
        globalValue.putValue("T_TicketSystemType", optTicketSystemType);
        // トランスファー表示タイプ
        globalValue.putValue("MainViewSetting", optMainViewSystemType);
    }

    /**
     * Called by the constructor and again by createView, so reopening the dialog replaces any
     * field edits left from a cancelled dialog with the stored values.
     */
    private void getGlobalValues(GlobalValue mGlobalValue){

        // 歩く速度
        walkFast     = mGlobalValue.getValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_FAST", false);
        walkNormal   = mGlobalValue.getValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_NORMAL", true);
        walkSlow     = mGlobalValue.getValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_SLOW", false);
        walkVerySlow = mGlobalValue.getValue("GLOBALVALUE_TRANSFER_SETTING_V2_WALK_VERY_SLOW", false);
        // 公共交通機関区分
        optShinkansen = mGlobalValue.getValue("T_Shinkansen", true);
        optLimitedExpress = mGlobalValue.getValue("T_LimitedExpress", true);
        optPlane = mGlobalValue.getValue("T_Plane", true);
        optHighwayBus = mGlobalValue.getValue("T_HighwayBus", true);
        optLocalBus = mGlobalValue.getValue("T_LocalBus", true);
        optShip = mGlobalValue.getValue("T_Ship", true);
        // 料金種別
        optSurchargeKind = mGlobalValue.getValue("T_SurchargeKind", 0);
        // 券種
        optTicketSystemType = mGlobalValue.getValue("T_TicketSystemType", 0);
        // トランスファー表示タイプ
        optMainViewSystemType = mGlobalValue.getValue("MainViewSetting", TRANSFER);
        // 定期区間付加データ
        teikiStationName = mGlobalValue.getValue("TEIKI_TEXT", "");
    }

    /**
     * @param context view context
     * @param view view object
     * @param mGlobalValue  global value
     */
    public void createView(final Context context, View view,  GlobalValue mGlobalValue) {

        // assert
        if (context == null) {
            // A null context, view or store makes createView return without building a dialog or
            // changing any field.
            return;
        }

        if(view == null) {
            return;
        }

        if(mGlobalValue == null) {
            return;
        }

        // View インスタンス
        this.view = view;

        // 値取得
        getGlobalValues(mGlobalValue);

        // ダイアログ
        dialog = new Dialog(context);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        //背景を透明にする
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // Window
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Takes 90% of the screen width, truncated to int: a 1080 px wide display gives 972 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Receives the freshly loaded mode flags; the method reads the kinds, walk flags and
        // teikiStationName directly from this object.
        setCheckedTextView(context, view, optShinkansen, optLimitedExpress, optPlane, optHighwayBus, optLocalBus, optShip);

        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves all current fields to storage before closing, so the stored options are
                // already up to date when the handler processes the message sent below.
                setGlobalValue(new GlobalValue(context));
                dialog.dismiss();
                dialog = null;

                if (handler != null){
                    // The receiver gets the enum constant's ordinal as msg.what, so reordering
                    // MsgWhat changes the number sent.
                    handler.sendEmptyMessage(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal());
                }
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not restore the fields: edits made in the dialog stay in this object
                // until the next getGlobalValues call, but nothing is saved.
                dialog.dismiss();
                dialog = null;
            }
        });

        dialog.show();
    }

    /**
     * オプション
     * 公共交通機関区分
     * @param context view context
     * @param mView view object
     * @param optShinkansen 新幹線
     * @param optLimitedExpress 特急・急行
     * @param optPlane 飛行機
     * @param optHighwayBus 高速バス
     * @param optLocalBus 路線バス
     * @param optShip フェリー
     */
    private void setCheckedTextView(final Context context, View mView, boolean optShinkansen, boolean optLimitedExpress, boolean optPlane, boolean optHighwayBus, boolean optLocalBus, boolean optShip ) {
        // Requires the layout to contain all six check views, the three spinners and txt_teiki.
        CheckedTextView optShinkanyenView = (CheckedTextView) mView.findViewById(R.id.checkTxtView_opt_shinkansen       );
        CheckedTextView optLimitedExpressView = (CheckedTextView) mView.findViewById(R.id.checkTxtView_opt_limited_express );
        CheckedTextView optPlaneView = (CheckedTextView) mView.findViewById(R.id.checkTxtView_opt_plane                 );
        CheckedTextView optHighwayBusView = (CheckedTextView) mView.findViewById(R.id.checkTxtView_opt_highway_bus         );
        CheckedTextView optLocalBusView = (CheckedTextView) mView.findViewById(R.id.checkTxtView_opt_local_bus           );
        CheckedTextView optShipView = (CheckedTextView) mView.findViewById(R.id.checkTxtView_opt_ship                  );

        optShinkanyenView.setChecked(optShinkansen);
        optLimitedExpressView.setChecked(optLimitedExpress);
        optPlaneView.setChecked(optPlane);
        optHighwayBusView.setChecked(optHighwayBus);
        optLocalBusView.setChecked(optLocalBus);
        optShipView.setChecked(optShip);


        // 料金種別
        Spinner spinnerSurchargeKind = (Spinner) mView.findViewById(R.id.spinnerSurchargeKind);
        // Items come from surcharge_kinds, and the spinner position equals the stored
        // optSurchargeKind value 0, 1 or 2.
        ArrayAdapter adapterSurchargeKind = ArrayAdapter.createFromResource(context, R.array.surcharge_kinds, R.layout.item_transfer_option);
        adapterSurchargeKind.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinnerSurchargeKind.setAdapter(adapterSurchargeKind);
        spinnerSurchargeKind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Recolours the shown item's text1 inside the spinner: position 0 is black and any
                // other choice uses transfer_icon_text, which also requires item_transfer_option
                // to contain a text1 TextView.
                TextView tv = (TextView)parent.findViewById(android.R.id.text1);

                // Position 2 and anything beyond it map to 2, so the spinner only ever writes 0, 1
                // or 2.
                switch (pos) {
                    case 0:
                        tv.setTextColor(context.getResources().getColor(R.color.black));
                        optSurchargeKind = 0;
                        break;
                    case 1:
                        tv.setTextColor(context.getResources().getColor(R.color.transfer_icon_text));
                        optSurchargeKind = 1;
                        break;
                    default:
                        tv.setTextColor(context.getResources().getColor(R.color.transfer_icon_text));
                        optSurchargeKind = 2;
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Any stored value other than 0 or 1 selects position 2, so a stored 5 becomes 2 once the
        // listener fires for that selection.
        if( optSurchargeKind == 0){
            spinnerSurchargeKind.setSelection(0);
        }else if( optSurchargeKind == 1 ) {
            spinnerSurchargeKind.setSelection(1);
        }
        else{
            spinnerSurchargeKind.setSelection(2);
        }

        // 券種
        Spinner spinnerTicketSystemType = (Spinner) mView.findViewById(R.id.spinnerTicketSystemType);
        // Follows the same pattern as the surcharge spinner, with items taken from ticket_types.
        ArrayAdapter adapterTicketSystemType = ArrayAdapter.createFromResource(context, R.array.ticket_types, R.layout.item_transfer_option);
        adapterTicketSystemType.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinnerTicketSystemType.setAdapter(adapterTicketSystemType);
        spinnerTicketSystemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                TextView tv = (TextView)parent.findViewById(android.R.id.text1);

                // Every position above 0 maps to 1, so after a selection the field is 0 or 1.
                switch (pos) {
                    case 0:
                        tv.setTextColor(context.getResources().getColor(R.color.black));
                        optTicketSystemType = 0;
                        break;
                    default:
                        tv.setTextColor(context.getResources().getColor(R.color.transfer_icon_text));
                        optTicketSystemType = 1;
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only a stored 1 selects position 1; any other value, say 3, selects position 0 and
        // becomes 0 when the listener fires.
        if(optTicketSystemType == 1) {
            spinnerTicketSystemType.setSelection(1);
        }else {
            spinnerTicketSystemType.setSelection(0);
        }


        // 歩く速度設定
        Spinner spinnerWalkOption = (Spinner) mView.findViewById(R.id.spinnerWalkOption);
        // Labels for the four speeds come from transfer_walk_option; positions 0 to 3 correspond
        // to fast, normal, slow and very slow.
        CharSequence[] mWalkOption = context.getResources().getTextArray(R.array.transfer_walk_option);
        TransferWalkOptionAdapter adapterWalkOption = new TransferWalkOptionAdapter(context, R.layout.item_transfer_option,mWalkOption);
        adapterWalkOption.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinnerWalkOption.setAdapter(adapterWalkOption);
        spinnerWalkOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                TextView tv = (TextView)parent.findViewById(android.R.id.text1);

                // Each case sets exactly one walk flag and clears the other three. Normal, at
                // position 1, is drawn black and the others use transfer_icon_text; positions past
                // 3 change nothing.
                switch (pos) {
                    case 0:
                        tv.setTextColor(context.getResources().getColor(R.color.transfer_icon_text));
                        walkFast = true;
                        walkNormal = false;
                        walkSlow = false;
                        walkVerySlow = false;
                        break;
                    case 1:
                        tv.setTextColor(context.getResources().getColor(R.color.black));
                        walkFast = false;
                        walkNormal = true;
                        walkSlow = false;
                        walkVerySlow = false;
                        break;
                    case 2:
                        tv.setTextColor(context.getResources().getColor(R.color.transfer_icon_text));
                        walkFast = false;
                        walkNormal = false;
                        walkSlow = true;
                        walkVerySlow = false;
                        break;
                    case 3:
                        tv.setTextColor(context.getResources().getColor(R.color.transfer_icon_text));
                        walkFast = false;
                        walkNormal = false;
                        walkSlow = false;
                        walkVerySlow = true;
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // 前回設定状態を取得
        if (walkFast){
            // The first true flag wins, checked in the order fast, normal, slow, very slow; if
            // none is true, no selection is set and the spinner keeps its own default.
            spinnerWalkOption.setSelection(0);
        } else if (walkNormal) {
            spinnerWalkOption.setSelection(1);
        } else if (walkSlow) {
            spinnerWalkOption.setSelection(2);
        } else if (walkVerySlow) {
            spinnerWalkOption.setSelection(3);
        }

        // コールバック設定
        optShinkanyenView.setOnClickListener(this);
        // All six check views share this object as their listener; onClick tells them apart by
        // view id.
        optLimitedExpressView.setOnClickListener(this);
        optPlaneView.setOnClickListener(this);
        optHighwayBusView.setOnClickListener(this);
        optLocalBusView.setOnClickListener(this);
        optShipView.setOnClickListener(this);

        TextView txt_teiki = (TextView) mView.findViewById(R.id.txt_teiki);
        // Shows the stored section text only when it is non-empty; otherwise the layout's own text
        // remains.
        if (teikiStationName != null && !teikiStationName.equals("")){
            txt_teiki.setText(teikiStationName);
        }
        txt_teiki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a section set, the user picks between change and remove; without one,
                // TransferTeikiActivity opens directly without the teikiChange extra.
                if (teikiStationName != null && !teikiStationName.equals("")){
                    final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(context);
                    alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                    alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                    alertCustomDialog.setTitle(context.getResources().getString(R.string.add_teiki));
                    alertCustomDialog.setContentText(context.getResources().getString(R.string.notify_change_teiki_state));
                    alertCustomDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, context.getResources().getString(R.string.change), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TransferTeikiActivity.class);
                            // This extra set to true is the only difference from the launch in the
                            // else branch below.
                            intent.putExtra("teikiChange", true);
                            context.startActivity(intent);
                            alertCustomDialog.dismiss();
                        }
                    });
                    alertCustomDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, context.getResources().getString(R.string.remove), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal clears TEIKI_TEXT and EXTRA_COST_SERIALIZEDATA in storage
                            // only; teikiStationName and the txt_teiki text keep the old value
                            // until the dialog is rebuilt.
                            new GlobalValue(context).putValue("TEIKI_TEXT", "");
                            new GlobalValue(context).putValue("EXTRA_COST_SERIALIZEDATA", "");
                            alertCustomDialog.dismiss();
                        }
                    });
                    alertCustomDialog.show();
                }
                else {
                    Intent intent = new Intent(context, TransferTeikiActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Compares the fields against the load defaults: returns true if any mode is off, either kind
     * is non-zero, or walking is not normal. With all defaults except optPlane false, it returns
     * true. optMainViewSystemType and teikiStationName are not considered.
     */
    public boolean checkTransferOptionChanged(){
        return !optShinkansen || !optLimitedExpress || !optPlane || !optHighwayBus || !optLocalBus || !optShip || optSurchargeKind != 0 || optTicketSystemType != 0 ||!walkNormal;
    }

    @Override
    public void onClick(View view) {

        // Each branch flips one mode flag and mirrors the new value on the clicked view, keeping
        // field and checkbox in step; a click from any other id does nothing.
        int id = view.getId();
        if(R.id.checkTxtView_opt_shinkansen == id){

            optShinkansen = !optShinkansen;
            ((CheckedTextView)view).setChecked(optShinkansen);

        }else if(R.id.checkTxtView_opt_limited_express == id){
            optLimitedExpress = !optLimitedExpress;
            ((CheckedTextView)view).setChecked(optLimitedExpress);

        }else if(R.id.checkTxtView_opt_plane == id){
            optPlane = !optPlane;
            ((CheckedTextView)view).setChecked(optPlane);

        }else if(R.id.checkTxtView_opt_highway_bus == id){
            optHighwayBus = !optHighwayBus;
            ((CheckedTextView)view).setChecked(optHighwayBus);

        }else if(R.id.checkTxtView_opt_local_bus == id){
            optLocalBus = !optLocalBus;
            ((CheckedTextView)view).setChecked(optLocalBus);

        }else if(R.id.checkTxtView_opt_ship == id){
            optShip = !optShip;
            ((CheckedTextView)view).setChecked(optShip);

        }

    }

    @Override
    public String toString() {
        // Lists only the six mode flags and the two kinds; walk flags, view type and section text
        // are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("TransferOption{");
        sb.append(", optShinkansen=").append(optShinkansen);
        sb.append(", optLimitedExpress=").append(optLimitedExpress);
        sb.append(", optPlane=").append(optPlane);
        sb.append(", optHighwayBus=").append(optHighwayBus);
        sb.append(", optLocalBus=").append(optLocalBus);
        sb.append(", optShip=").append(optShip);
        // 料金種別
        sb.append(", optSurchargeKind=").append(optSurchargeKind);
        // 券種
        sb.append(", optTicketSystemType=").append(optTicketSystemType);
        sb.append('}');
        return sb.toString();
    }
}
