package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Base of the history list adapters: keeps the context and the edit-mode flag (rows show their
 * check box while it is on) and gives the common row holder.
 */
public abstract class CustomBaseAdapter extends BaseAdapter {

	/**
	 * Row views of a history list row; a row stores it in its tag.
	 */
	public static class ViewHolder {
		public CheckBox checkBox;
		public TextView txtView1;
		public TextView txtView2;
		public TextView txtView3;
		public TextView txtView4;
		public TextView txtView5;
	}

	protected Context mContext;
	private boolean isEditMode = false;

	public CustomBaseAdapter(Context context) {
		mContext = context;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setIsEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
}
