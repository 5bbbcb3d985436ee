/*
 * Holds one regulation or event record for a VICS link and turns it into map overlays: offset
 * lines beside the road and up to two icons. doSerial must run first. It collects the matching
 * road records from the map blocks, then appends each road's offset midpoint and angle class to
 * centerPnts and iconOffset, so index i of those lists matches iconLinks. drawSerialLine draws
 * each road's offset polyline in a paint chosen from the restriction and cause codes.
 * iconDrawCheck picks the first road whose icon rectangles fit inside the pool without overlapping
 * the rectangle list shared through DrawConfig, registers them there and caches bitmaps and
 * positions in regJiyoBmp. drawSerial2 paints from that cache, and iconBmpClear empties it.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

/**
 * 規制・事象情報アイテムクラス
 */
class Serial {

	/**	路肩アイコンファイル命名規則 */
	protected static final String REGNAME = "r_jisyo_";
	/**
	 * Restriction icon names are this prefix, the trimmed restriction code, "_" and the mapped
	 * detail code; restriction "3" with detail "5" gives getKiseiDefaultCode(3,5)=5 and the key
	 * "r_kisei_3_5", looked up through getKiseBitmap.
	 */
	private static final String KISEINAME = "r_kisei_";

	/**	アイコン吹き出しの角度種 */
	public static final int ANGEL_TYPE_HORI = 0;
	/**
	 * getAngelType produces these values from the slope of the midpoint segment, and iconDrawCheck
	 * uses them to choose where the cause icon is shifted relative to the restriction icon.
	 */
	public static final int ANGEL_TYPE_LEFT = 1;
	public static final int ANGEL_TYPE_VERT = 2;
	public static final int ANGEL_TYPE_RIGHT = 3;

	/**	シーケンス番号 */
	private String seqNum = null;
	/**	メッシュコード */
	private int meshCode = -1;
	/** 外周リンクタイプ */
	private int	linkType = -1;
	/**	vicsリンク番号 */
	private String linkNo = null;
	/**	規制コード */
	private String restrictionCode = null;
	/**	規制詳細コード */
	private String restrictionDetailCode = null;

	/**	事象名称コード */
	private String causeCode = null;
	/**	事象内容名称コード */
	private String causeDetailCode = null;

	/**	arrayリンクレコード */
	private List<RoadRec> iconLinks = new ArrayList<RoadRec>();
	/**	中点ポイント */
	private List<PointD> centerPnts = new ArrayList<PointD>();
	/**	アイコン偏移角度 */
	private List<Integer> iconOffset = new ArrayList<Integer>();
	/** アイコン画像 */
	private RegJiyoBitMap regJiyoBmp = new RegJiyoBitMap();
	/**	リンクの偏移ポイントリスト */
	private List<PointD> mOffsetPointList = null;
	/** アイコン貼り付けフラグ */
	boolean regFirstFlg = true;
	//伝送道路ID
	private String roadid;
	//渋滞終了時刻
	private String accidentDate;
	/**	座標 */
	private int[] coordinates = null;

	/**
	 * When both icons were placed, drawSerial2 draws only the restriction icon if this is true,
	 * otherwise only the cause icon.
	 */
	public boolean isRegFirstFlg() {
		return regFirstFlg;
	}

	public void setRegFirstFlg(boolean regFirstFlg) {
		this.regFirstFlg = regFirstFlg;
	}

	public String getRoadid() {
		return roadid;
	}

	public void setRoadid(String roadid) {
		this.roadid = roadid;
	}

	/**
	 * drawSerial2 treats any non-null value whose trimmed text is not "null" as an end time being
	 * present.
	 */
	public String getAccidentDate() {
		return accidentDate;
	}

	public void setAccidentDate(String accidentDate) {
		this.accidentDate = accidentDate;
	}

	/**
	 * 座標取得
	 * @return coordinates
	 */
	public int[] getCoordinates() {
		return coordinates;
	}

	/**
	 * 座標設定
	 * @param coordinates
	 */
	public void setCoordinates(int[] coordinates) {
		this.coordinates = coordinates;
	}

	/**
	 *	シーケンス番号取得
	 * @return	seqNum
	 */
	public String getSeqNum() {
		return seqNum;
	}

	/**
	 *	シーケンス番号設定
	 * @param seqNum
	 */
	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	/**
	 *	メッシュコード取得
	 * @return	meshCode
	 */
	public int getMeshCode() {
		return meshCode;
	}

	/**
	 *	メッシュコード設定
	 * @param meshCode
	 */
	public void setMeshCode(int meshCode) {
		this.meshCode = meshCode;
	}

	/**
	 * 外周リンクタイプを取得
	 * @return	linkType
	 */
	public int getLinkType() {
		return linkType;
	}

	/**
	 * 外周リンクタイプを設定
	 * @param linkType
	 */
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	/**
	 *	vicsリンク番号取得
	 * @return	linkNo
	 */
	public String getLinkNo() {
		return linkNo;
	}

	/**
	 *	vicsリンク番号設定
	 * @param linkNo
	 */
	public void setLinkNo(String linkNo) {
		// doSerial trims and parses this as an int, so a null value throws NullPointerException
		// and a non-numeric one throws NumberFormatException.
		this.linkNo = linkNo;
	}

	/**
	 *	規制コード取得
	 * @return	restrictionCode
	 */
	public String getRestrictionCode() {

		return restrictionCode;
	}

	/**
	 *	規制コード設定
	 * @param restrictionCode
	 */
	public void setRestrictionCode(String restrictionCode) {

		// The drawing methods call trim() on this without a null check, so it must be set; an
		// empty string means no restriction icon, and "0" means no restriction line unless the
		// cause code is "1".
		this.restrictionCode = restrictionCode;
	}

	/**
	 *	規制詳細コード取得
	 * @return	restrictionDetailCode
	 */
	public String getRestrictionDetailCode() {

		return restrictionDetailCode;
	}

	/**
	 *	規制詳細コード設定
	 * @param restrictionDetailCode
	 */
	public void setRestrictionDetailCode(String restrictionDetailCode) {

		this.restrictionDetailCode = restrictionDetailCode;
	}

	/**
	 *	事象名称コード取得
	 * @return	causeCode
	 */
	public String getCauseCode() {

		return causeCode;
	}


	/**
	 *	事象名称コード設定
	 * @param causeCode
	 */
	public void setCauseCode(String causeCode) {

		// Trimmed without a null check like the restriction code; "1" forces the red level-2 line
		// when no other paint applies and suppresses single icons when an end time is present.
		this.causeCode = causeCode;
	}

	/**
	 *	事象内容名称コード取得
	 * @return	causeDetailCode
	 */
	public String getCauseDetailCode() {

		return causeDetailCode;
	}


	/**
	 *	事象内容名称コード設定
	 * @param causeDetailCode
	 */
	public void setCauseDetailCode(String causeDetailCode) {

		this.causeDetailCode = causeDetailCode;
	}

	/**
	 * マップポイント
	 *
	 * @param mapBlockList
	 *            マップブロックリスト
	 * @param seqNum
	 *            シーケンス番号
	 * @param drawconf
	 *            描画設定
	 * @param v_type
	 *            未使用
	 *
	 */
	public void doSerial(List<MapBlock> mapBlockList, final String seqNum, final DrawConfig drawconf, int v_type) {
		final int linknum = Integer.valueOf(this.linkNo.trim());
		// The link type becomes the direction part of the lookup key built in getVicsRoadList2.
		int vicsDirect = this.linkType;

		//VICSリンクに該当する道路レコードを取得する
		iconLinks = getVicsRoadList2(mapBlockList, Integer.valueOf(seqNum.trim()),
				linknum, vicsDirect, this.meshCode);

		// Each road appends one midpoint and one angle in this order, which keeps centerPnts and
		// iconOffset index-aligned with iconLinks for iconDrawCheck.
		for (int i = 0; i < iconLinks.size(); i++) {
			doThisIconLink(iconLinks.get(i), drawconf);
		}
	}

	private Bitmap getBitmap(DrawConfig drawconf, String kiseiCode, int kind) {

		Bitmap regRoadAvoidBmp = null;

		// Kind 1 reads the restriction bitmap table and any other kind the cause table; callers
		// pass 2 for cause icons and treat null as no icon.
		if (kind == 1)
		{
			regRoadAvoidBmp = drawconf.getKiseBitmap(kiseiCode);
		}
		else
		{
			regRoadAvoidBmp = drawconf.getRegBitmap(kiseiCode);
		}
		return regRoadAvoidBmp;
	}

	/**
	 * 矩形が既存の矩形と重なるかを判定する
	 * @param rectNew 判定対象の矩形
	 * @param oldRectList 既存の矩形リスト
	 * @return 重なりがあればtrue
	 */
	private boolean isCross(RectF rectNew, List<RectF> oldRectList) {
		boolean ret = false;

		// An empty list never overlaps, so the first icon on a clean screen always passes this
		// check.
		for (int i = 0; i < oldRectList.size(); i++) {
			RectF mRect = oldRectList.get(i);
			//互いに包含、或いは交差がある
			if (rectNew.contains(mRect) || rectNew.intersect(mRect)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * 吹き出しぶんだけ破線描画
	 * @param canvas
	 * @param drawconf
	 * @param is_draw_no_regulation
	 */
	public void drawSerialLine(Canvas canvas, DrawConfig drawconf, boolean is_draw_no_regulation) {
		for (int i = 0; i < iconLinks.size(); i++) {
			RoadRec road = iconLinks.get(i);
			int[] mx = road.getXs();
			int point_size = mx.length;
			int stx = road.getXs()[0];
			int sty = road.getYs()[0];

			int edx = road.getXs()[point_size - 1];
			int edy = road.getYs()[point_size - 1];
			//リングは線を描かない
			if (edx == stx && edy == sty)
				continue;

			Paint regLinePaint = null;

			// The checks below run in order and later ones override earlier ones: "1" gives level
			// 0, "6" gives level 1, any other non-"0" code gives level 3, and "0" gives no paint.
			if (!"0".equals(this.restrictionCode.trim())) {
				regLinePaint = drawconf.getReglineLevel3Paint();
			} else {
				regLinePaint = null;
			}
			if ("1".equals(this.restrictionCode.trim())) {
				regLinePaint = drawconf.getReglineLevel0Paint();
			}

			if ("6".equals(this.restrictionCode.trim())) {
				regLinePaint = drawconf.getReglineLevel1Paint();
			}

			//「通行止め」と処理中のも赤く
			if (is_draw_no_regulation
					&& "1".equals(this.causeCode.trim())) {
				regLinePaint = drawconf.getReglineLevel2Paint();
			}
			if (regLinePaint == null && "1".equals(this.causeCode.trim())) {
				regLinePaint = drawconf.getReglineLevel2Paint();
			}
			// A record with restriction "0" and a cause other than "1" draws no line at all.
			if (regLinePaint != null) {
				drewOneRegLink(canvas, drawconf, road, regLinePaint);
			}
		}
	}

	/**
	 * リンクを描く
	 */
	private void drewOneRegLink(Canvas canvas, DrawConfig drawconf, RoadRec road,
			Paint regLinePaint) {

		// Draws the offset polyline of the given road: the first point is a moveTo and
		// every later point a lineTo, in screen coordinates.
		float startX = 0;
		float startY = 0;
		float endX = 0;
		float endY = 0;

		// The offset is half the jam line width plus half the road line width in pixels, so the
		// line sits just beside the road; widths 6 and 4 give (int)(3+2)=5, which getOffsetPoints
		// then multiplies by the scale.
		List<PointD> mOffsetPointList = getOffsetPoints(drawconf, road,
				(int) (drawconf.getJamlineLevel3Paint().getStrokeWidth() / 2 + drawconf
						.getRoadLinePaint().getStrokeWidth() / 2));
		Path path = new Path();
		int total = mOffsetPointList.size();

		for (int i = 0; i < total; i++) {
			PointD point = mOffsetPointList.get(i);
			float screen_X = (float) drawconf.toScreenX(point.x);
			float screen_Y = (float) drawconf.toScreenY(point.y);


			if (i == 0) {
				startX = screen_X;
				startY = screen_Y;
				path.moveTo(startX, startY);
			} else {
				endX = screen_X;
				endY = screen_Y;
				path.lineTo(endX, endY);
			}

		}

		canvas.drawPath(path, regLinePaint);
		path.reset();
	}

	/**
	 * Uses the same name building and lookups as iconDrawCheck but does no placement; it only
	 * reports whether at least one of the two bitmaps exists.
	 */
	public boolean isIconExist(DrawConfig drawconf) {

		boolean ret = false;
		Bitmap regIconBmp_suiso = null;
		Bitmap jiyoBmp = null;
		// Both codes must be non-empty to try a lookup, and then both must be numeric or
		// Integer.valueOf throws.
		if ((!this.restrictionCode.trim().equals("")
				&& !this.restrictionDetailCode.trim().equals(""))) {
			Integer cd1 = Integer.valueOf(this.restrictionCode.trim());
			Integer cd2 = Integer.valueOf(this.restrictionDetailCode.trim());
			int defaultKiseCode = getKiseiDefaultCode(cd1, cd2);
			regIconBmp_suiso = getBitmap(drawconf, KISEINAME
					+ this.restrictionCode.trim() + "_"
					+ String.valueOf(defaultKiseCode), 1);
		}
		if (regIconBmp_suiso != null)
			ret = true;

		//路肩アイコンファイル名称設定（赤、青）－＞bitmapデータ取得
		if (!this.causeCode.trim().equals("")
				&& !this.causeDetailCode.trim().equals("")) {
			Integer cd1 = Integer.valueOf(this.causeCode.trim());
			Integer cd2 = Integer.valueOf(this.causeDetailCode.trim());

			int defaultJiCode = getCauseDefaultCode(cd1, cd2);

			jiyoBmp = getBitmap(drawconf, REGNAME + this.causeCode.trim() + "_"
					+ String.valueOf(defaultJiCode), 2);

		}
		if (jiyoBmp != null)
			ret = true;

		return ret;
	}

	/**
	 * 標識アイコンが描画済みの矩形と重なっていないかをチェックして 描画位置を設定する
	 * @param drawconf
	 * @param rectPool
	 * @param ScrType
	 * @return アイコンが存在すればtrue
	 */
	public boolean iconDrawCheck(DrawConfig drawconf,RectF rectPool,
			int ScrType) {

		boolean ret = false;
		// Clearing first means that when no road gives a fitting spot, drawSerial2 finds both
		// bitmaps null and draws nothing.
		regJiyoBmp.RegBmp = null;
		regJiyoBmp.JiyoBmp = null;

		boolean checkFlgReg = false;
		boolean checkFlgJiyo = false;
		int iconWidth = 0;
		int iconHeight = 0;
		RectF rectReg = null;
		RectF rectJiyo = null;
		PointD center = null;
		int angel = 0;
		float screen_Cx = 0;
		float screen_Cy = 0;

		// Roads are tried in iconLinks order and the loop stops at the first one where at least
		// one icon fits, so at most one position is cached.
		for (int i = 0; i < iconLinks.size(); i++) {
			RoadRec road = iconLinks.get(i);
			int[] mx = road.getXs();
			int point_size = mx.length;
			int stx = road.getXs()[0];
			int sty = road.getYs()[0];

			int edx = road.getXs()[point_size - 1];
			int edy = road.getYs()[point_size - 1];
			//リングは線を描かない
			if (edx == stx && edy == sty)
				continue;

			// Relies on doSerial having filled centerPnts and iconOffset with the same indexes as
			// iconLinks.
			center = centerPnts.get(i);
			angel = iconOffset.get(i);
			screen_Cx = (float) drawconf.toScreenX(center.x);
			screen_Cy = (float) drawconf.toScreenY(center.y);
			//路肩アイコンファイル名称設定（赤）－＞bitmapデータ取得
			Bitmap regIconBmp = null;
			//規制の場合、１件しか描かない
			if ((!this.restrictionCode.trim().equals("")
					&& !this.restrictionDetailCode.trim().equals(""))) {
				Integer cd1 = Integer.valueOf(this.restrictionCode.trim());
				Integer cd2 = Integer.valueOf(this.restrictionDetailCode.trim());
				int defaultKiseCode = getKiseiDefaultCode(cd1, cd2);
				regIconBmp = getBitmap(drawconf, KISEINAME
						+ this.restrictionCode.trim() + "_"
						+ String.valueOf(defaultKiseCode), 1);
			}

			if (regIconBmp != null) {
				//アイコンが存在する
				ret = true;
				checkFlgReg = false;
				iconWidth = regIconBmp.getWidth();
				iconHeight = regIconBmp.getHeight();
				// 左上と右下の頂点からRECT範囲を生成
				//！！！！！！！！！注意以下ップとダウンはAndroidの座標計算になる
				rectReg = new RectF(screen_Cx - iconWidth / 2, screen_Cy
						- iconHeight / 2, screen_Cx + iconWidth / 2, screen_Cy
						+ iconHeight / 2);

				//矩形被り合った判定
				checkFlgReg = !isCross(rectReg, drawconf.getOldTextRectList());

				//矩形包含判定
				if (rectPool.contains(rectReg) == false) {
					checkFlgReg = false;
				}

			}

			//路肩アイコンファイル名称設定（赤、青）－＞bitmapデータ取得
			Bitmap jiyoBmp = null;

			if (!this.causeCode.trim().equals("")
					&& !this.causeDetailCode.trim().equals("")) {
				Integer cd1 = Integer.valueOf(this.causeCode.trim());
				Integer cd2 = Integer.valueOf(this.causeDetailCode.trim());

				int defaultJiCode = getCauseDefaultCode(cd1, cd2);

				jiyoBmp = getBitmap(drawconf, REGNAME + this.causeCode.trim()
						+ "_" + String.valueOf(defaultJiCode), 2);

			}

			float addx = 0;
			float addy = 0;
			//路肩アイコンが存在
			if (jiyoBmp != null) {
				//アイコンが存在する
				ret = true;
				checkFlgJiyo = false;
				//重なり判断
				//まず縦方向にずらす
				iconWidth = jiyoBmp.getWidth();
				iconHeight = jiyoBmp.getHeight();
				//路肩が正位置が設定されている場合
				if (regIconBmp != null) {
					// The cause icon is moved off the restriction icon by its size; for HORI the
					// shift is right by the restriction icon's height, and for LEFT it is left by
					// the height and down by the width, since Android y grows downward.
					if (angel == ANGEL_TYPE_HORI) {
						addx = screen_Cx + regIconBmp.getHeight();//路肩に偏移したサイズ
						addy = screen_Cy;
					} else if (angel == ANGEL_TYPE_LEFT) {
						addx = screen_Cx - regIconBmp.getHeight();
						addy = screen_Cy + regIconBmp.getWidth();
					} else if (angel == ANGEL_TYPE_VERT) {
						addx = screen_Cx;
						addy = screen_Cy - regIconBmp.getWidth();
					} else if (angel == ANGEL_TYPE_RIGHT) {
						addx = screen_Cx + regIconBmp.getHeight();
						addy = screen_Cy + regIconBmp.getWidth();
					}

					rectJiyo = new RectF(addx - iconWidth / 2, addy
							- iconHeight / 2, addx + iconWidth / 2, addy
							+ iconHeight / 2);

					checkFlgJiyo = !isCross(rectJiyo, drawconf.getOldTextRectList());

				} else {
					//正位置の路肩が存在しない場合、位置をそのままに
					addx = screen_Cx;
					addy = screen_Cy;

					rectJiyo = new RectF(addx - iconWidth / 2, addy
							- iconHeight / 2, addx + iconWidth / 2, addy
							+ iconHeight / 2);

					checkFlgJiyo = !isCross(rectJiyo, drawconf.getOldTextRectList());

				}
				//矩形包含判定
				if (rectPool.contains(rectJiyo) == false) {
					checkFlgJiyo = false;
				}

			}

			String endDate = this.accidentDate;
			if(endDate != null && !endDate.trim().equals("null")){//終了時刻あり
				this.causeCode.trim().equals("1");
			}

			// Only the rectangles that fit are added to the shared list, so later items avoid
			// them; the icon that did not fit keeps the null set at the top, which tells
			// drawSerial2 what to draw.
			if (checkFlgReg == true && checkFlgJiyo == true) {
				//ＲＥＣＴ登録し直し
				drawconf.getOldTextRectList().add(rectReg);
				drawconf.getOldTextRectList().add(rectJiyo);

				regJiyoBmp.RegBmp = regIconBmp;
				regJiyoBmp.JiyoBmp = jiyoBmp;
				regJiyoBmp.RoadRec = road;
				regJiyoBmp.jiyoX = addx;
				regJiyoBmp.jiyoY = addy;
				regJiyoBmp.x_pixel = screen_Cx;
				regJiyoBmp.y_pixel = screen_Cy;
				ret = true;
				break;

			} else if (checkFlgReg == true) {

				drawconf.getOldTextRectList().add(rectReg);

				regJiyoBmp.RegBmp = regIconBmp;
				regJiyoBmp.RoadRec = road;
				regJiyoBmp.jiyoX = addx;
				regJiyoBmp.jiyoY = addy;
				regJiyoBmp.x_pixel = screen_Cx;
				regJiyoBmp.y_pixel = screen_Cy;
				ret = true;
				break;

			} else if (checkFlgJiyo == true) {

				drawconf.getOldTextRectList().add(rectJiyo);

				regJiyoBmp.JiyoBmp = jiyoBmp;
				regJiyoBmp.RoadRec = road;
				regJiyoBmp.jiyoX = addx;
				regJiyoBmp.jiyoY = addy;
				regJiyoBmp.x_pixel = screen_Cx;
				regJiyoBmp.y_pixel = screen_Cy;
				ret = true;
				break;

			} else {

				// Neither icon fits here, nothing is registered, and the next road is tried.
				continue;
			}
		}

		return ret;

	}

	public boolean drawSerial2(Canvas canvas) {

		// Returns false when iconDrawCheck placed nothing or iconBmpClear ran since.
		if (regJiyoBmp.RegBmp == null && regJiyoBmp.JiyoBmp == null) {
			return false;
		}

		Bitmap z_regIconBmp = regJiyoBmp.RegBmp;
		Bitmap z_jiyoBmp = regJiyoBmp.JiyoBmp;

		float z_x_pixel = regJiyoBmp.x_pixel;
		float z_y_pixel = regJiyoBmp.y_pixel;
		float z_jiyoX = regJiyoBmp.jiyoX;
		float z_jiyoY = regJiyoBmp.jiyoY;

		boolean z_is_level4 = false;

		String endTime = this.accidentDate;
		// An end time together with cause "1" sets the level-4 flag, which hides single-icon
		// drawing but not the case where both icons were placed.
		if(endTime != null && !endTime.trim().equals("null")){//終了時刻あり
			if(this.causeCode.trim().equals("1")){
				z_is_level4 = true;
			}
		}

		// When both icons were placed, only one is drawn and regFirstFlg chooses which.
		if (z_regIconBmp != null && z_jiyoBmp != null) {
			if (regFirstFlg) {
				//規制アイコンを描画
				canvas.drawBitmap(z_regIconBmp, z_x_pixel
						- z_regIconBmp.getWidth() / 2, z_y_pixel
						- z_regIconBmp.getHeight() / 2, null);
			} else {
				//路肩
				canvas.drawBitmap(z_jiyoBmp, z_jiyoX - z_jiyoBmp.getWidth() / 2,
						z_jiyoY - z_jiyoBmp.getHeight() / 2, null);
			}
		}
		if (z_regIconBmp != null && z_jiyoBmp == null && z_is_level4 == false) {
			//規制アイコンを描画
			canvas.drawBitmap(z_regIconBmp, z_x_pixel - z_regIconBmp.getWidth()
					/ 2, z_y_pixel - z_regIconBmp.getHeight() / 2, null);
		}
		if (z_regIconBmp == null && z_jiyoBmp != null && z_is_level4 == false) {
			//路肩アイコンを描画
			canvas.drawBitmap(z_jiyoBmp, z_jiyoX - z_jiyoBmp.getWidth() / 2,
					z_jiyoY - z_jiyoBmp.getHeight() / 2, null);
		}

		return true;

	}

	/**
	 * Only the bitmaps are cleared; the road and positions stay, but drawSerial2 returns false
	 * until iconDrawCheck runs again.
	 */
	public void iconBmpClear() {
		regJiyoBmp.RegBmp = null;
		regJiyoBmp.JiyoBmp = null;
	}

	/**
	 * 角度を取得
	 * @param stX
	 * @param stY
	 * @param endX
	 * @param endY
	 * @return 角度種
	 */
	private int getAngelType(int stX, int stY, int endX, int endY) {
		// Equal x is checked first, so a zero-length segment counts as VERT and the division below
		// never divides by zero. Otherwise the sign of the slope decides: (0,0)->(2,4)
		// gives 2, LEFT; (0,0)->(2,-4) gives -2, RIGHT.
		int ret = -1;
		if (stX == endX) {
			ret = ANGEL_TYPE_VERT;
		} else if (stY == endY) {
			ret = ANGEL_TYPE_HORI;
		} else if ((double) (endY - stY) / (endX - stX) > 0) {
			ret = ANGEL_TYPE_LEFT;
		} else {
			ret = ANGEL_TYPE_RIGHT;
		}
		return ret;
	}


	/**
	 * Vicsリンクの一覧を取得する
	 * @param mapBlockList マップブロックリスト
	 * @param seqNum シーケンス番号
	 * @param rot 外周リンク番号
	 * @param type 方向種別(外周)
	 * @param meshcode メッシュコード
	 * @return ＲＯＴリスト
	 */
	@SuppressWarnings("unchecked")
	List<RoadRec> getVicsRoadList2(List<MapBlock> mapBlockList,
			final int seqNum, final int rot, final int type, final int meshcode) {
		List<RoadRec> outRecList = new ArrayList<RoadRec>();
		//ＲＯＴレコード
		List<RoadRec> roadList = null;

		// The key joins sequence number, direction type, link number and mesh code with
		// underscores, for example 12_1_345_533945, and must match the keys used in each block's
		// VICS map.
		String key = String.valueOf(seqNum) + "_" + type + "_" + rot + "_" + meshcode;
		Iterator<MapBlock> itr = mapBlockList.iterator();
		MapBlock mapBlock = null;
		RoadRec rr = null;
		boolean same = false;
		while (itr.hasNext()) {
			mapBlock = itr.next();
			roadList = mapBlock.getVicsRecs().get(key);
			if (roadList == null || roadList.isEmpty()) {
				continue;
			}

			int rsize = roadList.size();
			for (int i = 0; i < rsize; i++) {
				rr = roadList.get(i);
				if (rr == null) {
					continue;
				}
				same = false;

				int osize = outRecList.size();
				// The same road found in several blocks is kept once; a record counts as a
				// duplicate when the road id, both node mesh codes and both node ids match, and
				// the first block's copy wins.
				for (int j = 0; j < osize; j++) {
					RoadRec rrIn = outRecList.get(j);
					if (rrIn.getRoadId() == rr.getRoadId()
							&& rrIn.getEndNodeMeshCode() == rr.getEndNodeMeshCode()
							&& rrIn.getStartNodeMeshCode() == rr.getStartNodeMeshCode()
							&& rrIn.getStartNodeID().equals(rr.getStartNodeID())
							&& rrIn.getEndNodeID().equals(rr.getEndNodeID())) {
						same = true;
						break;
					}
				}
				if (!same) {
					// The block's lower-left origin is written into the record so getOffsetPoints
					// can turn its block-relative coordinates into absolute ones.
					rr.leftDownX = mapBlock.getLeftDownX();
					rr.leftDownY = mapBlock.getLeftDownY();

					outRecList.add(rr);
				}
			}
		}
		return outRecList;
	}

	/**
	 * マップポイント（内部）
	 *
	 * @param road
	 *            ＲＯＴレコード
	 * @param drawconf
	 *            描画設定
	 *
	 */
	private void doThisIconLink(RoadRec road, DrawConfig drawconf) {

		//オフセット後のポイントリストリスト
		mOffsetPointList = getOffsetPoints(drawconf, road,
				(int) (drawconf.getJamlineLevel3Paint().getStrokeWidth() / 2 + drawconf
						.getRoadLinePaint().getStrokeWidth() / 2));

		// Half of the offset polyline's total length is handed to the divide helper, which returns
		// the midpoint and the index of the segment it lies on.
		double totalLength = Util.getLinkStringLength(mOffsetPointList);

		totalLength = totalLength / 2;

		//リンクの中心点とリンクの行き先方向
		Util.InternalDividInfo info = Util.getInternalDividPointEx(
				mOffsetPointList, totalLength);

		centerPnts.add(info.p);

		PointD st = null;
		PointD ed = null;

		// When the midpoint index is the last point there is no following point, so the last
		// segment is used; with three points and pos 2, the segment is point 1 to point 2.
		if (info.pos == mOffsetPointList.size() - 1) {
			st = mOffsetPointList.get(mOffsetPointList.size() - 2);
			ed = mOffsetPointList.get(mOffsetPointList.size() - 1);
		} else {
			st = mOffsetPointList.get(info.pos);
			ed = mOffsetPointList.get(info.pos + 1);
		}

		// Coordinates are truncated to int before the slope test, so very short segments can fall
		// into the HORI or VERT classes.
		int angelType = getAngelType((int) st.x, (int) st.y, (int) ed.x,
				(int) ed.y);

		iconOffset.add(angelType);
	}

	/**
	 * 左を偏移したベクトル線
	 *
	 * @param drawconf
	 * @param roadRec
	 * @param offset
	 * @return 偏移後のポイントリスト
	 */
	public List<PointD> getOffsetPoints(DrawConfig drawconf, RoadRec roadRec,
			final int offset) {

		List<PointD> mOffsetPointList = new ArrayList<PointD>();
		PointD offsetLinepnt[] = null;
		PointD pnt = null;

		// The pixel offset is multiplied by the map scale so the shift is in map units, which
		// stays a constant screen distance at any zoom.
		int scaleV = drawconf.getScale();

		// A two-point road is a single segment, so its shifted endpoints are the whole result and
		// the loop below does not run.
		if (roadRec.getXs().length == 2) {
			offsetLinepnt = Util.moveLine(roadRec.getXs()[0]
					+ roadRec.leftDownX, roadRec.getYs()[0] + roadRec.leftDownY,
					roadRec.getXs()[1] + roadRec.leftDownX, roadRec.getYs()[1]
							+ roadRec.leftDownY, roadRec.getVicsDirect(), offset
							* scaleV);

			pnt = new PointD();
			pnt.x = offsetLinepnt[0].x;
			pnt.y = offsetLinepnt[0].y;
			mOffsetPointList.add(pnt);

			pnt = new PointD();
			pnt.x = offsetLinepnt[1].x;
			pnt.y = offsetLinepnt[1].y;
			mOffsetPointList.add(pnt);
		}

		// Each pair of neighbouring segments is shifted, and their joint becomes the intersection
		// of the two shifted lines; four points give i=0 and i=1, adding the start, two joints and
		// the end for four points.
		for (int i = 0; i < roadRec.getXs().length - 2; i++) {
			double st1x = roadRec.getXs()[i] + roadRec.leftDownX;
			double st1y = roadRec.getYs()[i] + roadRec.leftDownY;

			double ed1x = roadRec.getXs()[i + 1] + roadRec.leftDownX;
			double ed1y = roadRec.getYs()[i + 1] + roadRec.leftDownY;

			double st2x = roadRec.getXs()[i + 1] + roadRec.leftDownX;
			double st2y = roadRec.getYs()[i + 1] + roadRec.leftDownY;

			double ed2x = roadRec.getXs()[i + 2] + roadRec.leftDownX;
			double ed2y = roadRec.getYs()[i + 2] + roadRec.leftDownY;

			PointD[] offsetLinepnt1 = Util.moveLine(st1x, st1y, ed1x, ed1y,
					roadRec.getVicsDirect(), offset * scaleV);

			PointD[] offsetLinepnt2 = Util.moveLine(st2x, st2y, ed2x, ed2y,
					roadRec.getVicsDirect(), offset * scaleV);
			//始点
			if (i == 0) {
				mOffsetPointList.add(new PointD(offsetLinepnt1[0].x,
						offsetLinepnt1[0].y));
			}

			PointD crossPnt = Util.GetCrossPoint(offsetLinepnt1[0],
					offsetLinepnt1[1], offsetLinepnt2[0], offsetLinepnt2[1]);
			// Parallel neighbouring segments give no intersection, so that joint is left out and
			// the polyline skips straight across it.
			if (crossPnt != null) {
				mOffsetPointList.add(crossPnt.clone());
			}
			//終点
			if (i == roadRec.getXs().length - 3) {
				mOffsetPointList.add(new PointD(offsetLinepnt2[1].x,
						offsetLinepnt2[1].y));
			}
		}

		return mOffsetPointList;
	}


	/**
	 * 吹き出し種別の変換
	 * @param kind 種別
	 * @param detail 詳細種別コード
	 * @return 種別コード
	 */
	protected int getCauseDefaultCode(int kind, int detail){
		// A detail within the range for its kind is returned unchanged and anything outside
		// becomes 255; kind 5 with detail 27 gives 27, with detail 30 gives 255, and an unlisted
		// kind returns the detail as is.
		int ret = 255;

		switch (kind) {
			//マッチング不可の場合（NULL)
		case 1:
			if (detail >= 0 && detail <= 12){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
			//気象状態
		case 0:
			if (detail >= 0 && detail <= 4){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
		case 4:
			if (detail >= 0 && detail <= 8){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
			//工事・作業
		case 5:
			if (detail >= 0 && detail <= 27){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
			//渋滞
		case 6:
			if (detail >= 0 && detail <= 14){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
			//区間
		case 7:
			if (detail >= 0 && detail <= 10){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
			//行楽・季節
		case 8:
			if (detail >= 0 && detail <= 30){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
			//経路予測　本来であれば何も描画しない
		case 9:
			if (detail >= 0 && detail <= 11){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
		case 3:
			if (detail >= 0 && detail <= 1){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
		case 2:
			if (detail >= 0 && detail <= 9){
				ret = detail;
			} else {
				ret = 255;
			}
			break;
		default:
			ret = detail;
			break;
		}

		return ret;
	}

	/**
	 * 吹き出し種別の変換
	 * @param kind 種別種別コード
	 * @return 種別コード
	 */
	protected int getKiseiDefaultCode(int kind, int detail) {
		// Same rule for restriction codes: kind 4 with detail 17 gives 17, with detail 18 gives
		// 255, and an unlisted kind such as 12 returns the detail unchanged.
		int ret = 255;
		switch (kind) {
			//進入禁止
		case 1:
			if (detail >= 0 && detail <= 2) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//閉鎖
			case 2:
			if (detail >= 0 && detail <= 4) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//通行止め
			case 3:
			if (detail >= 0 && detail <= 15) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//速度規制
			case 4:
			if (detail >= 0 && detail <= 17) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//車間規制
			case 5:
			if (detail >= 0 && detail <= 3) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//駐停車禁止
			case 6:
			if (detail >= 0 && detail <= 7) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//車線幅員規制
			case 7:
			if (detail >= 0 && detail <= 2) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//条件付き全面通行止め
			case 8:
			if (detail >= 0 && detail <= 3) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			//警戒区間
			case 9:
			if (detail >= 0 && detail <= 10) {
				ret = detail;
			} else {
				ret = 255;
			}
			break;

			default:
			ret = detail;
			break;
		}
		return ret;
	}
}
