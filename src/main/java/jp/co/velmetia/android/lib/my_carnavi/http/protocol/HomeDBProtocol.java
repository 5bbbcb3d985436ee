/*
 * Serializes a home entry as a body with a 2-byte length prefix and SJIS bytes for the uuid, then
 * the same for the name, then longitude and latitude as 4-byte ints. ByteBuffer writes these
 * big-endian.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import java.nio.ByteBuffer;

public class HomeDBProtocol extends Protocol {
    String uuid;
    String name;
    int lat;
    int lng;

    public HomeDBProtocol(String uuid, String name, int lat, int lng) {
        super();
        mProtocol = HOME_DB;
        this.uuid = uuid;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public byte[] getSendData() throws Exception {

        byte[] uuid_byte_array = uuid.getBytes("SJIS");
        byte[] name_byte_array = name.getBytes("SJIS");

        // The size is the two 2-byte length prefixes plus both SJIS arrays plus two 4-byte ints.
        // For example, a 36-byte uuid and a 10-byte name give 36+2+2+10+4+4 = 58.
        int size = uuid_byte_array.length + 2 + 2
                + name_byte_array.length + 4
                + 4;
        ByteBuffer dis = ByteBuffer.allocate(size);

        dis.putShort((short) uuid_byte_array.length);
        dis.put(uuid_byte_array);
        dis.putShort((short) name_byte_array.length);
        dis.put(name_byte_array);
        // Longitude goes before latitude, the reverse of the constructor's argument order.
        dis.putInt(lng);
        dis.putInt(lat);
        return dis.array();
    }

}
