package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;

/**
 * The timetable part's name for the history list base adapter; its row holder is the transfer
 * one, so rows of either part can be read through one holder type.
 */
public abstract class CustomBaseAdapter extends jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.CustomBaseAdapter {

	public static class ViewHolder extends jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.CustomBaseAdapter.ViewHolder {
	}

	public CustomBaseAdapter(Context context) {
		super(context);
	}
}
