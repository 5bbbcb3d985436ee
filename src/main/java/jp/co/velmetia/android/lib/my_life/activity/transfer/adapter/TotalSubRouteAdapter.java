/*
 * Binds an array of Route sections to list rows, one row per section, drawing each as a node on a
 * vertical route line with its times, names, fares, line colours and action buttons. The
 * constructor caches label strings, icons, the rosen colour table and the default line colour,
 * then reads the display rotation through onConfigurationChanged; getView uses all of these.
 * getView also looks at neighbouring sections: the previous one supplies the title prefix, its
 * arrival time and the colour of the line above the node. The first, last and only rows get
 * distinct layouts, which setVisibleUI finishes. Row buttons forward their clicks to the parent
 * ListView as item clicks.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferTrainSeatType;

import kr.co.velvenix.jordan.xml.data.JordanIconCode;
import kr.co.velvenix.jordan.xml.data.JordanIconManager;
import kr.co.velvenix.jordan.xml.data.JordanIconType;
import kr.co.velvenix.jordan.xml.data.route.Route;

/**
 * Rows must live in a ListView, because every button listener casts the parent to ListView to
 * forward its click.
 */
public class TotalSubRouteAdapter extends BaseAdapter {

	/**
	 * A previous section's ekiAdd equal to EKI_ADD is shown as EKI_ADD_TO after this row's title;
	 * any other ekiAdd value is shown unchanged.
	 */
	final String EKI_ADD = "（乗入）";
	final String EKI_ADD_TO = "<直通>";

	Context mContext;

	/**
	 * Entries of the rosen_name_color array, each split by RealConfig.SPLIT_COMMA with the second
	 * field read as a hexadecimal colour; being static, each new adapter replaces the table for
	 * every instance.
	 */
	static String[] mRosenColors;

	/**
	 * Sections in display order; null gives an empty list, and getView reads the neighbours at
	 * position-1 and position+1.
	 */
	private Route mRoutes[];

	private LayoutInflater mLayoutInflater;

	/**
	 * Label strings loaded once in the constructor and combined with times, fares, platforms and
	 * car rows.
	 */
	private String mDeparture;
	private String mArrival;
	private String mHour;
	private String mMinute;
	private String mYen;
	private String mYenTokkyu;
	private String mYenTokkyuFree;
	private String mYenGreen;
	private String mYenShindair;
	private String mFromPlatform;
	private String mToPlatform;
	private String mCar;
	private String mTrafficStatus;

	/**
	 * Icons set as left compound drawables on the info cells.
	 */
	private Drawable mTimeIcon;
	private Drawable mDistanceIcon;
	private Drawable mYenIcon;
	private Drawable mJosyaichi;
	/**
	 * Set only by the four-argument constructor; when true, the around button and the weather
	 * buttons are not shown.
	 */
	private boolean isFromTransferMenu;

	/**
	 * Compared with TransferTrainSeatType.FREE.ordinal() to choose between the two tokkyu fare
	 * labels.
	 */
	private int mTrainSeatType;
	/**
	 * Display rotation as a Surface.ROTATION_* value; walk-group rows lay out their info cells
	 * differently at 90 or 270 degrees.
	 */
	private int mRotation;

	/**
	 * Ring width passed to GradientDrawable.setStroke, which takes pixels, for the node circle of
	 * goal and middle rows.
	 */
	static final int CIRCLE_STROKE_WIDTH = 8;

	/**
	 * Everything that does not depend on a row is loaded here once, so binding a row only looks up
	 * the oval shape and rosen icons.
	 */
	public TotalSubRouteAdapter(Context context, Route[] routes, int trainSeatType) {

		mContext = context;

		mRoutes = routes;

		mTrainSeatType = trainSeatType;

		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final Resources resources = mContext.getResources();

		mDeparture = resources.getString(R.string.ranger_navi_total_search_start_short);
		mArrival = resources.getString(R.string.ranger_navi_total_search_arrival_short);
		mHour = resources.getString(R.string.ranger_navi_total_search_hour);
		mMinute = resources.getString(R.string.ranger_navi_total_search_minute);
		mYen = resources.getString(R.string.ranger_navi_total_search_yen);
		mYenTokkyu = resources.getString(R.string.ranger_navi_total_search_yen_tokkyu);
		mYenTokkyuFree = resources.getString(R.string.ranger_navi_total_search_yen_tokkyu_free);
		mYenGreen = resources.getString(R.string.ranger_navi_total_search_yen_green);
		mYenShindair = resources.getString(R.string.ranger_navi_total_search_yen_shindair);
		mFromPlatform = resources.getString(R.string.ranger_navi_from_platform);
		mToPlatform = resources.getString(R.string.ranger_navi_to_platform);
		mCar = resources.getString(R.string.ranger_navi_car);
		mTrafficStatus = resources.getString(R.string.ranger_navi_traffic_status);

		mTimeIcon = ContextCompat.getDrawable(mContext, R.drawable.time_icon);
		mDistanceIcon = ContextCompat.getDrawable(mContext, R.drawable.route_icon);
		mYenIcon = ContextCompat.getDrawable(mContext, R.drawable.yen_icon);
		mJosyaichi = ContextCompat.getDrawable(mContext, R.drawable.info_icon_2);

		// 路線名と路線色の対応表
		mRosenColors = resources.getStringArray(R.array.rosen_name_color);

		// Replaces the grey set by the static initializer with the resource colour; the field is
		// static, so this applies to all instances.
		DEFAULT_LiNE_COLOR = ContextCompat.getColor(mContext, R.color.rosen_line_default);

		// Reads the rotation now so mRotation is valid before the first getView.
		onConfigurationChanged();
	}

	/**
	 * The three-argument constructor runs first, so the flag is set after the rotation has already
	 * been read.
	 */
	public TotalSubRouteAdapter(Context context, Route[] routes, int trainSeatType, boolean isFromTransferMenu) {
		this(context, routes, trainSeatType);
		this.isFromTransferMenu = isFromTransferMenu;
	}

	/**
	 * Only updates the cached rotation; rows already on screen keep their old layout until they
	 * are bound again.
	 */
	public void onConfigurationChanged() {
		final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mRotation = windowManager.getDefaultDisplay().getRotation();
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list shows no rows.
		return mRoutes == null ? 0 : mRoutes.length;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the array directly; position must lie in 0..getCount()-1.
		return mRoutes[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names the same section only while the array is
		// unchanged.
		return position;
	}

	/**
	 * Builds one row: reuses or inflates the view, derives texts and colours from this section and
	 * its neighbours, then sets visibilities in every branch, because a recycled row still carries
	 * whatever its previous position left on it.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Route route = (Route)getItem(position);
		Route prevRoute = null;
		Route nextRoute = null;

		// The first row has no previous section and the last has no next; both stay null there.
		if (position > 0) {
			prevRoute = (Route)getItem(position-1);
		}
		if (position < getCount()-1) {
			nextRoute = (Route)getItem(position+1);
		}

		// An empty slot in the array is not drawn; the recycled view is handed back as it came.
		if (route == null) {
			return convertView;
		}

		// The icon type index classifies the section (walk, bus, subway group and others) and
		// drives almost every branch below.
		int iconTypeIndex = JordanIconManager.GetJordanIconType(route.iconCode);

		ViewHolder viewHolder;

		// Views are inflated once per recycled row and their lookups kept in a ViewHolder tag, so
		// later bindings only read the tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.listview_item_route_total_detail, null);

			viewHolder.txtViewRouteSectionDateStart = (TextView) convertView.findViewById(R.id.txtView_total_route_section_date_start);
			viewHolder.txtViewRouteSectionDateEnd = (TextView) convertView.findViewById(R.id.txtView_total_route_section_date_end);
			viewHolder.txtViewRouteSectionDateStartOther = (TextView) convertView.findViewById(R.id.txtView_total_route_section_date_start_other);

			viewHolder.txtViewRouteSectionTitle = (TextView) convertView.findViewById(R.id.txtView_total_route_section_title);
			viewHolder.txtViewRouteSectionPlatform = (TextView) convertView.findViewById(R.id.txtView_total_route_section_platform);

			viewHolder.txtViewRouteSectionEndTitle = (TextView) convertView.findViewById(R.id.txtView_total_route_section_end_title);

			viewHolder.imgBtnRouteTimeTable = (Button) convertView.findViewById(R.id.imgBtn_total_route_timetable);
			viewHolder.imgBtnRouteAroundEki = (Button) convertView.findViewById(R.id.imgBtn_total_route_around_eki);
			viewHolder.btnNavi = (Button) convertView.findViewById(R.id.imgBtn_navi);

			viewHolder.txtViewRouteSectionTransport = (TextView) convertView.findViewById(R.id.txtView_total_route_section_rosen);
			viewHolder.txtViewRouteSectionDetailInfoTitle = (TextView) convertView.findViewById(R.id.txtView_total_route_section_detail_info_title);
			viewHolder.txtViewRouteSectionDetailInfo = (TextView) convertView.findViewById(R.id.txtView_total_route_section_detail_info);

			viewHolder.imgViewRouteSectionType = (ImageView) convertView.findViewById(R.id.imgView_total_route_section_type);
			viewHolder.txtViewRouteSectionEndDateEnd = (TextView) convertView.findViewById(R.id.txtView_total_route_section_end_date_end);

			viewHolder.viewLineHeader_Top = (ImageView) convertView.findViewById(R.id.view_line_header_t);
			viewHolder.viewLineHeader_Bottom = (ImageView) convertView.findViewById(R.id.view_line_header_b);
			viewHolder.viewLineTail = (ImageView) convertView.findViewById(R.id.view_line_tail_h);

			viewHolder.imgViewRouteSectionIconHeaderDivider = (ImageView) convertView.findViewById(R.id.imgView_total_route_section_icon_header);
			viewHolder.imgViewRouteSectionIconMiddleDivider = (ImageView) convertView.findViewById(R.id.imgView_total_route_section_icon_middle);

			viewHolder.linearLayoutRouteSectionInfo = (LinearLayout) convertView.findViewById(R.id.linearLayout_total_route_section_info);
			viewHolder.relativeLayoutBottom = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_bottom);

			viewHolder.btnWeatherStart = (Button) convertView.findViewById(R.id.btn_transfer_weather_start);
			viewHolder.btnWeatherEnd = (Button) convertView.findViewById(R.id.btn_transfer_weather_end);

			// Passing the info container as root attaches the sub-info layout to it and returns
			// that container, so the four lookups below search inside it.
			View layoutDirection = mLayoutInflater.inflate(R.layout.layout_listview_item_route_total_detail_subinfo, viewHolder.linearLayoutRouteSectionInfo);

			viewHolder.txtViewRouteSectionTime = (TextView) layoutDirection.findViewById(R.id.txtView_total_route_top_time_small);
			viewHolder.txtViewRouteSectionDistance = (TextView) layoutDirection.findViewById(R.id.txtView_total_route_top_date_small);
			viewHolder.txtViewRouteSectionYen = (TextView) layoutDirection.findViewById(R.id.txtView_total_route_top_charge_small);
			viewHolder.txtViewRouteSectionJosyaichi = (TextView) layoutDirection.findViewById(R.id.txtView_total_route_top_transfer_inning_small);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only a previous section can contribute an ekiAdd, so the first row gets an empty suffix.
		String prevToEkiAdd = "";
		if (prevRoute != null && prevRoute.ekiAdd != null) {
			prevToEkiAdd = (prevRoute.ekiAdd.equals(EKI_ADD) ? EKI_ADD_TO : prevRoute.ekiAdd);
		}

		// Null names become empty so the title builders print nothing for them.
		String fromEkiName = (route.fromEkiName == null) ? "" : route.fromEkiName;
		String toEkiName = (route.toEkiName == null) ? "" : route.toEkiName;

		// Non-first rows are titled with the previous section's toEkiName followed, when
		// different, by this section's fromEkiName.
		String lastFromEkiName = (prevRoute == null) ? "" : prevRoute.toEkiName;

		String fromPlatform = route.fromPlatform;

		String toNextPlatform = (nextRoute == null) ? null : nextRoute.fromEkiName;

		// Destination address from the shared route request, used only as the closing-title suffix
		// when the list has a single row.
		String tokGoalName = RouteManager.getInstance().getRouteSettingRouteReqData().getDestination().getAddress();

		String rosenName = (route.rosenName == null) ? "" : route.rosenName;
		String lineName  = (route.lineName == null) ?  "" : route.lineName;
		String lineType  = (route.lineType == null) ?  null : route.lineType;
		String keiroName = (route.keiroName == null) ? null : route.keiroName;

		// Distance text built by RangerNaviStatic.GetDistance from kyori with km and m units.
		String distance = RangerNaviStatic.GetDistance(route.kyori, "km", "m");

		int yen = route.ryoukin;
		// Extras are summed into one amount; for example green 1000, shindai 0 and tokkyu 500 give
		// yenWithOption 1500, shown with the green label chosen below.
		int yenWithOption = route.greenRyoukin + route.shindaiRyoukin + route.tokkyuRyoukin;

		// The label follows the first nonzero extra in the order green, then shindai; otherwise
		// the tokkyu label is used, in its free form when the seat type is FREE. The initial mYen
		// is always replaced.
		String yenOptionStr = mYen;
		if (route.greenRyoukin > 0) {
			yenOptionStr = mYenGreen;
		} else if (route.shindaiRyoukin > 0) {
			yenOptionStr = mYenShindair;
		}else
		{
			yenOptionStr = (mTrainSeatType == TransferTrainSeatType.FREE.ordinal())? mYenTokkyuFree: mYenTokkyu;
		}


		// The base fare has no suffix; the option amount carries the label picked above.
		String yenDisplay = RangerNaviStatic.GetYen(yen, mYen, "");
		String yenDisplayWithOption = RangerNaviStatic.GetYen(yenWithOption, mYen, yenOptionStr);

		String josyaichi = (route.josyaichi == null) ? "" : route.josyaichi;
		// Exit info is taken only for the last row of a multi-row list.
		String exitInfo = (this.getCount() > 1 && position == this.getCount()-1) ? route.exitInfo : "";

		Date dateStart = null;
		Date dateEnd = null;
		String timeStart = "";
		String timeEnd = "";

		long allTime = 0L;
		String lastToTime = "";

		// Steps run in order so a failure keeps what was already set: if fromDateTime fails, all
		// texts stay empty and allTime stays 0; if only the previous section's time fails, the
		// current times and duration remain but lastToTime stays empty.
		try {
			dateStart = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.parse(route.fromDateTime);
			dateEnd   = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.parse(route.toDateTime);

			// 出発時刻と到着時刻
			timeStart = RangerNaviStatic.GetTime(dateStart, mDeparture);
			timeEnd   = RangerNaviStatic.GetTime(dateEnd, mArrival);

			// 所要時間（分）を算出
			allTime = ((dateEnd.getTime() - dateStart.getTime())/(60*1000));

			// dateEnd is reused for the previous arrival only after allTime is computed from this
			// section's end; for example 10:00 to 10:45 gives 2,700,000 ms, divided by 60,000 into
			// 45 minutes, with leftover seconds dropped.
			if (prevRoute != null){
				dateEnd   = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.parse(prevRoute.toDateTime);
				lastToTime = RangerNaviStatic.GetTime(dateEnd, mArrival);
			}

		} catch (Exception e) {
			// 解析できなかった時刻は空のまま表示する
		}

		Drawable somunshaRosenIcon, somunshaRosenIcon_B;
		// -1 marks no colour found; a colour parsed from up to six hex digits is never negative,
		// so it cannot clash with -1.
		int rosenColor = -1;

		// Rosen icons and table colours are looked up only for the subway group; every other type
		// has no rosen icon and the default colour.
		if (JordanIconManager.isSubwayGroup(iconTypeIndex)){

			rosenColor = getRosenColor(rosenName);

			int somunshaRosenID, somunshaRosenID_B;
			somunshaRosenID = getSomunshaRosenResourceId(rosenName);
			somunshaRosenID_B = getSomunshaRosenResourceId_B(rosenName);

			// Resource ids are positive, so -1 means no match; both lookups scan the same name
			// table, so the _B id is found exactly when the plain one is.
			if (somunshaRosenID > 0){
				somunshaRosenIcon = ContextCompat.getDrawable(mContext, somunshaRosenID);
				somunshaRosenIcon_B = ContextCompat.getDrawable(mContext, somunshaRosenID_B);
			} else {
				somunshaRosenIcon_B = somunshaRosenIcon = null;
			}
		}else{
			somunshaRosenIcon = null;
			somunshaRosenIcon_B = null;
		}

		// Color.rgb keeps only the red, green and blue bytes and forces full opacity; e.g. FF0000
		// parsed to 16711680 becomes opaque red. The colour is stored on the Route so the next row
		// can colour its top segment from prevRoute.rosenColor.
		if (rosenColor >= 0){
			route.rosenColor = Color.rgb(Color.red(rosenColor), Color.green(rosenColor), Color.blue(rosenColor));
		}else{
			route.rosenColor = DEFAULT_LiNE_COLOR;
		}

		boolean needBtnRouteAround = false;
		// && binds tighter than ||, so the rule reads: not from the transfer menu, the row is a
		// middle row or not subway group, a previous section exists, and one transition holds:
		// WALK_START into a subway-group section, WALK_END after a subway-group section, or WALK
		// after WALK_START. Requiring a previous section excludes the first row, and a
		// subway-group row qualifies only in the middle. iconCode is compared with JordanIconCode
		// ordinals, while isSubwayGroup takes the type index.
		if (!isFromTransferMenu
				&& (position != 0 && position != this.getCount()-1 || !JordanIconManager.isSubwayGroup(iconTypeIndex))
				&& prevRoute != null
				&& (prevRoute.iconCode == JordanIconCode.WALK_START.ordinal()
				&& JordanIconManager.isSubwayGroup(iconTypeIndex)
				|| route.iconCode == JordanIconCode.WALK_END.ordinal()
				&& JordanIconManager.isSubwayGroup(JordanIconManager.GetJordanIconType(prevRoute.iconCode))
				|| route.iconCode == JordanIconCode.WALK.ordinal() && prevRoute.iconCode == JordanIconCode.WALK_START.ordinal()))
		{
			needBtnRouteAround = true;
		} else {
			needBtnRouteAround = false;
		}
		// Rows are filled as departure, goal, middle or single; which of the time views appear is
		// decided by setVisibleUI at the end.
		if (this.getCount() > 1) {
			if (position == 0) {
				/* 経路情報 >> 出発 */
				viewHolder.txtViewRouteSectionDateStartOther.setText(timeStart);
				// All three time views get the departure time, so whichever setVisibleUI shows is
				// correct.
				viewHolder.txtViewRouteSectionDateStart.setText(timeStart);
				viewHolder.txtViewRouteSectionDateEnd.setText(timeStart);
				// Nothing precedes the first row, so the line above its node is hidden and a start
				// icon replaces the ring.
				viewHolder.viewLineHeader_Top.setVisibility(View.INVISIBLE);
				viewHolder.imgViewRouteSectionIconHeaderDivider.setImageResource(R.drawable.route_start_icon);
				viewHolder.txtViewRouteSectionTitle.setText(getTitle(fromEkiName, "", prevToEkiAdd));
			} else if (position == this.getCount()-1) {
				/* 経路情報 >> Goal */
				viewHolder.txtViewRouteSectionDateEnd.setText(lastToTime);
				viewHolder.txtViewRouteSectionDateStart.setText(timeStart);
				viewHolder.txtViewRouteSectionDateStartOther.setText(timeStart);
				viewHolder.txtViewRouteSectionEndDateEnd.setText(timeEnd);
				viewHolder.viewLineHeader_Top.setVisibility(View.VISIBLE);
				// mutate() gives this row its own drawable state, so setting the stroke colour
				// does not recolour the oval used by other rows.
				GradientDrawable shape = (GradientDrawable)ContextCompat.getDrawable(mContext, R.drawable.shape_oval).mutate();
				shape.setStroke(CIRCLE_STROKE_WIDTH, route.rosenColor);
				viewHolder.imgViewRouteSectionIconHeaderDivider.setImageDrawable(shape);
				// With previous arrival A, this departure B and no ekiAdd the title reads "A / B";
				// when both names match it is A followed by a space.
				viewHolder.txtViewRouteSectionTitle.setText(getTitle(lastFromEkiName, fromEkiName, prevToEkiAdd));
				// The goal row also shows this section's arrival name as the closing title.
				viewHolder.txtViewRouteSectionEndTitle.setText(getTitle(toEkiName, ""));
			} else {
				/* 経路情報 >> 中間駅 */
				viewHolder.txtViewRouteSectionDateEnd.setText(lastToTime);
				viewHolder.txtViewRouteSectionDateStart.setText(timeStart);
				viewHolder.txtViewRouteSectionDateStartOther.setText(timeStart);
				viewHolder.viewLineHeader_Top.setVisibility(View.VISIBLE);
				GradientDrawable shape = (GradientDrawable)ContextCompat.getDrawable(mContext, R.drawable.shape_oval).mutate();
				shape.setStroke(CIRCLE_STROKE_WIDTH, route.rosenColor);
				viewHolder.imgViewRouteSectionIconHeaderDivider.setImageDrawable(shape);
				viewHolder.txtViewRouteSectionTitle.setText(getTitle(lastFromEkiName, fromEkiName, prevToEkiAdd));
			}
		} else {
			viewHolder.txtViewRouteSectionDateStart.setText(timeStart);
			viewHolder.txtViewRouteSectionDateStartOther.setText(timeStart);
			viewHolder.txtViewRouteSectionEndDateEnd.setText(timeEnd);
			viewHolder.viewLineHeader_Top.setVisibility(View.INVISIBLE);
			viewHolder.imgViewRouteSectionIconHeaderDivider.setImageResource(R.drawable.route_start_icon);
			viewHolder.txtViewRouteSectionTitle.setText(getTitle(fromEkiName, "", prevToEkiAdd));
			// With a single section the closing title carries the destination address from
			// RouteManager as its suffix.
			viewHolder.txtViewRouteSectionEndTitle.setText(getTitle(toEkiName, "", tokGoalName));
		}

		// A null or empty platform hides the view; otherwise the platform is followed by the
		// from-platform label.
		if (fromPlatform != null && fromPlatform.length() != 0) {
			viewHolder.txtViewRouteSectionPlatform.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionPlatform.setText(getPlatform(fromPlatform, mFromPlatform));
		} else {
			viewHolder.txtViewRouteSectionPlatform.setVisibility(View.GONE);
		}

		// 経路情報 上部 ＞ 出口情報
		if (exitInfo != null && exitInfo.length() > 0) {
			// Exit info reuses the platform view and overrides its text, so on the last row it
			// takes the place of the platform.
			viewHolder.txtViewRouteSectionPlatform.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionPlatform.setText(exitInfo);
		}

		// The top segment takes the previous section's colour so the line stays continuous across
		// the node; walk sections draw the lower segment in the default grey with a walk pattern,
		// others in their own colour.
		if (JordanIconType.WALK_NAVI.ordinal() == iconTypeIndex
				|| JordanIconType.WALK.ordinal() == iconTypeIndex) {
			// 徒歩
			if (prevRoute != null){
				// prevRoute.rosenColor holds what getView stored when it last bound the previous
				// position.
				viewHolder.viewLineHeader_Top.setBackgroundColor(prevRoute.rosenColor);
			}else{
				viewHolder.viewLineHeader_Top.setBackgroundColor(DEFAULT_LiNE_COLOR);
			}
			viewHolder.viewLineHeader_Bottom.setBackgroundColor(DEFAULT_LiNE_COLOR);
			viewHolder.viewLineTail.setBackgroundColor(route.rosenColor);
			// Walk rows use a drawable background here and others a plain colour; each branch sets
			// one, so a recycled row never keeps the other style.
			viewHolder.imgViewRouteSectionIconMiddleDivider.setBackgroundResource(R.drawable.route_line_walk);

		} else {
			// 徒歩以外
			if (prevRoute != null){
				viewHolder.viewLineHeader_Top.setBackgroundColor(prevRoute.rosenColor);
			}else{
				viewHolder.viewLineHeader_Top.setBackgroundColor(DEFAULT_LiNE_COLOR);
			}

			viewHolder.viewLineHeader_Bottom.setBackgroundColor(route.rosenColor);

			viewHolder.viewLineTail.setBackgroundColor(route.rosenColor);

			viewHolder.imgViewRouteSectionIconMiddleDivider.setBackgroundColor(route.rosenColor);
		}

		// The _B rosen icon, when found, replaces the generic type icon.
		if (somunshaRosenIcon_B != null){
			viewHolder.imgViewRouteSectionType.setImageDrawable(somunshaRosenIcon_B);
		}else{
			viewHolder.imgViewRouteSectionType.setImageResource(getJordanIconTypeResourceId(iconTypeIndex));
		}

		// Passing null clears any icon left on this recycled row by an earlier binding.
		viewHolder.txtViewRouteSectionTransport.setCompoundDrawablesWithIntrinsicBounds(somunshaRosenIcon, null, null, null);
		// Walk, car and express bus rows show rosenName, with car falling back to its label when
		// empty; subway-group, airplane and ship rows show lineName; bus and all remaining types
		// show rosenName.
		if (JordanIconType.WALK_NAVI.ordinal() == iconTypeIndex) {
			viewHolder.txtViewRouteSectionTransport.setText(rosenName);
		} else if (JordanIconType.WALK.ordinal() == iconTypeIndex) {
			viewHolder.txtViewRouteSectionTransport.setText(String.format(Locale.JAPAN, "%s", rosenName));
		} else if (JordanIconType.CAR.ordinal() == iconTypeIndex) {
			viewHolder.txtViewRouteSectionTransport.setText(rosenName.length() == 0 ? mCar : rosenName);
		} else if (JordanIconType.EXPRESS_BUS.ordinal() == iconTypeIndex) {
			viewHolder.txtViewRouteSectionTransport.setText(rosenName.length() != 0 ? rosenName : "");
		}else {
			viewHolder.txtViewRouteSectionTransport.setSingleLine(false);

			if (JordanIconManager.isSubwayGroup(iconTypeIndex)) {
				viewHolder.txtViewRouteSectionTransport.setText(String.format(Locale.JAPAN, "%s", lineName));
			} else if (JordanIconType.AIRPLANE.ordinal() == iconTypeIndex) {
				viewHolder.txtViewRouteSectionTransport.setText(String.format(Locale.JAPAN, "%s", lineName));
			} else if (JordanIconType.SHIP.ordinal() == iconTypeIndex) {
				viewHolder.txtViewRouteSectionTransport.setText(String.format(Locale.JAPAN, "%s", lineName));
			} else if (JordanIconType.BUS.ordinal() == iconTypeIndex) {
				viewHolder.txtViewRouteSectionTransport.setText(String.format(Locale.JAPAN, "%s", rosenName));
			} else {
				viewHolder.txtViewRouteSectionTransport.setText(String.format(Locale.JAPAN, "%s", rosenName));
			}
		}

		// The traffic note appears when trafficStatus differs from the ranger_navi_traffic_status
		// string, a null status counting as different, and a non-empty message exists.
		if (!mTrafficStatus.equals(route.trafficStatus) && route.trafficMessage != null && !route.trafficMessage.isEmpty()) {
			viewHolder.txtViewRouteSectionDetailInfoTitle.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionDetailInfo.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionDetailInfo.setText(String.format(Locale.JAPAN, "%s", route.trafficMessage));
		} else {
			viewHolder.txtViewRouteSectionDetailInfoTitle.setVisibility(View.GONE);
			viewHolder.txtViewRouteSectionDetailInfo.setVisibility(View.GONE);
		}

		// バスグループの場合

		if (JordanIconManager.isBusGroup(iconTypeIndex)) {

			// In the bus group the view named Distance carries the duration and the Yen view the
			// fare; the Time and Josyaichi views are removed.
			viewHolder.txtViewRouteSectionDistance.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionDistance.setCompoundDrawablesWithIntrinsicBounds(mTimeIcon, null, null, null);
			viewHolder.txtViewRouteSectionDistance.setText(RangerNaviStatic.GetTime(allTime, mHour, mMinute));

			viewHolder.txtViewRouteSectionYen.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionYen.setCompoundDrawablesWithIntrinsicBounds(mYenIcon, null, null, null);
			// Both amounts positive gives base and option separated by a space; only the option
			// gives the option alone; otherwise the base is shown, even when it is 0.
			if (yenWithOption > 0 && yen > 0) {
				viewHolder.txtViewRouteSectionYen.setText(String.format(Locale.JAPAN, "%s %s", yenDisplay, yenDisplayWithOption));
			} else if (yenWithOption > 0) {
				viewHolder.txtViewRouteSectionYen.setText(yenDisplayWithOption);
			} else {
				viewHolder.txtViewRouteSectionYen.setText(yenDisplay);
			}

			viewHolder.txtViewRouteSectionTime.setVisibility(View.GONE);
			viewHolder.txtViewRouteSectionJosyaichi.setVisibility(View.GONE);

		} else if (JordanIconManager.isWalkGroup(iconTypeIndex)){

			//徒歩
			if ( JordanIconType.WALK.ordinal() == iconTypeIndex )
			{
				// 画面が90度または270度回転している場合
				if ((mRotation != Surface.ROTATION_0 && mRotation != Surface.ROTATION_180))
				{
					// Landscape WALK rows keep the unused cells INVISIBLE so they hold their
					// space; portrait removes Time and Josyaichi with GONE.
					viewHolder.txtViewRouteSectionDistance.setVisibility(View.VISIBLE);
					viewHolder.txtViewRouteSectionDistance.setCompoundDrawablesWithIntrinsicBounds(mTimeIcon, null, null, null);
					viewHolder.txtViewRouteSectionDistance.setText(RangerNaviStatic.GetTime(allTime, mHour, mMinute));

					viewHolder.txtViewRouteSectionTime.setVisibility(View.INVISIBLE);
					viewHolder.txtViewRouteSectionYen.setVisibility(View.INVISIBLE);
					viewHolder.txtViewRouteSectionJosyaichi.setVisibility(View.INVISIBLE);
				}
				else
				{
					viewHolder.txtViewRouteSectionDistance.setVisibility(View.VISIBLE);
					viewHolder.txtViewRouteSectionDistance.setCompoundDrawablesWithIntrinsicBounds(mTimeIcon, null, null, null);
					viewHolder.txtViewRouteSectionDistance.setText(RangerNaviStatic.GetTime(allTime, mHour, mMinute));

					viewHolder.txtViewRouteSectionYen.setVisibility(View.INVISIBLE);
					viewHolder.txtViewRouteSectionTime.setVisibility(View.GONE);
					viewHolder.txtViewRouteSectionJosyaichi.setVisibility(View.GONE);
				}
			}
			else
			{
				//その他
				// 画面が90度または270度回転している場合
				if ((mRotation != Surface.ROTATION_0 && mRotation != Surface.ROTATION_180))
				{
					// Other walk-group types in landscape show distance and duration in their own
					// cells, with fare and Josyaichi kept blank but sized.
					viewHolder.txtViewRouteSectionDistance.setVisibility(View.VISIBLE);
					viewHolder.txtViewRouteSectionDistance.setCompoundDrawablesWithIntrinsicBounds(mDistanceIcon, null, null, null);
					viewHolder.txtViewRouteSectionDistance.setText(distance);

					viewHolder.txtViewRouteSectionTime.setVisibility(View.VISIBLE);
					viewHolder.txtViewRouteSectionTime.setCompoundDrawablesWithIntrinsicBounds(mTimeIcon, null, null, null);
					viewHolder.txtViewRouteSectionTime.setText(RangerNaviStatic.GetTime(allTime, mHour, mMinute));

					viewHolder.txtViewRouteSectionYen.setVisibility(View.INVISIBLE);
					viewHolder.txtViewRouteSectionJosyaichi.setVisibility(View.INVISIBLE);
				}
				else
				{
					// In portrait the duration moves into the Yen view with the time icon, and the
					// Time view is removed.
					viewHolder.txtViewRouteSectionDistance.setVisibility(View.VISIBLE);
					viewHolder.txtViewRouteSectionDistance.setCompoundDrawablesWithIntrinsicBounds(mDistanceIcon, null, null, null);
					viewHolder.txtViewRouteSectionDistance.setText(distance);

					viewHolder.txtViewRouteSectionYen.setVisibility(View.VISIBLE);
					viewHolder.txtViewRouteSectionYen.setCompoundDrawablesWithIntrinsicBounds(mTimeIcon, null, null, null);
					viewHolder.txtViewRouteSectionYen.setText(RangerNaviStatic.GetTime(allTime, mHour, mMinute));

					viewHolder.txtViewRouteSectionTime.setVisibility(View.GONE);
					viewHolder.txtViewRouteSectionJosyaichi.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			// バス・徒歩グループ以外の場合

			viewHolder.txtViewRouteSectionDistance.setVisibility(View.VISIBLE);
			// All other types show distance, fare and duration.
			viewHolder.txtViewRouteSectionDistance.setCompoundDrawablesWithIntrinsicBounds(mDistanceIcon, null, null, null);
			viewHolder.txtViewRouteSectionDistance.setText(distance);

			viewHolder.txtViewRouteSectionYen.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionYen.setCompoundDrawablesWithIntrinsicBounds(mYenIcon, null, null, null);

			if (yenWithOption > 0 && yen > 0) {
				viewHolder.txtViewRouteSectionYen.setText(String.format(Locale.JAPAN, "%s %s", yenDisplay, yenDisplayWithOption));
			} else if (yenWithOption > 0) {
				viewHolder.txtViewRouteSectionYen.setText(yenDisplayWithOption);
			} else {
				viewHolder.txtViewRouteSectionYen.setText(yenDisplay);
			}

			viewHolder.txtViewRouteSectionTime.setVisibility(View.VISIBLE);
			viewHolder.txtViewRouteSectionTime.setCompoundDrawablesWithIntrinsicBounds(mTimeIcon, null, null, null);
			viewHolder.txtViewRouteSectionTime.setText(RangerNaviStatic.GetTime(allTime, mHour, mMinute));

			// Josyaichi is filled only for subway-group sections that have it; otherwise the cell
			// stays INVISIBLE and keeps its space.
			if (JordanIconManager.isSubwayGroup(iconTypeIndex) && josyaichi.length() > 0) {
				viewHolder.txtViewRouteSectionJosyaichi.setVisibility(View.VISIBLE);
				viewHolder.txtViewRouteSectionJosyaichi.setText(josyaichi);
			} else {
				viewHolder.txtViewRouteSectionJosyaichi.setVisibility(View.INVISIBLE);
			}
		}

		// Timetable is offered for BUS and the subway group. Like every row button, its click
		// becomes performItemClick with the button as the view, this position and id 0, so the
		// list's item listener receives the button itself as the clicked view.
		if (JordanIconType.BUS.ordinal() == iconTypeIndex || JordanIconManager.isSubwayGroup(iconTypeIndex)) {
			viewHolder.imgBtnRouteTimeTable.setVisibility(View.VISIBLE);
			viewHolder.imgBtnRouteTimeTable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListView lv = (ListView)parent;
					lv.performItemClick(v, position, 0);
				}
			});
		} else {
			viewHolder.imgBtnRouteTimeTable.setVisibility(View.GONE);
		}

		if (needBtnRouteAround) {
			// An absent timetable button is made INVISIBLE rather than GONE so its space stays
			// reserved next to the around button.
			if (viewHolder.imgBtnRouteTimeTable.getVisibility() != View.VISIBLE) {
				viewHolder.imgBtnRouteTimeTable.setVisibility(View.INVISIBLE);
			}
			viewHolder.imgBtnRouteAroundEki.setVisibility(View.VISIBLE);
			viewHolder.imgBtnRouteAroundEki.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListView lv = (ListView)parent;
					lv.performItemClick(v, position, 0);
				}
			});
		} else {
			viewHolder.imgBtnRouteAroundEki.setVisibility(View.GONE);
		}

		if (JordanIconType.WALK_NAVI.ordinal() == iconTypeIndex) {
			viewHolder.btnNavi.setVisibility(View.VISIBLE);
			viewHolder.btnNavi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ListView lv = (ListView)parent;
					lv.performItemClick(v, position, 0);
				}

			});
		} else {
			viewHolder.btnNavi.setVisibility(View.GONE);
			// The listener is cleared together with hiding, so a recycled row keeps no handler
			// bound to another position.
			viewHolder.btnNavi.setOnClickListener(null);
		}

		// Weather buttons appear only for the LIFE_RANGER app type and not from the transfer menu:
		// start weather on the first row, end weather on the last.
		if (AppType.LIFE_RANGER == RealConfig.APP_TYPE && !isFromTransferMenu) {
			{
				//天気を含むボタンの設定

				if (position == 0) {
					viewHolder.btnWeatherEnd.setVisibility(View.GONE);
					viewHolder.btnWeatherStart.setVisibility(View.VISIBLE);
					viewHolder.btnWeatherStart.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ListView lv = (ListView)parent;
							lv.performItemClick(v, position, 0);
						}
					});
				} else if (position == mRoutes.length - 1) {
					viewHolder.btnWeatherStart.setVisibility(View.GONE);
					viewHolder.btnWeatherEnd.setVisibility(View.VISIBLE);
					viewHolder.btnWeatherEnd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ListView lv = (ListView)parent;
							lv.performItemClick(v, position, 0);
						}
					});
				} else {
					viewHolder.btnWeatherStart.setVisibility(View.GONE);
					viewHolder.btnWeatherEnd.setVisibility(View.GONE);
				}

				// With one row, position 0 is both first and last, so the end button is shown
				// beside the start button set above.
				if (mRoutes.length == 1) {
					viewHolder.btnWeatherEnd.setVisibility(View.VISIBLE);
					viewHolder.btnWeatherEnd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ListView lv = (ListView) parent;
							lv.performItemClick(v, position, 0);
						}
					});
				}

				if (needBtnRouteAround && viewHolder.btnWeatherStart.getVisibility() == View.VISIBLE) {
					viewHolder.btnWeatherStart.setVisibility(View.GONE);
				}
			}
		}

		// 表示の統一
		setVisibleUI(position, getCount(), viewHolder);

		return convertView;
	}

	/**
	 * Child views of one row, stored as its tag; content follows getView rather than the names,
	 * e.g. the Distance view holds the duration in bus rows.
	 */
	class ViewHolder {
		TextView txtViewRouteSectionDateStart;
		TextView txtViewRouteSectionDateEnd;
		TextView txtViewRouteSectionTitle;
		TextView txtViewRouteSectionPlatform;
		TextView txtViewRouteSectionEndTitle;
		TextView txtViewRouteSectionTransport;
		TextView txtViewRouteSectionDetailInfoTitle;
		TextView txtViewRouteSectionDetailInfo;
		TextView txtViewRouteSectionTime;
		TextView txtViewRouteSectionDistance;
		TextView txtViewRouteSectionYen;
		TextView txtViewRouteSectionJosyaichi;
		ImageView imgViewRouteSectionType;
		TextView txtViewRouteSectionEndDateEnd;
		TextView txtViewRouteSectionDateStartOther;
		ImageView viewLineHeader_Top;
		ImageView viewLineHeader_Bottom;
		ImageView viewLineTail;

		Button imgBtnRouteTimeTable;
		Button imgBtnRouteAroundEki;
		Button btnNavi;
		ImageView imgViewRouteSectionIconHeaderDivider;
		ImageView imgViewRouteSectionIconMiddleDivider;
		LinearLayout linearLayoutRouteSectionInfo;
		RelativeLayout relativeLayoutBottom;
		Button btnWeatherStart;
		Button btnWeatherEnd;
	}

	/**
	 * Runs last in getView and has the final say over the three time views and the bottom block,
	 * chosen by position as departure, goal, middle or single.
	 */
	private void setVisibleUI(final int position, final int count, final ViewHolder viewHolder) {
		if (count > 1) {
			if (position == 0) {
				// 出発
				setVisibleDeparture(viewHolder);
			} else if (position == count - 1) {
				// Goal
				setVisibleArrival(viewHolder);
			} else {
				// 中間駅
				setVisibleElseSection(viewHolder);
			}
		} else {
			setVisibleOnlyOneItem(viewHolder);
		}
	}

	/**
	 * Departure shows only DateStartOther and removes the bottom block.
	 */
	private void setVisibleDeparture(ViewHolder viewHolder) {
		if (viewHolder == null) {
			return;
		}
		viewHolder.txtViewRouteSectionDateEnd.setVisibility(View.INVISIBLE);
		viewHolder.txtViewRouteSectionDateStart.setVisibility(View.INVISIBLE);
		viewHolder.txtViewRouteSectionDateStartOther.setVisibility(View.VISIBLE);
		viewHolder.relativeLayoutBottom.setVisibility(View.GONE);
	}

	/**
	 * Goal shows DateStart and DateEnd, which hold this departure and the previous arrival, plus
	 * the bottom block.
	 */
	private void setVisibleArrival(ViewHolder viewHolder) {
		if (viewHolder == null) {
			return;
		}
		viewHolder.txtViewRouteSectionDateStart.setVisibility(View.VISIBLE);
		viewHolder.txtViewRouteSectionDateEnd.setVisibility(View.VISIBLE);
		viewHolder.txtViewRouteSectionDateStartOther.setVisibility(View.INVISIBLE);
		viewHolder.relativeLayoutBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * Middle rows match the goal layout except that the bottom block is removed.
	 */
	private void setVisibleElseSection(ViewHolder viewHolder) {
		if (viewHolder == null) {
			return;
		}
		viewHolder.txtViewRouteSectionDateStart.setVisibility(View.VISIBLE);
		viewHolder.txtViewRouteSectionDateEnd.setVisibility(View.VISIBLE);
		viewHolder.txtViewRouteSectionDateStartOther.setVisibility(View.INVISIBLE);
		viewHolder.relativeLayoutBottom.setVisibility(View.GONE);
	}

	/**
	 * A single row combines the departure time cell with the goal's bottom block.
	 */
	private void setVisibleOnlyOneItem(ViewHolder viewHolder) {
		if (viewHolder == null) {
			return;
		}
		viewHolder.txtViewRouteSectionDateEnd.setVisibility(View.INVISIBLE);
		viewHolder.txtViewRouteSectionDateStart.setVisibility(View.INVISIBLE);
		viewHolder.txtViewRouteSectionDateStartOther.setVisibility(View.VISIBLE);
		viewHolder.relativeLayoutBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty or equal second name collapses to the first; otherwise both are joined by a slash,
	 * e.g. (A, B) gives "A / B".
	 */
	private String getTitle(String str1, String str2) {

		if (str2 == null || str2.length() == 0) {
			return String.format(Locale.JAPAN, "%s", str1);
		}

		if (str2.equals(str1)) {
			return String.format(Locale.JAPAN, "%s", str1);
		}

		return String.format(Locale.JAPAN, "%s / %s", str1, str2);
	}

	/**
	 * addInfo follows the first name after a space when only one name is shown, and directly when
	 * both are, e.g. (A, B, X) gives "AX / B" while (A, "", X) gives "A X".
	 */
	private String getTitle(String str1, String str2, String addInfo) {

		if (str2 == null || str2.length() == 0) {
			return String.format(Locale.JAPAN, "%s %s", str1, addInfo);
		}

		if (str2.equals(str1)) {
			return String.format(Locale.JAPAN, "%s %s", str1, addInfo);
		}

		return String.format(Locale.JAPAN, "%s%s / %s", str1, addInfo, str2);
	}

	/**
	 * A missing platform gives an empty string; otherwise platform and label are joined by a
	 * space, e.g. "3" and the label give "3 " plus the label.
	 */
	private String getPlatform(String str1, String str2) {

		if (str1 == null || str1.length() == 0) {
			return String.format(Locale.JAPAN, "%s", "");
		}

		return String.format(Locale.JAPAN, "%s %s", str1, str2);
	}

	private String getPlatform(String str1, String str2, String addInfo) {

		if (str2 == null || str2.length() == 0) {
			return String.format(Locale.JAPAN, "%s", getPlatform(str1, addInfo));
		}

		return String.format(Locale.JAPAN, "%s%s", getPlatform(str1, addInfo), str2);
	}

	/**
	 * Public icon map for titles; types other than bus, subway, airplane, ship and transfer return
	 * -1.
	 */
	public static int getJordanIconTitleResourceId(int jordanIconType) {

		int resourceId = -1;

		if (JordanIconType.BUS.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_bus_icon;
		} else if (JordanIconType.SUBWAY.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_subway_icon;
		} else if (JordanIconType.AIRPLANE.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_aeroplane_icon;
		} else if (JordanIconType.SHIP.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_ship_icon;
		} else if (JordanIconType.TRANSFER.ordinal() == jordanIconType) {
			resourceId = R.drawable.transfer_top_icon;
		}

		return resourceId;
	}

	/**
	 * Icon for a section type; WALK and WALK_NAVI share the walk icon, and unmapped types return
	 * -1.
	 */
	private int getJordanIconTypeResourceId(int jordanIconType) {

		int resourceId = -1;

		if (JordanIconType.WALK.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_walk_icon;
		} else if (JordanIconType.BUS.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_bus_icon_1;
		} else if (JordanIconType.SUBWAY.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_subway_icon;
		} else if (JordanIconType.AIRPLANE.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_aeroplane_icon;
		} else if (JordanIconType.SHIP.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_ship_icon;
		} else if (JordanIconType.CAR.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_car_icon;
		} else if (JordanIconType.WALK_NAVI.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_walk_icon;
		} else if (JordanIconType.EXPRESS_TRAIN.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_train_icon_2;
		} else if (JordanIconType.EXPRESS_BUS.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_bus_icon_2;
		} else if (JordanIconType.SHINKANSEN.ordinal() == jordanIconType) {
			resourceId = R.drawable.route_train_icon;
		}

		return resourceId;
	}

	/**
	 * Pairs of a name prefix and an index into ROSEN_ICONS and ROSEN_ICONS_B; several names share
	 * one index, and every index must stay below 29. The first entry a name starts with wins, so a
	 * longer name must precede a shorter prefix with a different index, as 常磐線快速 (24) precedes 常磐線
	 * (25).
	 */
	final static String[][] ROSEN_NAMES = {
		{"東京メトロ丸ノ内線",		"0"},
		{"東京メトロ銀座線",		"1"},
		{"東京メトロ千代田線",		"2"},
		{"東京メトロ東西線",		"3"},
		{"東京メトロ南北線",		"4"},
		{"東京メトロ日比谷線",		"5"},
		{"東京メトロ半蔵門線",		"6"},
		{"東京メトロ副都心線",		"7"},
		{"東京メトロ有楽町線",		"8"},
		{"都営三田線",			"9"},
		{"都営新宿線",			"10"},
		{"都営浅草線",			"11"},
		{"都営大江戸線",		"12"},
		{"東海道線",			"13"},
		{"東海道本線",			"13"},
		{"東海道本線快速",		"13"},
		{"横須賀線",			"14"},
		{"横須賀線快速",		"14"},
		{"京浜東北線",			"15"},
		{"京浜東北線快速",		"15"},
		{"根岸線",			"15"},
		{"根岸線快速",		"15"},
		{"横浜線",			"16"},
		{"横浜線快速",		"16"},
		{"南武線",			"17"},
		{"南武線快速",		"17"},
		{"山手線",			"18"},
		{"鶴見線",			"19"},
		{"鶴見線快速",		"19"},
		{"中央線",			"20"},
		{"中央線快速",		"20"},
		{"中央線中央特快",		"20"},
		{"中央線青梅特快",		"20"},
		{"青梅線",			"20"},
		{"五日市線",			"20"},
		{"中央・総武線各停",		"21"},
		{"総武線",			"21"},
		{"総武線快速",		"21"},
		{"宇都宮線",			"22"},
		{"宇都宮線快速",		"22"},
		{"高崎線",			"22"},
		{"高崎線快速",		"22"},
		{"埼京線",			"23"},
		{"埼京線快速",		"23"},
		{"常磐線快速",		"24"},
		{"常磐線",			"25"},
		{"常磐線各停",		"25"},
		{"京葉線",		 "26"},
		{"武蔵野線",		 "27"},
		{"湘南新宿ライン",		 "28"},
	};

	/**
	 * Indexed by the second column of ROSEN_NAMES; 29 entries cover indices 0 to 28.
	 */
	final static int ROSEN_ICONS[] = {
		R.drawable.rosen_t001,
		R.drawable.rosen_t002,
		R.drawable.rosen_t003,
		R.drawable.rosen_t004,
		R.drawable.rosen_t005,
		R.drawable.rosen_t006,
		R.drawable.rosen_t007,
		R.drawable.rosen_t008,
		R.drawable.rosen_t009,
		R.drawable.rosen_t010,
		R.drawable.rosen_t011,
		R.drawable.rosen_t012,
		R.drawable.rosen_t013,
		R.drawable.rosen_r001,
		R.drawable.rosen_r002,
		R.drawable.rosen_r003,
		R.drawable.rosen_r004,
		R.drawable.rosen_r005,
		R.drawable.rosen_r006,
		R.drawable.rosen_r007,
		R.drawable.rosen_r008,
		R.drawable.rosen_r009,
		R.drawable.rosen_r010,
		R.drawable.rosen_r011,
		R.drawable.rosen_r012,
		R.drawable.rosen_r013,
		R.drawable.rosen_r014,
		R.drawable.rosen_r015,
		R.drawable.rosen_r016,
	};

	/**
	 * Must keep the same length and order as ROSEN_ICONS, since both are read with the same index.
	 */
	final static int ROSEN_ICONS_B[] = {
		R.drawable.rosen_t001_b,
		R.drawable.rosen_t002_b,
		R.drawable.rosen_t003_b,
		R.drawable.rosen_t004_b,
		R.drawable.rosen_t005_b,
		R.drawable.rosen_t006_b,
		R.drawable.rosen_t007_b,
		R.drawable.rosen_t008_b,
		R.drawable.rosen_t009_b,
		R.drawable.rosen_t010_b,
		R.drawable.rosen_t011_b,
		R.drawable.rosen_t012_b,
		R.drawable.rosen_t013_b,
		R.drawable.rosen_r001_b,
		R.drawable.rosen_r002_b,
		R.drawable.rosen_r003_b,
		R.drawable.rosen_r004_b,
		R.drawable.rosen_r005_b,
		R.drawable.rosen_r006_b,
		R.drawable.rosen_r007_b,
		R.drawable.rosen_r008_b,
		R.drawable.rosen_r009_b,
		R.drawable.rosen_r010_b,
		R.drawable.rosen_r011_b,
		R.drawable.rosen_r012_b,
		R.drawable.rosen_r013_b,
		R.drawable.rosen_r014_b,
		R.drawable.rosen_r015_b,
		R.drawable.rosen_r016_b,
	};

	/**
	 * Matches when rosenName begins with a table name, which also covers equality; e.g. 東京メトロ銀座線
	 * hits the row with "1", giving ROSEN_ICONS[1]. Null or empty names return -1.
	 */
	private int getSomunshaRosenResourceId(String rosenName) {

		int resourceId = -1;

		if (rosenName == null || rosenName.isEmpty()){
			return resourceId;
		}

		for (int ix=0; ix<ROSEN_NAMES.length; ix++) {
			if (rosenName.equals(ROSEN_NAMES[ix][0]) || rosenName.startsWith(ROSEN_NAMES[ix][0])) {
				resourceId = ROSEN_ICONS[Integer.parseInt(ROSEN_NAMES[ix][1])];
				break;
			}
		}

		return resourceId;
	}

	/**
	 * Same scan as getSomunshaRosenResourceId but reading ROSEN_ICONS_B, so both ids come from the
	 * same table row.
	 */
	private int getSomunshaRosenResourceId_B(String rosenName) {

		int resourceId = -1;

		if (rosenName == null || rosenName.isEmpty()){
			return resourceId;
		}

		for (int ix=0; ix<ROSEN_NAMES.length; ix++) {
			if (rosenName.equals(ROSEN_NAMES[ix][0]) || rosenName.startsWith(ROSEN_NAMES[ix][0])) {
				resourceId = ROSEN_ICONS_B[Integer.parseInt(ROSEN_NAMES[ix][1])];
				break;
			}
		}

		return resourceId;
	}

	/**
	 * Matches in the opposite direction from the icon lookups: the table entry must begin with
	 * rosenName, and the first such entry wins. The second SPLIT_COMMA field is parsed as base 16,
	 * e.g. FF0000 gives 16711680; null or empty names return -1.
	 */
	private int getRosenColor(String rosenName) {

		int color = -1;

		if (rosenName == null || rosenName.isEmpty()){
			return color;
		}

		for (String rosenColor : mRosenColors) {
			if (rosenColor.startsWith(rosenName)) {
				color = Integer.parseInt(rosenColor.split(RealConfig.SPLIT_COMMA)[1], 16);
				break;
			}
		}

		return color;
	}

	/**
	 * Grey for walk segments and sections without a table colour; the constructor replaces it with
	 * the resource colour, and being static it is shared by all instances.
	 */
	static int DEFAULT_LiNE_COLOR =	Color.rgb(0x97, 0x97, 0x97);

}
