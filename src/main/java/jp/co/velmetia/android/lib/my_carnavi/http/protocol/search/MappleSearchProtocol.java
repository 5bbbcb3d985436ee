/*
 * Reuses the IntegrationSearchProtocol request layout unchanged and only replaces the protocol id.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

/**
 * マップル検索リクエストプロトコル<br/>
 * 統合検索
 */
public class MappleSearchProtocol extends IntegrationSearchProtocol {

	public MappleSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_MAPPLE;
	}
	
}
