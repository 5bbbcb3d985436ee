package com.qualefen.tap.sdk.android.mock;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.task.AsyncTaskEngine;

public class TaskEngineMock implements AsyncTaskEngine{
	private Config config;

	public TaskEngineMock(Config config){
		this.config = config;
	}
	
	public Void doInBackground(Void... params){
		for (int i = 0; i < 10; i++){
			try{
				this.config.getLogger().d("in the loop : " + (i+1));
				// Interrupts are swallowed, so the loop still runs all ten passes.
				Thread.sleep(1000);
			}catch (InterruptedException e){
			}
		}
		
		return null;
	}

	public void onPostExecute(Void result){
		this.config.getLogger().d("TaskEngineMock finished");
	}

	public void onPreExecute(){
		this.config.getLogger().d("TaskEngineMock started");
	}
}
