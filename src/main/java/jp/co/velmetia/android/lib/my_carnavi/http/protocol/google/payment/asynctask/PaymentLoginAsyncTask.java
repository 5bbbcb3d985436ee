package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask;

import android.content.Context;
import android.os.Message;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.PaymentLoginHandler;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol.PaymentLoginProtocol;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * 프로토콜에 새로 생성하는 UUID와 기존 UUID를 보내고 결과정보를 받기 위한 AsyncTask [Protocol : Restore Login]
 * 
 */
public class PaymentLoginAsyncTask extends PriorityAsyncTask<Object, String, Object> {

	static final String LOG_TAG = "PaymentLoginAsyncTask";

	/** Context */
	Context context;

	/** 핸들러 */
	PaymentLoginHandler paymentLoginHandler;

	/** ProgressCustomDialog */
	private ProgressCustomDialog progressCustomDialog;

	/**
	 * 콘스트럭트 멤버변수를 초기화한다
	 * 
	 * @param context
	 * @param paymentLoginHandler
	 */
	public PaymentLoginAsyncTask(Context context, PaymentLoginHandler paymentLoginHandler) {
		this.context = context;
		this.paymentLoginHandler = paymentLoginHandler;
	}

	/**
	 * onPreExecute 멤버 플로그레스카스톰다이얼로그를 생성한다.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This flag stays true from here until onPostExecute clears it.
		GlobalConfig.paymentLoginChecking = true;
		// 멤버 플로그레스카스톰다이얼로그를 생성한다.
		progressCustomDialog = new ProgressCustomDialog(context);

		progressCustomDialog.setObject(this);

		// 화면타치를 불가능하게 함
		progressCustomDialog.setCancelable(false);

		// 플로그레스카스톰다이얼로그를 표시
		progressCustomDialog.show();
	}

	/**
	 * doInBackground 현재 UUID와 기존 UUID로 로그인을 요청하고 결과를 핸들러에 통지한다.
	 * 
	 * @param params
	 * @return
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;

		// params must be non-null, with params[0] a String holding the earlier UUID. The current
		// GlobalConfig.UUID is sent alongside it.
		String beforeUuid = (String) params[0];
		LogUtil.d(LOG_TAG, "loginUuid : " + beforeUuid);

		LogUtil.d(LOG_TAG, "GlobalConfig.UUID : " + GlobalConfig.UUID);
		// 프로토콜 생성 및 파라메터 설정
		PaymentLoginProtocol protocol = new PaymentLoginProtocol(GlobalConfig.UUID, beforeUuid);
		HttpRequestManager requestManager = new HttpRequestManager(protocol, false);

		// 서버에 요구하여 응답을 받기
		byte[] response = requestManager.getRequestData();

		LogUtil.d("로그인 test", "responseCode : " + requestManager.getResponseCode());

		Message message = paymentLoginHandler.obtainMessage();
		int communicationResult = 0;

		if (response != null && response.length > 0) {
			try {
				// 응답데이타를 해석
				message.obj = protocol.parseBytesData(response);
				communicationResult = 1;
			} catch (Exception e) {
				cancelProgress();
				LogUtil.d("프로토콜 Test", "결과값 실패");
				// -2002 means a parse failure and -2001 means no or empty response. arg1 always
				// carries the HTTP response code.
				communicationResult = -2002;
			}

		} else {
			cancelProgress();
			communicationResult = -2001;
		}

		// 핸들로에 결과 메세지를보냄
		message.what = communicationResult;
		message.arg1 = requestManager.getResponseCode();
		paymentLoginHandler.sendMessage(message);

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
		// The login-in-progress flag is cleared before the dialog closes.
		GlobalConfig.paymentLoginChecking = false;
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
