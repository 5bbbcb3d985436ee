/*
 * Renders one transit course as a list of route-section rows, one row per Line of the chosen
 * Course, and turns taps in those rows into timetable lookups, nearby-station searches,
 * walking-route requests and map or detail screens. setCourseIdx picks the Course from the parent
 * adapter's items. getView then reuses a ViewHolder and runs a fixed sequence of setters that fill
 * times, icons, colours, via stops, station and platform text, fares and buttons, and it applies
 * position-based visibility last. Click handlers start STAsyncTask, AroundAsyncTask or a
 * RouteManager walk request, and each of these reports back to the inner SubHandler, which opens
 * the next Activity or dialog. Label strings and sizes sit in static fields that every constructor
 * call reloads.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.AllMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.v2.AroundListDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.ActivityShowType;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferChangeActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewSubActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferStationInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.BusType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.walk.data.WalkData;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.Price;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Rows index the lines of one Course rather than the parent adapter's items: getCount and getItem
 * are overridden, and super.getItem is used only by setCourseIdx to fetch the Course itself.
 */
public class TotalInfoSubAdapter extends TotalInfoAdapter {
  static final String LOG_TAG = String.format(Locale.JAPAN,"[ Debug_%s ]", TotalInfoSubAdapter.class.getSimpleName());
  /*
   * Constants
   */
  private static final int CIRCLE_STROKE_WIDTH = 8;
  /**
   * Neutral gray used for walking sections, and for the upper connector when there is no previous
   * line, in place of a line's own getColor() value.
   */
  private static final int DEFAULT_LINE_COLOR = Color.rgb(0x97, 0x97, 0x97);

  /*
   * Fields
   */
  private Handler mainHandler;
  /**
   * Receives the results of this adapter's async work: station info, bus timetable, nearby-station
   * search and walk route. It is built in the constructor around the Activity, so results that
   * arrive after that Activity is gone or finishing are dropped.
   */
  private SubHandler handler;
  /**
   * Used only as an argument to the GoogleTrackerProc event calls in the click handlers.
   */
  private boolean isFromTransferMenu;
  /**
   * Set only by the six- and seven-argument constructors. setLineVia's toggle listener posts
   * REQUEST_VIEW_UPDATE to it after it redraws the via list.
   */
  private Handler fragmentHandler;
  /**
   * Forwarded as EXTRA_FROM_MAP to the station info and transfer change screens. It is set only by
   * the seven-argument constructor and stays false otherwise.
   */
  private boolean isFromMap;
  /**
   * The Course being shown. Every line, point and price lookup dereferences it, so setCourseIdx
   * must run before the list asks for getCount or any view.
   */
  private Course course;
  /**
   * Last Line bound in getView. The listeners in setVisibleButton use their own final line
   * parameter, which shadows this field.
   */
  private Line   line;

  // Common parameters
  private static int   Margin;
  /**
   * These static sizes and the label strings below are rewritten by every constructor call. All
   * instances therefore share the values taken from the most recently constructed adapter's
   * Activity resources.
   */
  private static int   MarginHalf;
  private static int   MarginDouble;
  private static int   FontSizeSmall;

  private static String TextPlatform;
  private static String TextShortStart;
  private static String TextShortGoal;
  /**
   * Bus platform labels. Noriba is used for the departure side in setStationPlatformStart and
   * Ariba for the arrival side in setStationPlatformGoal; other modes use TextPlatform for both.
   */
  private static String TextPlatformNoriba;
  private static String TextPlatformAriba;
  /**
   * Labels for the boarding-position strip built by setStationChange. A, B and C stand for the
   * first, middle and last third of the cars in a formation.
   */
  private static String TextTransPosition;
  private static String TextTransPositionA;
  private static String TextTransPositionB;
  private static String TextTransPositionC;
  private static String TextTransDetail;
  private static String TextOpenSide;
  private static String TextDirectionSuffix;
  private static String TextDirectionSuffix2;
  /**
   * Suffixes that setStationInfo appends to the station title. TextTransPass is used for a pass
   * line, TextTransBack for a back line, and TextTransNotNeed for an extension line that is
   * neither.
   */
  private static String TextTransNotNeed;
  private static String TextTransPass;
  private static String TextTransBack;

  /**
   * Row background colours applied by setStationInfo: white for pass or extension sections and
   * gray for all others.
   */
  private static int ListViewColorGray;
  private static int ListViewColorWhite;


  /**
   * Only one nearby-station search is kept. A running task is cancelled before the Around button
   * starts a new one.
   */
  private AroundAsyncTask aroundAsyncTask;

  /**
   * Shared by the train, bus and end-station timetable clicks. A running request is cancelled
   * before the next one executes, so the latest click replaces any request still in progress.
   */
  private STAsyncTask stAsyncTask;
  /**
   * Scratch flag that holds the current point's station type just before a map Intent is built. It
   * selects the BusStation or Transfer label and is written by getStationLatLng and by the end-map
   * click.
   */
  private boolean isBusStop = false;
  /*
   * Class
   */
  public class ViewHolder {
    ImageView imgViewRouteSectionType;
    ImageView imgViewRouteSectionIconHeaderDivider;
    ImageView imgViewRouteSectionIconMiddleDivider;
    ImageView viewLineHeader_Top;
    ImageView viewLineHeader_Bottom;
    ImageView viewLineTail;

    TextView  txtViewRouteSectionDateStart;
    TextView  txtViewRouteSectionDateEnd;
    TextView  txtViewRouteSectionDateStartOther;
    TextView  txtViewRouteSectionDateStartString;
    TextView  txtViewRouteSectionDateEndString;
    TextView  txtViewRouteSectionDateStartOtherString;
    TextView  txtViewRouteSectionTitle;
    ConstraintLayout clTitleStation;
    Button btnRouteTimeTable;
    Button btnRouteAroundEki;
    Button btnNavi;
    RelativeLayout relativeLayoutTotalRouteSection;
    RelativeLayout relativeLayoutTotalRouteSectionDetail;

    ImageView imgViewRosenIcon;
    ImageView imgViewRosenIconUI;
    TextView  txtViewRouteSectionRosen;
    TextView  txtViewRouteSectionDirection;
    LinearLayout linearLayoutPlatformS;
    LinearLayout linearLayoutPlatformG;

    TextView txtViewRouteSectionDetailInfoTitle;
    TextView txtViewRouteSectionDetailInfo;

    TextView txtViewRouteSectionDistance;
    TextView txtViewRouteSectionTime;
    TextView txtViewFare;
    ImageView imgViewArrowHeader;
    ImageView imgViewArrowMiddle;
    TextView txtViewCharge;
    ImageView imgViewArrowCharge;
    TextView  txtViewTransferCount;
    LinearLayout linearLayoutRouteSectionInfo;

    RelativeLayout relativeLayoutBottom;
    TextView  txtViewRouteSectionEndTitle;
    TextView  txtViewRouteSectionEndDateEnd;
    TextView  txtViewRouteSectionEndDateEndString;
    Button btnShowMap;
    Button btnShowMapEnd;
    /**
     * Shown only when the row's icon resolves to bus_icon. Tapping it opens the map the same way
     * btnShowMap does.
     */
    RelativeLayout relativeLayoutBusStation;

    Button btnRouteTimeTableEnd;
    LinearLayout linearLayoutStopList;
    RelativeLayout linearLayoutTotalRouteTimes;
    RelativeLayout relativeLayoutArrowMiddleCharge;
    LinearLayout linearLayoutIconHeader;
    ViewGroup relativeLayoutTotalRouteHeader;
    TextView txtWalkGateInfo;
    /**
     * Padding of the section detail layout as inflated, in left, top, right, bottom order.
     * setLineColor restores it on non-walk rows after a recycled walk row has set 0/30/0/30.
     */
    int[] detailPadding;
    /**
     * Title colours as inflated. setVisibleButton puts them back when a row has no timetable link,
     * which undoes the hyperlink colour a recycled row may still carry.
     */
    ColorStateList titleTextColors;
  }

  /*
   * Handlers
   */
  private class SubHandler extends LifeRangerHandler {
    /**
     * Held weakly so a pending message does not keep a closed Activity in memory.
     */
    private final WeakReference<Activity> mHandlerActivity;

    public SubHandler(Activity activity) {
      mHandlerActivity = new WeakReference<>(activity);
      setContext(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      // The base handler runs first. The chain below then dispatches on msg.what and on the
      // runtime type of msg.obj, and the first branch that matches wins.
      super.handleMessage(msg);
      Activity activity = mHandlerActivity.get();
      // Results that arrive after the Activity is collected or finishing are ignored entirely.
      if (activity != null && !activity.isFinishing()) {
        DLog.d("데이터있니", "최상단");
        // Reply to the walk request sent from btnNavi. When arg1 is 1 the walk preview opens; any
        // other arg1 value does nothing here.
        if(msg.what==MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal()){
          if (msg.arg1 == 1) {
            DLog.d("데이터있니", "[ 도보 검색 결과 ]");
            Intent intent = new Intent(activity, WalkPreviewActivity.class);

            intent.putExtra("EXTRA_SHOW_TYPE", ActivityShowType.SHOW_TRANSFER_ROUTE.ordinal());
            // The request object is the same shared walk request that btnNavi filled. For a
            // departure walk its stored time is passed as is. For an arrival walk, the walk's lead
            // time multiplied by 1000 is subtracted, so a lead time of 600 moves the time 600000
            // ms earlier.
            if(RouteManager.getInstance().getRouteSettingRouteReqDataWalk().isStartWalk()) {
              intent.putExtra("EXTRA_KEY_TIME", RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getTimeMiliis());
            }
            else
            {
              // Reads the WalkData that RouteManager holds under ROUTE_TYPE_WALK to get its lead
              // time.
              WalkData walkData = (WalkData)RouteManager.getInstance().getRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal());
              intent.putExtra("EXTRA_KEY_TIME", RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getTimeMiliis() - (walkData.getLeadTime() *1000));
            }
            activity.startActivity(intent);
          }
        }
        else if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal() && msg.obj instanceof  AroundData) {
          // Result of the nearby-station search started by the Around button. The dialog type
          // follows AroundData.position, which the click handler set to the startGeoWalk or
          // goalGeoWalk ordinal.
          AroundData aroundData    = (AroundData) msg.obj;

          ArrayList<HashMap<String, String>> mARoundList = aroundData.arrayList;

          // An empty result list shows the no-result popup instead of an empty dialog.
          if (mARoundList.isEmpty()) {
            CommonPopupUtil.showSimpleMessagePopup(activity, activity.getString(R.string.no_search_result));
          } else {
            AroundListDialog dialog = new AroundListDialog(activity, mARoundList);
            dialog.setType((aroundData.position == Icon.startGeoWalk.ordinal()) ? Icon.startGeoWalk.ordinal() : Icon.goalGeoWalk.ordinal());
            // The dialog is given mainHandler rather than this SubHandler.
            dialog.setHandler(mainHandler);
            dialog.show();
          }
        }
        else if(msg.obj instanceof ViewHolder){
          // Any message whose obj is a ViewHolder re-runs setLineViaUI for line arg1, whatever its
          // what value, as long as the two branches above did not match first.
          setLineViaUI(msg.arg1, getLine(msg.arg1), getPoint(msg.arg1), (ViewHolder)msg.obj);
          DLog.d(LOG_TAG, "UI 처리");
        }
        else if(msg.what ==  MsgWhat.ERR_TYPE_NO_ERROR.ordinal() && msg.obj instanceof  STReqParams){
          // Timetable results from STAsyncTask. The arg1 value chooses the screen:
          // SERVICE_TIME_COURSE opens station info for a train section, and SERVICE_TIME opens the
          // same screen with the bus flag set.
          if(msg.arg1 ==  ViewDepth.SERVICE_TIME_COURSE.ordinal()){
            DLog.d(LOG_TAG, "역정보 결과 받음");
            Intent intent = new Intent(activity, TransferStationInfoActivity.class);
            intent.putExtra("EXTRA_TRANSFER_POSITION_DATA", (STReqParams)msg.obj);
            intent.putExtra("EXTRA_FROM_MAP",isFromMap);
            activity.startActivity(intent);
          }
          else if(msg.arg1 ==  ViewDepth.SERVICE_TIME.ordinal()){
            DLog.d(LOG_TAG, "버스 시각표 결과 받음");
            Intent intent = new Intent(activity, TransferStationInfoActivity.class);
            intent.putExtra("EXTRA_TRANSFER_POSITION_DATA", (STReqParams)msg.obj);
            // getStationLatLng reads this same extra name back from its own Activity's launch
            // Intent.
            intent.putExtra("EXTRA_TRANSFER_BUS_POSITION_BOOLEAN", true);
            intent.putExtra("EXTRA_FROM_MAP",isFromMap);
            activity.startActivity(intent);
          }
        }
      }
    }
  }

  /*
   * Constructor
   */
  /**
   * @param activity activity
   * @param result {@link ResultSet}
   * @param isFromTransferMenu isFromTransferMenu
   * @param type {@link RouteDataType}
   * @param mainHandler mainHandler
   */
  public TotalInfoSubAdapter(Activity activity, ResultSet result, boolean isFromTransferMenu, int type, Handler mainHandler) {
    // super keeps the activity and result. The shared static labels, sizes and colours are then
    // reloaded from this Activity.
    super(activity, result);
    this.mainHandler = mainHandler;
    this.handler = new SubHandler(activity);
    this.isFromTransferMenu = isFromTransferMenu;
    this.routeDataType  = type;

    // Worked example: with a base margin of 16 px, MarginHalf is 8 and MarginDouble is 32. Integer
    // division drops the half pixel for an odd base size.
    Margin         = activity.getResources().getDimensionPixelSize(R.dimen.margin_base);
    MarginHalf     = Margin / 2;
    MarginDouble   = Margin * 2;
    FontSizeSmall     = activity.getResources().getDimensionPixelSize(R.dimen.textSize_small);
    TextPlatform      = activity.getString(R.string.ranger_navi_platform);
    TextShortStart    = activity.getString(R.string.ranger_navi_total_search_start_short);
    TextShortGoal     = activity.getString(R.string.ranger_navi_total_search_arrival_short);
    TextPlatformNoriba = activity.getString(R.string.noriba);
    TextPlatformAriba = activity.getString(R.string.ariba);
    TextTransPosition  = activity.getString(R.string.trans_position);
    TextTransPositionA = activity.getString(R.string.trans_position_a);
    TextTransPositionB = activity.getString(R.string.trans_position_b);
    TextTransPositionC = activity.getString(R.string.trans_position_c);
    TextTransDetail    = activity.getString(R.string.mpoi_detail);
    TextOpenSide       = activity.getString(R.string.open_side);
    TextDirectionSuffix= activity.getString(R.string.hira_suffix);
    TextDirectionSuffix2= activity.getString(R.string.direction_suffix);
    TextTransNotNeed = activity.getString(R.string.trans_not_need);
    TextTransPass = activity.getString(R.string.trans_pass);
    TextTransBack =activity.getString(R.string.trans_back);


    // Background colours for pass or extension rows and for normal rows, read later by
    // setStationInfo.
    ListViewColorGray = ContextCompat.getColor(this.activity, R.color.listview_gray);
    ListViewColorWhite = ContextCompat.getColor(this.activity, R.color.listview_white);

  }

  /**
   * @param activity activity
   * @param result {@link ResultSet}
   * @param isFromTransferMenu isFromTransferMenu
   * @param type {@link RouteDataType}
   * @param mainHandler mainHandler
   * @param handler handler
   */
  public TotalInfoSubAdapter(Activity activity, ResultSet result, boolean isFromTransferMenu, int type, Handler mainHandler, Handler handler) {
    // Chains to the base constructor, then adds the handler that setLineVia notifies after a via
    // toggle.
    this(activity, result, isFromTransferMenu, type, mainHandler);

    this.fragmentHandler = handler;
  }

  /**
   * @param activity activity
   * @param result {@link ResultSet}
   * @param isFromTransferMenu isFromTransferMenu
   * @param isFromMap isFromMap
   * @param type routeDataType
   * @param mainHandler mainHandler
   * @param fragmentHandler fragmentHandler
   */
  public TotalInfoSubAdapter(Activity activity, ResultSet result, boolean isFromTransferMenu, boolean isFromMap, int type, Handler mainHandler, Handler fragmentHandler) {
    // Chains through both shorter constructors, then records whether the screen was opened from
    // the map.
    this(activity, result, isFromTransferMenu, type, mainHandler, fragmentHandler);

    this.isFromMap = isFromMap;
  }


  /*
   *  Public Method
   */
  /**
   * @param courseIdx courseIdx
   */
  public TotalInfoSubAdapter  setCourseIdx(int courseIdx) {
    // The parent adapter's items are Courses; this stores the one at courseIdx and returns the
    // adapter so calls can be chained. It must run before the list is drawn, because getLineCount
    // and every row setter dereference course.
    this.course = (Course) super.getItem(courseIdx);

    LogUtil.d("setCourseIdx","courseIdx : "+courseIdx);
    LogUtil.d("setCourseIdx","course.serialIzeData : "+course.serializeData);
    return this;
  }

  /*
   * Inherited Methods
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Builds or reuses the row for line position. The ViewHolder is filled once per inflated view
    // and stored as its tag. Each setter below must then rewrite every view it touches, because a
    // recycled view still carries the previous row's text, listeners and visibility.
    View view;
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();

      view = this.layoutInflater.inflate(R.layout.listview_item_route_total_detail_v2, null);
      holder.txtViewRouteSectionDateStart = (TextView) view.findViewById(R.id.txtView_total_route_section_date_start);
      holder.txtViewRouteSectionDateEnd   = (TextView) view.findViewById(R.id.txtView_total_route_section_date_end);
      holder.txtViewRouteSectionDateStartOther = (TextView) view.findViewById(R.id.txtView_total_route_section_date_start_other);
      holder.txtViewRouteSectionDateStartString = (TextView) view.findViewById(R.id.txtView_total_route_section_date_start_string);
      holder.txtViewRouteSectionDateEndString   = (TextView) view.findViewById(R.id.txtView_total_route_section_date_end_string);
      holder.txtViewRouteSectionDateStartOtherString = (TextView) view.findViewById(R.id.txtView_total_route_section_date_start_other_string);

      holder.txtViewRouteSectionTitle     = (TextView) view.findViewById(R.id.txtView_total_route_section_title);
      holder.clTitleStation = view.findViewById(R.id.cl_title_station);
      holder.btnRouteTimeTable = (Button) view.findViewById(R.id.imgBtn_total_route_timetable);
      holder.btnRouteAroundEki = (Button) view.findViewById(R.id.imgBtn_total_route_around_eki);

      holder.relativeLayoutTotalRouteSection = (RelativeLayout)view.findViewById(R.id.relativeLayout_total_route_section);
      holder.relativeLayoutTotalRouteSectionDetail = (RelativeLayout)view.findViewById(R.id.relativeLayout_total_route_section_detail);
      holder.btnNavi = (Button) view.findViewById(R.id.imgBtn_navi);

      holder.imgViewRosenIcon   = (ImageView) view.findViewById(R.id.imgView_rosen_icon);
      holder.imgViewRosenIconUI = (ImageView) view.findViewById(R.id.imgView_rosen_icon_ui);
      holder.txtViewRouteSectionRosen     = (TextView) view.findViewById(R.id.txtView_total_route_section_rosen);
      holder.txtViewRouteSectionDirection = (TextView) view.findViewById(R.id.txtView_total_route_section_direction);
      holder.linearLayoutPlatformS = (LinearLayout) view.findViewById(R.id.linearLayout_platform_start);
      holder.linearLayoutPlatformG = (LinearLayout) view.findViewById(R.id.linearLayout_platform_end);
      holder.txtViewRouteSectionDetailInfoTitle = (TextView) view.findViewById(R.id.txtView_total_route_section_detail_info_title);
      holder.txtViewRouteSectionDetailInfo= (TextView) view.findViewById(R.id.txtView_total_route_section_detail_info);

      holder.imgViewRouteSectionType              = (ImageView) view.findViewById(R.id.imgView_total_route_section_type);
      holder.txtViewTransferCount                 = (TextView) view.findViewById(R.id.txtView_total_route_section_type);

      holder.viewLineHeader_Top= (ImageView) view.findViewById(R.id.view_line_header_t);
      holder.viewLineHeader_Bottom= (ImageView) view.findViewById(R.id.view_line_header_b);
      holder.viewLineTail     = (ImageView) view.findViewById(R.id.view_line_tail_h);

      holder.imgViewRouteSectionIconHeaderDivider = (ImageView) view.findViewById(R.id.imgView_total_route_section_icon_header);
      holder.imgViewRouteSectionIconMiddleDivider = (ImageView) view.findViewById(R.id.imgView_total_route_section_icon_middle);
      holder.txtViewFare         = (TextView) view.findViewById(R.id.txtView_fare);
      holder.imgViewArrowHeader  = (ImageView) view.findViewById(R.id.imgView_arrow_header);
      holder.imgViewArrowMiddle  = (ImageView) view.findViewById(R.id.imgView_arrow_middle);
      holder.txtViewCharge         = (TextView) view.findViewById(R.id.txtView_charge);
      holder.imgViewArrowCharge    = (ImageView) view.findViewById(R.id.imgView_arrow_middle_charge);
      holder.linearLayoutRouteSectionInfo         = (LinearLayout) view.findViewById(R.id.linearLayout_total_route_section_info);
      // Attaches the sub-info layout to the info container. With a root given, inflate returns
      // that container, and the distance and time views are looked up inside it.
      View viewSubInfo = this.layoutInflater.inflate(R.layout.layout_listview_item_route_total_detail_subinfo_v2, holder.linearLayoutRouteSectionInfo);
      holder.txtViewRouteSectionDistance = (TextView)viewSubInfo.findViewById(R.id.txtView_total_route_top_distance_small);
      holder.txtViewRouteSectionTime     = (TextView)viewSubInfo.findViewById(R.id.txtView_total_route_top_time_small);

      holder.relativeLayoutBottom = (RelativeLayout)view.findViewById(R.id.relativeLayout_bottom);
      holder.txtViewRouteSectionEndDateEnd   = (TextView) view.findViewById(R.id.txtView_total_route_section_end_date_end);
      holder.txtViewRouteSectionEndDateEndString   = (TextView) view.findViewById(R.id.txtView_total_route_section_end_date_end_string);
      holder.txtViewRouteSectionEndTitle     = (TextView) view.findViewById(R.id.txtView_total_route_section_end_title);
      holder.btnShowMap           = (Button) view.findViewById(R.id.btn_show_map);
      holder.btnShowMapEnd        = (Button) view.findViewById(R.id.btn_show_map_end);

      holder.btnRouteTimeTableEnd = (Button) view.findViewById(R.id.imgBtn_total_route_timetable_end);
      holder.linearLayoutStopList = (LinearLayout)view.findViewById(R.id.linearLayout_stop_list);
      holder.relativeLayoutArrowMiddleCharge = (RelativeLayout)view.findViewById(R.id.relativeLayout_arrow_middle_charge);
      holder.linearLayoutTotalRouteTimes = (RelativeLayout)view.findViewById(R.id.linearLayout_total_route_times);
      holder.linearLayoutIconHeader     = (LinearLayout)view.findViewById(R.id.linearLayout_icon_header);
      holder.relativeLayoutTotalRouteHeader     = (ViewGroup)view.findViewById(R.id.relativeLayout_total_route_header);
      holder.txtWalkGateInfo            = (TextView)view.findViewById(R.id.txt_walk_gate_info);
      // Taken right after inflation, before setLineColor has had any chance to change the padding.
      holder.detailPadding = new int[] {holder.relativeLayoutTotalRouteSectionDetail.getPaddingLeft(), holder.relativeLayoutTotalRouteSectionDetail.getPaddingTop(), holder.relativeLayoutTotalRouteSectionDetail.getPaddingRight(), holder.relativeLayoutTotalRouteSectionDetail.getPaddingBottom()};
      holder.titleTextColors = holder.txtViewRouteSectionTitle.getTextColors();

      holder.relativeLayoutBusStation  =  (RelativeLayout) view.findViewById(R.id.relativeLayout_View_bus_station);



      view.setTag(holder);
    }
    else {
      view   = convertView;
      holder = (ViewHolder)view.getTag();
    }

    // 구간들
    final Line lineCurr = (Line)this.getItem(position);
    // The neighbours come through getLine's bounds check, so linePrev is null on row 0 and
    // lineNext is null on the last row.
    final Line linePrev = (Line)this.getItem(position - 1);
    final Line lineNext = (Line)this.getItem(position + 1);
    if (lineCurr != null) {

      // Call order matters here. setLineIcon sets the default arrow pair on the stop count, and
      // setLineVia's call to setLineViaUI then replaces it according to the line's via state. A
      // null line skips every setter, leaving the recycled content in place.
      line = lineCurr;
      setDepToArrTime(position, lineCurr, linePrev, holder);
      setLineIconHeader(position, lineCurr, holder);
      setLineIcon(position, lineCurr, holder);
      setLineVia(position, lineCurr, holder);
      setLineColor(position, lineCurr, linePrev, holder);
      setStationInfo(position, lineCurr, lineNext, holder);
      setStationInfoElse(position, lineCurr, holder);
      setFareInfo(position, lineCurr, holder);
      setVisibleButton(position, lineCurr, holder, parent, linePrev);
    }
    // Position-based visibility runs after the setters and decides which time pair and footer
    // show. A single-row course uses setVisibleOnlyOneItem, which shows the departure-only time
    // and the arrival footer together.
    if (position == getCount()-1) {
      // 맨마지막 Item 일때.
      if(getCount() == 1){
        // 혼자일때
        setVisibleOnlyOneItem(holder);
      }else{
        setVisibleArrival(holder);
      }
    }
    else if (position == 0) {
      // 맨처음 Item 일때.
      setVisibleDeparture(holder);
    }
    else {
      // 맨처음과 맨마지막 아이템을 제외한 아이템일때...
      setVisibleElseSection(holder);
    }
    return view;
  }

  /**
   * First row of a multi-row course. Only the departure pair (the Other views) is shown. The
   * arrival and start pairs stay INVISIBLE so the layout keeps their space, and the arrival footer
   * is hidden.
   */
  private void setVisibleDeparture(ViewHolder holder) {
    if (holder == null) {
      return;
    }
    // 맨처음 Item 일때.
    holder.txtViewRouteSectionDateEnd.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStart.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStartOther.setVisibility(View.VISIBLE);

    holder.txtViewRouteSectionDateEndString.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStartString.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStartOtherString.setVisibility(View.VISIBLE);

    holder.relativeLayoutBottom.setVisibility(View.GONE);
  }

  /**
   * Last row of a multi-row course. It shows the previous arrival and this departure, plus the
   * footer that carries the final arrival time.
   */
  private void setVisibleArrival(ViewHolder holder) {
    if (holder == null) {
      return;
    }
    // 맨마지막 Item 일때.
    holder.txtViewRouteSectionDateStart.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateEnd.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateStartOther.setVisibility(View.GONE);

    holder.txtViewRouteSectionDateStartString.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateEndString.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateStartOtherString.setVisibility(View.GONE);

    holder.relativeLayoutBottom.setVisibility(View.VISIBLE);
  }

  /**
   * Middle rows show both the arrival and departure pairs and no footer.
   */
  private void setVisibleElseSection(ViewHolder holder) {
    if (holder == null) {
      return;
    }
    // 맨처음과맨마지막을 제외한 Item 일때.
    holder.txtViewRouteSectionDateStart.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateEnd.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateStartOther.setVisibility(View.GONE);

    holder.txtViewRouteSectionDateStartString.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateEndString.setVisibility(View.VISIBLE);
    holder.txtViewRouteSectionDateStartOtherString.setVisibility(View.GONE);

    holder.relativeLayoutBottom.setVisibility(View.GONE);
  }

  /**
   * Single-row course. It combines the first-row time layout with the last-row footer.
   */
  private void setVisibleOnlyOneItem(ViewHolder holder) {
    if (holder == null) {
      return;
    }
    // 혼자일때
    holder.txtViewRouteSectionDateEnd.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStart.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStartOther.setVisibility(View.VISIBLE);

    holder.txtViewRouteSectionDateEndString.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStartString.setVisibility(View.INVISIBLE);
    holder.txtViewRouteSectionDateStartOtherString.setVisibility(View.VISIBLE);

    holder.relativeLayoutBottom.setVisibility(View.VISIBLE);
  }



  /*
   * Private Methods
   */
  private void setDepToArrTime(int position, Line lineCurr, Line linePrev, ViewHolder holder)
  {
    // Each row can show three clock times: this line's departure (S), this line's arrival (G, used
    // only in the last row's footer) and the previous line's arrival (E). For example, a middle
    // row whose previous line arrives 10:15 and which departs 10:20 shows 10:15 beside the goal
    // label and 10:20 beside the start label.
    String dateTextS = lineCurr.departureState.getDateText_HHmm();
    String dateTextG = lineCurr.arrivalState.getDateText_HHmm();
    // Row 0 has no previous line, so E is empty there.
    String dateTextE = (linePrev == null) ? "" : linePrev.arrivalState.getDateText_HHmm();
    // The branches follow the same single/last/first/middle split as the setVisible methods in
    // getView. Texts for views that will be hidden are cleared, and each label is set only when
    // its time is non-empty, so a missing time blanks both the time and its label.
    if (position == this.getCount() - 1 ) {
      // 맨마지막 Item 일때.
      if(getCount() == 1){
        //혼자일때
        holder.txtViewRouteSectionDateEnd.setText("");
        holder.txtViewRouteSectionDateStart.setText("");
        holder.txtViewRouteSectionDateStartOther.setText(
                (dateTextS != null && !dateTextS.isEmpty()) ?
                        String.format(Locale.JAPAN, "%s", dateTextS) : "");
        holder.txtViewRouteSectionDateEndString.setText("");
        holder.txtViewRouteSectionDateStartString.setText("");
        holder.txtViewRouteSectionDateStartOtherString.setText(
                (dateTextS != null && !dateTextS.isEmpty()) ?
                        String.format(Locale.JAPAN, "%s", TextShortStart) : "");

      }else{
        //여러개
        holder.txtViewRouteSectionDateEnd.setText(
                (dateTextE != null && !dateTextE.isEmpty()) ?
                        String.format(Locale.JAPAN, "%s", dateTextE) : "");
        holder.txtViewRouteSectionDateStart.setText(
                (dateTextS != null && !dateTextS.isEmpty()) ?
                        String.format(Locale.JAPAN, "%s", dateTextS) : "");
        holder.txtViewRouteSectionDateStartOther.setText("");

        holder.txtViewRouteSectionDateEndString.setText(
                (dateTextE != null && !dateTextE.isEmpty()) ?
                        String.format(Locale.JAPAN, "%s", TextShortGoal) : "");
        holder.txtViewRouteSectionDateStartString.setText(
                (dateTextS != null && !dateTextS.isEmpty()) ?
                        String.format(Locale.JAPAN, "%s", TextShortStart) : "");
        holder.txtViewRouteSectionDateStartOtherString.setText("");
      }

      // The footer under the last row carries the course's final arrival time, labelled as the
      // goal.
      holder.txtViewRouteSectionEndDateEnd.setText(
              (dateTextG != null && !dateTextG.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", dateTextG) : "");
      holder.txtViewRouteSectionEndDateEndString.setText(
              (dateTextG != null && !dateTextG.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", TextShortGoal) : "");
    }
    else if (position == 0) {
      // 출발지
      // 맨처음 Item 일때.
      holder.txtViewRouteSectionDateStart.setText("");
      holder.txtViewRouteSectionDateEnd.setText("");
      holder.txtViewRouteSectionDateStartOther.setText(
              (dateTextS != null && !dateTextS.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", dateTextS) : "");

      holder.txtViewRouteSectionDateStartString.setText("");
      holder.txtViewRouteSectionDateEndString.setText("");
      holder.txtViewRouteSectionDateStartOtherString.setText(
              (dateTextS != null && !dateTextS.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", TextShortStart) : "");
    }
    else {
      // 경유
      // 맨처음과맨마지막을 제외한 Item 일때.
      holder.txtViewRouteSectionDateEnd.setText(
              (dateTextE != null && !dateTextE.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", dateTextE) : "");
      holder.txtViewRouteSectionDateStart.setText(
              (dateTextS != null && !dateTextS.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", dateTextS) : "");
      holder.txtViewRouteSectionDateStartOther.setText("");

      holder.txtViewRouteSectionDateEndString.setText(
              (dateTextE != null && !dateTextE.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", TextShortGoal) : "");
      holder.txtViewRouteSectionDateStartString.setText(
              (dateTextS != null && !dateTextS.isEmpty()) ?
                      String.format(Locale.JAPAN, "%s", TextShortStart) : "");
      holder.txtViewRouteSectionDateStartOtherString.setText("");
    }
  }

  private void setLineIconHeader(int position, Line lineCurr, ViewHolder holder) {
    // The first row and a single-row course show the start icon. Every other row draws a ring
    // stroked in its line colour, or in gray for a walk.
    if (position == this.getCount() - 1) {
      // 맨마지막 Item 일때.
      if(getCount() == 1) {
        // 혼자일때
        holder.imgViewRouteSectionIconHeaderDivider.setImageResource(R.drawable.route_start_icon);
      }else {
        // mutate() gives this row its own drawable state, so the stroke set next does not recolour
        // other views that loaded shape_oval.
        GradientDrawable gDraw = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_oval).mutate();
        gDraw.setStroke(CIRCLE_STROKE_WIDTH, lineCurr.isWalk() ? DEFAULT_LINE_COLOR : lineCurr.getColor());
        holder.imgViewRouteSectionIconHeaderDivider.setImageDrawable(gDraw);
      }
    }
    else if (position == 0) {
      // 맨처음 Item 일때.
      holder.imgViewRouteSectionIconHeaderDivider.setImageResource(R.drawable.route_start_icon);
    }
    else {
      GradientDrawable gDraw = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_oval).mutate();
      gDraw.setStroke(CIRCLE_STROKE_WIDTH, lineCurr.isWalk() ? DEFAULT_LINE_COLOR : lineCurr.getColor());
      holder.imgViewRouteSectionIconHeaderDivider.setImageDrawable(gDraw);
    }
  }

  private void setLineIcon(int position, Line lineCurr, ViewHolder holder) {
    // The via marker and stop count show only when the line has intermediate stops. For example,
    // stopStationCount 3 shows "3" followed by the station word. With 0, both are INVISIBLE but
    // keep their space.
    holder.imgViewRouteSectionType.setVisibility(lineCurr.stopStationCount > 0 ? View.VISIBLE : View.INVISIBLE);
    holder.imgViewRouteSectionType.setImageResource(R.drawable.common_circle);
    holder.txtViewTransferCount.setVisibility(lineCurr.stopStationCount > 0 ? View.VISIBLE : View.INVISIBLE);
    holder.txtViewTransferCount.setText(String.format(Locale.JAPAN,"%d%s", lineCurr.stopStationCount,
            this.activity.getString(R.string.search_integration_station)));
    // Default arrow pair on the stop count. setLineViaUI, called afterwards from setLineVia, swaps
    // the pair when the via list is open.
    holder.txtViewTransferCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.transfer_arrow_top_btn, 0, R.drawable.transfer_arrow_btn);

    // Walk legs from the start or to the goal clear the line name and fill the gate text instead.
    // The departure gate text is shown as given. The arrival gate is prefixed with the exit label
    // unless it equals the plain walk string.
    if (lineCurr.isStartGeoWalk() || lineCurr.isGoalGeoWalk()) {
      if (lineCurr.isStartGeoWalk()) {
        holder.txtViewRouteSectionRosen.setText("");
        if(this.activity.getString(R.string.ranger_navi_total_walk).equals(lineCurr.startGateInfo)) {
          holder.txtWalkGateInfo.setText(R.string.ranger_navi_total_walk);
        }else{
          holder.txtWalkGateInfo.setText(lineCurr.startGateInfo);
        }
      }
      else if (lineCurr.isGoalGeoWalk()) {
        holder.txtViewRouteSectionRosen.setText("");
        if(!this.activity.getString(R.string.ranger_navi_total_walk).equals(lineCurr.goalGateInfo)) {
          holder.txtWalkGateInfo.setText(String.format(Locale.JAPAN,"%s : %s",this.activity.getString(R.string.highway_exit_short), lineCurr.goalGateInfo));
        }else{
          holder.txtWalkGateInfo.setText(lineCurr.goalGateInfo);
        }
      }
    }
  }

  private void setLineColor(int position, Line lineCurrent, Line linePrev, ViewHolder holder) {
    // color process
    boolean isCurrentWalk  = lineCurrent.isWalk() || lineCurrent.isStartGeoWalk() || lineCurrent.isGoalGeoWalk();
    // Any kind of walk counts as a walk here, and a missing previous line is treated like a walk.
    // That makes row 0's top connector gray, although it is hidden further down anyway.
    boolean isPrevWalk     = (null == linePrev) || (linePrev.isWalk() || linePrev.isStartGeoWalk() || linePrev.isGoalGeoWalk());

    int     prevLineColor  = isPrevWalk ? DEFAULT_LINE_COLOR : linePrev.getColor(); // 이전 색.
    int     currLineColor  = isCurrentWalk ? DEFAULT_LINE_COLOR : lineCurrent.getColor();  // 현재 색.
    // The top connector joins the previous section, so it takes the previous colour; the bottom
    // connector and tail take the current one. After a walk into a coloured line, the header is
    // gray above and the line colour below.
    holder.viewLineHeader_Top.setBackgroundColor(prevLineColor);
    holder.viewLineHeader_Bottom.setBackgroundColor(currLineColor);
    holder.viewLineTail.setBackgroundColor(currLineColor);



    // Walk rows get the route_line_walk background and fixed 30 px vertical padding. Other rows
    // get the line colour and the padding captured at inflation, which undoes a recycled walk
    // row's padding.
    if (isCurrentWalk) {
      holder.imgViewRouteSectionIconMiddleDivider.setBackgroundResource(R.drawable.route_line_walk);
      holder.relativeLayoutTotalRouteSectionDetail.setPadding(0, 30, 0, 30);
    }
    else {
      holder.imgViewRouteSectionIconMiddleDivider.setBackgroundColor(currLineColor);
      holder.relativeLayoutTotalRouteSectionDetail.setPadding(holder.detailPadding[0], holder.detailPadding[1], holder.detailPadding[2], holder.detailPadding[3]);
    }



    // The top connector is hidden on the first row and on a single-row course, because nothing
    // sits above them.
    if (position == this.getCount() - 1) {
      // 맨마지막 Item 일때.
      if(getCount() == 1) {
        // 혼자일때 최상단 라인을 보이지 않게 한다.
        holder.viewLineHeader_Top.setVisibility(View.INVISIBLE);
      }else {
        holder.viewLineHeader_Top.setVisibility(View.VISIBLE);
      }
    }
    else if (position == 0) {
      // 맨처음 Item 일때.
      holder.viewLineHeader_Top.setVisibility(View.INVISIBLE);
    }
    else {
      // 맨처음과 맨마지막을 제외한 Item 일때.
      holder.viewLineHeader_Top.setVisibility(View.VISIBLE);
    }
  }

  private void setVisibleButton(final int position, final Line line, final ViewHolder holder, ViewGroup parent, Line preLines) {
    // Sets the row's interactive parts from the point at this position: timetable buttons and
    // linked title, map buttons, the nearby-station button and the walk-navigation button. Each
    // listener is either set or cleared, so a recycled row never keeps a click target from another
    // section.
    Route.Point point = this.getPoint(position);
    // The point's station type decides train versus bus. Only those two types make the title and
    // timetable button tappable.
    boolean isTrain = point != null && Icon.train.name().equals(point.station.getType());
    boolean isBus   = point != null && Icon.bus.name().equals(point.station.getType());

    // 출발,지하철,열차 버튼.
    if (point != null && !isTrain && !isBus) {
      // Points that are neither train nor bus lose both timetable buttons and the title click, and
      // the title gets its inflated colour back.
      holder.btnRouteTimeTable.setVisibility(View.GONE);
      holder.btnRouteTimeTable.setOnClickListener(null);
      holder.btnRouteTimeTableEnd.setVisibility(View.GONE);
      holder.btnRouteTimeTableEnd.setOnClickListener(null);
      holder.txtViewRouteSectionTitle.setOnClickListener(null);
      holder.txtViewRouteSectionTitle.setTextColor(holder.titleTextColors);
    }
    else {
      holder.btnRouteTimeTable.setVisibility(View.VISIBLE);
      // Train: the title and timetable button share one listener that asks for station information
      // for this section.
      if (Icon.train.name().equals(point.station.getType())) {
        holder.txtViewRouteSectionTitle.setTextColor(activity.getResources().getColor(R.color.hyper_link));
        View.OnClickListener onClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // 열 정보 서비스.
            DLog.d(LOG_TAG, "[ 전철 역 정보 요청 ] ");
            STReqParams stReqParams = new STReqParams();
            stReqParams.depth = ViewDepth.SERVICE_TIME_COURSE.ordinal();
            // sectionIndex is the line's index plus one, so index 2 sends 3. This matches the
            // index + 1 comparison against routeLineIndex in setStationInfo.
            stReqParams.sectionIndex = course.route.lines[position].index+1;
            stReqParams.serializeData = course.serializeData;
            stReqParams.stationCode = course.route.points[position].station.code;
            stReqParams.line = line;
            stReqParams.point = course.route.points[position];

            // A running STAsyncTask is cancelled before its replacement starts. The result reaches
            // SubHandler, whose SERVICE_TIME_COURSE branch opens the station info screen.
            if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
              stAsyncTask.cancel(true);
            }
            stAsyncTask = new STAsyncTask(activity, handler);
            stAsyncTask.execute(stReqParams);
            GoogleTrackerProc.SendEventRouteSearchResultTransfer(activity, v, null, isFromTransferMenu);
            GoogleTrackerProc.SendValView(activity,v, null, null, isFromTransferMenu);
          }
        };
        holder.txtViewRouteSectionTitle.setOnClickListener(onClickListener);
        holder.btnRouteTimeTable.setOnClickListener(onClickListener);
      }
      else if (Icon.bus.name().equals(point.station.getType())){
        holder.txtViewRouteSectionTitle.setTextColor(activity.getResources().getColor(R.color.hyper_link));
        View.OnClickListener onClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Route.Point point = getPoint(position);
            STReqParams stReqParams = new STReqParams();
            stReqParams.depth   = ViewDepth.SERVICE_TIME.ordinal();
            stReqParams.type    = EkispertType.BUS.ordinal();
            stReqParams.keywordO= point;
            stReqParams.fromEki = point.station.name;
            stReqParams.fromCode= point.station.code;
            stReqParams.line    = line;

            // Precondition: the course has a point after this one, because points[position + 1] is
            // read without a bounds check.
            stReqParams.toEki = course.route.points[position + 1].station.name;
            stReqParams.toCode= course.route.points[position + 1].station.code;

            if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
              stAsyncTask.cancel(true);
            }
            stAsyncTask = new STAsyncTask(activity, handler);
            stAsyncTask.execute(stReqParams);

          }
        };
        holder.txtViewRouteSectionTitle.setOnClickListener(onClickListener);
        holder.btnRouteTimeTable.setOnClickListener(onClickListener);
      }

      // 도착_지하철,열차 버튼.
      if (position != this.getCount()-1) {
        // Rows other than the last always hide the end-of-course timetable button. On the last row
        // it appears only when the final point is a train station.
        holder.btnRouteTimeTableEnd.setVisibility(View.GONE);
        holder.btnRouteTimeTableEnd.setOnClickListener(null);
      }
      else {
        Route.Point point_end  = this.getPoint( position + 1);
        boolean isEndTrain = point_end != null && Icon.train.name().equals(point_end.station.getType());
        if (isEndTrain) {
          holder.txtViewRouteSectionEndTitle.setTextColor(activity.getResources().getColor(R.color.hyper_link));
          View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // 열 정보 서비스.
              STReqParams stReqParams = new STReqParams();
              stReqParams.depth = ViewDepth.SERVICE_TIME_COURSE.ordinal();
              stReqParams.sectionIndex = 1;
              stReqParams.serializeData = "";
              stReqParams.stationCode = course.route.points[position + 1].station.code;
              stReqParams.line = null;
              stReqParams.point = course.route.points[position + 1];

              if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                stAsyncTask.cancel(true);
              }
              stAsyncTask = new STAsyncTask(activity, handler);
              stAsyncTask.execute(stReqParams);
            }
          };
          holder.txtViewRouteSectionEndTitle.setOnClickListener(onClickListener);
          holder.btnRouteTimeTableEnd.setVisibility(View.VISIBLE);
          holder.btnRouteTimeTableEnd.setOnClickListener(onClickListener);
        }
        else {
          holder.btnRouteTimeTableEnd.setVisibility(View.GONE);
          holder.btnRouteTimeTableEnd.setOnClickListener(null);
        }
      }
    }

    // 정류장 선택 지도 표시 버튼
    if(position == (this.getCount()-1)){
      // btnShowMap is visible on every row. btnShowMapEnd is visible only on the last row, where
      // it maps the final point.
      holder.btnShowMap.setVisibility(View.VISIBLE);
      holder.btnShowMapEnd.setVisibility(View.VISIBLE);
    } else if( position == 0) {
      holder.btnShowMap.setVisibility(View.VISIBLE);
      holder.btnShowMapEnd.setVisibility(View.GONE);
    } else {
      holder.btnShowMap.setVisibility(View.VISIBLE);
      holder.btnShowMapEnd.setVisibility(View.GONE);
    }

      // 정류장 지도 표시
      holder.btnShowMap.setOnClickListener(new View.OnClickListener() {
          @Override
          public void  onClick (View view){
              // getStationLatLng also sets isBusStop, so it must run before the label
              // below is chosen.
              LatLng latLng = getStationLatLng(position, line, preLines, getPoint(position));

              Intent intent = new Intent(activity.getApplicationContext(), AllMapActivity.class);

              String busStation   = isBusStop ? "BusStation" : "Transfer";
              NaviLocationData destination = new NaviLocationData(busStation, latLng.latitude, latLng.longitude, Projection.TOKYO)
                      .setBoundZoom(false);


              destination.setAddLine(false);
              intent.putExtra("EXTRA_GO_TO_MAP_TRANSFER", destination);

              activity.startActivity(intent);
          }
      });

      // 버스 정류장 영역 클릭시 지도 표시
      holder.relativeLayoutBusStation.setOnClickListener(new View.OnClickListener() {
          @Override
          public void  onClick (View view){
              LatLng latLng = getStationLatLng(position, line, preLines, getPoint(position));

              Intent intent = new Intent(activity.getApplicationContext(), AllMapActivity.class);

              String busStation   = isBusStop ? "BusStation" : "Transfer";
              NaviLocationData destination = new NaviLocationData(busStation, latLng.latitude, latLng.longitude, Projection.TOKYO)
                      .setBoundZoom(false);


              destination.setAddLine(false);
              intent.putExtra("EXTRA_GO_TO_MAP_TRANSFER", destination);

              activity.startActivity(intent);
          }
      });

    // 도착지 지도 표시 버튼
    holder.btnShowMapEnd.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        // The index is clamped to the last point. With 4 points, a row at position 3 maps point 3
        // instead of reading past the end.
        Route.Point point = getPoint(Math.min(position + 1, getPointCount() - 1));

        Intent intent = new Intent(activity.getApplicationContext(), AllMapActivity.class);

        // The label follows the end point's own type, independent of the row's point.
        if(Icon.bus.name().equals(point.station.getType())) {
          isBusStop = true;
          LogUtil.d("테스트: ","버스");
        } else {
          isBusStop = false;
          LogUtil.d("테스트: ","지하철");
        }

          String busStation   = isBusStop ? "BusStation" : "Transfer";

        if (point != null) {

            NaviLocationData destination = new NaviLocationData(busStation, point.geoPoint.lati_d, point.geoPoint.longi_d, Projection.TOKYO)
                    .setBoundZoom(false);

            destination.setAddLine(false);

          intent.putExtra("EXTRA_GO_TO_MAP_TRANSFER", destination);

        }
        // This flag is added on every tap, whether or not a destination was attached above.
        intent.putExtra("EXTRA_TRANSFER_STATION_INFO", true);
        activity.startActivity(intent);
      }
    });

    // Around 버튼(열차 출발 & 도착 관련해서  Around 정보 가져오기)
      boolean isVisibleAroundEkiButton = (position == 0 || position == getCount()-1) && line.isTrain() ? false :
                                                          (null != getLine(position - 1)) &&
                                                          ((getLine(position - 1).isStartGeoWalk() && line.isTrain()) ||
                                                           (getLine(position - 1).isTrain() && line.isGoalGeoWalk()) ||
                                                            (getLine(position - 1).isStartGeoWalk() && line.isBus()) ||
                                                            (getLine(position - 1).isBus() && line.isGoalGeoWalk()) ||
                                                           (getLine(position - 1).isStartGeoWalk() && line.isWalk()) ||
                                                           (getLine(position - 1).isWalk() && line.isGoalGeoWalk()));


    // The visibility rule parses as (end row and train) ? false : rule. A train on the first or
    // last row never gets the button. Otherwise it shows where a start walk leads into a train,
    // bus or walk, or a train, bus or walk leads into a goal walk. Row 1 after a start walk onto a
    // bus shows it.
    final int txtW = holder.clTitleStation.getMeasuredWidth();
    // When the button is shown, the title's max width is the station block's measured width less
    // 52 dp for the button. When hidden, the title is given that full measured width.
    if (isVisibleAroundEkiButton) {
      holder.btnRouteAroundEki.setVisibility(View.VISIBLE);
      int buttonW = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, activity.getResources().getDisplayMetrics());
      holder.txtViewRouteSectionTitle.setMaxWidth(txtW - buttonW);
      holder.btnRouteAroundEki.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Any search still running is cancelled first, so only the latest tap's result reaches
          // SubHandler.
          if (aroundAsyncTask != null && PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
            aroundAsyncTask.cancel(true);
          }
          Line line1 = getLine(position - 1);
          // Row 0, or a row right after a start walk, searches around the first point; any other
          // row searches around the last point. The startGeoWalk or goalGeoWalk ordinal passed in
          // AroundData tells SubHandler which dialog type to open.
          if (position == 0 || (line1 != null && line1.isStartGeoWalk())) {
            DLog.d(LOG_TAG, "[ 출발지 주변역 검색 ]");
            Route.Point point = getPoint(0);
            if (point != null) {
              NaviLocationData locationData = new NaviLocationData(point.station.name, point.geoPoint.lati_d, point.geoPoint.longi_d, Projection.TOKYO);
              aroundAsyncTask = new AroundAsyncTask(activity, handler);
              aroundAsyncTask.execute(new AroundData(HistoryPageID.AROUND.ordinal(), Icon.startGeoWalk.ordinal(), Icon.train.name(), "", AroundData.BASE_DISTANCE, locationData));
            }
            GoogleTrackerProc.SendValView(activity, view, TagKey.VAL_START, null, false);
          }
          else {
            DLog.d(LOG_TAG, "[ 도착지 주변역 검색 ]");
            Route.Point point = getPoint(getPointCount() - 1);
            if (point != null) {
              NaviLocationData locationData = new NaviLocationData(point.station.name, point.geoPoint.lati_d, point.geoPoint.longi_d, Projection.TOKYO);
              aroundAsyncTask = new AroundAsyncTask(activity, handler);
              aroundAsyncTask.execute(new AroundData(HistoryPageID.AROUND.ordinal(), Icon.goalGeoWalk.ordinal(), Icon.train.name(), "", AroundData.BASE_DISTANCE, locationData));
            }
            GoogleTrackerProc.SendValView(activity, view, TagKey.VAL_END, null, false);
          }
          GoogleTrackerProc.SendEventRouteSearchResultTransfer(activity, view, null, isFromTransferMenu);
        }
      });
    }
    else {
      holder.txtViewRouteSectionTitle.setWidth(txtW);
      holder.btnRouteAroundEki.setVisibility(View.GONE);
      holder.btnRouteAroundEki.setOnClickListener(null);
    }

    // 도보 네비버튼.

    if (!line.isStartGeoWalk() && !line.isGoalGeoWalk()) {
      // Walk navigation is offered only on start or goal walk legs. The button is hidden and its
      // listener cleared on all other rows.
      holder.btnNavi.setVisibility(View.GONE);
      holder.btnNavi.setOnClickListener(null);
    }
    else {
      holder.btnNavi.setVisibility(View.VISIBLE);
      holder.btnNavi.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          // Writes into the shared walk request held by RouteManager. When the result arrives,
          // SubHandler reads isStartWalk and the stored time back from the same object.
          RouteReqData walkRequest = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();

          Route.Point startPoint = null;
          Route.Point endPoint   = null;
          // A start walk runs from point 0 to point 1. A goal walk runs from the second-last to
          // the last point, so points 0 to 4 give 3 to 4.
          if (line.isStartGeoWalk()) {
            // 출발지
            DLog.d(LOG_TAG, "[ 출발지 도보 요청 ] ");
            startPoint = getPoint(0);
            endPoint   = getPoint(1);
          }
          else {
            // 도착지
            DLog.d(LOG_TAG, "[ 도착지 도보 요청 ] ");
            startPoint = getPoint(getPointCount()-2);
            endPoint= getPoint(getPointCount() - 1);
          }

          if (startPoint != null && endPoint != null) {
            walkRequest.getDeparture().setLatitude(startPoint.geoPoint.lati_d);
            walkRequest.getDeparture().setLongitude(startPoint.geoPoint.longi_d);
            walkRequest.getDeparture().setName(startPoint.station.name);
            walkRequest.getDeparture().setProjection(Projection.TOKYO);

            walkRequest.getDestination().setLatitude(endPoint.geoPoint.lati_d);
            walkRequest.getDestination().setLongitude(endPoint.geoPoint.longi_d);
            walkRequest.getDestination().setName(endPoint.station.name);
            walkRequest.getDestination().setProjection(Projection.TOKYO);

            walkRequest.setIsStartWalk(line.isStartGeoWalk());
            // Departure time anchors a start walk and arrival time anchors a goal walk. SubHandler
            // uses the same split when it works out the preview time.
            long time = line.isStartGeoWalk() ? line.departureState.getDate().getTime() : line.arrivalState.getDate().getTime();
            walkRequest.setTimeMiliis(time);
            walkRequest.setRouteOption(1);
            // The reply is delivered to SubHandler as MSG_SINGLE_WALK_ROUTE_RESULT.
            RouteManager.getInstance().requestRouteAsyncTask(activity, handler,
                    MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal(),
                    MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal(),
                    walkRequest, 0L);

            GoogleTrackerProc.SendEventRouteSearchResultTransfer(activity, view, null, isFromTransferMenu);
          }
        }
      });
    }
  }


  /**
   * 버튼 클릭시 지도로 넘기는 위도 경도 제작 method
   *
   * params : position, line, preline, point
   * return latlng : 는 mapfragment 와 연계된 latlng를 return한다.
   */
  private LatLng getStationLatLng(int position, final Line line, Line preLines, Route.Point point) {
      // Builds map coordinates for a row. The previous line's arrival pole wins, then this line's
      // departure pole, then the point's own position. As a side effect it sets
      // isBusStop from the point's type.
      STReqParams stReqParams = new STReqParams();

      // The request fields are filled as for a station info request. Only point, poleLat and
      // poleLong feed the coordinate returned below.
      stReqParams.depth = ViewDepth.SERVICE_TIME_COURSE.ordinal();
      // lines[position] and points[position] are read without a bounds check, so position must be
      // a valid line index.
      stReqParams.sectionIndex =course.route.lines[position].index + 1;
      stReqParams.serializeData = course.serializeData;
      stReqParams.stationCode = course.route.points[position].station.code;
      stReqParams.line = line;
      stReqParams.point = course.route.points[position];
      stReqParams.poleLong = null;
      stReqParams.poleLat = null;

      if (Icon.bus.name().equals(point.station.getType())) {
        isBusStop = true;
        LogUtil.d("테스트: ","버스");
      } else {
        isBusStop = false;
        LogUtil.d("테스트: ","지하철");
      }
      // Pole coordinates arrive as strings. A NumberFormatException or NullPointerException is
      // swallowed, and a value that failed to parse stays null. A longitude that parses followed
      // by a latitude that does not still falls back to the point, because both values are
      // required.
      try {
          if (preLines != null && preLines.arrivalState != null && preLines.arrivalState.pole != null && preLines.arrivalState.pole.geoPoint != null) {
              stReqParams.poleLong = Double.parseDouble(preLines.arrivalState.pole.geoPoint.longi_d);
              stReqParams.poleLat = Double.parseDouble(preLines.arrivalState.pole.geoPoint.lati_d);

          } else if (line != null && line.departureState != null && line.departureState.pole != null && line.departureState.pole.geoPoint != null) {
              stReqParams.poleLong = Double.parseDouble(line.departureState.pole.geoPoint.longi_d);
              stReqParams.poleLat = Double.parseDouble(line.departureState.pole.geoPoint.lati_d);

          }
      } catch (NumberFormatException | NullPointerException e) {

      }
      // Whichever way the flag is set, the pole is used when both of its values are present.
      // Otherwise the point's own geoPoint is used.
      boolean isPoleAdditional = this.activity.getIntent().getBooleanExtra("EXTRA_TRANSFER_BUS_POSITION_BOOLEAN", false);
      LatLng latLng = isPoleAdditional ?
              (stReqParams.poleLong != null && stReqParams.poleLat != null) ?
                      new LatLng(stReqParams.poleLat, stReqParams.poleLong) :
                      new LatLng(stReqParams.point.geoPoint.lati_d,
                              stReqParams.point.geoPoint.longi_d)
              : (stReqParams.poleLong != null && stReqParams.poleLat != null) ?
              new LatLng(stReqParams.poleLat, stReqParams.poleLong) :
              new LatLng(stReqParams.point.geoPoint.lati_d,
                      stReqParams.point.geoPoint.longi_d);
      return latLng;
  }

  private void setFareInfo(int position, Line line, ViewHolder holder) {

    // A fareIndex of 0 or less means no fare block for this line, so the fare text and both arrows
    // are hidden.
    if (line.fareIndex > 0) {

      // A fare covers a span of lines numbered from 1 as fromLineIndex to toLineIndex, compared
      // with position + 1. With from 2 to 4: position 1 shows the amount and the top arrow,
      // position 2 shows the middle arrow pair, and position 3 shows the bottom arrow.
      Price price = this.course.getFarePrice(line.fareIndex);
      if (price != null) {
        if (price.fromLineIndex == position + 1) {
          // 가격이 유의미한 인덱스일때...
          if (price.type.equals("WithTeiki")) {
            holder.txtViewFare.setBackground(this.activity.getResources().getDrawable(R.drawable.common_rect_ff6633));
            holder.txtViewFare.setTextColor(this.activity.getResources().getColor(R.color.transfer_icon_text));
          }
          else {
            holder.txtViewFare.setBackground(this.activity.getResources().getDrawable(R.drawable.common_rect_b7b7b7));
            holder.txtViewFare.setTextColor(this.activity.getResources().getColor(R.color.zeplin_text_black));
          }
          holder.txtViewFare.setText(String.format(Locale.JAPAN,"%s", RangerNaviStatic.GetYen(price.getPriceOneway(), this.activity.getString(R.string.ranger_navi_total_search_yen),"")));
          holder.txtViewFare.setVisibility(View.VISIBLE);
        }
        else {
          holder.txtViewFare.setText("");
          holder.txtViewFare.setVisibility(View.GONE);
        }

        // A fare confined to one line draws the full arrow, in addition to showing the amount on
        // that same row.
        if (price.fromLineIndex - price.toLineIndex == 0) {
          holder.imgViewArrowHeader.setVisibility(View.GONE);
          holder.imgViewArrowMiddle.setVisibility(View.VISIBLE);
          if (price.type.equals("WithTeiki")) {
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_full_charge_teiki);
          }
          else {
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_full);
          }
        }
        else if (price.fromLineIndex == position + 1) {
          holder.imgViewArrowHeader.setVisibility(View.GONE);
          holder.imgViewArrowMiddle.setVisibility(View.VISIBLE);
          if (price.type.equals("WithTeiki")) {
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_top_teiki);
          }
          else {
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_top);
          }
        }
        else if (price.toLineIndex == position + 1) {
          holder.imgViewArrowHeader.setVisibility(View.VISIBLE);
          holder.imgViewArrowMiddle.setVisibility(View.VISIBLE);
          if (price.type.equals("WithTeiki")) {
            holder.imgViewArrowHeader.setImageResource(R.drawable.arrow_middle_teiki);
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_bottom_teiki);
          }
          else {
            holder.imgViewArrowHeader.setImageResource(R.drawable.arrow_middle);
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_bottom);
          }
        }
        else {
          holder.imgViewArrowHeader.setVisibility(View.VISIBLE);
          holder.imgViewArrowMiddle.setVisibility(View.VISIBLE);
          if (price.type.equals("WithTeiki")) {
            holder.imgViewArrowHeader.setImageResource(R.drawable.arrow_middle_teiki);
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_middle_teiki);
          }
          else {
            holder.imgViewArrowHeader.setImageResource(R.drawable.arrow_middle);
            holder.imgViewArrowMiddle.setImageResource(R.drawable.arrow_middle);
          }
        }
      }
      else {
        holder.txtViewFare.setVisibility(View.GONE);
        holder.imgViewArrowHeader.setVisibility(View.GONE);
        holder.imgViewArrowMiddle.setVisibility(View.GONE);
      }
    }
    else {
      holder.txtViewFare.setVisibility(View.GONE);
      holder.imgViewArrowHeader.setVisibility(View.GONE);
      holder.imgViewArrowMiddle.setVisibility(View.GONE);
    }

    // A surcharge shows only on its first line and only when its one-way amount is positive. The
    // name, if present, goes on its own line above the amount.
    if (line.chargeIndex > 0) {
      Price price = this.course.getChargePrice(line.chargeIndex);
      if (price != null && price.fromLineIndex == position + 1 && price.getPriceOneway() > 0) {
        if (price.type.equals("WithTeiki")) {
          holder.txtViewCharge.setBackground(this.activity.getResources().getDrawable(R.drawable.common_rect_ff6633));
          holder.imgViewArrowCharge.setImageResource(R.drawable.arrow_full_charge_teiki);
          holder.txtViewCharge.setTextColor(this.activity.getResources().getColor(R.color.transfer_icon_text));
        }
        else {
          holder.txtViewCharge.setBackground(this.activity.getResources().getDrawable(R.drawable.common_rect_b7b7b7));
          holder.imgViewArrowCharge.setImageResource(R.drawable.arrow_full_charge);
          holder.txtViewCharge.setTextColor(this.activity.getResources().getColor(R.color.zeplin_text_black));
        }
        holder.txtViewCharge.setVisibility(View.VISIBLE);
        holder.imgViewArrowCharge.setVisibility(View.VISIBLE);
        holder.txtViewCharge.setText(
                String.format(Locale.JAPAN,"%s%s",
                        (price.name == null) ? "" : String.format(Locale.JAPAN,"%s\n", price.name),
                        RangerNaviStatic.GetYen(price.getPriceOneway(), this.activity.getString(R.string.ranger_navi_total_search_yen),"")));
      }
      else {
        holder.txtViewCharge.setVisibility(View.GONE);
        holder.imgViewArrowCharge.setVisibility(View.GONE);
      }
    }
    else {
      holder.txtViewCharge.setVisibility(View.GONE);
      holder.imgViewArrowCharge.setVisibility(View.GONE);
    }
  }

  /**
   * 경유역 목록 토글 설정
   * @param index
   * @param line
   * @param holder
   */
  private void setLineVia(int index, final  Line line, final ViewHolder holder) {
    // The toggle state lives on the Line object, so it survives view recycling and is applied
    // again each time the row is bound.
    if(line.hasViaList()){

      holder.imgViewRouteSectionType.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          line.isViaVisible = !line.isViaVisible;
          // Redraws this row at once, then posts REQUEST_VIEW_UPDATE so the fragment can refresh.
          // fragmentHandler is set only by the longer constructors.
          setLineViaUI(index, line, getPoint(index), holder);
          fragmentHandler.obtainMessage(MsgWhat.REQUEST_VIEW_UPDATE.ordinal()).sendToTarget();
        }
      });
    }
    else {
      holder.imgViewRouteSectionType.setOnClickListener(null);
    }

    // Always draws the current state, so lines without a via list still get their stop list
    // updated or hidden.
    setLineViaUI(index, line, getPoint(index), holder);
  }

  /**
   * 경유역 목록을 그리고 표시 여부에 맞춰 레이아웃을 갱신한다.
   * @param lineIndex
   * @param viewHolder
   */
  private void setLineViaUI(int lineIndex, final Line line, final Route.Point point, final TotalInfoSubAdapter.ViewHolder viewHolder) {
    // Needs the line, its start point and the next point, which is the section's end. Without any
    // of them, the row is left as it is.
    if (line == null || point == null) {
      return;
    }

    Route.Point to = getPoint(lineIndex +1);
    if (to == null) {
      return;
    }

    boolean isVisibleNew = line.isViaVisible;
    // A point without a station falls back to the point's own name.
    String fromName = (point.station == null) ? point.name : point.station.name;
    String toName = (to.station == null) ? to.name : to.station.name;

    Route.Stop[] stops = line.stops;
    if(stops == null || stops.length == 0){
      viewHolder.linearLayoutStopList.setVisibility(View.GONE);
    }else{
      // One mutated oval drawable is reused for every via circle in this row, all stroked in the
      // same line colour.
      GradientDrawable gDraw = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_oval).mutate();

      int count = stops.length;
      int to2 = count;
      int from = 0;
      int lineColor   =  line.isWalk() ? DEFAULT_LINE_COLOR : line.getColor();

      // The list is rebuilt from scratch on each call, so a toggle or a rebind never duplicates
      // entries.
      viewHolder.linearLayoutStopList.removeAllViews();

      // When the stop count differs from stopStationCount plus the two end stations, the array is
      // trimmed. An arrival-pass line keeps the first stopStationCount + 1 entries, and a pass
      // line drops the leading count - stopStationCount - 1. With 7 stops and stopStationCount 3,
      // arrival pass draws indices 0 to 3, and pass starts at index 3.
      if(line.stopStationCount + 2 != count){
        if(line.arrivalSateIsPass()){
          int stopCount = line.stopStationCount + 1;
          to2 = (stopCount <= count) ? stopCount : count;
        }else if(line.isPass()){
          int rollCount = count - line.stopStationCount -1;
          if(rollCount >=0){
            from = rollCount;
          }
        }
      }

      // Entry 0 is skipped when it is the section's start station, and the last entry ends the
      // loop when it is the end station, so only intermediate stops are drawn. Stops without
      // departure data are skipped.
      for(int i=from;i<to2;i++){
        if( i == 0 && !TextUtils.isEmpty(fromName) && fromName.equals(stops[i].point.station.name)){
          continue;
        }else if( i == (count-1)&& !TextUtils.isEmpty(toName) && toName.equals(stops[i].point.station.name)) {
          break;
        }

        Route.Stop stop = stops[i];
        if(stop.departureState == null){
          continue;
        }

        LogUtil.d("테스트","viaView here ");

        View viaView = layoutInflater.inflate(R.layout.listview_item_transfer_via_info, null);

        TextView txtTime = (TextView) viaView.findViewById(R.id.txtView_via_time);
        TextView txtTitle = (TextView) viaView.findViewById(R.id.txtView_via_title);

        ImageView imgViewCircle = (ImageView) viaView.findViewById(R.id.imgView_total_route_section_icon_tail);
        ImageView viewLineHeader = (ImageView) viaView.findViewById(R.id.view_line_tail_h);
        ImageView viewLineTail = (ImageView) viaView.findViewById(R.id.view_line_tail_t);

        String name = stop.point.station.name;

        // Names are passed through GetBusStopName when the section starts at a bus stop.
        if( Icon.bus.name().equals(point.station.getType()) ){
          txtTitle.setText(LifeRangerStatic.GetBusStopName(name));
        }else{
          txtTitle.setText(name);
        }
        // Each via entry shows its departure time followed by the start label.
        txtTime.setText(String.format(Locale.JAPAN, "%s%s", stop.departureState.getDateTextVia_HHmm(),  TextShortStart));

        gDraw.setStroke(CIRCLE_STROKE_WIDTH, lineColor);
        imgViewCircle.setImageDrawable(gDraw);
        viewLineHeader.setBackgroundColor(lineColor);
        viewLineTail.setBackgroundColor(lineColor);

        viewHolder.linearLayoutStopList.addView(viaView);
      }

      // After drawing, the list is shown only when isViaVisible is set, and the arrow pair on the
      // stop count flips to match.
      viewHolder.linearLayoutStopList.setVisibility(isVisibleNew ? View.VISIBLE : View.GONE);
      viewHolder.txtViewTransferCount.setCompoundDrawablesWithIntrinsicBounds(0, (isVisibleNew) ? R.drawable.transfer_arrow_btn : R.drawable.transfer_arrow_top_btn, 0, (isVisibleNew) ? R.drawable.transfer_arrow_top_btn : R.drawable.transfer_arrow_btn);
      // The fare arrow and charge block are aligned to the bottom of the open list, or of the
      // detail block when the list is closed, so they span the whole section. On the last row, the
      // arrival footer moves below the same view.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imgViewArrowMiddle.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_BOTTOM, isVisibleNew ? R.id.linearLayout_stop_list : R.id.relativeLayout_total_route_section_detail);
      RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.relativeLayoutArrowMiddleCharge.getLayoutParams();
      params2.addRule(RelativeLayout.ALIGN_BOTTOM, isVisibleNew ? R.id.linearLayout_stop_list : R.id.relativeLayout_total_route_section_detail);
      if(lineIndex == getCount()-1){
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) viewHolder.relativeLayoutBottom.getLayoutParams();
        params3.addRule(RelativeLayout.BELOW, isVisibleNew ? R.id.linearLayout_stop_list : R.id.relativeLayout_total_route_section_detail);
      }
    }
  }

  private void setStationInfo(int position, Line lineCurrent, Line lineNext, final ViewHolder holder) {
    Route.Point point = this.getPoint(position);

    // Pass and extension lines are drawn on white and all others on gray. isExtensionNext decides
    // whether the next line's arrival platform is shown in this row.
    boolean isBackStation    = lineCurrent.isBack();
    boolean isPassStation    = lineCurrent.isPass();
    boolean isExtensionNext = (null != lineNext)    && (null != lineNext.arrivalState) && lineNext.isExtension();
    boolean isPassCurrent    = isPassStation || lineCurrent.isExtension();

    if (isPassCurrent) {
      holder.linearLayoutTotalRouteTimes.setBackgroundColor(ListViewColorWhite);
      holder.linearLayoutIconHeader.setBackgroundColor(ListViewColorWhite);
      holder.relativeLayoutTotalRouteHeader.setBackgroundColor(ListViewColorWhite);
      holder.imgViewRouteSectionIconHeaderDivider.setBackgroundColor(ListViewColorWhite);
      holder.imgViewArrowHeader.setBackgroundColor(ListViewColorWhite);
    } else {
      holder.linearLayoutTotalRouteTimes.setBackgroundColor(ListViewColorGray);
      holder.linearLayoutIconHeader.setBackgroundColor(ListViewColorGray);
      holder.relativeLayoutTotalRouteHeader.setBackgroundColor(ListViewColorGray);
      holder.imgViewRouteSectionIconHeaderDivider.setBackgroundColor(ListViewColorGray);
      holder.imgViewArrowHeader.setBackgroundColor(ListViewColorGray);
    }
    int iconResourceId;
    // When the course has operation line patterns, a pattern whose routeLineIndex equals index + 1
    // selects a symbol drawable from lineSymbol. If no pattern matches, or the symbol is null or
    // empty (result -1), the type icon from getIcon is used.
    if( lineCurrent.index >= 0 && this.course != null && this.course.operationLinePatterns != null ){
      iconResourceId = -1;
      for (OperationLinePattern pattern :this.course.operationLinePatterns){
        if(pattern.lines != null && pattern.routeLineIndex == lineCurrent.index+1){
          iconResourceId = getEkispertRosenResourceId(lineCurrent.lineSymbol);
        }
      }

      if(iconResourceId <= 0){
        iconResourceId = getIcon(lineCurrent.getType(), lineCurrent.getTypeDetail());
      }

      holder.imgViewRosenIcon.setImageResource(iconResourceId);
      if (lineCurrent.isStartGeoWalk() || lineCurrent.isGoalGeoWalk()) {
        holder.txtWalkGateInfo.setVisibility(View.VISIBLE);
      } else {
        holder.txtWalkGateInfo.setVisibility(View.GONE);
      }
    }else{
      iconResourceId = getIcon(lineCurrent.getType(), lineCurrent.getTypeDetail());

      holder.imgViewRosenIcon.setImageResource(iconResourceId);
      if (lineCurrent.isStartGeoWalk() || lineCurrent.isGoalGeoWalk()) {
        holder.txtWalkGateInfo.setVisibility(View.VISIBLE);
      } else {
        holder.txtWalkGateInfo.setVisibility(View.GONE);
      }
    }

    // 버스 정류장 아이콘 표시
    if(iconResourceId == R.drawable.bus_icon) {
      holder.relativeLayoutBusStation.setVisibility(View.VISIBLE);
    }
    else{
      holder.relativeLayoutBusStation.setVisibility(View.GONE);
    }

    if (point == null) {
      holder.txtViewRouteSectionTitle.setText("");
    }
    else {
      // Title rules: bus stops go through GetBusStopName. Walk lines with a parenthesis keep only
      // the text before the last "(", so "Name(Exit 2)" becomes "Name". Otherwise a pass, back or
      // not-need suffix is appended.
      String type = (point.station != null) ? point.station.getType() : "";
      if (Icon.bus.name().equals(type)) {
        holder.txtViewRouteSectionTitle.setText(LifeRangerStatic.GetBusStopName(point.station.name));
      }
      else {
        String name = (point.station == null) ? point.name : point.station.name;
        if (lineCurrent.isWalk() && name.contains("(")) {
          holder.txtViewRouteSectionTitle.setText(String.format(Locale.JAPAN,"%s", name.substring(0, name.lastIndexOf("("))));
        }
        else {
          String name2 = isPassStation ? TextTransPass : isBackStation ? TextTransBack : isPassCurrent ? TextTransNotNeed : "";
          holder.txtViewRouteSectionTitle.setText(String.format(Locale.JAPAN,"%s%s", name, name2));
        }
      }
    }

    // Only the last row has a footer, and its title is the point after this line.
    if (position == this.getCount() - 1) {
      Route.Point point_next = this.getPoint(position + 1);
      if (point_next == null) {
        holder.txtViewRouteSectionEndTitle.setText("");
      }
      else if (Icon.bus.name().equals(point_next.station.getType())) {
        holder.txtViewRouteSectionEndTitle.setText(LifeRangerStatic.GetBusStopName(point_next.station.name));
      }
      else {
        holder.txtViewRouteSectionEndTitle.setText((point_next.station == null) ? point_next.name : point_next.station.name);
      }
    }

    // Reset to visible on every bind, because the geo-walk branch below hides it.
    holder.txtViewRouteSectionRosen.setVisibility(View.VISIBLE);
    // Lines without a name show no line text, no direction and no line icon UI.
    if (lineCurrent.name == null || lineCurrent.name.isEmpty()) {
      holder.txtViewRouteSectionRosen.setText("");
      holder.txtViewRouteSectionDirection.setText("");
      holder.txtViewRouteSectionDirection.setVisibility(View.GONE);
      holder.imgViewRosenIconUI.setVisibility(View.GONE);
    }
    else if (getIconBig(lineCurrent.getType(), lineCurrent.getTypeDetail()) == R.drawable.route_train_icon) {
      // 지하철 노선.
      if ("True".equals(lineCurrent.departureState.isStarting))
      {
        // Subway-type lines show the name plus the car number and its suffix when number is above
        // 0. The first-train note is added when departureState.isStarting is "True". No direction
        // is shown.
        holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s%s(%s)",
                lineCurrent.name, ((lineCurrent.number>0) ? String.format(Locale.JAPAN,"%d号", lineCurrent.number) : ""),
                this.activity.getString(R.string.first_train)));
      }
      else
      {
        holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s%s",
                lineCurrent.name, ((lineCurrent.number>0) ? String.format(Locale.JAPAN,"%d号", lineCurrent.number) : "")));
      }
      holder.txtViewRouteSectionDirection.setVisibility(View.GONE);
      holder.imgViewRosenIconUI.setVisibility(View.GONE);
    }
    else if (lineCurrent.isTrain()) {
      // 기차 노선.
      if (lineCurrent.name.contains("・")) {
        // A name containing "・" is split at the first one into line and destination, and the
        // destination is cut just after "方面", keeping those two characters. For example, "A・B方面C"
        // gives line "A" and direction "B方面".
        String line = lineCurrent.name.substring(0, lineCurrent.name.indexOf("・"));
        String dest = lineCurrent.name.substring(lineCurrent.name.indexOf("・") + 1);

        // 방면 이후의 글자는 잘라낸다.
        if (dest.contains("方面")) {
          dest = dest.substring(0, dest.indexOf("方面") + 2);
        }
        if ("True".equals(lineCurrent.departureState.isStarting))
        {
          holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s(%s)", line, this.activity.getString(R.string.first_train)));
        }
        else
        {
          holder.txtViewRouteSectionRosen.setText(line);
        }
        holder.txtViewRouteSectionDirection.setText(dest);
        holder.txtViewRouteSectionDirection.setVisibility(View.VISIBLE);
        holder.imgViewRosenIconUI.setVisibility(View.INVISIBLE);
      }
      else {
        if ("True".equals(lineCurrent.departureState.isStarting))
        {
          holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s(%s)",
                  lineCurrent.name, this.activity.getString(R.string.first_train)));
        }
        else
        {
          holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s", lineCurrent.name));
        }
        // Without the split, the direction is getDestination() plus TextDirectionSuffix, and it is
        // hidden when empty.
        if (lineCurrent.getDestination() == null || lineCurrent.getDestination().isEmpty()) {
          holder.txtViewRouteSectionDirection.setText(String.format(Locale.JAPAN,""));
          holder.txtViewRouteSectionDirection.setVisibility(View.GONE);
        } else {
          holder.txtViewRouteSectionDirection.setText(String.format(Locale.JAPAN,"%s%s", lineCurrent.getDestination(), TextDirectionSuffix));
          holder.txtViewRouteSectionDirection.setVisibility(View.VISIBLE);
        }
        holder.imgViewRosenIconUI.setVisibility(View.INVISIBLE);
      }
    }
    else if (lineCurrent.isBus()) {
      // Bus label: a local bus prefers typicalName, then the name before its last "・", then the
      // full name. Other buses skip typicalName. The direction is the destination up to its first
      // "／".
      String busType = "";
      if (BusType.local.name().equals(lineCurrent.getTypeDetail())) {
        busType = (lineCurrent.typicalName != null && !lineCurrent.typicalName.isEmpty())
                ? lineCurrent.typicalName
                : lineCurrent.name.contains("・")
                ? lineCurrent.name.substring(0, lineCurrent.name.lastIndexOf("・"))
                : lineCurrent.name;
      }
      else {
        busType = (lineCurrent.name.contains("・")) ? lineCurrent.name.substring(0, lineCurrent.name.lastIndexOf("・")) : lineCurrent.name;
      }

      String toName = lineCurrent.getDestination().contains("／") ?
              lineCurrent.getDestination().substring(0, lineCurrent.getDestination().indexOf("／")) :
              lineCurrent.getDestination();
      if ("True".equals(lineCurrent.departureState.isStarting))
      {
        holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s(%s)",
                busType, this.activity.getString(R.string.first_train)));
      }
      else
      {
        holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s", busType));
      }
      holder.txtViewRouteSectionDirection.setText(String.format(Locale.JAPAN,"%s%s", toName, TextDirectionSuffix));
      holder.txtViewRouteSectionDirection.setVisibility(View.VISIBLE);
      holder.imgViewRosenIconUI.setVisibility(View.INVISIBLE);
    }
    else if (lineCurrent.isPlane()) {
      // Planes print name, number and the plane word, plus the first-train note when the line is
      // marked as starting.
      if ("True".equals(lineCurrent.departureState.isStarting))
      {
        holder.txtViewRouteSectionRosen.setText(
                (lineCurrent.name != null && !lineCurrent.name.isEmpty()) ?
                        String.format(Locale.JAPAN,"%s%d%s(%s)", lineCurrent.name, lineCurrent.number, this.activity.getString(R.string.plane_word), this.activity.getString(R.string.first_train)) : lineCurrent.typicalName);
      }
      else
      {
        holder.txtViewRouteSectionRosen.setText(
                (lineCurrent.name != null && !lineCurrent.name.isEmpty()) ?
                        String.format(Locale.JAPAN,"%s%d%s", lineCurrent.name, lineCurrent.number, this.activity.getString(R.string.plane_word)) : lineCurrent.typicalName);
      }
      holder.txtViewRouteSectionDirection.setText("");
      holder.txtViewRouteSectionDirection.setVisibility(View.GONE);
      holder.imgViewRosenIconUI.setVisibility(View.GONE);
    }
    else if (lineCurrent.isShip()) {
      if ("True".equals(lineCurrent.departureState.isStarting))
      {
        holder.txtViewRouteSectionRosen.setText(
                (lineCurrent.name != null && !lineCurrent.name.isEmpty()) ?
                        String.format(Locale.JAPAN,"%s%d%s(%s)", lineCurrent.name, lineCurrent.number, this.activity.getString(R.string.ship_word), this.activity.getString(R.string.first_train)) : lineCurrent.typicalName);
      }
      else
      {
        holder.txtViewRouteSectionRosen.setText(
                (lineCurrent.name != null && !lineCurrent.name.isEmpty()) ?
                        String.format(Locale.JAPAN,"%s%d%s", lineCurrent.name, lineCurrent.number, this.activity.getString(R.string.ship_word)) : lineCurrent.typicalName);
      }
      holder.txtViewRouteSectionDirection.setText("");
      holder.txtViewRouteSectionDirection.setVisibility(View.GONE);
      holder.imgViewRosenIconUI.setVisibility(View.GONE);
    }
    else {
      // Remaining types: geo-walk legs hide the line text entirely, and anything else prefers
      // typicalName over name.
      if(lineCurrent.type.equals("startGeoWalk") || lineCurrent.type.equals("goalGeoWalk")) {
        holder.txtViewRouteSectionRosen.setVisibility(View.GONE);
      } else {
        if ("True".equals(lineCurrent.departureState.isStarting)) {
          holder.txtViewRouteSectionRosen.setText(String.format(Locale.JAPAN,"%s(%s)",
                  (lineCurrent.typicalName != null && !lineCurrent.typicalName.isEmpty()) ? lineCurrent.typicalName :
                          lineCurrent.name, this.activity.getString(R.string.first_train)));
        } else {
          holder.txtViewRouteSectionRosen.setText(
                  (lineCurrent.typicalName != null && !lineCurrent.typicalName.isEmpty()) ? lineCurrent.typicalName : lineCurrent.name);
        }
      }

      holder.txtViewRouteSectionDirection.setText("");
      holder.txtViewRouteSectionDirection.setVisibility(View.GONE);
      holder.imgViewRosenIconUI.setVisibility(View.GONE);
    }

    // Platform rows are rebuilt on each bind. The start row appears only when a departure platform
    // number exists, followed by the boarding-position strip for the change into lineNext.
    holder.linearLayoutPlatformS.removeAllViews();
    if (!TextUtils.isEmpty(lineCurrent.departureState.no)) {
      this.setStationPlatformStart(holder.linearLayoutPlatformS, lineCurrent);
      this.setStationChange(holder.linearLayoutPlatformS, lineCurrent, point, lineNext);
    }

    holder.linearLayoutPlatformG.removeAllViews();
    // Arrival row: for pass or extension lines, or when no arrival platform exists, the next
    // line's arrival platform is shown only if that line is an extension, and its open side is
    // checked against the line after it. Otherwise this line's arrival platform and open side are
    // shown.
    if ((isPassCurrent) || TextUtils.isEmpty(lineCurrent.arrivalState.no)) {
      if (isExtensionNext) {
        this.setStationPlatformGoal (holder.linearLayoutPlatformG, lineNext);
        if (lineNext.changes != null) {
          this.setStationOpenSide(holder.linearLayoutPlatformG, lineNext, this.getLine(position+2));
        }
      }
    }
    else {
      this.setStationPlatformGoal (holder.linearLayoutPlatformG, lineCurrent);
      if (lineCurrent.changes != null) {
        this.setStationOpenSide(holder.linearLayoutPlatformG, lineCurrent, lineNext);
      }
    }
  }

  private void setStationPlatformStart(ViewGroup viewGroup, Line line) {
    // Adds three labels in order: the bracketed start label, the platform number on a dark badge,
    // and the platform word. Buses use the Noriba string for that word.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    TextView txtShortStart = new TextView(this.activity);
    txtShortStart.setText(String.format(Locale.JAPAN,"[%s]", TextShortStart));
    txtShortStart.setTextColor(Color.BLACK);
    txtShortStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);

    TextView no = new TextView(this.activity);
    no.setText(line.departureState.no);
    no.setTextColor(Color.WHITE);
    no.setBackgroundResource(R.drawable.common_rect_dark_gray);
    no.setPadding(MarginHalf, 0, MarginHalf, 0);
    no.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);

    TextView txtPlatform = new TextView(this.activity);
    txtPlatform.setText(line.isBus() ? TextPlatformNoriba : TextPlatform);
    txtPlatform.setTextColor(Color.BLACK);
    txtPlatform.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);

    viewGroup.addView(txtShortStart);
    viewGroup.addView(no);
    viewGroup.addView(txtPlatform);
  }

  private void setStationChange(ViewGroup viewGroup, final Line line, final Route.Point point, Line lineNext) {
    // Returns without adding anything when there is no change into lineNext or the change lists no
    // formations.
    final Route.Change changes = line.getChange(lineNext);
    if (changes == null) {
      return;
    }

    if(changes.formations == null) {
      return;
    }

    boolean isPositionA = false;
    boolean isPositionB = false;
    boolean isPositionC = false;
    for (Route.Formation formation : changes.formations) {
      // Each formation is split into thirds by car index. With number 10, percentile is 3, so cars
      // 0 to 2 count as A, cars 7 to 9 as C (10 - 3 <= index) and cars 3 to 6 as B. A flag turns
      // true once any means in its group reports isChanges, and then stays true.
      int percentile = formation.number / 3;
      for (int carIdx = 0; carIdx < formation.cars.length; carIdx++) {
        Route.Car car = formation.cars[carIdx];

        // Cars without means data add nothing to any group.
        if (car.means == null) {
          continue;
        }

        if (carIdx < percentile) {
          for (Route.Means means : car.means) {
            if (!isPositionA && !means.isChanges()) {
              isPositionA = false;
            }
            else {
              isPositionA = true;
            }
          }
        }
        else if (formation.number - percentile <= carIdx) {
          for (Route.Means means : car.means) {
            if (!isPositionC && !means.isChanges()) {
              isPositionC = false;
            }
            else {
              isPositionC = true;
            }
          }
        }
        else {
          for (Route.Means means : car.means) {
            if (!isPositionB && !means.isChanges()) {
              isPositionB = false;
            }
            else {
              isPositionB = true;
            }
          }
        }
      }
    }

    TextView txtTransPosition = new TextView(this.activity);
    txtTransPosition.setText(String.format(Locale.JAPAN,": %s ", TextTransPosition));
    txtTransPosition.setTextColor(Color.BLACK);
    txtTransPosition.setGravity(Gravity.CENTER_VERTICAL);
    txtTransPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);

    // isPositionA == true 일때 front 이 이미지.
    TextView txtTransPositionA = new TextView(this.activity);
    txtTransPositionA.setText(String.format(Locale.JAPAN,"%s", TextTransPositionA));
    txtTransPositionA.setTextColor(Color.WHITE);
    txtTransPositionA.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
    // Each letter badge uses its highlighted background when its group's flag is set.
    txtTransPositionA.setBackgroundResource((isPositionA) ? R.drawable.ico_getoff_front_b : R.drawable.ico_getoff_front_a);
    txtTransPositionA.setGravity(Gravity.CENTER_VERTICAL);
    txtTransPositionA.setPadding(MarginHalf, 0, 0, 0);

    // isPositionB == true 일때 red 이 이미지.
    TextView txtTransPositionB = new TextView(this.activity);
    txtTransPositionB.setText(String.format(Locale.JAPAN,"%s", TextTransPositionB));
    txtTransPositionB.setTextColor(Color.WHITE);
    txtTransPositionB.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
    txtTransPositionB.setBackgroundResource((isPositionB) ? R.drawable.ico_getoff_b : R.drawable.ico_getoff_a);
    txtTransPositionB.setPadding(MarginHalf, 0, MarginHalf, 0);
    txtTransPositionB.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.leftMargin = 2;
    params.rightMargin = 2;
    txtTransPositionB.setLayoutParams(params);

    // isPositionC == true 일때 red 이 이미지.
    TextView txtTransPositionC = new TextView(this.activity);
    txtTransPositionC.setText(String.format(Locale.JAPAN,"%s", TextTransPositionC));
    txtTransPositionC.setTextColor(Color.WHITE);
    txtTransPositionC.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
    txtTransPositionC.setBackgroundResource((isPositionC) ? R.drawable.ico_getoff_b : R.drawable.ico_getoff_a);
    txtTransPositionC.setPadding(MarginHalf, 0, MarginHalf, 0);
    txtTransPositionC.setGravity(Gravity.CENTER);

    viewGroup.addView(txtTransPosition);
    // Two or more formations replace the three badges with one several-trains badge. Otherwise the
    // badges are added in C, B, A order.
    if(changes.formations.length >= 2) {
      TextView txtTransPositionSeverals = new TextView(this.activity);
      txtTransPositionSeverals.setText(String.format(Locale.JAPAN, "%s", this.activity.getString(R.string.trains_several)));
      txtTransPositionSeverals.setTextColor(Color.WHITE);
      txtTransPositionSeverals.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
      txtTransPositionSeverals.setBackgroundResource(R.drawable.ico_getoff_front_a);
      txtTransPositionSeverals.setPadding(MarginHalf, 0, MarginDouble, 0);
      txtTransPositionSeverals.setGravity(Gravity.CENTER);

      viewGroup.addView(txtTransPositionSeverals);
    } else {
      viewGroup.addView(txtTransPositionC);
      viewGroup.addView(txtTransPositionB);
      viewGroup.addView(txtTransPositionA);
    }


    TextView txtTransDetail = new TextView(this.activity);
    final Route.Change changeDetail = line.getChange(lineNext);
    if (changeDetail != null) {
      txtTransDetail.setText(String.format(Locale.JAPAN," %s", TextTransDetail));
      txtTransDetail.setTextColor(ContextCompat.getColor(this.activity, R.color.transfer_icon_text));
      txtTransDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
      txtTransDetail.setPadding(MarginHalf, MarginHalf, MarginHalf, MarginHalf);
      txtTransDetail.setMaxLines(1);
      txtTransDetail.setGravity(Gravity.CENTER);
      txtTransDetail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Users who are not paid users get the login popup. This path casts activity to
          // TransferPreviewSubActivity, so the adapter must be hosted there for it.
          if(!GlobalConfig.isPaidUser()){
            ((TransferPreviewSubActivity)activity).loginPopUp();
          }else{
            DLog.d(LOG_TAG, "환차 위치 상세 화면으로 이동");
            Intent intent = new Intent(activity, TransferChangeActivity.class);
            intent.putExtra("EXTRA_TRANSFER_POSITION_DATA", changeDetail);
            intent.putExtra("EXTRA_TRANSFER_POSITION_LINE_NAME", line.name);
            intent.putExtra("EXTRA_FROM_MAP", isFromMap);
            intent.putExtra("EXTRA_TRANSFER_POSITION_STATION_NAME", point.station.name);
            activity.startActivity(intent);
          }
        }
      });
      viewGroup.addView(txtTransDetail);
    }
  }

  private void setStationPlatformGoal(ViewGroup viewGroup, Line line) {
    // Mirrors setStationPlatformStart for the arrival platform and uses the Ariba string for
    // buses.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    TextView txtShortGoal = new TextView(this.activity);
    txtShortGoal.setTextColor(Color.BLACK);
    txtShortGoal.setText(String.format(Locale.JAPAN,"[%s]", TextShortGoal));
    txtShortGoal.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);

    TextView no = new TextView(this.activity);
    no.setText(line.arrivalState.no);
    no.setTextColor(Color.WHITE);
    no.setBackgroundResource(R.drawable.common_rect_dark_gray);
    no.setPadding(MarginHalf, 0, MarginHalf, 0);
    no.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
    no.setLayoutParams(layoutParams);

    TextView txtPlatform = new TextView(this.activity);
    txtPlatform.setText(line.isBus() ? TextPlatformAriba : TextPlatform);
    txtPlatform.setTextColor(Color.BLACK);
    txtPlatform.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);

    viewGroup.addView(txtShortGoal);
    viewGroup.addView(no);
    viewGroup.addView(txtPlatform);
  }

  /**
* 변경후 역의 열린 방향
 * @param viewGroup ViewGroup
 * @param lineCurrent Line
 * @param lineNext Line
*/
  private void setStationOpenSide(ViewGroup viewGroup, Line lineCurrent, Line lineNext) {
    if (lineCurrent == null) {
      return;
    }

    if (lineCurrent.getChange(lineNext) == null) {
      return;
    }

    int openSide = 3; // 3: 左右、4: 不定、1: 左、2: 右
    Route.Change change = lineCurrent.getChange(lineNext);
    // Maps the change's openSide text to a door icon set: left, right or both. The undetermined
    // value returns without adding any views, and any other text counts as both.
    if ("左".equals(change.openSide)) {
      // 전철 왼쪽
      openSide = 1;
    }
    else if ("右".equals(change.openSide)) {
      // 전철 오른쪽
      openSide = 2;
    }
    else if ("不定".equals(change.openSide)) {
      // 불명
      openSide = 4;
    }
    else {
      // both
      openSide = 3;
    }
    if (openSide == 4) {
      // nothing action
      DLog.d(LOG_TAG, "[ 차문 열리는 방향 ] " + "不定");
      return;
    }

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;

    TextView txtOpenSide = new TextView(this.activity);
    txtOpenSide.setText(String.format(Locale.JAPAN,": %s " , TextOpenSide));
    txtOpenSide.setTextColor(Color.BLACK);
    txtOpenSide.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
    txtOpenSide.setGravity(Gravity.CENTER);

    ImageView openSign = new ImageView(this.activity);
    openSign.setImageResource((openSide == 1) ? R.drawable.ico_getoff_door_left : (openSide == 2) ? R.drawable.ico_getoff_door_right : R.drawable.ico_getoff_door_both);

    TextView no = new TextView(this.activity);
    // The raw openSide text sits between the door image and its front variant.
    no.setText(String.format(Locale.JAPAN,"%s", change.openSide));
    no.setTextColor(Color.BLACK);
    no.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeSmall);
    no.setBackgroundResource(R.drawable.common_rect_ebebeb);
    no.setPadding(MarginHalf, 0, MarginHalf, 0);
    no.setGravity(Gravity.CENTER);
    no.setLayoutParams(layoutParams);

    ImageView openSignFront = new ImageView(this.activity);
    openSignFront.setImageResource((openSide == 1) ? R.drawable.ico_getoff_door_left_front : (openSide == 2) ? R.drawable.ico_getoff_door_right_front : R.drawable.ico_getoff_door_both_front);

    viewGroup.addView(txtOpenSide);
    viewGroup.addView(openSign);
    viewGroup.addView(no);
    viewGroup.addView(openSignFront);
  }

  private void setStationInfoElse(int position, Line lineCurrent, ViewHolder holder) {
    // Geo-walk legs format distance through GetDistance; all other lines use GetDistance_V2.
    holder.txtViewRouteSectionDistance.setText(
            (!lineCurrent.isStartGeoWalk() && !lineCurrent.isGoalGeoWalk()) ?
                    String.format(Locale.JAPAN, "%s", RangerNaviStatic.GetDistance_V2(lineCurrent.distance, "km", "m")) :
                    String.format(Locale.JAPAN, "%s", RangerNaviStatic.GetDistance(lineCurrent.distance, "km", "m"))
            );
    holder.txtViewRouteSectionTime.setText(RangerNaviStatic.GetTime(
            lineCurrent.timeOnBoard, this.activity.getString(R.string.ranger_navi_total_search_hour),
            this.activity.getString(R.string.ranger_navi_total_search_minute)));

    // The info title and text show only when the line has information.
    holder.txtViewRouteSectionDetailInfoTitle.setVisibility(lineCurrent.information == null ? View.GONE : View.VISIBLE);
    holder.txtViewRouteSectionDetailInfo.setVisibility(lineCurrent.information == null ? View.GONE : View.VISIBLE);

    if (lineCurrent.information != null) {
      holder.txtViewRouteSectionDetailInfo.setText(lineCurrent.getInformationComments(true, false));
    }
  }

  @Override
  public int  getCount(){
    // Rows are the course's lines. The last row reads point position + 1 for its footer, so points
    // are expected to outnumber lines; otherwise getPoint returns null and the footer title is
    // blank.
    return this.getLineCount();
  }

  @Override
  public Object  getItem(int position){
    // Returns null outside 0 to getCount() - 1, which getView relies on for its neighbour lookups.
    return this.getLine(position);
  }

  //
  private Line  getLine(int position){
    // Bounds-checked, so both -1 and getCount() yield null rather than an array exception.
    return ((position >= 0) && (position < this.getCount())) ? this.course.route.lines[position] : null;
  }

  private int  getLineCount(){
    return this.course.route.lines.length;
  }

  //
  private Route.Point  getPoint(int position){
    // Bounds-checked the same way, against the points array.
    return ((position >= 0) && (position < this.getPointCount())) ? this.course.route.points[position] : null;
  }

  private int  getPointCount(){
    return this.course.route.points.length;
  }

  private int getEkispertRosenResourceId(Route.LineSymbol lineSymbol) {
    // Resolves a drawable at run time by the lowercased symbol name. It returns -1 for a missing
    // or empty symbol and subway_icon when no drawable of that name exists, so only the -1 cases
    // fall back to getIcon in setStationInfo.
    if (lineSymbol == null) {
      return -1;
    }

    String drawableName = lineSymbol.getSymbolName();
    if (drawableName.isEmpty()) {
      return -1;
    }

    int drawableId = activity.getResources().getIdentifier(drawableName.toLowerCase(), "drawable", this.activity.getPackageName());
    if (drawableId > 0 ){
      return drawableId;
    }

    return R.drawable.subway_icon;
  }
}
