/*
 * Builds the login body: the SJIS uuid, an app code int, the device model and the app version
 * code. Each string part has a 2-byte length prefix. isPaidUser reads a rights-status array from
 * the reply, and sets global user flags while deciding whether any right is active.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

public class LoginProtocol extends Protocol {

	private final Context mContext;

	private final String mUuid;

	public LoginProtocol(Context context, String uuid) {
		mContext = context;
		mUuid = uuid;
		mProtocol = 700103;
	}

	@Override
	public byte[] getSendData() throws Exception {
		LogUtil.d("로그인 test", "uuid : " + mUuid + "");
		byte[] byUuid = mUuid.getBytes("SJIS");
		byte[] byModel = android.os.Build.MODEL.getBytes("SJIS");
		String strVersion;
		byte[] strVersionByte;

		PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		// versionCode is deprecated from API 28 (P), where getLongVersionCode takes over.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			strVersion = String.valueOf(pInfo.versionCode);
		} else {
			strVersion = String.valueOf(pInfo.getLongVersionCode());
		}
		strVersionByte = strVersion.getBytes();
		// The extra 8 bytes are the 4-byte app code plus the model and version length prefixes.
		// Version digits are ASCII, so strVersion.length() equals the byte count.
		ByteBuffer dos = ByteBuffer.allocate(2 + byUuid.length + byModel.length + strVersion.length() + 8);

		dos.putShort((short) byUuid.length);
		dos.put(byUuid);

		// Sends 1003 for LIFE_RANGER and 1000 for every other app type.
		if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
			dos.putInt(1003);
		} else {
			dos.putInt(1000);
		}
		dos.putShort((short) byModel.length);
		dos.put(byModel);

		dos.putShort((short) strVersionByte.length);
		dos.put(strVersionByte);
		return dos.array();
	}

	/**
	 * Returns true if byte 0, 1 or 2 is 1, or if the status byte is 3 or 4. Bytes 1 and 2 also set
	 * IS_USER_300 and IS_USER_380 to 1, and this method never sets them back to 0.
	 */
	public boolean isPaidUser(byte[] rightStatus) throws Exception {

		boolean bFlag = false;
		if (rightStatus[0] == 1) {
			bFlag = true;
		}
		if (rightStatus[1] == 1) {
			GlobalConfig.IS_USER_300 = 1;
			bFlag = true;
		}

		if (rightStatus[2] == 1) {
			GlobalConfig.IS_USER_380 = 1;
			bFlag = true;
		}

		// The status byte sits at index 3, or at index 4 for LIFE_RANGER, whose extra flag takes
		// byte 3. For example, [0,0,0,3] for another app type gives m=3 and returns true. The
		// check reads AppTypeConfig.APP_TYPE, whereas getSendData reads RealConfig.APP_TYPE.
		int m = 3;

		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
			m++;

			if (rightStatus[3] == 1) {
				bFlag = true;
			}
		}

		if ((rightStatus[m] == 3) || (rightStatus[m] == 4)) {
			bFlag = true;
		}

		return bFlag;
	}

}
