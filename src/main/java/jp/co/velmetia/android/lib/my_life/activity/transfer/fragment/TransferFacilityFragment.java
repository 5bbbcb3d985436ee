/*
 * Shows the selected car's number and two rows of three facility icons, highlighting those whose
 * type appears in the car's means. Icons are made square by measuring each inflated tile and using
 * its larger side. A click listener builds an explanation dialog listing all six icons. The open
 * dialog is kept in a field so a new click or onDestroy can dismiss it. setSelectedCarData must be
 * called before the view is created.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabFragment;

import kr.co.velvenix.ekispert.api.data.Route;

public class TransferFacilityFragment extends TabFragment {
    
    private Route.Car selectedCarData;
    /**
     * Created in onCreate and used by the tile and dialog builders, so they depend on onCreate
     * having run first.
     */
    private LayoutInflater layoutInflater;
    /**
     * The only dialog this fragment tracks; each click replaces it after dismissing the old one.
     */
    private AlertCustomDialog alertCustomDialog;
    
    public TransferFacilityFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transfer_facility, container, false);
        // 현재 열차 설정
        TextView carNumText = v.findViewById(R.id.txt_car_num);
        if(null != carNumText){
            // Needs selectedCarData to be set; the text view itself is optional.
            carNumText.setText(String.valueOf(getSelectedCarData().number));
        }
        // 시설물 ICON 설정
        initFacilityIcon(v);
        return v;
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 다이얼로그가 열려 있는 경우에는 종료해 준다.
        if(null != getAlertCustomDialog()){
            getAlertCustomDialog().dismiss();
        }
    }
    
    private void initFacilityIcon(View v) {
        // 시설 아이콘 설정
        LinearLayout firstIconLine = v.findViewById(R.id.first_icon_line);
        LinearLayout secondIconLine = v.findViewById(R.id.second_icon_line);
        // Both icon rows are needed, since the highlight loop addresses children of each by
        // position.
        if(null == firstIconLine || null == secondIconLine){
            return;
        }
        // The order of these calls fixes child positions 0 to 2 in each row, which the loop below
        // relies on.
        addSquareView(firstIconLine, R.drawable.ico_change_stairs, R.string.stairs);
        addSquareView(firstIconLine, R.drawable.ico_change_escalator, R.string.escalator);
        addSquareView(firstIconLine, R.drawable.ico_change_elevator, R.string.elevator);
        
        addSquareView(secondIconLine, R.drawable.ico_change_ticketgate, R.string.ticketGate);
        addSquareView(secondIconLine, R.drawable.ico_change_slope, R.string.slope);
        addSquareView(secondIconLine, R.drawable.ico_change_platform, R.string.platform_hom);
        
        // Each means type is matched by exact string; unknown types are skipped and repeated types
        // just set the same background again.
        for(Route.Means m : getSelectedCarData().means){
            if(m.type.equals("stairs")){
                firstIconLine.getChildAt(0).findViewById(R.id.square_container).setBackground(getResources().getDrawable(R.drawable.transfer_facility_icon_sel, null));
            }else if(m.type.equals("escalator")){
                firstIconLine.getChildAt(1).findViewById(R.id.square_container).setBackground(getResources().getDrawable(R.drawable.transfer_facility_icon_sel, null));
            }else if(m.type.equals("elevator")){
                firstIconLine.getChildAt(2).findViewById(R.id.square_container).setBackground(getResources().getDrawable(R.drawable.transfer_facility_icon_sel, null));
            }else if(m.type.equals("ticketGate")){
                secondIconLine.getChildAt(0).findViewById(R.id.square_container).setBackground(getResources().getDrawable(R.drawable.transfer_facility_icon_sel, null));
            }else if(m.type.equals("slope")){
                secondIconLine.getChildAt(1).findViewById(R.id.square_container).setBackground(getResources().getDrawable(R.drawable.transfer_facility_icon_sel, null));
            }else if(m.type.equals("platform")){
                secondIconLine.getChildAt(2).findViewById(R.id.square_container).setBackground(getResources().getDrawable(R.drawable.transfer_facility_icon_sel, null));
            }
        }
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 기존에 생성된 다이얼로그 제거
            if(null != getAlertCustomDialog()){
                getAlertCustomDialog().dismiss();
            }
            // 다이얼로그 생성
            AlertCustomDialog customDialog = new AlertCustomDialog(getContext());
            setAlertCustomDialog(customDialog);
            customDialog.setTitle("아이콘 설명");// 팝업 타이틀 설정
            customDialog.setTitleSymbol(R.drawable.popup_icon_home);
            // 시설 아이콘 설명 팝업 표출
            LinearLayout iconLineLayout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_transfer_facility_expend, null, false);
            addSmallSquareView(iconLineLayout, R.drawable.ico_change_stairs_s, R.string.stairs);
            addSmallSquareView(iconLineLayout, R.drawable.ico_change_escalator_s, R.string.escalator);
            addSmallSquareView(iconLineLayout, R.drawable.ico_change_elevator_s, R.string.elevator);
            addSmallSquareView(iconLineLayout, R.drawable.ico_change_ticketgate_s, R.string.ticketGate);
            addSmallSquareView(iconLineLayout, R.drawable.ico_change_slope_s, R.string.slope);
            addSmallSquareView(iconLineLayout, R.drawable.ico_change_platform_s, R.string.platform_hom);
            customDialog.addContentView(iconLineLayout, null);// 팝업창 내용 설정
            // The close button dismisses through the stored reference, which points to this dialog
            // until the next click replaces it.
            customDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, "닫기", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAlertCustomDialog().dismiss();
                }
            });
            customDialog.show();
        }
    };
    
    /**
     * Inflates an icon tile, sets its image and label, then forces a square size from the larger
     * measured side, e.g. 80 wide by 60 high gives 80 by 80.
     */
    private void addSquareView(ViewGroup layout, int imgId, int strId) {
        LinearLayout squareView = (LinearLayout) layoutInflater.inflate(R.layout.transfer_facility_icon_layout, null, false);
        ImageView img = squareView.findViewById(R.id.facilityImage);
        img.setImageDrawable(getResources().getDrawable(imgId, null));
        TextView txt = squareView.findViewById(R.id.facilityIconName);
        txt.setText(getResources().getString(strId));
        squareView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int targetWidth = squareView.getMeasuredWidth() > squareView.getMeasuredHeight() ? squareView.getMeasuredWidth() : squareView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(targetWidth, targetWidth);
        squareView.setLayoutParams(params);
        layout.addView(squareView);
    }
    
    /**
     * Same square sizing as addSquareView, but with the small tile layout and its own label id.
     */
    private void addSmallSquareView(ViewGroup layout, int imgId, int strId) {
        LinearLayout squareView = (LinearLayout) layoutInflater.inflate(R.layout.transfer_faility_small_icon_layout, null, false);
        ImageView img = squareView.findViewById(R.id.facilityImage);
        img.setImageDrawable(getResources().getDrawable(imgId, null));
        TextView txt = squareView.findViewById(R.id.facilityName);
        txt.setText(getResources().getString(strId));
        squareView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int targetWidth = squareView.getMeasuredWidth() > squareView.getMeasuredHeight() ? squareView.getMeasuredWidth() : squareView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(targetWidth, targetWidth);
        squareView.setLayoutParams(params);
        layout.addView(squareView);
    }
    
    public Route.Car getSelectedCarData() {
        return selectedCarData;
    }
    
    public void setSelectedCarData(Route.Car selectedCarData) {
        this.selectedCarData = selectedCarData;
    }
    
    public AlertCustomDialog getAlertCustomDialog() {
        return alertCustomDialog;
    }
    
    public void setAlertCustomDialog(AlertCustomDialog alertCustomDialog) {
        this.alertCustomDialog = alertCustomDialog;
    }
}
