/*
 * Shows the train formation at a transfer station as a row of cars, with the travel-direction
 * arrow placed from the car numbering order. Cars that carry facility data (means) are highlighted
 * and clickable. Their array indices are collected in tabHostIDs. These indices feed a
 * TransferFacilityPagerAdapter, and tapping a car moves the view pager to that car's page.
 * setChangeData and setStationName should be called before the view is created.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TransferFacilityPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.layout.TransferChangeViewPager;

import kr.co.velvenix.ekispert.api.data.Route;

public class TransferChangeFragment extends TabFragment {
    
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "TransferChangeFragment");
    
    private Route.Formation changeData;
    private String stationName;
    /**
     * Array indices into the formation's cars of the cars that have means, in display order; a
     * car's position in this list is its pager page index.
     */
    private ArrayList<Integer> tabHostIDs;
    private final int DIRECTION_LEFT = 0;
    private final int DIRECTION_RIGHT = 1;
    
    public TransferChangeFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transfer_change, container, false);
        LinearLayout ridingInfoLayout = v.findViewById(R.id.riding_info);
        ImageView directionArrow = v.findViewById(R.id.direction_arrow);
        ArrayList<Route.Car> cars = new ArrayList<>();
        // With no formation the car count is 0, so no cars are drawn and no pager is set up.
        int carNumber = null != getChangeData() ? getChangeData().number : 0;
        int travelDirection = -1;
        tabHostIDs = new ArrayList<>();
        
        // Two cars are needed to compare numbers; with one car travelDirection stays -1 and the
        // loop's else branch gives index 0.
        if(null != getChangeData() && carNumber > 1){
            // 현재 열차 오름차순 또는 내림차순 설정값에 따른 위치 설정 : 좌측(오름차순), 우측(내림차순)
            if(getChangeData().cars[0].number < getChangeData().cars[1].number){
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iconParams.addRule(RelativeLayout.LEFT_OF, R.id.directionIcon);// 좌측(오름차순) 화살표 위치 조정
                directionArrow.setLayoutParams(iconParams);
                directionArrow.setRotation(180);
                DLog.d(LOG_TAG, "진행 방향 왼쪽");
                travelDirection = DIRECTION_LEFT;
            }else{
                DLog.d(LOG_TAG, "진행 방향 오른쪽");
                travelDirection = DIRECTION_RIGHT;
            }
        }
        
        // 시설정보 바 설정
        TextView facilityInfoBar = v.findViewById(R.id.facility_info_bar);
        facilityInfoBar.setText(stationName + getResources().getString(R.string.facilityInfo));
        // 현재 열차 추가
        for(int i = 0; i < carNumber; i++){
            View ridingInfo = inflater.inflate(R.layout.riding_info_layout, container, false);
            TextView carNums = ridingInfo.findViewById(R.id.riding_info_number);
            ImageView trainImage = ridingInfo.findViewById(R.id.img_riding_info);
            int selectedIndex = 0;
            if(travelDirection == DIRECTION_LEFT){
                selectedIndex = i;
            }else{
                selectedIndex = carNumber - 1 - i;
            }
            Route.Car carData = getChangeData().cars[selectedIndex];
            int carNum = carData.number;
            if(null != carData.means){
                carNums.setTextColor(getResources().getColor(R.color.train_sel));
                trainImage.setImageResource(R.drawable.ico_train_sel);
                cars.add(carData);
                tabHostIDs.add(selectedIndex);
                // The tag is this car's page index: if only array cars 0 and 2 have means and
                // direction is left, they get tags 0 and 1.
                ridingInfo.setTag(tabHostIDs.size() - 1);
                ridingInfo.setOnClickListener(onClickListener);
            }else{
                carNums.setTextColor(getResources().getColor(R.color.train_nor));
                trainImage.setImageResource(R.drawable.ico_train_nor);
            }
            carNums.setText(String.valueOf(carNum));
            ridingInfoLayout.addView(ridingInfo);
        }
        // The pager is only built when at least one car has means; otherwise viewPager stays unset
        // and no car has a click listener.
        if(tabHostIDs.size() > 0){
            TransferFacilityPagerAdapter adapter = new TransferFacilityPagerAdapter(getChildFragmentManager(),cars,tabHostIDs);
            initializeViewPager(v,adapter);
        }
        return v;
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if(null != tag){
                // The tag set in onCreateView is always an Integer page index for the pager.
                Integer currentItem = Integer.valueOf((Integer) tag);
                viewPager.setCurrentItem(currentItem);
            }
        }
    };
    
    /**
     * Stores the adapter and pager in the fields inherited from TabFragment and registers this
     * fragment for page changes.
     */
    @Override
    protected void initializeViewPager(View v, FragmentPagerAdapter adapter) {
        pagerAdapter = adapter;
        viewPager = (TransferChangeViewPager) v.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }
    
    public void setChangeData(Route.Formation changeData) {
        this.changeData = changeData;
    }
    
    public Route.Formation getChangeData() {
        return changeData;
    }
    
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
