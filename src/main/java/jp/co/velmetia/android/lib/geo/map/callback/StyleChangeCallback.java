package jp.co.velmetia.android.lib.geo.map.callback;

import java.io.Serializable;

/**
 * スタイル変更の通知を受け取るインターフェースです.<br/>
 *
 */
public interface StyleChangeCallback extends Serializable {

    /** スタイル変更の通知 */
    void callback();
}
