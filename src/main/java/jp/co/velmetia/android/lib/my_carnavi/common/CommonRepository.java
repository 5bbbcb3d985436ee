/*
 * Base for repositories that start work through the AsynchronousTaskManager singleton on behalf of
 * a CommonViewModel. Each request method creates a task for the given Runnable and id, attaches
 * the supplied listeners, starts it with active(), and returns it so the caller keeps a handle.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import kr.co.huve.AsynchronousTaskManager.AsynchronousTaskManager;
import kr.co.huve.AsynchronousTaskManager.AtmTask;
import kr.co.huve.AsynchronousTaskManager.AtmUiTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnErrorListener;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnStateChangeListener;

/** タスクを生成して起動し、ViewModelとタスクを紐付けるリポジトリの基底クラスです。 */
public abstract class CommonRepository {
	
	/**
	 * Read by each UI-task request to get the current lifecycle owner.
	 */
	protected CommonViewModel commonViewModel;
	
	public CommonRepository(CommonViewModel commonViewModel) {
		this.commonViewModel = commonViewModel;
	}
	
	/**
	 * UI tasks are bound to commonViewModel.getOwner(), so the ViewModel's initialize must have
	 * run first; before that, getOwner fails on its null LiveData.
	 */
	public AtmUiTask requestUiTask(Runnable runnable, int taskId, OnStateChangeListener listener) {
		AtmUiTask atmUiTask = AsynchronousTaskManager.getInstance().createUiTask(runnable, commonViewModel.getOwner(), taskId);
		// Listeners are attached before active() starts the task.
		atmUiTask.setOnStateChangeListener(listener);
		atmUiTask.active();
		return atmUiTask;
	}
	
	public AtmUiTask requestUiTask(Runnable runnable, int taskId, OnStateChangeListener listener, OnErrorListener errorListener) {
		AtmUiTask atmUiTask = AsynchronousTaskManager.getInstance().createUiTask(runnable, commonViewModel.getOwner(), taskId);
		atmUiTask.setOnStateChangeListener(listener);
		atmUiTask.setOnErrorListener(errorListener);
		atmUiTask.active();
		return atmUiTask;
	}
	
	public AtmUiTask requestUiTask(Runnable runnable, int taskId, OnErrorListener errorListener) {
		AtmUiTask atmUiTask = AsynchronousTaskManager.getInstance().createUiTask(runnable, commonViewModel.getOwner(), taskId);
		atmUiTask.setOnErrorListener(errorListener);
		atmUiTask.active();
		return atmUiTask;
	}
	
	/**
	 * Plain tasks take no owner, so they do not need the ViewModel to be initialized.
	 */
	public AtmTask requestTask(Runnable runnable, int taskId, OnStateChangeListener listener) {
		AtmTask atmUiTask = AsynchronousTaskManager.getInstance().createTask(runnable, taskId);
		atmUiTask.setOnStateChangeListener(listener);
		atmUiTask.active();
		return atmUiTask;
	}
	
	public AtmTask requestTask(Runnable runnable, int taskId, OnStateChangeListener listener, OnErrorListener errorListener) {
		AtmTask atmUiTask = AsynchronousTaskManager.getInstance().createTask(runnable, taskId);
		atmUiTask.setOnStateChangeListener(listener);
		atmUiTask.setOnErrorListener(errorListener);
		atmUiTask.active();
		return atmUiTask;
	}
	
	public AtmTask requestTask(Runnable runnable, int taskId, OnErrorListener errorListener) {
		AtmTask atmUiTask = AsynchronousTaskManager.getInstance().createTask(runnable, taskId);
		atmUiTask.setOnErrorListener(errorListener);
		atmUiTask.active();
		return atmUiTask;
	}
}
