/*
 * Builds activity-log bodies whose layout depends on the command passed to the constructor. Every
 * layout starts with the uuid after a 2-byte length. The batched log case reads stored rows from
 * UserLogDataBase, serializes them and then deletes them. The setters must be called before
 * getSendData for the commands that use those values, and unknown commands yield null.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import android.content.Context;
import android.database.Cursor;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;

public class MTIActLogSendProtocol extends Protocol {

	private Context mContext;

	private String mUuid;

	private short mUnregistrationOk = 0;
	private int mActLogType = 0;

	private String mShopCode;

	public MTIActLogSendProtocol(Context context, String uuid, int cmd) {
		mContext = context;
		mUuid = uuid;
		mProtocol = cmd;
	}

	public void setActLogType(int actType) {
		mActLogType = actType;
	}

	public void setUnregistrationOk(short unregiOk) {
		mUnregistrationOk = unregiOk;
	}

	public void setShopCode(String shopCode) {
		mShopCode = shopCode;
	}

	@Override
	public byte[] getSendData() throws Exception {
		// UUID는 모든 파라미터가 다 넣
		byte[] byUUID = mUuid.getBytes();
		// Type 0 sends every stored log row, and any other type sends one entry stamped with the
		// current time.
		if (mProtocol == QUALEFEN_ACT_LOG) {
			if (mActLogType == 0) {// 모아서 작업
				// db로 부터 조회
				UserLogDataBase userLogDb = new UserLogDataBase(mContext);
				userLogDb.open();
				Cursor c = userLogDb.rawQuery("actlogtime");
				c.moveToFirst();
				// userid, 작업갯수, 로그타입, 로그시간
				ByteBuffer dos = ByteBuffer.allocate(2 + byUUID.length + 2 + c.getCount() * (4 + 14 + 2));

				dos.putShort((short) byUUID.length);
				dos.put(byUUID);

				// The record count comes before the records. An empty table sends count 0 and no
				// records.
				dos.putShort((short) c.getCount());

				while (!c.isAfterLast()) {
					int dbActid = c.getInt(c.getColumnIndex("actid"));
					String dbActTime = c.getString(c.getColumnIndex("acttime"));

					dos.putInt(dbActid);
					byte[] byActDate = dbActTime.getBytes();
					dos.putShort((short) byActDate.length);
					dos.put(byActDate);
					c.moveToNext();
				}
				c.close();
				// Rows are removed only after serialization, so a later call sends only entries
				// logged since.
				userLogDb.deleteAll("actlogtime");
				userLogDb.close();
				return dos.array();
			} else {

				ByteBuffer dos = ByteBuffer.allocate(2 + byUUID.length + 2 + (4 + 14 + 2));

				dos.putShort((short) byUUID.length);
				dos.put(byUUID);
				dos.putShort((short) 1);
				// Type 1 maps to action 41, and any other nonzero type maps to 42.
				int actType = 42;
				if (mActLogType == 1) {
					actType = 41;
				}
				long time = System.currentTimeMillis();
				Date date = new Date(time);
				// A four-digit year plus five two-digit fields gives exactly 14 characters, which
				// fits the budget above.
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
				String logTime = f.format(date);
				dos.putInt(actType);
				byte[] byActDate = logTime.getBytes();
				dos.putShort((short) byActDate.length);
				dos.put(byActDate);
				return dos.array();
			}

		} else if (mProtocol == QUALEFEN_ACT_LOG_LOGIN_POPUP) {

			// The login popup log carries only the uuid.
			ByteBuffer dos = ByteBuffer.allocate(2 + byUUID.length);

			dos.putShort((short) byUUID.length);
			dos.put(byUUID);

			return dos.array();
		} else if (mProtocol == QUALEFEN_ACT_LOG_UNREGISTRATION_POPUP) {

			ByteBuffer dos = ByteBuffer.allocate(2 + byUUID.length + 2);

			dos.putShort((short) byUUID.length);
			dos.put(byUUID);
			// The unregistration answer follows the uuid as a 2-byte value set through
			// setUnregistrationOk.
			dos.putShort(mUnregistrationOk);
			return dos.array();

		} else if (mProtocol == SEARCH_MYLIST_URL_ACT_LOG) {
			// The size is the uuid bytes plus two length prefixes plus the SJIS shop code.
			// setShopCode must have been called, or getBytes dereferences null.
			short dataSize = (short) 0;

			dataSize = (short) byUUID.length;
			dataSize += 2;
			dataSize += 2;
			dataSize += mShopCode.getBytes("SJIS").length;

			ByteBuffer dos = ByteBuffer.allocate(dataSize);

			dos.putShort((short) byUUID.length);
			dos.put(byUUID);

			dos.putShort((short) mShopCode.getBytes("SJIS").length);
			dos.put(mShopCode.getBytes("SJIS"));

			return dos.array();

		} else if (mProtocol == SEND_SHOP_CODE) {

			// Same layout as the shop-list log above, but under a different command.
			short dataSize = (short) 0;

			dataSize = (short) byUUID.length;
			dataSize += 2;
			dataSize += 2;
			dataSize += mShopCode.getBytes("SJIS").length;

			ByteBuffer dos = ByteBuffer.allocate(dataSize);
			dos.putShort((short) byUUID.length);
			dos.put(byUUID);

			dos.putShort((short) mShopCode.getBytes("SJIS").length);
			dos.put(mShopCode.getBytes("SJIS"));
			return dos.array();
		}

		// Any other command gets no body.
		return null;

	}

}
