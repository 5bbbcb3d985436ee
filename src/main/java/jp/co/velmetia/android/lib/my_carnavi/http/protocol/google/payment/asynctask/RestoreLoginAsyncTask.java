package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.LoginProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.RestoreLoginHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * 프로토콜에 UUID를 보내고 유료 사용자 여부를 받기 위한 AsyncTask [Protocol : 유료사용자확인]
 * 
 */
public class RestoreLoginAsyncTask extends PriorityAsyncTask<Object, String, Object> {

	static final String LOG_TAG = "PaymentLoginAsyncTask";

	/** Context */
	Context context;

	/** 핸들러 */
	RestoreLoginHandler restoreLoginHandler;

	/** ProgressCustomDialog */
	private ProgressCustomDialog progressCustomDialog;

	/**
	 * 콘스트럭트 멤버변수를 초기화한다
	 * 
	 * @param context
	 * @param restoreLoginHandler
	 */
	public RestoreLoginAsyncTask(Context context, RestoreLoginHandler restoreLoginHandler) {
		this.context = context;
		this.restoreLoginHandler = restoreLoginHandler;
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
	 * doInBackground UUID로 로그인하여 유료 사용자 여부를 확인하고 결과를 핸들러에 통지한다.
	 * 
	 * @param params
	 * @return
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;

		// params[0] must be the String UUID to check. It is returned in obj when the user is paid.
		String uuid = (String) params[0];

		// 프로토콜 생성 및 파라메터 설정
		LoginProtocol protocol = new LoginProtocol((Activity) context, uuid);
		HttpRequestManager requestManager = new HttpRequestManager(protocol, false);

		// 서버에 요구하여 응답을 받기
		byte[] response = requestManager.getRequestData();
		Message message = restoreLoginHandler.obtainMessage();

		int communicationResult = 0;

		if (response != null && response.length > 0) {
			try {
				LogUtil.d(LOG_TAG, "Result_Success ");
				// 응답데이타를 해석
				boolean status = protocol.isPaidUser(response);

				// A paid user gives 1 with the UUID in obj. An unpaid user gives -1 with obj left
				// null.
				if (status) {
					LogUtil.d(LOG_TAG, "uuid 정상 앱 재기동 ");
					communicationResult = 1;
					message.obj = uuid;
				} else {
					LogUtil.d(LOG_TAG, "uuid 비정상");
					communicationResult = -1;
				}
			} catch (Exception e) {
				cancelProgress();
				LogUtil.d("프로토콜 Test", "결과값 실패");
				// -2002 means a parse failure and -2001 means no or empty response. In both cases
				// the dialog is closed before the handler is told.
				communicationResult = -2002;
			}

		} else {
			cancelProgress();
			communicationResult = -2001;
		}

		// 핸들로에 결과 메세지를보냄
		message.what = communicationResult;
		// arg1 always carries the HTTP response code, even on failure.
		message.arg1 = requestManager.getResponseCode();

		restoreLoginHandler.sendMessage(message);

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
