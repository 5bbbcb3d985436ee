package jp.co.velmetia.android.lib.geo.map;

import android.util.SparseIntArray;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.Locale;

/**
 * 지도 상의 커스텀 소스명과 레이어명을 관리하는 클래스 (각 소스와 레이어명이 중복되지 않아야함)
 */
public class CustomLayer {

	/** 웹 피쳐 소스 */
	public static final String SOURCE_WFS_NAME = "web-feature-source";

	/** 웹 피쳐 레이어 */
	public static final String LAYER_WFS_NAME = "web-feature-layer";

	/**
	 * VICS 정보 Source Name
	 */
	public static final String VICS_SOURCE = "vics-source";

	/**
	 * VICS 정보 Layer Name
	 */
	public static final String VICS_LAYER = "vics-layer";



	/** VICS 교통 화살표 소스명 */
	public static final String VICS_ARROW_SOURCE = "vics-arrow-source";
	/** VICS 교통 화살표 레이어명 */
	public static final String VICS_ARROW_LAYER = "vics-arrow-layer";

		/** VICS 교통 심볼(텍스트) 소스명 */
		public static final String VICS_SYMBOL_SOURCE = "vics_symbol_source";
		/** VICS 교통 심볼(텍스트) 레이어명 */
		public static final String VICS_SYMBOL_LAYER = "vics_symbol_layer";

	/**
	 * 점, 라인, 폴리곤 레이어 순서(z-index) 제어시 기준이 되는 레이어명 (보통의 경우 마커가 최상단에 위치하기 떄문에 가장 아래에 위치하는 레이어를 포함)
	 */
	public static final String BEFORE_LAYER = "com.mapbox.annotations.points";
	/**
	 * Another reference layer name for ordering, kept apart from BEFORE_LAYER.
	 */
	public static final String BEFORE_LAYER_VELVENIX = "kr.co.velvenix.custom.shape";

	public static final String EMERGENCY_AREA_SOURCE = "emergency-area-source";
	public static final String EMERGENCY_AREA_LAYER = "emergency-area-layer";


	/**
	 * Only the reference is final; the array contents are shared by the whole process and can be
	 * changed by any caller. SparseIntArray is not synchronized, so writes from more than one
	 * thread need outside locking.
	 */
	public static final SparseIntArray VICS_COLOR_LAYER = new SparseIntArray();

	/** 마커 source */
	public static final String MARKER_SOURCE = "marker-source";

	/** 마커 레이어 */
	public static final String MARKER_LAYER = "marker-layer";

	public static final String MARKER_LAYER_OBIS = "marker-layer-obis";
	public static final String MARKER_SOURCE_OBIS = "marker-source-obis";

	public static final String MARKER_SOURCE_LANDMARK = "marker-source-land";
	public static final String MARKER_LAYER_LANDMARK = "marker-layer-land";


	public static final String MARKER_SOURCE_PARKING = "marker-source-parking";
	public static final String MARKER_LAYER_REPARK = "marker-source-repark";

	/** TIMES 전쟈 라인 */
	public static final String MARKER_LAYER_TIMES = "marker-layer-times";

	/** 버스 멀티경로안내 경로 라인 */
	public static final String MARKER_LAYER_TRANSFER_LINE = "marker-layer-transfer_line";

	public static final String MARKER_LAYER_PREVIEW = "marker-layer-preview";


	/** 안내 아이콘 소스 */
	public static final String GUIDE_MARKER_SOURCE = "guide-marker-source";

	/** 안내 아이콘 레이어 */
	public static final String GUIDE_MARKER_LAYER = "guide-marker-layer";

	/** 디폴트 마커 레이어 명 **/
	public static final String MARKER_DEFAULT = "marker-layer-default";




	/** 자동차 경로탐색 결과 Source Name */
	public static final String ROUTE_SOURCE = "car-route-source";

	/** L2 자동차 경로탐색 결과 Layer Name */
	public static final String ROUTE_INNER_HIGHWAY_LAYER = "car-route-inner-highway-layer";

	/** L1 자동차 경로탐색 결과 Layer Name */
	public static final String ROUTE_INNER_LAYER = "car-route-inner-layer";

	/** L1 자동차 경로 탐색 결과 아웃라인용 */
	public static final String ROUTE_OUTER_LAYER = "car-route-outer-layer";

	/** L2 자동차 경로탐색 결과 Layer Name(ViaRoute) */
	public static final String ROUTE_VIA_INNER_HIGHWAY_LAYER = "car-route-via-inner-highway-layer";

	/** L1 자동차 경로탐색 결과 Layer Name(ViaRoute) */
	public static final String ROUTE_VIA_INNER_LAYER = "car-route-via-inner-layer";

	/** 자동차 경로탐색 결과 Source Name(ViaRoute) */
	public static final String ROUTE_VIA_SOURCE = "car-route-via-source";

	/** 경유해서 안내 예외처리 색 변경 위한 자동차 경로탐색 결과 Source Name*/
	public static final String ROUTE_PASSED_SOURCE = "car-route-source-passed";
	/**
	 * Layer drawn from ROUTE_PASSED_SOURCE.
	 */
	public static final String ROUTE_PASSED_LAYER = "car-route-layer-passed";

	/** 통과링크 제외 및 시점 및 출발지 이동에 따라 경로탐색시 직전 결과와 비교해서 삭제된 링크 저장 */
	public static final String ROUTE_OTHER_LINK_LAYER = "car-route-other-link-layer";



	/** 경로설정 모드에서 'S에서G가기' 표시할 Point 소스명 **/
	public static final String SG_DOT_SOURCE_NAME = "setRoute-to-goal-source";

	/** 경로설정 모드에서 'S에서G가기' 표시할 Point 레이어명 **/
	public static final String SG_DOT_LAYER_NAME = "setRoute-to-goal-layer";

	/** 네비게이션 안내 중 경로재탐색으로 만들어진 경로 source name*/
	public static final String NAVIGATION_ROUTE_SOURCE = "PREVIEW_NAVIGATION_ROUTE_SOURCE";

	/** 네비게이션 안내 중 경로재탐색으로 만들어진 경로 layer name*/
	public static final String NAVIGATION_ROUTE_LAYER = "PREVIEW_NAVIGATION_ROUTE_LAYER";

	/** 네비게이션 안내 중 경로재탐색으로 만들어진대체경로 소스 source name*/
	public static final String NAVIGATION_ROUTE_UNSELECT_SOURCE = "PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE";

	/** 네비게이션 안내 중 경로재탐색으로 만들어진대체경로 레이어 layer name*/
	public static final String NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER = "PREVIEW_NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER";
	/**
	 * Second layer drawn for the unselected alternative route, next to
	 * NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER.
	 */
	public static final String NAVIGATION_UNSELECT_ROUTE_LAYER = "PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER";







	/** 마커 이미지 명 (시작) */
	public static final String MARKER_START_IMAGE = "marker-image-start";
	/** 마커 이미지 명 (경유) */
	public static final String MARKER_VIA_IMAGE = "marker-image-via";
	/** 마커 이미지 명 (목적) */
	public static final String MARKER_GOAL_IMAGE = "marker-image-goal";


	/**
	 * Every source, layer and image name in this class shares one namespace on the map style. A
	 * new name must not equal an existing one, whether it uses dashes or underscores.
	 */
	public static final String GUIDE_BUBBLE_SOURCE = "guide_bubble_source";
	public static final String GUIDE_BUBBLE_LAYER = "guide_bubble_layer";


	/** 마커 이미지 명 (가이드) */
	public static final String MARKER_GUIDE_IMAGE = "marker-image-guide";


	/**
	 * 지도에 해당 소스가 있으면 제거
	 */
	public static void RemoveSource(MapboxMap destination_map, String name)
	{
		// A null map does nothing, so this can be called before a map exists.
		if(destination_map == null)
			return;

		// The source is looked up first so that a missing name does nothing. The map refuses to
		// drop a source that a layer still uses, so call RemoveLayer for those layers before this.
		Source source = destination_map.getSource(name);
		if(source != null)
			destination_map.removeSource(name);
	}

	/**
	 * 지도에 해당 레이어가 있으면 제거
	 */
	public static void RemoveLayer(MapboxMap destination_map, String name)
	{
		// A null map does nothing, so this can be called before a map exists.
		if(destination_map == null)
			return;

		// The layer is looked up first so that a missing name does nothing.
		Layer layer = destination_map.getLayer(name);
		if(layer != null)
			destination_map.removeLayer(name);
	}

	/**
	 * Joins the two parts with an underscore, for example ("marker-layer", "3") gives
	 * "marker-layer_3". The first argument is inserted as text, not used as a pattern, so a '%' in
	 * it is kept as is. Locale.JAPAN has no effect on %s, and a null part appears as "null".
	 */
	public static String GetCustomName(String name, String suffix)
	{
		return String.format(Locale.JAPAN, "%s_%s", name, suffix);
	}


}
