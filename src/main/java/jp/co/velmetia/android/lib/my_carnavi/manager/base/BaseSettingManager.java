/*
 * Base for a LinearLayout that holds settings UI. The constructor sets its orientation, removes
 * its children and hides it. show() builds the UI through the overridable uiSetting() only while
 * the container has no children, so a hide() then show() keeps the views already built. With a
 * null container every method does nothing.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 設定UIを表示するコンテナを管理する基底クラス
 * 
 */
public class BaseSettingManager {

	/**
	 * The constructor always replaces this initial value with its orientation argument.
	 */
	public int orientation = LinearLayout.HORIZONTAL;

	public Context context;
	public LinearLayout container;
	/**
	 * Tracks only the last show() or hide() call, not visibility changed elsewhere.
	 */
	public boolean isShowing;

	public BaseSettingManager(LinearLayout container, int orientation) {
		// A null container gives a null context, and isShowing then stays false.
		this.context = null == container ? null : container.getContext();
		this.container = container;
		this.orientation = orientation;
		this.initialize();
	}

	/**
	 * 初期化処理
	 */
	private void initialize() {
		if (null == this.container) {
			return;
		}

		// コンテナの並び方向設定
		if (this.container.getOrientation() != this.orientation) {
			this.container.setOrientation(this.orientation);
		}
		// UI全クリア
		if (this.container.getChildCount() > 0) {
			this.container.removeAllViews();
		}
		// コンテナは非表示に設定
		if (View.VISIBLE == this.container.getVisibility()) {
			this.container.setVisibility(View.GONE);
		}
	}

	/**
	 * コンテナを表示状態にします。
	 */
	public void show() {
		if (null == this.container) {
			return;
		}

		// 未表示の場合
		if (this.container.getChildCount() == 0) {
			// Runs on the first show() after construction, because initialize() emptied the
			// container.
			this.uiSetting();
		}

		// コンテナ自体が閉じられている場合は開く
		if (this.container.getVisibility() == View.INVISIBLE || this.container.getVisibility() == View.GONE) {
			this.container.setVisibility(View.VISIBLE);
		}

		this.isShowing = true;
	}

	/**
	 * コンテナを非表示状態にします。
	 */
	public void hide() {
		if (null == this.container) {
			return;
		}
		this.container.setVisibility(View.GONE);

		this.isShowing = false;
	}

	public boolean isShowing() {
		return this.isShowing;
	}

	/**
	 * UIを設定します。<br>
	 * サブクラスでオーバーライドする
	 */
	public void uiSetting() {

	}
}
