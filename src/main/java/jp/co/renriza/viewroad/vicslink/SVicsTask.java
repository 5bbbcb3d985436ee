/*
 * Request to fetch VICS data for a list of map blocks. time is compared with the previous
 * request's time for throttling, and the data type selects the URL form.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;

public class SVicsTask extends SThreadTask {
	public List<MapBlock> mapBlocks;
	public long time;
	public int nVicsDataType = SimpleMap.VICS_DATA_NORMAL;
	
	public SVicsTask(int id, List<MapBlock> mapBlocks, long time) {
		super(id);
		this.mapBlocks = mapBlocks;
		this.time = time;
	}

	public int getVicsDataType() {
		return nVicsDataType;
	}

	public void setVicsDataType(int vicsDataType) {
		this.nVicsDataType = vicsDataType;
	}
	
}
