/*
 * Tracks the map blocks currently loaded, plus a pool of reusable block bitmaps. Blocks are kept
 * twice, in a map keyed by BlockId for lookup and in a list for iteration, and addBlock,
 * removeBlock and clear change both under the instance lock. getNewBidList compares the block ids
 * the DrawConfig reports as current with the loaded ones. It disposes blocks no longer listed and
 * returns the ids still to be loaded. The bitmap pool is static and so shared by all instances.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

public class SBlockManager {
    DrawConfig m_drawCfg;

    HashMap<BlockId, MapBlock> m_blockMap;
    List<MapBlock> m_blockList;

    /**
     * Created anew by each constructor, so the static bitmap methods need a manager constructed
     * first, and a new manager replaces the pool of any earlier one.
     */
    static LinkedList<Bitmap> m_BlockBitmapList;

    public SBlockManager(DrawConfig cfg) {
        m_drawCfg = cfg;
        m_drawCfg.setBlockManager(this);

        m_blockMap = new HashMap<BlockId, MapBlock>();
        m_blockList = new ArrayList<MapBlock>();

        m_BlockBitmapList = new LinkedList<Bitmap>();
    }

    public void addMapBlockList(List<MapBlock> blocks) {
        if (blocks == null || blocks.isEmpty())
            return;

        for (MapBlock block : blocks) {
            this.addBlock(block);
        }
    }

    public void addMapBlocks(MapBlock[] blocks) {
        if (blocks == null || blocks.length == 0)
            return;

        for (MapBlock block : blocks) {
            this.addBlock(block);
        }
    }

    /**
     * A block whose BlockId is already present is ignored, so the first block added for an id is
     * the one kept.
     */
    public void addBlock(MapBlock block) {
        synchronized (this) {
            if (m_blockMap.containsKey(block.getBId()))
                return;

            m_blockMap.put(block.getBId(), block);
            m_blockList.add(block);
        }
    }

    public MapBlock getBlock(BlockId bId) {
        return m_blockMap.get(bId);
    }

    /**
     * The lookup happens outside the lock; the block is disposed only after being unlinked from
     * both collections.
     */
    public void removeBlock(BlockId bId) {
        MapBlock block = m_blockMap.get(bId);
        if (block == null)
            return;

        synchronized (this) {
            m_blockList.remove(block);
            m_blockMap.remove(bId);
            block.dispose();
        }
    }

    public void clear() {
        synchronized (this) {
            for (MapBlock block : m_blockList)
                block.dispose();

            m_blockList.clear();
            m_blockMap.clear();

            clearBlockBitmaps();
        }
    }

    public boolean contains(MapBlock block) {
        return m_blockMap.containsKey(block.getBId());
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals.
     */
    public List<MapBlock> getMapBlockList() {
        return m_blockList;
    }

    /**
     * For example, with current ids A, B and C and loaded blocks B and D, D is removed and
     * disposed and [A, C] is returned. Removal ids are collected first and removed after the loop,
     * since removing while iterating the ArrayList would break its iterator.
     */
    public List<BlockId> getNewBidList() {
        List<BlockId> newBids = new ArrayList<BlockId>();
        List<BlockId> removeBids = new ArrayList<BlockId>();

        //先找需要装载的地图文件
        BlockId[] curIds = m_drawCfg.getCurUnitIds();
        for (BlockId id : curIds) {
            if (m_blockMap.containsKey(id)) {
                continue;
            }
            newBids.add(id);
        }

        synchronized (this) {
            for (MapBlock unit : m_blockList) {
                boolean inRange = false;
                for (BlockId id : curIds) {
                    if (id.equals(unit.getBId())) {
                        inRange = true;
                        break;
                    }
                }
                if (!inRange) {
                    BlockId id = unit.getBId();
                    removeBids.add(id);
                }
            }
        }

        for (BlockId id : removeBids) {
            removeBlock(id);
        }

        // A garbage collection is requested only when at least one block was dropped.
        if (!removeBids.isEmpty()) {
            System.gc();
        }

        return newBids;
    }

    /**
     * Reuses a pooled bitmap when one exists, otherwise allocates a 300 by 300 ARGB_4444 bitmap,
     * returning null if that allocation throws, for instance on running out of memory.
     */
    public static Bitmap getBlockBitmap() {
        synchronized (m_BlockBitmapList) {
            if (m_BlockBitmapList.isEmpty()) {
                try {
                    return Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_4444);
                } catch (Throwable e) {
                    return null;
                }
            } else {
                return m_BlockBitmapList.pollFirst();// 返回的是第一项，会将该项删除掉
            }
        }
    }

    /**
     * Bitmaps are appended at the tail and taken from the head, so reuse is first-in first-out; a
     * null argument is ignored.
     */
    public static void recycleBlockBitmap(Bitmap bmp) {
        synchronized (m_BlockBitmapList) {
            if (bmp != null) {
                m_BlockBitmapList.add(bmp);
            }
        }
    }

    /**
     * Recycles every pooled bitmap through Util.recycleBmp before emptying the pool; clear calls
     * this while holding the instance lock as well as the pool lock.
     */
    static void clearBlockBitmaps() {
        synchronized (m_BlockBitmapList) {
            Log.d("SBlockManager", "clearBlockBitmaps, block Bmp count = " + m_BlockBitmapList.size());
            for (Bitmap bmp : m_BlockBitmapList) {
                Util.recycleBmp(bmp);
            }
            m_BlockBitmapList.clear();
        }
    }
}
