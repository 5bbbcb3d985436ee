/*
 * Reuses the MoreStoreSearchProtocol request layout and only replaces the protocol id.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

/**
 * もっと見るお店検索リクエストプロトコル<br/>
 * 統合検索
 */
public class MoreMappleSearchProtocol extends MoreStoreSearchProtocol {

	public MoreMappleSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_MAPPLE_MORE;
	}

}
