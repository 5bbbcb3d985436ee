package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Point;

import java.util.HashMap;
import java.util.Vector;

/**
 * Multiple LinkRec build a Polyline
 *
 */
class Polyline {
	
	Vector<Point> mPts = new Vector<Point>();
		
	/**
	 * constructor
	 */
	public Polyline() {};
	
	/**
	 * constructor
	 * @param list : points that make up the Polyline
	 */
	public Polyline(Vector<Point> list) {
		// The given Vector is kept as is, so later changes to it also change this Polyline.
		mPts = list;
	};
	
	/**
	 * add point to the Polyline
	 * @param info : point
	 */
	public void add( Point info ) {
		mPts.add( info );
	}
	
	/**
	 * get the size.
	 * @return number of points
	 */
	public int size() {
		return mPts.size();
	}
	
	/**
	 * get the element at indexed locatin
	 * @param index : target index
	 * @return point at index
	 */
	public Point elementAt(int index) {
		return mPts.elementAt(index);
	}
	
	/**
	 * make a copy of this
	 * @return copy of this
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Polyline clone() {
		// Vector.clone is shallow, so both Polylines share the same Point objects.
		Vector<Point> copy = (Vector<Point>)mPts.clone();
		return new Polyline(copy);
	}

	/**
	 * append the shape points of a road to this Polyline.
	 * @param road            : road to append
	 * @param traverseReverse : append the points from last to first
	 */
	public Polyline mergeRoad( RoadRec road, boolean traverseReverse ) {
		
		// A road with a nonzero direct flag adds no points.
		if ( road.getDirectFlag() != 0x00 ) {
			return this;
		}
		
		if ( traverseReverse ) {
			// Ys is indexed with Xs.length, so Ys must be at least as long as Xs.
			mPts.add( new Point( road.Xs[road.Xs.length-1], road.Ys[road.Xs.length-1] ) );
			for ( int i = road.Xs.length-2; i >= 0;--i ) {
				mPts.add( new Point( road.Xs[i], road.Ys[i] ) );
			}
			return this;
		}
		
		mPts.add( new Point( road.Xs[0], road.Ys[0] ) );
		for ( int i =1;i<road.Xs.length;++i ) {
			mPts.add( new Point( road.Xs[i], road.Ys[i] ) );
		}
		return this;
		
	}
	
	/**
	 * crawl along child tree, looking for a valid link
	 * or only child tree, continue it's Polyline.
	 * @meshcode : mesh code that the node belongs to
	 * @nodeid   : node id
	 */
	public void mergeRoad( int meshcode, String nodeid , RoadRec curRoad, HashMap<String, RoadRec> roadMap, HashMap<String, NodeRec> nodeMap ) {
		
		int startNodeMeshCode;
		String startNodeID;
		
		// Despite the name, startNode* holds the road's far end, seen from the given node.
		if ( curRoad.nodeIsStart( meshcode, nodeid ) ) {
			startNodeMeshCode = curRoad.getEndNodeMeshCode();
			startNodeID  	  = curRoad.getEndNodeID();
		}
		else if ( curRoad.isDummyLink20() || !curRoad.nodeIsEnd( meshcode, nodeid ) ) {
			return; // uneble to understand the connection condition, return, or deadloop
		}
		else {
			startNodeMeshCode 	= curRoad.getStartNodeMeshCode();
			startNodeID 		= curRoad.getStartNodeID();
		}
		
		if ( !curRoad.isDummyLink() ) {
			boolean nodeIsEnd = curRoad.nodeIsEnd( meshcode, nodeid );
			if ( nodeIsEnd || curRoad.nodeIsStart( meshcode, nodeid ) ) {
				// do link merge
				this.mergeRoad( curRoad, nodeIsEnd );
			}
			return;
		}
		
		NodeRec curNodeEnd = nodeMap.get( String.valueOf( startNodeMeshCode ) + startNodeID );
		if ( curNodeEnd == null ) {
			return; // uneble to understand the connection condition, return, or deadloop
		}
		
		// Only the first adjacent link that does not lead back to the input node is followed,
		// because the loop returns after it.
		for ( int i=0;i<curNodeEnd.adjLinkMeshIdIdx.length;++i ) {
			
			// make sure it's not back to the mesh and node id input
			if ( curNodeEnd.getAdjLinkMeshCode( i ) == meshcode && curNodeEnd.getAdjLinkNodeId( i ).equals(nodeid) ) {
				continue;
			}
			
			String idKey = String.valueOf( startNodeMeshCode ) + startNodeID + String.valueOf( curNodeEnd.getAdjLinkMeshCode(i) ) + curNodeEnd.getAdjLinkNodeId(i);
			RoadRec adjRoad = roadMap.get( idKey );
			if (adjRoad == null) {
				idKey = String.valueOf( curNodeEnd.getAdjLinkMeshCode(i) ) + curNodeEnd.getAdjLinkNodeId(i) + String.valueOf( startNodeMeshCode ) + startNodeID;
				adjRoad = roadMap.get( idKey );
				if (adjRoad == null) {
					return; // no road in either direction, stop here
				}
				
			}
			// Continues from the far node, which becomes the node to exclude at the next step.
			this.mergeRoad( startNodeMeshCode, startNodeID, adjRoad, roadMap, nodeMap );
			return;
			
		}
	}
}
