package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.Purchase;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.data.GooglePaymentResponseData;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.GooglePaymentHandler;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol.GooglePaymentProtocol;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * 프로토콜에 구글스토어결재정보를 보내고 결과정보를 핸들로에 건네주기 위한 AsyncTask [Protocol : 구글스토어 결재 정보 확인]
 * 
 */
public class GooglePaymentAsyncTask extends PriorityAsyncTask<Object, String, Object> {
	static final String LOG_TAG = "GooglePaymentAsyncTask";

	/** 콘텍스트 */
	Context context;

	/** 핸들러 */
	GooglePaymentHandler googlePaymentHandler;

	/** ProgressCustomDialog */
	ProgressCustomDialog progressCustomDialog = null;

	/** 서비스 타입 */
	int serviceType;

	/** 통신 결과 값 */
	int communicationResult;

	/** HTTP 응답 코드 */
	int httpResCode;

	/** 화면 깊이 */
	int viewDepth;

	/**
	 * 콘스트럭터
	 * 
	 * @param context
	 * @param googlePaymentHandler
	 */
	public GooglePaymentAsyncTask(Context context, GooglePaymentHandler googlePaymentHandler) {
		this.context = context;
		this.googlePaymentHandler = googlePaymentHandler;
	}

	/**
	 * getHandler
	 * 
	 * @return
	 */
	public Handler getHandler() {
		return googlePaymentHandler;
	}

	/**
	 * onPreExecute 멤버 플로그레스카스톰다이얼로그를 생성한다.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// 멤버 플로그레스카스톰다이얼로그를 생성한다.
		progressCustomDialog = new ProgressCustomDialog(context);

		// Unlike the check and restore tasks, this dialog cannot be cancelled by touch while the
		// receipt is being sent.
		progressCustomDialog.setObject(this);

		// 화면타치를 뭇가함
		progressCustomDialog.setCancelable(false);

		// 플로그레스카스톰다이얼로그를 표시
		progressCustomDialog.show();
	}

	/**
	 * doInBackground 구글 결재 영수증을 서버에 보내고 결과를 핸들러에 통지한다.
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
		// params[0] must be a Purchase, and its original JSON is the receipt sent to the server.
		Purchase purchase = (Purchase) params[0];
		// 구글 인앱 결재 영수증 JSON
		String googleBillingReceipt = purchase.getOriginalJson();

		LogUtil.d(LOG_TAG, "receiptJson : " + googleBillingReceipt);

		FileUtil fileUtil = new FileUtil(context);
		LogUtil.d("프로토콜 Test", "GlobalConfig.UUID : " + GlobalConfig.UUID);
		// GlobalConfig.UUID is reloaded from the stored file before the protocol is built. It is
		// replaced with the server's UUID only when the user check succeeds.
		GlobalConfig.UUID = fileUtil.getUuid();

		// 프로토콜 생성 및 파라메터 설정
		GooglePaymentProtocol protocol = new GooglePaymentProtocol(googleBillingReceipt, context);
		HttpRequestManager requestManager = new HttpRequestManager(protocol, false);

		// 서버에 요구하여 응답을 받기
		byte[] response = requestManager.getRequestData();
		// Exactly one message is sent. The success path sends it right here, and every other
		// outcome sends it in the block after the if.
		Message message = googlePaymentHandler.obtainMessage();
		if (response != null && response.length > 0) {
			try {
				// 응답데이타를 해석
				GooglePaymentResponseData responseData = protocol.parseBytesData(response);

				LogUtil.d(
						"프로토콜 Test",
						"ResponseData period : " + (int) responseData.getPeriod() + ", 만료 날짜 : "
								+ responseData.getExpirationDate() + ",에러메시지 : " + responseData.getErrorMessage()
								+ ", uuid : " + responseData.getUuid());

				// On success the server's UUID is saved to the file first and then copied to
				// GlobalConfig.UUID, so both agree before the handler runs.
				if (responseData.isUser()) {
					communicationResult = 1;

					fileUtil.saveUuid(responseData.getUuid());
					GlobalConfig.UUID = responseData.getUuid();

					// 핸들로에 결과 메세지를 보냄
					message.what = communicationResult;
					message.arg1 = requestManager.getResponseCode();

					googlePaymentHandler.sendMessage(message);
				} else {
					communicationResult = -1;
					// A rejected receipt carries the server's error message in obj; what is set to
					// -1 below.
					message.obj = responseData.getErrorMessage();
				}
			} catch (Exception e) {
				// The dialog is closed here so it is gone before the handler reports the failure.
				cancelProgress();
				// Result codes: 1 success, -1 rejected, -2001 no or empty response, -2002 parse
				// failure. arg1 carries the HTTP response code.
				communicationResult = -2002;
				LogUtil.d("프로토콜 Test", "결과값 실패");
			}

		} else {
			cancelProgress();
			communicationResult = -2001;
		}

		// Skips sending again when the success path has already sent its message.
		if (communicationResult != 1) {
			// 핸들로에 결과 메세지를보냄
			message.what = communicationResult;
			message.arg1 = requestManager.getResponseCode();

			googlePaymentHandler.sendMessage(message);
		}

		return result;
	}

	/**
	 * onCancelled 멤버 플로그레스카스톰다이얼로그가 표시중이면 멤버 플로그레스카스톰다이얼로그를 닫는다.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();

		// 멤버 플로그레스카스톰다이얼로그가 표시중이면 멤버 플로그레스카스톰다이얼로그를 닫는다.
		if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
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
