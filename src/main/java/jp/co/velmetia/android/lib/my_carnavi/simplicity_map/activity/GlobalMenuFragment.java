/*
 * Footer menu fragment with five entries: transfer, timetable, run info, map and route map.
 * onCreateView inflates the layout, draws every entry in its off state, and then wires one shared
 * click listener to each entry's layout. The listener for the screen the host activity already is
 * gets cleared, so tapping the current entry does nothing. A tap maps the layout's id to an
 * activity class and starts it with NEW_TASK and CLEAR_TOP. The setup methods and the listener
 * field are protected, so subclasses can change how entries look or where they lead.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeSearchActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferRouteMapActivity;

public class GlobalMenuFragment extends Fragment {


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The host must be attached here, because getActivity is passed on as the context that decides
    // which entry is disabled.
    View view = inflater.inflate(R.layout.fragment_global_menu, container, false);
    setMenuButton(getActivity(), view);
    setMenuButtonOnClickListener(getActivity(), view);
    return view;
  }

  /**
   * Every icon gets its off drawable and every label the transfer_search_disable colour; nothing
   * here marks the current screen as selected.
   */
  protected void setMenuButton(Context context, View view) {
    ImageButton bottomTransferButton = (ImageButton) view.findViewById(R.id.bottom_transfer_button);
    ImageButton bottomTimetableButton = (ImageButton) view.findViewById(R.id.bottom_timetable_button);
    ImageButton bottomRuninfoButton = (ImageButton) view.findViewById(R.id.bottom_runinfo_button);
    ImageButton bottomMapButton = (ImageButton) view.findViewById(R.id.bottom_map_button);
    ImageButton bottomRouteMapButton = (ImageButton) view.findViewById(R.id.bottom_route_map_button);
    TextView bottomTransferText = (TextView) view.findViewById(R.id.bottom_transfer_text);
    TextView bottomTimetableText = (TextView) view.findViewById(R.id.bottom_timetable_text);
    TextView bottomRuninfoText = (TextView) view.findViewById(R.id.bottom_runinfo_text);
    TextView bottomMapText = (TextView) view.findViewById(R.id.bottom_map_text);
    TextView bottomRouteMapText = (TextView) view.findViewById(R.id.bottom_route_map_text);

    bottomTransferButton.setBackground(getResources().getDrawable(R.drawable.navigation_off));
    bottomTimetableButton.setBackground(getResources().getDrawable(R.drawable.timetable_off));
    bottomRuninfoButton.setBackground(getResources().getDrawable(R.drawable.runinfo_off));
    bottomMapButton.setBackground(getResources().getDrawable(R.drawable.map_icon_off));
    bottomRouteMapButton.setBackground(getResources().getDrawable(R.drawable.routemap_off));
    bottomTransferText.setTextColor(getResources().getColor(R.color.transfer_search_disable));
    bottomTimetableText.setTextColor(getResources().getColor(R.color.transfer_search_disable));
    bottomRuninfoText.setTextColor(getResources().getColor(R.color.transfer_search_disable));
    bottomMapText.setTextColor(getResources().getColor(R.color.transfer_search_disable));
    bottomRouteMapText.setTextColor(getResources().getColor(R.color.transfer_search_disable));
  }

  protected void setMenuButtonOnClickListener(Context context, View view) {
    LinearLayout bottomTransferLayout = (LinearLayout) view.findViewById(R.id.bottom_transfer_layout);
    LinearLayout bottomTimetableLayout = (LinearLayout) view.findViewById(R.id.bottom_timetable_layout);
    LinearLayout bottomRuninfoLayout = (LinearLayout) view.findViewById(R.id.bottom_runinfo_layout);
    LinearLayout bottomMapLayout = (LinearLayout) view.findViewById(R.id.bottom_map_layout);
    LinearLayout bottomRouteMapLayout = (LinearLayout) view.findViewById(R.id.bottom_route_map_layout);

    // フッターのクリックリスナー設定
    bottomTransferLayout.setOnClickListener(onClickListener);
    // All five layouts share one listener, which tells them apart by view id.
    bottomTimetableLayout.setOnClickListener(onClickListener);
    bottomRuninfoLayout.setOnClickListener(onClickListener);
    bottomMapLayout.setOnClickListener(onClickListener);
    bottomRouteMapLayout.setOnClickListener(onClickListener);
    // 選択されたActivityのボタン操作を無効化
    if (context instanceof LifeRangerTransferActivity) {
      // The instanceof checks run in order and at most one matches; for example, a MainActivity
      // host loses only the map entry's listener, and the other four still navigate.
      bottomTransferLayout.setOnClickListener(null);
    } else if (context instanceof ServiceTimeSearchActivity) {
      bottomTimetableLayout.setOnClickListener(null);
    } else if (context instanceof RunInfoActivity) {
      bottomRuninfoLayout.setOnClickListener(null);
    } else if (context instanceof MainActivity) {
      bottomMapLayout.setOnClickListener(null);
    } else if (context instanceof TransferRouteMapActivity) {
      bottomRouteMapLayout.setOnClickListener(null);
    }
  }

  /**
   * Created when the fragment is constructed, so a subclass that replaces it must do so before
   * onCreateView wires it.
   */
  protected View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = null;
      // Any exception while building or starting the intent is caught and ignored, leaving the
      // current screen as it is.
      try {
        int id = v.getId();
        if (R.id.bottom_transfer_layout == id) {
          intent = new Intent(getActivity(), LifeRangerTransferActivity.class);
        } else if (R.id.bottom_timetable_layout == id) {
          intent = new Intent(getActivity(), ServiceTimeSearchActivity.class);
        } else if (R.id.bottom_runinfo_layout == id) {
          intent = new Intent(getActivity(), RunInfoActivity.class);
        } else if (R.id.bottom_map_layout == id) {
          intent = new Intent(getActivity(), MainActivity.class);
        } else if (R.id.bottom_route_map_layout == id) {
          intent = new Intent(getActivity(), TransferRouteMapActivity.class);
        }
        // CLEAR_TOP reuses an instance of the target already in the task by finishing the
        // activities above it, rather than stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      } catch (Exception e) {
        // 無処理
      }
    }
  };

}
