/*
 * Downloads one binary record over HTTP on a background thread and hands the bytes to the hosting
 * activity. doInBackground takes the first URL and calls doInBackground_, which issues a GET,
 * reads a 4-byte length prefix and then the rest of the record through readBody. onPostExecute
 * then looks up a public onDataComplete(byte[]) method on the activity by reflection and calls it
 * on the UI thread with the result, which may be null.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SimplaMapReaderTask extends AsyncTask<String, Void, byte []> {

	Activity mActivity;
	public SimplaMapReaderTask( Activity activity ) {
		mActivity = activity;
	}

	/**
	 * Reads exactly size bytes in chunks of at most 8192, looping because read may return fewer
	 * bytes than asked; a stream that ends early raises EOFException instead of giving a short
	 * array. For a size of 0 or below the loop never runs and an empty array is returned.
	 */
	private static byte[] readBody(InputStream in, int size) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buf = new byte[8192];
		int remaining = size;
		while ( remaining > 0 ) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if ( n < 0 ) throw new EOFException();
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	private byte[] doInBackground_(DefaultHttpClient client, String urls) throws IllegalStateException, IOException{
		HttpGet httpget = new HttpGet(urls);
		HttpResponse response = client.execute(httpget);
		byte[] out = null;
		
		if ( response.getStatusLine().getStatusCode() == 200 ) {
			InputStream inputStream = response.getEntity().getContent();
			
			int dataSize = 0;
			byte[] len = new byte[4];
			inputStream.read(len); //レコードデータ長
			// The prefix counts its own 4 bytes, so a value of 100 means 96 body bytes follow;
			// anything under 4 cannot be a valid record, and the request is dropped with null.
			dataSize = Util.fourByte2int( len );
			
			if ( dataSize < 4 ) {
				httpget.abort();
				return null;
			}
			
			//データ読出し
			dataSize -= 4;//though：amount of data has substract first 4 length ( just body length )
			try {
				out = readBody(inputStream, dataSize);
			} catch (IOException e) {
				// The request is aborted before rethrowing so the connection is released, and the
				// exception then reaches doInBackground's retry loop.
				httpget.abort();
				throw e;
			}
		}
		else {
			// A non-200 status leaves out null, which doInBackground treats as final, so no retry
			// follows.
			Log.d("SimplaMapReaderTask", "!!!Response Error:" + response.getStatusLine().getStatusCode());
		}
		
		httpget.abort();
		return out;
	}
	
	@Override
	protected byte[] doInBackground(String... urls_) {
		
		if( urls_.length == 0 ) return null;

		// One client is shared by both attempts.
		DefaultHttpClient client = new DefaultHttpClient();
		byte[] out = null;
		int retry = 1;

		//断線したら再送信する。
		do{
			try {
				out = doInBackground_( client, urls_[0] );
				// A null result ends the task; only thrown exceptions cause another attempt, and
				// only one, so an unreachable server ends the task with null.
				if ( out == null ) return null;
			}
			catch(IllegalStateException e) {
				e.printStackTrace();
				//retry
			} catch (IOException e) {
				e.printStackTrace();
			}
		}while( out == null && retry-- > 0 );

		return out;
	}
	
	@Override
    protected void onPostExecute(byte[] result) {

		try {
			// The activity's runtime class must declare a public onDataComplete(byte[]); otherwise
			// NoSuchMethodException is caught and printed, and the result is dropped.
			Method m = mActivity.getClass().getMethod("onDataComplete", byte[].class); 
			m.invoke( mActivity, result);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
}
