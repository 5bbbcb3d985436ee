/*
 * Keeps a bounded, least-recently-used list of map blocks keyed by block ID, plus a pool of
 * reusable 300 by 300 bitmaps sized to cover the screen. updateBlocks reports which requested IDs
 * are absent and drops every other block; add inserts blocks, evicting the head once the list is
 * full; getBlock moves each hit to the tail. The block list and the bitmap-used flags are
 * separate, and clearAll resets both but keeps the allocated bitmaps.
 */
package jp.co.renriza.viewroad.vicslink;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;

public class BlockPool {

	static final int blockBmp_wid = 300;
	static final int blockBmp_hei = 300;

	private int mPoolSize = 10;
	private LinkedList<MapBlock> mBlocks = new LinkedList<MapBlock>();

	private Bitmap[] mBitmapPool;
	private boolean[] mBitmapUsed;

	public BlockPool(int scrWidth, int scrHeight)
	{
		// Enough 300-pixel tiles to span the screen plus one extra on each side per axis; a 720 by
		// 1280 screen gives (2+2)*(4+2) = 24. The same number caps both the block list and the
		// bitmap pool.
		mPoolSize = ((scrWidth / blockBmp_wid) + 2) * ((scrHeight / blockBmp_hei) + 2);
		mBitmapPool = new Bitmap[mPoolSize];
		mBitmapUsed = new boolean[mPoolSize];
	}

	protected static synchronized void traceMem(String string) {
	}
	
	private Bitmap createBlockBitmap()
	{
		return Bitmap.createBitmap(blockBmp_wid, blockBmp_hei, Bitmap.Config.RGB_565);
	}
	
	/**
	 * Takes the first free slot, creating its RGB_565 bitmap lazily on first use, and marks it
	 * used; returns null when every slot is taken.
	 */
	private Bitmap getOneBitmap()
	{
		Bitmap oneBmp = null;
		
		for(int i = 0; i < mBitmapPool.length; ++i)
		{
			if(mBitmapUsed[i] == false)
			{
				if(mBitmapPool[i] == null)
				{
					mBitmapPool[i] = createBlockBitmap();
				}
				
				mBitmapUsed[i] = true;
				oneBmp = mBitmapPool[i];
				break;
			}
		}
		if (oneBmp == null) {
			System.err.println("BlockPool.getOneBitmap return null");
		}
		return oneBmp;
	}

	public void add(MapBlock[] blocks)
	{
		int loopMax = mPoolSize;
		// Only the first mPoolSize blocks are passed on; any beyond that are dropped after the
		// message.
		if(loopMax < blocks.length)
		{
			System.err.println("BlockPool extend capacity");
		}
		else
		{
			loopMax = blocks.length;
		}
		for(int i = 0; i < loopMax; ++i)
		{
			add(blocks[i]);
		}
	}

	public void add(List<MapBlock> blocks)
	{
		int loopMax = mPoolSize;
		if(loopMax < blocks.size())
		{
			System.err.println("BlockPool extend capacity");
		}
		else
		{
			loopMax = blocks.size();
		}

		for(int i = 0; i < loopMax; ++i)
		{
			add(blocks.get(i));
		}
	}
	
	private void clearOneBmp(Bitmap bmp)
	{
		for(int i = 0; i < mBitmapPool.length; ++i)
		{
			if(mBitmapPool[i] == bmp)
			{
				mBitmapUsed[i] = false;
			}
		}
	}
	
	/**
	 * Blocks match by ID equality, not object identity, so a new object for a cached ID counts as
	 * present.
	 */
	private boolean contains(MapBlock block)
	{
		boolean ret = false;
		for(MapBlock b : mBlocks)
		{
			if(b.getBId().equals(block.getBId()))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	private void add(MapBlock block)
	{
		//同じデータを既に含んでいる場合、追加しない。
		if(contains(block))
		{
			return;
		}
		
		//最大数を超えたら、先頭（最も古い）のデータを１つ削除
		if(mBlocks.size() >= mPoolSize)
		{
			// The head is the block least recently added or fetched, because getBlock re-appends
			// each hit.
			MapBlock b = mBlocks.remove(0);
		}
		
		mBlocks.add(block);
	}
	
	private void removeBlock(MapBlock block)
	{
		if(contains(block) == false)
		{
			return;
		}
		
		mBlocks.remove(block);
	}
	
	public MapBlock[] getBlocks(BlockId[] blockIDs)
	{
		if(blockIDs == null)
		{
			return null;
		}
		
		// The result is parallel to blockIDs, with null where an ID is not cached; each hit also
		// refreshes that block's recency.
		MapBlock[] retBlocks = new MapBlock[blockIDs.length];
		
		for(int i = 0; i < blockIDs.length; ++i)
		{
			retBlocks[i] = getBlock(blockIDs[i]);
		}
		
		return retBlocks;
	}
	
	public MapBlock[] getBlocks()
	{
		// Returns null when empty, unlike getBlockList, which returns an empty Vector.
		if(mBlocks.size() == 0)
			return null;
		MapBlock [] ret = new MapBlock[mBlocks.size()];
		int i = 0;
		for(MapBlock b: mBlocks){
			ret[i++] = b;
		}
		return ret;
	}
	
	public Vector<MapBlock> getBlockList()
	{

		Vector<MapBlock> retBlocks = new Vector<MapBlock>();

		if(mBlocks.size() == 0)
			return retBlocks;

		for(MapBlock b: mBlocks){
			retBlocks.add(b);
		}
		return retBlocks;
	}

	public MapBlock getBlock(BlockId blockID)
	{
		MapBlock ret = null;
		
		for(MapBlock b: mBlocks)
		{
			if(blockID.equals(b.getBId()))
			{
				ret = b;
				break;
			}
		}
		
		if(ret != null)
		{
			//使用頻度順にするため、再度追加
			mBlocks.remove(ret);
			mBlocks.add(ret);
		}
		
		return ret;
	}
	
	
	//引数のブロックだけ残して、他のブロックを削除して、不足分を返す。
	public List<BlockId> updateBlocks(BlockId[] necessaryBlocks)
	{
		// Missing IDs come back in the order of necessaryBlocks; an ID repeated there is reported
		// once per repeat.
		List<BlockId> lackedBlocks = new ArrayList<BlockId>();

		//不足分を作る。
		for(BlockId bId : necessaryBlocks)
		{
			boolean lack = true;
			
			for(MapBlock block : mBlocks)
			{
				if(bId.equals(block.getBId()))
				{
					lack = false;
					break;
				}
			}
			
			if(lack)
			{
				lackedBlocks.add(bId);
			}
		}

		//削除する不要ブロックを作る。
		List<MapBlock> unnecessaryBlocks = new ArrayList<MapBlock>();
		for(MapBlock block : mBlocks)
		{
			boolean unnecessary = true;
			for(BlockId bId : necessaryBlocks)
			{
				if(bId.equals(block.getBId()))
				{
					unnecessary = false;
					break;
				}
			}
			if(unnecessary)
			{
				unnecessaryBlocks.add(block);
			}
		}

		//不要ブロックを削除。
		for(MapBlock block : unnecessaryBlocks)
		{
			removeBlock(block);
		}
		unnecessaryBlocks.clear();
		System.gc();

		return lackedBlocks;
	}

	public void clearAll()
	{
		// Bitmaps stay allocated and only their used flags reset, so getOneBitmap hands them out
		// again.
		mBlocks.clear();
		for(int i = 0; i < mBitmapPool.length; ++i)
		{
			mBitmapUsed[i] = false;
		}
		System.gc();
	}
}
