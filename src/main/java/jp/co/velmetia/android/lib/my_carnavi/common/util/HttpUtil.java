/*
 * Converts between Java integers and byte arrays, and reports whether a Wi-Fi or cellular network
 * is up. The plain methods read big-endian, most significant byte first, and the ...Back methods
 * read the same width little-endian. So 01 00 00 00 is 16777216 through byteArrayToInt but 1
 * through byteArrayToIntBack.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;


public class HttpUtil {
	
    /**
     * Splits value into four bytes from the highest 8 bits down, with offset 24, 16, 8, 0. For
     * example, 300 gives 00 00 01 2C and -1 gives FF FF FF FF.
     */
    public static byte[] intToByteArray(int value) {
        byte[] byteArray = new byte[4];
        for(int i=0; i<byteArray.length; i++) {
            int offset = (byteArray.length - 1 - i) * 8;
            byteArray[i] = (byte) ((value >>> offset) & 0xFF);
        }
       
        return byteArray;
    }

	/**
	 * Copies nLenSize bytes starting at nStartPos. Returns null for a null or empty source, a
	 * start at or past the end, a zero length, or a length not smaller than the whole source.
	 * Callers must keep nStartPos + nLenSize within the source, or the copy loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] bytesSplit(byte[] srcBytes, int nStartPos, int nLenSize) {
		byte[] newBytes = null;

		if(srcBytes != null && srcBytes.length != 0) // 분할할 수 있다
		{
			if(nStartPos >= srcBytes.length) // 유효하지 않은 시작 위치
				return null;

			if(nLenSize >= srcBytes.length) // 유효하지 않은 길이
				return null;

			if(nLenSize == 0)
				return null;

			newBytes = new byte[nLenSize];
			int nCnt =0;
			for(int i= 0; i < nLenSize; i++) {
				nCnt = nStartPos + i;
				newBytes[i] = srcBytes[nCnt];
			}
		}
		return newBytes;
	}

	/**
	 * Masking each byte with 0xFF stops sign extension, so FF 00 00 00 gives -16777216. A null
	 * array, or one not exactly 4 long, returns 0, the same as an encoded zero.
	 */
	public static int byteArrayToInt(byte[] b)
	{
		if(b != null && b.length == 4)
		{
			return ((b[0] & 0xFF) << 24) |
					((b[1] & 0xFF) << 16)|
					((b[2] & 0xFF) <<  8)|
					((b[3] & 0xFF) <<  0);
		}

		return 0;
	}

	/**
	 * The caller must leave at least 4 bytes from offset onward, or the array access throws.
	 */
	public static int byteArrayToInt(byte[] b, int offset)
	{
		return ((b[offset] & 0xFF) << 24) |
				((b[offset + 1] & 0xFF) << 16)|
				((b[offset + 2] & 0xFF) <<  8)|
				((b[offset + 3] & 0xFF) <<  0);
	}

    public static int byteArrayToIntBack(byte[] b, int offset)
    {
        return ((b[offset+3] & 0xFF) << 24) |
                ((b[offset+2] & 0xFF) << 16)|
                ((b[offset+1] & 0xFF) <<  8)|
                ((b[offset] & 0xFF) <<  0);
    }

	/**
	 * Each byte is widened to long before shifting, because an int shift uses only the low 5 bits
	 * and would turn << 56 into << 24. A null array or any length other than 8 returns 0.
	 */
	public static long byteArrayToLong(byte[] b)
	{
        if(b != null && b.length == 8)
        {
            return ((long)(b[0] & 0xFF) << 56) |
                    ((long)(b[1] & 0xFF) << 48)|
                    ((long)(b[2] & 0xFF) << 40)|
                    ((long)(b[3] & 0xFF) << 32)|
                    ((long)(b[4] & 0xFF) << 24)|
                    ((long)(b[5] & 0xFF) << 16)|
                    ((long)(b[6] & 0xFF) <<  8)|
                    ((long)(b[7] & 0xFF) <<  0);
        }

		return 0;
	}

	public static long byteArrayToLong(byte[] b, int offset)
	{
		return ((long)(b[offset] & 0xFF) << 56) |
				((long)(b[offset+1] & 0xFF) << 48)|
				((long)(b[offset+2] & 0xFF) << 40)|
				((long)(b[offset+3] & 0xFF) << 32)|
				((long)(b[offset+4] & 0xFF) << 24)|
				((long)(b[offset+5] & 0xFF) << 16)|
				((long)(b[offset+6] & 0xFF) <<  8)|
				((long)(b[offset+7] & 0xFF) <<  0);
	}

    public static long byteArrayToLongBack(byte[] b, int offset)
    {
        return ((long)(b[offset+7] & 0xFF) << 56) |
                ((long)(b[offset+6] & 0xFF) << 48)|
                ((long)(b[offset+5] & 0xFF) << 40)|
                ((long)(b[offset+4] & 0xFF) << 32)|
                ((long)(b[offset+3] & 0xFF) << 24)|
                ((long)(b[offset+2] & 0xFF) << 16)|
                ((long)(b[offset+1] & 0xFF) <<  8)|
                ((long)(b[offset] & 0xFF) <<  0);
    }

    /**
     * The cast to short keeps the low 16 bits, so FF FE reads as -2.
     */
    public static short byteArrayToShort(byte[] b, int offset)
    {
        return (short)(((short)(b[offset] & 0xFF) << 8) |
                (short)(b[offset+1] & 0xFF) << 0);
    }

    /**
     * The first argument fills bits 0 to 7 and the second fills bits 8 to 15, so (0x34, 0x12)
     * gives 0x1234.
     */
    public static short byteArrayToShortBack(byte hb, byte lb)
    {
        return (short)((short)(hb & 0xFF) << 0 |
                (short)(lb & 0xFF) << 8);
    }

    public static short byteArrayToShortBack(byte[] b, int offset)
    {
        return (short)(((short)(b[offset+1] & 0xFF) << 8) |
                (short)(b[offset] & 0xFF) << 0);
    }

	/**
	 * Requires android.permission.ACCESS_NETWORK_STATE
	 */
	public static boolean isInternetConnected (Context context) {
		// Becomes true when any connected network has Wi-Fi or cellular transport. Networks that
		// have only other transports leave it false, and so does having no networks at all.
		boolean connectivity = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (Network network : cm.getAllNetworks()) {
			NetworkInfo networkInfo = cm.getNetworkInfo(network);
			NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
			// Networks whose info or capabilities come back null are skipped.
			if (networkInfo != null && networkInfo.isConnected() && capabilities != null) {
				if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
					connectivity |= true;
				}
				if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
					connectivity |= true;
				}
			}
		}
		return connectivity;

	}
}
