package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * execute blocks the calling thread for the whole request. The result goes to the receiver through
 * finish, which then clears the reference.
 */
public class XmlReaderTask {
	public static final String CRLF = "\r\n";
	public static final String SERVER_ENCODING = "Shift_JIS";

	    private String m_fileUri;

	    private int m_mode = 0;
	    private final static int XMLREAD_MODE = 1;
	    private final static int TXTREAD_MODE = 0;
	    
	    /**
	     * The default of 10000 ms is used as both the connect timeout and the read timeout.
	     */
	    private int m_timeout = 10000;

	    public int getM_timeout() {
	    	return m_timeout;
	    }
	    
	    /**
	     * 読み込みタイムアウト時間の設定(ミリ秒)
	     * @param m_timeout
	     */
	    public void setM_timeout(int m_timeout) {
	    	this.m_timeout = m_timeout;
	    }
	    
	    private Receiver m_receiver;

	    /**
	     * コンストラクタ
	     * 
	     * @param recvicer 受信者
		 * @param fileUri 入力ファイルのURIを指定する。
		 * @param mode 読み込みモード(=TXTREAD_MODE :TXT形式の文字列, =XMLREAD_MODE :XML形式) 
	     */
	    public XmlReaderTask(Receiver recvicer, String fileUri, int mode) {
	    	
			this.m_receiver = recvicer;
			// A null URI throws here.
			this.m_fileUri = fileUri.trim();
			this.m_mode = mode;
	    }
	    
	    public XmlReaderTask(Receiver recvicer, String fileUri, int mode, int timeOut) {
	    	
			this.m_receiver = recvicer;
			this.m_fileUri = fileUri.trim();
			this.m_mode = mode;
			
			this.m_timeout = timeOut;
	    }
	    
	    /**
	     * HTTPリクエストの実行
	     */
	    protected void execute() {
	    	
	    	
			// Prepare a request object		
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used. 
			int timeoutConnection = getM_timeout();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = getM_timeout();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpProtocolParams.setUserAgent(httpParameters, "Profile/MIDP-2.0 Configuration/CLDC-1.0");

	    	// Create a new HttpClient
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			boolean bResult = false;	    	
	        try{
	        	// リクエストを実行
	            HttpResponse httpResponse = httpclient.execute(new HttpGet(m_fileUri));
	            // ステータスを取得
	            StatusLine statusLine = httpResponse.getStatusLine();
	            // Only 200 counts as success. Any other status, including other 2xx codes, ends in
	            // finish(null).
	            switch(statusLine.getStatusCode()){
	                case 200:
	                	// レスポンス
	                    HttpEntity entity = httpResponse.getEntity();
	                    InputStream is = entity.getContent();
	                    
	                    // An unknown mode breaks out before bResult is set, so the receiver gets
	                    // httpDone.
	                    if(m_mode == XMLREAD_MODE){
							DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
							// 外部エンティティの読み込みを無効化(未対応のパーサでは無視)
							try {
								// The features have to be set before newDocumentBuilder, because
								// the builder takes its settings from the factory at creation.
								dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							} catch (ParserConfigurationException ignored) {
							}
							DocumentBuilder builder = dbfactory.newDocumentBuilder();
							finish(builder.parse(is));
	                    }else if(m_mode == TXTREAD_MODE){
	                    	// The body is always decoded as UTF-16, whatever the response
	                    	// declares. It is read whole first, because the caller reads it after
	                    	// the connection manager below is shut down.
	                    	ByteArrayOutputStream body = new ByteArrayOutputStream();
	                    	byte[] buf = new byte[4096];
	                    	for(int n; (n = is.read(buf)) != -1; ){
	                    		body.write(buf, 0, n);
	                    	}
	                    	finish(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body.toByteArray()),"UTF-16")));
	                    }else{// NONE
	                    	break;
	                    }
	                    bResult = true;
	                    break;
	                default:
	                    Log.d("XmlReaderTask", "!!!Response Error:" + statusLine.getStatusCode());
	                    break;
	            }
	        }catch(Exception e){
	        	// Parse errors and exceptions thrown by the receiver's callback both end up here.
	        	// finish(null) follows, so httpDone can come after an onXMLComplete that threw.
	        	Log.d("XmlReaderTask", "Error Http:" + e.toString());	            
	        }
	        
	        if(!bResult){
	            finish(null);
	        }
	        httpclient.getConnectionManager().shutdown();
	    }
	    
	    /**
	     * 終了処理
	     * 
	     * @param object 受信結果の BufferedReader　or Document
	     */
	    protected void finish(Object object) {
	        // 解析結果を通知
	        if(object != null && m_receiver != null){
	        	// A non-null result goes here only when a receiver is set. Every other case takes
	        	// the httpDone path when a receiver is set.
	        	m_receiver.onXMLComplete(object);
	        }else if(m_receiver != null){
	        	m_receiver.httpDone();
	        }
	        // Cleared so the task stops holding the receiver after notifying it.
	        m_receiver = null;
	    }
}
