/*
 * Bound service that schedules VICS requests for the map. It runs a one-shot request and a request
 * repeated every three minutes, both as Runnables on a Handler created in onCreate. Each run
 * builds a Vics3UpdateAsyncTask for the current map, gives it the handler set through setHandler
 * and executes it with the map's visible bounds. A client binds, gets the instance through
 * LocalBinder, calls setMapboxMap and setHandler, then startRunnable. onDestroy stops both
 * schedules and removes the VICS source and layers from the map.
 */
package jp.co.velmetia.android.lib.geo.map.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.Locale;

import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.task.Vics3UpdateAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

public class VicsReqService extends Service{
	static final String LOG_TAG = VicsReqService.class.getSimpleName();

    private IBinder binder = new LocalBinder();
	private MapboxMap mapboxMap;
	private Handler outHandler;

	private final int VICS_ONCE_DELAY = 500; //0.5s
	private final int VICS_PERI_DELAY = 3 * 60 * 1000; //3min

	private Handler localHandler;
	private Runnable onceRunnable, periRunnable;

	@Override
	public IBinder onBind (Intent intent) {
		return binder;
	}

	@Override
	public void onCreate () {
		super.onCreate();
		// Handler() binds to the looper of the thread running onCreate, so every Runnable here
		// runs on that thread; localHandler is null until then, so the start and update methods
		// need onCreate to have run first.
		localHandler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRunnable();
		CustomLayer.RemoveSource(mapboxMap, "vics-source");
		CustomLayer.RemoveLayer(mapboxMap, "vics-layer");

		// Each per-colour layer id is "vics-layer" followed by a VICS_COLOR_LAYER key, so key 3
		// gives "vics-layer3".
		for (int i = 0; i < CustomLayer.VICS_COLOR_LAYER.size(); i++){
			CustomLayer.RemoveLayer(
				mapboxMap,
				String.format(
					Locale.JAPAN,
					"%s%s",
					"vics-layer",
					CustomLayer.VICS_COLOR_LAYER.keyAt(i)
				)
			);
		}
	}

	public class LocalBinder extends Binder {
		public VicsReqService getService () {
			return VicsReqService.this;
		}
	}

	public void setHandler(Handler outHandler){
		this.outHandler = outHandler;
	}

	public void setMapboxMap(MapboxMap mapboxMap){
		this.mapboxMap = mapboxMap;
	}

	public void startRunnable(){
		startOnceRunnable();
		startPeriRunnable();
	}

	public void stopRunnable(){
		if (localHandler != null) {
			if (onceRunnable != null)
				localHandler.removeCallbacks(onceRunnable);
			if(periRunnable != null)
				localHandler.removeCallbacks(periRunnable);
		}
	}

	public void startOnceRunnable(){
		// The first call posts at once; later calls cancel any pending run and wait 500 ms again,
		// so a burst of calls yields one request 500 ms after the last.
		if(onceRunnable == null){
			onceRunnable = new OnceReqRunnable();
			localHandler.post(onceRunnable);
		}
		else{
			localHandler.removeCallbacks(onceRunnable);
			localHandler.postDelayed(onceRunnable, VICS_ONCE_DELAY);
		}
	}

	public void update(){
		// Unlike startOnceRunnable, any pending one-shot run is replaced by one posted with no
		// delay.
		localHandler.removeCallbacks(onceRunnable);
		if(onceRunnable == null){
			onceRunnable = new OnceReqRunnable();
		}
		localHandler.post(onceRunnable);
	}

	public void startPeriRunnable(){
		if(periRunnable == null){
			periRunnable = new PeriReqRunnable();
		}
		// The first periodic request comes three minutes after this call, not at once;
		// PeriReqRunnable posts the later ones itself.
		localHandler.postDelayed(periRunnable, VICS_PERI_DELAY);
	}

	/**
	 * VICS表示または更新
	 */
	private class OnceReqRunnable implements Runnable{
		@Override
		public void run(){
			// With no map set the run does nothing, and the bounds are read at run time, so each
			// request covers what is visible then.
			if(mapboxMap != null){
				LogUtil.d("VICS_통신", "단순 정체요청");
				Vics3UpdateAsyncTask vics3UpdateAsyncTask = new Vics3UpdateAsyncTask(mapboxMap);
				vics3UpdateAsyncTask.setHandler(outHandler);
				vics3UpdateAsyncTask.execute(mapboxMap.getProjection().getVisibleRegion().latLngBounds);
			}
		}
	}

	/**
	 * 定周期処理
	 */
	private class PeriReqRunnable implements Runnable{
		@Override
		public void run(){
			if(mapboxMap != null){
				LogUtil.d("VICS_통신", "주기적인 정체요청");
				Vics3UpdateAsyncTask vics3UpdateAsyncTask = new Vics3UpdateAsyncTask(mapboxMap);
				vics3UpdateAsyncTask.setHandler(outHandler);
				vics3UpdateAsyncTask.execute(mapboxMap.getProjection().getVisibleRegion().latLngBounds);
			}
			// Reposting after every run, even without a map, keeps the three-minute cycle going
			// until stopRunnable removes it.
			localHandler.postDelayed(this, VICS_PERI_DELAY);
		}
	}
}
