/*
 * Static helpers shared by the map code: they decode little-endian integers from byte buffers, do
 * plane geometry on PointD polylines, parse fixed-width text fields, read and write files in
 * app-private and absolute paths, send HTTP POST requests, and handle small timer and bitmap
 * tasks. The geometry methods build on one another. getDistanse feeds the divide-point and length
 * methods, getInternalDividPointEx walks a polyline segment by segment and calls
 * getInternalDividPoint, and moveLine uses Distance and IsLeft to offset a segment sideways. Text
 * files are written and read as UTF-16BE, the CHARSET value. Apart from startDelayTimer, which
 * needs an instance, every method is static and none keeps shared state.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.renriza.viewroad.vicslink.simplemap.data.PointD;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Util {

	//********************************************************************
	//   Constant Value
	//********************************************************************
	public static final String CHARSET = "UTF-16BE";
	public static final String BLANK = "";

	//  *************************************************************************
	//  Delay Timer 用のインターフェース
	//  *************************************************************************
	public static interface IDelayTimer{
		/**
		 * Called once on the Timer's background thread when the delay given to startDelayTimer has
		 * elapsed; anything it throws is swallowed there.
		 */
		void onTime();
	}

	/**
	 * Reads the two bytes at index 0 as an unsigned little-endian value in 0..65535.
	 */
	public static int twoByte2int(byte[] b) {
		return twoByte2int(b, 0);
	}

	/**
	 * Little-endian: b[offset] is the low byte, so {0x34, 0x12} gives 0x1234 = 4660; masking with
	 * 0xff keeps the sign extension of negative bytes out of the result.
	 */
	public static int twoByte2int(byte[] b, int offset) {
		return (((b[offset + 1] & 0xff) << 8) | (b[offset] & 0xff));
	}

	/**
	 * Same byte order as twoByte2int, but the cast makes values from 0x8000 up negative, e.g.
	 * {0x00, 0x80} gives -32768.
	 */
	public static short twoByte2short(byte[] b, int offset) {
		return (short) (((b[offset + 1] & 0xff) << 8) | (b[offset] & 0xff));
	}

	/**
	 * Unlike the other readers this one is big-endian: b[offset] is the high byte, so {0x30, 0x42}
	 * gives the char 0x3042, matching UTF-16BE order.
	 */
	public static char twoByte2char(byte[] b, int offset) {
		return (char) (((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff));
	}

	/**
	 * Little-endian 32-bit read with b[offset] lowest, so {0x01, 0, 0, 0} gives 1; a set high bit
	 * in b[offset + 3] yields a negative int.
	 */
	public static int fourByte2int(byte[] b, int offset) {
		return (((b[offset + 3] & 0xff) << 24)
				| ((b[offset + 2] & 0xff) << 16)
				| ((b[offset + 1] & 0xff) << 8) | (b[offset] & 0xff));
	}

	public static int fourByte2int(byte[] b) {
		return fourByte2int(b, 0);
	}

	/**
	 * Euclidean distance; e.g. (0,0) to (3,4) gives 5.
	 */
	public static double getDistanse(double x1, double y1, double x2, double y2) {
		double a = (x2 - x1) * (x2 - x1);
		double b = (y2 - y1) * (y2 - y1);
		return Math.sqrt(a + b);
	}

	/**
	 * The squares are formed in float but summed as doubles before the square root, then narrowed
	 * back to float.
	 */
	public static float getDistanse(float x1, float y1, float x2, float y2) {
		float a = (x2 - x1) * (x2 - x1);
		float b = (y2 - y1) * (y2 - y1);
		return (float) Math.sqrt((double) a + (double) b);
	}

	
	/**
	 * PointD form of getDistanse, used by moveLine for the segment length.
	 */
	private static double Distance(PointD a, PointD b) {
		double dx, dy;
		double result;
		
		dx = ((a.x - b.x)*(a.x - b.x)) ;
		dy = ((a.y - b.y)*(a.y - b.y)) ;
		
		result = Math.sqrt(dx + dy);
		
		return result;
	}

	/*
	* 線分の左右ずらし
	* 
	* stpoint[0].x,stpoint[0].y	ずらした線分の始点のX,Y座標
	* stpoint[1].x,stpoint[1].y	ずらした線分の終点のX,Y座標
	* 
	* Parameter		
	* 		x1		投影線の始点Ｘ座標
	* 		y1		投影線の始点Ｙ座標
	* 		x2		投影線の終点Ｘ座標
	* 		y2		投影線の終点Ｙ座標
	* 		stindex	0で左ずらし、それ以外で右ずらし
	* 		edindex	線分ずらし距離
	* 
	* Return
	* 		投影線の座標の配列
	*/
	public static PointD[] moveLine(double x1,double y1,double x2,double y2,int stindex,int edindex){
		// The four candidate endpoints are the segment shifted by the same perpendicular vector to
		// either side; which pair is returned is decided later by the IsLeft sign, not by the
		// shift formulas.
		PointD ls	= new PointD();		// 左側移動点：始点
		PointD rs	= new PointD();		// 右側移動点：始点
		PointD le	= new PointD();		// 左側移動点：終点
		PointD re	= new PointD();		// 右側移動点：終点
		
		PointD	st = new PointD();
		PointD	ed = new PointD();
		PointD[] stpoint = new PointD[2];		// 移動した点の配列

		stpoint[0] = new PointD();
		stpoint[1] = new PointD();

		//　始点の設定
		st.x = x1;
		st.y = y1;
		//　終点の設定
		ed.x = x2;
		ed.y = y2;
		
		// Used only in the slanted branch below, so a zero-length segment (st equal to ed) takes
		// the horizontal branch and never divides by zero.
		double linerlen = Distance(st, ed);		// 始点-終点の距離
		
		double leftPlusX=0.0;
		double leftPlusY=0.0;
		
		// 車線幅の距離
		int lani_width = edindex;

		// leftPlusX/leftPlusY is the unit direction st to ed scaled to the shift width; the two
		// axis branches use +width whatever the direction, leaving the IsLeft check to sort out
		// the sides.
		if(ed.y == st.y){		// 線１が横線
			leftPlusX = lani_width * 1;
			leftPlusY = 0; 
		}else if(ed.x == st.x){	// 線１が縦線
			leftPlusX = 0;
			leftPlusY = lani_width * 1;
		}else{					// 線分の縮尺率を取得
			// The vector (-leftPlusY, leftPlusX) is this one rotated by 90 degrees, so ls/le and
			// rs/re lie lani_width away from the line on opposite sides.
			leftPlusX = lani_width * (ed.x - st.x) * 1 / linerlen;
			leftPlusY = lani_width * (ed.y - st.y) * 1 / linerlen;
		}
		
		// 始点-終点の始点から左方向にずらす始点Ls
		// 始点-終点の終点から左方向にずらす終点Le
		// 始点-終点の始点から右方向にずらす始点Rs
		// 始点-終点の終点から右方向にずらす終点Re
		ls.x = st.x - leftPlusY;
		ls.y = st.y + leftPlusX;
		le.x = ed.x - leftPlusY;
		le.y = ed.y + leftPlusX;
		rs.x = st.x + leftPlusY;
		rs.y = st.y - leftPlusX;
		re.x = ed.x + leftPlusY;
		re.y = ed.y - leftPlusX;
	
		// 左からずらしたときに正しくずれているかチェック
        double check = IsLeft(ls.x,ls.y,ed.x,ed.y,st.x,st.y);
        
		// Example: st (0,0), ed (10,0), edindex 2 gives ls (0,2), rs (0,-2) and check = 10*(0-2) -
		// 0 = -20, so stindex 0 returns (0,2)-(10,2); the reversed segment (10,0) to (0,0) gives
		// check +20, and stindex 0 returns the rs pair (10,-2)-(0,-2), so the chosen side follows
		// the direction of travel.
		if(check < 0.0){	// 左ずらし
			if(stindex == 0){
				stpoint[0].x = ls.x;
				stpoint[0].y = ls.y;
				stpoint[1].x = le.x;
				stpoint[1].y = le.y;
			} else {
				stpoint[0].x = rs.x;
				stpoint[0].y = rs.y;
				stpoint[1].x = re.x;
				stpoint[1].y = re.y;
			}
		}
		else{				// 右ずらし
			if(stindex == 0){
				stpoint[0].x = rs.x;
				stpoint[0].y = rs.y;
				stpoint[1].x = re.x;
				stpoint[1].y = re.y;
			} else {
				stpoint[0].x = ls.x;
				stpoint[0].y = ls.y;
				stpoint[1].x = le.x;
				stpoint[1].y = le.y;
			}
		}
		
		return stpoint;
	}

	/**
	 * 外分点の計算
	 * @param from
	 * @param to
	 * @param dist
	 * @return
	 */
	public static PointD getExternalDividPoint(PointD from, PointD to, double dist) {
		// Extends the line past to by dist: the weights -dist and fullDist+dist sum to fullDist,
		// so from (0,0), to (10,0), dist 5 gives (15,0); a negative dist moves back toward from,
		// and from equal to to makes fullDist 0 and both coordinates NaN.
		PointD p = new PointD();
		
		double fullDist = getDistanse(from.x, from.y, to.x, to.y);
		
		p.x =((from.x * -dist) + (to.x * (fullDist + dist)))/ fullDist;
		p.y = ((from.y * -dist) + (to.y * (fullDist + dist)))/ fullDist;
		
		return p;
	}
	
	/**
	 * 内分点の計算
	 * @param from
	 * @param to
	 * @param dist
	 * @return
	 */
	public static PointD getInternalDividPoint(PointD from, PointD to,double dist) {
		// The weights are the remaining length and dist over the full length, so the point lies
		// dist along from to to: from (0,0), to (10,0), dist 4 gives restDist 6 and x = (0*6 +
		// 10*4)/10 = 4; a dist beyond the segment length gives a negative weight and lands past
		// to.
		PointD p = new PointD();
		
		double restDist = getDistanse(from.x, from.y, to.x, to.y);
		restDist -= dist;
		
		p.x = ((from.x * restDist) + (to.x * dist))/ (restDist + dist);
		p.y = ((from.y * restDist) + (to.y * dist))/ (restDist + dist);		
		
		return p;
	}
	
	/**
	 * 内分点の計算（発展型）
	 * @param List<PointD> links
	 * 		内分点を計算するポイント群
	 * @param double dist
	 * 		内分点までの距離
	 * @return
	 * 	内分点の位置
	 */
	public static InternalDividInfo getInternalDividPointEx(List<PointD> links,double dist){
		// Walks the polyline, subtracting each segment's length from dist until the remainder
		// falls inside a segment; a remainder within 0.01 of either end snaps to that vertex
		// object itself, not a copy. Example: (0,0),(3,0),(3,4) with dist 5 skips the first
		// segment (remainder 2) and returns (3,2) with pos 1.
		int linkSize = links.size();
		
		InternalDividInfo info = new InternalDividInfo();
		
		for(int i = 0;i < linkSize - 1; i++){
			PointD from = links.get(i);
			PointD to   = links.get(i + 1);
			
			double linkDist = getDistanse(from.x, from.y, to.x, to.y);
			
			// pos is the index of the segment's start vertex on every return path, even when the
			// match is the segment's end vertex.
			if(Math.abs(dist) < 0.01){
				info.p = from;
				info.pos = i;
				return info;
			}
			
			double restDist = dist - linkDist;
			
			if(Math.abs(restDist) < 0.01){
				info.p = to;
				info.pos = i;
				return info;
			}
			
			if(dist < linkDist){
				info.p = Util.getInternalDividPoint(from,to,dist);
				info.pos = i;
				return info;
			}
			
			// dist equal to linkDist was already caught by the tolerance check, so here dist is
			// strictly greater and the remainder carries on to the next segment.
			if(dist > linkDist){
				dist = restDist;
			}
		}
		
		// Reached when dist exceeds the total length by more than the tolerance, or when the list
		// has fewer than two points.
		return null;
	}
	
	/**
	 * 指定した頂点群のリンク長
	 * @param links
	 * @return
	 */
	public static double getLinkStringLength(List<PointD> links){
		// Sums the straight-line lengths of consecutive segments; fewer than two points means no
		// segment, so the result is 0.
		int count = links.size();
		double len = 0;
		
		if(count < 2){
			return 0;
		}
		
		for(int i = 0;i < count - 1;i ++){
			PointD from = links.get(i);
			PointD to   = links.get(i + 1);
			
			len += Util.getDistanse(from.x, from.y, to.x, to.y);
		}
		
		return len;
	}

	/**
	 * 交差点の計算
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @return
	 */
	public static PointD GetCrossPoint(PointD p1, PointD p2, PointD p3, PointD p4) {

		// Intersects the infinite lines through p1-p2 and p3-p4, so the point may lie outside both
		// segments. r is the determinant, which is zero when the lines are parallel or a pair of
		// points coincides, and then null is returned. Example: (0,0)-(2,2) and (0,2)-(2,0) give
		// k01 0, k02 -4, r -8 and the point (1,1).
		double r;

		double k01 = p1.x * p2.y - p1.y * p2.x;
		double k02 = p3.x * p4.y - p3.y * p4.x;
		//
		// ゼロ除算対策
		//
		r = ((p1.x - p2.x) * (p3.y - p4.y)) - ((p1.y - p2.y) * (p3.x - p4.x));
		if (0 == r) {
			return null;
		}

		PointD pPoint = new PointD();

		pPoint.x = ((p3.x - p4.x) * k01 - (p1.x - p2.x) * k02) / r;
		pPoint.y = ((p3.y - p4.y) * k01 - (p1.y - p2.y) * k02) / r;
		
		return(pPoint);
	}

	/**
	 * 3点で構成する平行四辺形の面積(符号つき)	
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	private static double IsLeft( double x0,double y0,double x1,double y1,double x2,double y2){
	   // Cross product of (x1-x0, y1-y0) and (x2-x0, y2-y0): its sign tells which way the three
	   // points turn, it is zero when they are collinear, and its magnitude is twice the
	   // triangle's area.
	   double ret;

	   ret = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
	   
	   return(ret);
	}

	/**
	 * 渋滞停滞情報の計算
	 * @param length	リンクの長さ
	 * @param jamDist	渋滞距離
	 * @param stopDist	停滞距離
	 * @return	線分の長さ
	 */
	public static int getLength(double length, double jamDist, double stopDist){
		
		// Scales length by the jam share of jam plus stop distance and truncates toward zero:
		// length 100, jamDist 30, stopDist 10 gives 75; if both distances are 0 the ratio is NaN,
		// which the int cast turns into 0.
		return (int)((jamDist/(stopDist+jamDist))*length);
	}
	
	/**
	 * read BufferedReader, return string. 
	 * @param String type 一度に読む文字数(Byte)
	 * @param BufferedReader
	 * @return String return string. 
	 * 
	 */
	public static String readString(BufferedReader br,int readByte) {
		
		// Reads up to readByte characters (not bytes) one at a time and stops early at end of
		// stream; unfilled slots keep the zero char, which trim() strips along with any
		// surrounding spaces. null comes back only when read throws; at end of stream the result
		// is an empty or partial string.
		char[] buf = new char[readByte];
		
		int ch = -1;
		String ret = null;
		try {
			for (int idx = 0; idx < readByte; idx ++) {
				ch = br.read();
				if (ch != -1) {
					buf[idx] = (char)ch;
				} else {
					break;
				}
			}
			ret = String.valueOf(buf).trim();
		} catch (IOException e) {
		}
		return ret;
	}
	
	/**
	 * Util.readString()で文字列を整数型に変換。
	 * @param String type 一度に読む数値の添字数
	 * @param BufferedReader
	 * @return int 変換後数値
	 * 
	 */
	public static int readInt(BufferedReader br,int byteNum) {
		// -1 signals only an IOException inside readString; an empty or non-numeric field makes
		// parseInt throw NumberFormatException to the caller.
		String str = Util.readString(br,byteNum);
		int ret;
		if (str != null) {
			ret = Integer.parseInt(str);
		} else {        
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Util.readString()で文字列を数型に変換。
	 * @param String type 一度に読む数値の添字数
	 * @param BufferedReader
	 * @return short 変換後数値
	 * 
	 */
	public static short readShort(BufferedReader br,int byteNum) {
		// Same contract as readInt, with values limited to the short range.
		String str = Util.readString(br,byteNum);
		short ret;
		if (str != null) {
			ret = Short.parseShort(str);
		} else {        
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * String型をInt型に変換。
	 * @param String 文字列
	 * @return int 変換後数値
	 * 
	 */
	public static int toInt(String str){
		// Any parse failure, including a null or blank string, yields 0, so a failed conversion
		// cannot be told apart from a real 0.
		int ret = 0;
		try {
			ret = Integer.parseInt(str);
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * String型をShort型に変換。
	 * @param String 文字列
	 * @return short 変換後数値
	 * 
	 */
	public static short toShort(String str){
		// Values outside -32768..32767 also fail to parse and return 0.
		short ret = 0;
		try {
			ret = Short.parseShort(str);
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * xy座標列内の線要素、面要素の座標の外接矩形を取得
	 * @param 座標の配列
	 * 
	 */
	public static Rect getRingBoundary(Point[] points) {
		
		// Null or empty input gives an all-zero Rect; otherwise the Rect's top receives ymax and
		// its bottom ymin, so points (1,5) and (3,2) give left 1, top 5, right 3, bottom 2.
		if ((points == null) || (points.length == 0)) {
			return new Rect(0,0,0,0);
		}
		
		int ptNum = points.length;
		int xmin = points[0].x;
		int ymin = points[0].y;
		int xmax = xmin, ymax = ymin;
		for (int idx = 1; idx < ptNum; idx ++) {
			xmin = Math.min(xmin, points[idx].x);
			ymin = Math.min(ymin, points[idx].y);
			xmax = Math.max(xmax, points[idx].x);
			ymax = Math.max(ymax, points[idx].y);
		}
		return new Rect(xmin, ymax, xmax, ymin);
	}

	/**
	 * xy座標列内の線要素、面要素の座標の外接矩形を取得
	 * @param x座標の配列
	 * @param y座標の配列
	 * 
	 */
    public static Rect getRingBoundary(int[] x, int[] y) {
                
        // Same bounds as the Point[] form, but x must be non-empty and y at least as long as x,
        // since there is no empty-input guard.
        int ptNum = x.length;
        int xmin = x[0];
        int ymin = y[0];
        int xmax = xmin, ymax = ymin;
                
        for (int idx = 1; idx < ptNum; idx ++) {
            xmin = Math.min(xmin, x[idx]);
            ymin = Math.min(ymin, y[idx]);
                                xmax = Math.max(xmax, x[idx]);
                                ymax = Math.max(ymax, y[idx]);
        }
        return new Rect(xmin, ymax, xmax, ymin);
    }
        
        
    //メモリログ出力用。
    public static synchronized void logMem(String tag,String msg){
        
        // synchronized on Util.class, so concurrent calls log one at a time. maxMem is the heap
        // currently allocated (totalMemory), not the heap limit, all in KB; e.g. 8192k allocated
        // with 2048k free logs 75%, 6144/8192(k).
        String memlog = "";
        
        //	現在のメモリ使用量をログ出力
        Runtime runtime = Runtime.getRuntime();
        long maxMem = -1;
        long curMem = -1;
        String ratio = "-1";
        if(runtime != null){
            maxMem = runtime.totalMemory() / 1024;
            curMem = maxMem - runtime.freeMemory() / 1024;
            ratio = String.valueOf((int)(((double)curMem/(double)maxMem)*100));
            
            memlog = ratio+"%, "+curMem+"/"+maxMem+"(k)";
            memlog = (msg == null ? "" : msg) + ", current mem:" + memlog;
        }else{
            memlog = msg == null ? "unknown!" : msg;
        }

        Log.d(tag, memlog);
    }

    /***********************************************************
     * Open text file
     ***********************************************************/
    public static BufferedReader openFile(Activity mainActivity, String filePath) {
        // Opens a file in the app-private directory and decodes it as UTF-16BE. It returns null if
        // the file cannot be opened; otherwise the caller must close the reader.
        BufferedReader br = null;
        FileInputStream stream = null;
        
        try {
            stream = mainActivity.openFileInput(filePath);
            InputStreamReader lineStream = new InputStreamReader(stream, CHARSET);
            br = new BufferedReader(lineStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return br;
    }

    /***********************************************************
     * Write to file
     ***********************************************************/
    public static void writeFile(Activity mainActivity, String filePath, byte[] buffer) {
        // MODE_PRIVATE replaces any existing content; failures are only printed, so the caller
        // cannot tell whether the write succeeded.
        FileOutputStream outs = null;
        try {
            outs = mainActivity.openFileOutput(filePath, Context.MODE_PRIVATE);
            outs.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***********************************************************
	 * @param requstUrl
	 * @return
	 **********************************************************/
	public static InputStream sendRequest(String requstUrl) {
		
		// Sends a POST with no body. Only a 200 response returns its content stream, and the
		// client is then left open so the stream can be read, which makes closing it the caller's
		// job. Any other status or exception returns null after the request is aborted and the
		// client shut down.
		InputStream inputStream = null;
		HttpPost httpPost = null;
		DefaultHttpClient httpClient = null;

		try {
			Log.i("Util.sendRequest", "requstUrl = " + requstUrl);
			httpClient = new DefaultHttpClient();
			httpPost   = new HttpPost(requstUrl);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if(statusCode == 200){
				inputStream = httpResponse.getEntity().getContent();
			} else {
				Log.d("Util", "!!!Response Error:" + httpResponse.getStatusLine().getStatusCode());
				inputStream = null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A null inputStream marks failure here; on success these must stay open or the
			// returned stream would be cut off.
			if (httpPost != null && inputStream == null) {
				httpPost.abort();
			}
			if (httpClient != null && inputStream == null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return inputStream;
	}

    /***********************************************************
     * Write text into file
     * 
     * @param filePath
     * @param text
     **********************************************************/
    public static boolean writeText( String filePath, String text ) {
        // Creates or truncates the file at the absolute path and writes the text in UTF-16BE, the
        // same encoding as CHARSET; any IOException returns false, while a null text throws
        // NullPointerException, which is not caught.
        FileOutputStream fileWriter = null;

        boolean ret = false;

        try {
            // file
            fileWriter = new FileOutputStream(filePath, false);
            
            // write body
            fileWriter.write(text.getBytes("UTF-16BE"));
            fileWriter.flush();
            
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SMDataCache","writeText - error! e: " + e.getMessage() );
            ret = false;
        } finally {
            if ( fileWriter != null ) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return ret;
    }


    /***********************************************************
     * Write binary value into file
     * 
     * @param filePath
     * @param data
     **********************************************************/
    public static boolean writeBinary( String filePath, byte[] data ) {
        // Overwrites rather than appends; returns true only after write and flush both succeed,
        // and the stream is closed in every case.
        FileOutputStream fileWriter = null;

        boolean ret = false;

        try {
            // file
            fileWriter = new FileOutputStream(filePath, false);
            
            // write body
            fileWriter.write(data);
            fileWriter.flush();
            
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SMDataCache","writeBinary - error! e: " + e.getMessage() );
            ret = false;
        } finally {
            if ( fileWriter != null ) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return ret;
    }

    /***********************************************************
     * Delete file or recursivery delete sub folder and files.
     **********************************************************/
    public static void deleteFile(File file) {
        // Depth-first: children are removed before their directory, since File.delete fails on a
        // non-empty directory; the results of delete are ignored, so a failure silently leaves the
        // rest in place.
        if (!file.exists()) {
            return;
        }
        
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                deleteFile(list[i]);
            }
            
            file.delete();
        }
    }

    /***********************************************************
     * get dir size
     **********************************************************/
    public static long getDirSize( File file ) {
        // Sums file lengths recursively; a plain file gives its own length, and a null or missing
        // path gives 0.
        long ret = 0;

        if ( file != null && file.exists() ) {
            if ( file.isFile() ) {
                ret += file.length();
            } else if ( file.isDirectory() ) {
                File[] child = file.listFiles();
                for (int i = 0; i < child.length; i++) {
                    if ( child[i].isFile() ) {
                        ret += child[i].length();
                    } else {
                        ret += getDirSize( child[i] );
                    }

                }
            }
        }

        return ret;
    }

    /***********************************************************
     * get file size
     **********************************************************/
    public static long getFileSize( String filePath ) {
        // A missing file and an empty file both give 0.
        long ret = 0;

        File file = new File( filePath );

        if ( file.exists() ) {
            ret = file.length();
        }
        
        return ret;
    }

    /***********************************************************
     * is blank
     **********************************************************/
    public static boolean isBlank( String str ) {
        // Only null and the exact empty string count; whitespace such as " " does not.
        return ( str == null || "".equals(str) );
    }

	/***********************************************************
	 * Start delay timer
	 * 
	 * @param listener
	 * @param delayMsec
	 **********************************************************/
	public void startDelayTimer( 
							   final IDelayTimer listener, 
							   int delayMsec) {
		// Not static, so it needs a Util instance. Timer(false) runs a non-daemon thread;
		// cancelling the timer inside run() ends that thread after the single callback, and onTime
		// runs on that thread rather than the UI thread, with its exceptions swallowed.
		final Timer timer = new Timer(false);
	
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// stop timer
					timer.cancel();
					
					// send message
					listener.onTime();
					
				} catch (Exception e) {
				}
			}
		}, delayMsec);
	}

    /***********************************************************
     * Recycle bitmap
     **********************************************************/
    public static void recycleBmp(Bitmap bmp){
        // A null bitmap is ignored and exceptions from recycle are swallowed; the bitmap must not
        // be drawn after this call.
        if(bmp == null){
            return;
        }
        
        try{
            bmp.recycle();
        }catch(Exception e){
        }
    }

	/***********************************************************
	 * 内分点の情報（点と区間の位置）
	 */
	public static class InternalDividInfo{
		/**
		 * Either a newly computed point or a vertex object taken directly from the input list.
		 */
		public PointD p = null;
		/**
		 * Index of the start vertex of the segment that holds p.
		 */
		public int pos = 0;
	}

}
