package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask;

import android.content.Context;
import android.os.Message;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.data.PaymentCheckData;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.PaymentCheckHandler;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol.PaymentCheckProtocol;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * 프로토콜에 UUID를 보내고 결과정보를 핸들로에 건네주기 위한 AsyncTask [Protocol : 유료 사용자 확인]
 * 
 */
public class PaymentCheckAsyncTask extends PriorityAsyncTask<Object, String, Object> {

	static final String LOG_TAG = "PaymentCheckAsyncTask";

	/** 콘텍스트 */
	Context context;

	/** 핸들러 */
	PaymentCheckHandler paymentCheckHandler;

	/** ProgressCustomDialog */
	private ProgressCustomDialog progressCustomDialog;

	/**
	 * 콘스트럭터
	 * 
	 * @param context
	 * @param paymentCheckHandler
	 */
	public PaymentCheckAsyncTask(Context context, PaymentCheckHandler paymentCheckHandler) {
		this.context = context;
		this.paymentCheckHandler = paymentCheckHandler;
	}

	/**
	 * onPreExecute 멤버 플로그레스카스톰다이얼로그를 생성한다.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// 멤버 플로그레스카스톰다이얼로그를 생성한다.
		progressCustomDialog = new ProgressCustomDialog(context);

		progressCustomDialog.setObject(this);

		// 화면타치를 가능하게 함
		progressCustomDialog.setCancelable(true);

		// 플로그레스카스톰다이얼로그를 표시
		progressCustomDialog.show();
	}

	/**
	 * doInBackground UUID로 유료 사용자 여부를 서버에 확인하고 결과를 핸들러에 통지한다.
	 * 
	 * @param params
	 * @return
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;

		if (params == null) {
			return null;
		}

		// params[0] must be a String payment type. It is passed back unchanged inside
		// PaymentCheckData.
		String paymentType = (String) params[0];
		LogUtil.d(LOG_TAG, "paymentType : " + paymentType);

		LogUtil.d(LOG_TAG, "uuid : " + GlobalConfig.UUID);
		// 프로토콜 생성 및 파라메터 설정
		PaymentCheckProtocol protocol = new PaymentCheckProtocol(GlobalConfig.UUID);
		HttpRequestManager requestManager = new HttpRequestManager(protocol, false);

		// 서버에 요구하여 응답을 받기
		byte[] response = requestManager.getRequestData();

		// obj stays null unless the result is 1, so handlers must check what before reading obj.
		PaymentCheckData paymentCheckData = null;
		int communicationResult = 0;

		if (response != null && response.length > 0) {
			try {
				// 응답데이타를 해석
				boolean isFreeUser = protocol.parseBytesData(response);

				paymentCheckData = new PaymentCheckData(isFreeUser, paymentType);

				communicationResult = 1;
			} catch (Exception e) {
				// On failure the dialog is closed at once instead of waiting for onPostExecute.
				cancelProgress();
				LogUtil.d(LOG_TAG, "결과값 실패");
				// -2002 means the response could not be parsed, and -2001 means no or empty
				// response. Unlike the other tasks, no HTTP code is put in arg1.
				communicationResult = -2002;
			}

		} else {
			cancelProgress();
			communicationResult = -2001;
		}

		// 핸들로에 결과 메세지를보냄
		Message message = paymentCheckHandler.obtainMessage();
		message.what = communicationResult;
		message.obj = paymentCheckData;

		paymentCheckHandler.sendMessage(message);

		return result;
	}

	/**
	 * onPostExecute 멤버 플로그레스카스톰다이얼로그가 표시중이면 멤버 플로그레스카스톰다이얼로그를 닫는다.
	 * 
	 * @param result
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// 멤버 플로그레스카스톰다이얼로그가 표시중이면 멤버 플로그레스카스톰다이얼로그를 닫는다.
		if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
	}

	/**
	 * 멤버 플로그레스카스톰 다이얼로그를 닫는다.
	 */
	private void cancelProgress() {
		if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
	}

}
