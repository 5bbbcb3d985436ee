/*
 * Decodes one 12-byte section header of a map block buffer and loads the section it describes into
 * a MapBlock. The constructor reads the type, record count, data offset and size. setupDataFromBuf
 * then dispatches on the type, building road, node, water or region records, or string, node-id
 * string or mesh-code arrays, and hands them to the block. dataOffset is advanced in place while
 * reading, so a second call would start after the section.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.io.UnsupportedEncodingException;

import jp.co.renriza.viewroad.vicslink.Util;

class ManRec {
    public static final int MESHCODE_TYPE = 6;
    public static final int ManRecSize = 12;
    public static final int NIDSTRING_TYPE = 5;
    public static final int NODE_TYPE = 1;
    public static final int REGION_TYPE = 3;
    public static final int ROAD_TYPE = 0;
    public static final int STRING_TYPE = 4;
    public static final int WATER_TYPE = 2;
    int dataOffset;
    int dataRecNum;
    int dataSize;
    int type;

    /**
     * Reads the type from byte 0, skips byte 1, then reads the record count from bytes 2 and 3,
     * the data offset from bytes 4 to 7 and the data size from bytes 8 to 11, which fills
     * ManRecSize of 12.
     */
    public ManRec(byte[] buf, int offset) {
        this.type = buf[offset];
        int countPos = offset + 1 + 1;
        this.dataRecNum = Util.twoByte2int(buf, countPos);
        int offsetPos = countPos + 2;
        this.dataOffset = Util.fourByte2int(buf, offsetPos);
        this.dataSize = Util.fourByte2int(buf, offsetPos + 4);
    }

    public void setupDataFromBuf(MapBlock mapBlock, byte[] buf) {
        switch (this.type) {
            case ROAD_TYPE:
                for (int i = 0; i < this.dataRecNum; i++) {
                    RoadRec rec = new RoadRec();
                    // Each record parser returns the offset just past its record, and that offset
                    // becomes the start of the next record.
                    this.dataOffset = rec.setupFromBuf(buf, this.dataOffset, mapBlock);
                    mapBlock.add(rec);
                }
                return;
            case NODE_TYPE:
                for (int i = 0; i < this.dataRecNum; i++) {
                    NodeRec rec = new NodeRec();
                    this.dataOffset = rec.setupFromBuf(buf, this.dataOffset, mapBlock);
                    mapBlock.add(rec);
                }
                return;
            case WATER_TYPE:
                for (int i = 0; i < this.dataRecNum; i++) {
                    WaterRec rec = new WaterRec();
                    this.dataOffset = rec.setupFromBuf(buf, this.dataOffset);
                    mapBlock.add(rec);
                }
                return;
            case REGION_TYPE:
                for (int i = 0; i < this.dataRecNum; i++) {
                    RegionRec rec = new RegionRec();
                    this.dataOffset = rec.setupFromBuf(buf, this.dataOffset);
                    mapBlock.add(rec);
                }
                return;
            case STRING_TYPE:
                // Each string is a one-byte length counted in bytes, followed by UTF-16BE text, so
                // a length of 6 yields three characters.
                String[] strings = new String[this.dataRecNum];
                for (int i = 0; i < this.dataRecNum; i++) {
                    int sizeOffset = this.dataOffset;
                    this.dataOffset = sizeOffset + 1;
                    byte strSize = buf[sizeOffset];
                    try {
                        strings[i] = new String(buf, this.dataOffset, (int) strSize, "UTF-16BE");
                        // At these zoom factors the trailing "ランプ" / "ＩＣ" suffix is dropped from names
                        if (mapBlock.getZoomFactor() == 1800 || mapBlock.getZoomFactor() == 2700) {
                            // lastIndexOf cuts at the last occurrence and drops everything after
                            // it as well.
                            int idx = strings[i].lastIndexOf("\u30e9\u30f3\u30d7");
                            if (idx != -1) {
                                strings[i] = strings[i].substring(0, idx);
                            }
                        }
                        if (mapBlock.getZoomFactor() == 6100 || mapBlock.getZoomFactor() == 9100 || mapBlock.getZoomFactor() == 13700 || mapBlock.getZoomFactor() == 20600 || mapBlock.getZoomFactor() == 41200) {
                            int idx2 = strings[i].lastIndexOf("\uff29\uff23");
                            if (idx2 != -1) {
                                strings[i] = strings[i].substring(0, idx2);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                    // Advances by the stored length even when decoding failed, which keeps later
                    // strings aligned; a failed entry stays null.
                    this.dataOffset += strSize;
                }
                mapBlock.setStrings(strings);
                return;
            case NIDSTRING_TYPE:
                String[] nidstrings = new String[this.dataRecNum];
                for (int i = 0; i < this.dataRecNum; i++) {
                    // Fixed 5-byte entries decoded with the platform default charset.
                    nidstrings[i] = new String(buf, this.dataOffset, 5);
                    this.dataOffset += 5;
                }
                mapBlock.setNidStrings(nidstrings);
                return;
            case MESHCODE_TYPE:
                int[] meshes = new int[this.dataRecNum];
                for (int i = 0; i < this.dataRecNum; i++) {
                    // Each mesh code takes 4 bytes, read with the same four-byte conversion as the
                    // header.
                    meshes[i] = Util.fourByte2int(buf, this.dataOffset);
                    this.dataOffset += 4;
                }
                mapBlock.setMeshcodes(meshes);
                return;
            // Unknown types leave the block unchanged.
            default:
                return;
        }
    }
}
