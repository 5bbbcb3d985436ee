/*
 * Holds an array of road section items, each with a road id, direction and start and end facility
 * ids that stay -1 until set. The array is stored and returned as given. getSectionCount reports
 * its length, or 0 when no array has been set.
 */
package jp.co.renriza.viewroad.vicslink;

public final class RoadSectionList{
	
	roadsectionitem[] sectionList = null;
	public static final class roadsectionitem{
		private int roadid = -1;
		private short direction = -1;
		private short startfacilityid = -1;
		private short endfacilityid = -1;

		public int getRoadid() {
			return roadid;
		}

		public short getDirection() {
			return direction;
		}

		public short getStartfacilityid() {
			return startfacilityid;
		}

		public short getEndfacilityid() {
			return endfacilityid;
		}

		public void setRoadid(int roadid) {
			this.roadid = roadid;
		}

		public void setDirection(short direction) {
			this.direction = direction;
		}

		public void setStartfacilityid(short startfacilityid) {
			this.startfacilityid = startfacilityid;
		}

		public void setEndfacilityid(short endfacilityid) {
			this.endfacilityid = endfacilityid;
		}
		
	}
	public roadsectionitem[] getSectionList() {
		return sectionList;
	}
	public void setSectionList(roadsectionitem[] sectionList) {
		this.sectionList = sectionList;
	}
	protected int getSectionCount(){
		int count = 0;
		if(sectionList == null) return 0;
		count = sectionList.length;
		return count;
	}
}
