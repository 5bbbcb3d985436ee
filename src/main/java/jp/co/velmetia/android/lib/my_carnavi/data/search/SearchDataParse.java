/*
 * Turns binary search responses into lists of string maps that callers read by key. Each public
 * method walks one response layout with a running byte offset. Numbers are read as 2- or 4-byte
 * values through HttpUtil, and each text field is a 2-byte length followed by that many Shift_JIS
 * bytes, so fields must be read in the exact order the layout gives them. Every list-returning
 * method appends to the list it is given and returns that same list, and on a caught decoding or
 * bounds failure it stops with the rows already added. The combined station, bus and store parsers
 * put a count row before each group's item rows and tag every row with a "type" key; the address,
 * nearby, phone, postcode and detail parsers add untagged rows.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

import android.graphics.Point;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.custom.GoogleMpoiType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;

/**
 * Carries no per-parse state. The category-name table is the only field besides the log tag, and
 * nothing changes it, so one instance can run any number of parses and each result depends only on
 * the arguments.
 */
public class SearchDataParse
{
    /**
     * Formats to "[ Debug_SearchDataParse ]". Within this class only getNear logs with it.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "SearchDataParse"); //$NON-NLS-1$

    /**
     * Nothing to set up: every parser takes its input array and output list as arguments.
     */
    public SearchDataParse()
    {
    }

    /**
     * Parses a combined result of three groups in fixed order (stations, bus stops, stores), then
     * a trailing 2-byte address count. Each group starts with a 4-byte count. A positive count
     * adds a row with type StationCount, BusCount or StoreCount plus its count, then one row per
     * record with type Station, Bus or Store. A zero or negative count adds nothing and reads no
     * records, so the next group's count follows it directly.
     */
    public ArrayList<HashMap<String, String>> getIntegration(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        // byteData.length is read before the try, so a null array throws a NullPointerException
        // here that this method does not catch.
        LogUtil.d("getIntegration", "byteData.length : "+byteData.length);

        try
        {
            // Reading begins at offset 4 and the first four bytes are not read. Example: the
            // station count takes bytes 4 to 7 and the first station record starts at byte 8.
            int lacation_pos = 4;

            //---------------------------------------
            //  駅数
            //---------------------------------------
            int lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            // Each read is followed by an advance of its exact width so the next read lands on the
            // next field; a missing or wrong advance shifts every later field and usually ends in
            // a bounds failure.
            lacation_pos+=4;
            // Holds the last station name decoded. It stays empty when there are no stations, and
            // the bus group below starts its name from it.
            String data = "";

            if (lacation_num > 0)
            {
                LogUtil.d("getIntegration", "try station");
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "StationCount");
                tmp.put("count", String.valueOf(lacation_num));
                // The count row carries the number stated in the response. It can exceed the
                // number of Station rows that follow when the limit below applies.
                out_List.add(tmp);
                // At most 3000 stations become rows: with a larger count the records after
                // index 2999 are read but not added.
                int getLimit = 3000;
                // Every record is decoded even past the row limit, because the offset has to move
                // over each record to reach the bus count that follows.
                for (int ii = 0; ii < lacation_num; ii++)
                {
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    //---------------------------------------
                    //  駅
                    //---------------------------------------
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    // A station record is the name, longitude, latitude, an origin string and a
                    // 4-byte ekispert code. Example: with a 6-byte name and a 3-byte origin the
                    // record spans 2+6+4+4+2+3+4 = 25 bytes, so the next record starts 25 bytes
                    // later.
                    data = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    short listName_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String o_Data = new String(byteData, lacation_pos, listName_size, "SJIS");
                    lacation_pos += listName_size;
                    // The code is a raw 4-byte value; it is stored unchanged as decimal text under
                    // ekispertCode.
                    int ekispertCode = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    tmp1.put("type", "Station");
                    tmp1.put("name", data);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("origin", o_Data);
                    // index is the record's zero-based position within the station group, so rows
                    // that are added carry 0 up to at most 2999.
                    tmp1.put("index", String.valueOf(ii));
                    tmp1.put("ekispertCode", String.valueOf(ekispertCode));
                    if(ii < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }
            }

            //---------------------------------------
            //  バス停数
            //---------------------------------------
            lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;
            // The bus count starts right after the last station record, or right after the station
            // count when that count was zero or less.
            if (lacation_num > 0)
            {
                LogUtil.d("getIntegration", "try bus");
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "BusCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);
                // 名称が取れなかった場合は直前に読んだ名称のまま
                String key1 = data;
                String key2 = "";
                String divtypeName = "";
                int getLimit = 3000;
                // key1, set above the loop, is not reset for each record, unlike key2 and
                // divtypeName. A name that yields no parts therefore keeps the previous stop's
                // name, or the last station name on the first record. Example: a name of only ";"
                // splits into an empty array and leaves key1 as it was.
                for (int ii = 0; ii < lacation_num; ii++)
                {
                    // genre and divtype are cleared for each record so a stop without them gets
                    // empty values rather than the previous stop's.
                    key2 = "";
                    divtypeName = "";
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    //---------------------------------------
                    //  バス停
                    //---------------------------------------
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String Data = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //「;」区切りの場合は バス停名;路線;区分、それ以外は名称から取得する
                    if(Data.contains(";")){
                        // String.split drops trailing empty parts and the loop uses only the first
                        // three. Example: "A;B;C" gives name A, genre B, divtype C; "A;B" leaves
                        // divtype empty; "A;;C" gives an empty genre and divtype C; a fourth part
                        // is ignored.
                        String[] busStopArray = Data.split(";");
                        for(int iii = 0; iii < busStopArray.length; iii++){
                            if(iii == 0){
                                String busstopName = busStopArray[iii];
                                if(busstopName != null){
                                    key1 = busstopName;
                                }else{
                                    key1 = Data;
                                }
                            }else if(iii == 1){
                                String rosenName = busStopArray[iii];
                                if(rosenName != null){
                                    key2 = rosenName;
                                }else{
                                    key2 = "";
                                }
                            }else if(iii == 2){
                                String divtype = busStopArray[iii];
                                if(divtype != null){
                                    divtypeName = divtype;
                                }else{
                                    divtypeName = "";
                                }
                             }
                        }
                    }else{
                        // Names without a semicolon are handed to LifeRangerStatic helpers. In
                        // this branch genre and divtype are both set from GetBusStopRosenName.
                        key1 = LifeRangerStatic.GetBusStopName(Data);
                        key2 = LifeRangerStatic.GetBusStopRosenName(Data);
                        divtypeName = LifeRangerStatic.GetBusStopRosenName(Data);
                    }

                    // A bus record ends with longitude then latitude and has no origin or code, so
                    // it spans 2 + name length + 8 bytes.
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    tmp1.put("type", "Bus");
                    // A null from the helpers is stored as an empty string, so every Bus row holds
                    // all of name, genre and divtype.
                    tmp1.put("name", key1 == null ? "" : key1);
                    tmp1.put("genre", key2 == null ? "" : key2);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("divtype", divtypeName == null ? "" : divtypeName);
                    if(ii < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }

            }

            //---------------------------------------
            //  お店数
            //---------------------------------------
            lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;

            // The store count follows the last bus record, or the bus count itself when that count
            // was zero or less.
            if (lacation_num > 0)
            {
                LogUtil.d("getIntegration", "try storeCount");
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "StoreCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);

                // As with stations, rows stop after index 2999 while every record is still decoded
                // to keep the offset in step for the trailing address count.
                int getLimit = 3000;
                for (int i = 0; i < lacation_num; i++)
                {
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    // All five strings are filled from the record itself, so nothing carries over
                    // between stores.
                    String key1 = "";
                    String key2 = "";
                    String key3 = "";
                    String key4 = "";
                    String key6 = "";

                    //---------------------------------------
                    //  お店名称
                    //---------------------------------------
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    // A store record is name, type, address and phone (each length-prefixed),
                    // longitude, latitude, a store number string, a 2-byte mpoi value, then the
                    // multi-POI id string.
                    key1 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //---------------------------------------
                    //  タイプ
                    //---------------------------------------
                    short type_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key2 = new String(byteData, lacation_pos, type_size, "SJIS");
                    lacation_pos += type_size;

                    //---------------------------------------
                    //  住所
                    //---------------------------------------
                    short address_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key3 = new String(byteData, lacation_pos, address_size, "SJIS");
                    lacation_pos += address_size;

                    //---------------------------------------
                    //  電話番号
                    //---------------------------------------
                    short tell_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key4 = new String(byteData, lacation_pos, tell_size, "SJIS");
                    lacation_pos += tell_size;

                    //---------------------------------------
                    //  経度
                    //---------------------------------------
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //---------------------------------------
                    //  緯度
                    //---------------------------------------
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //---------------------------------------
                    //  お店番号
                    //---------------------------------------
                    short listName_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String o_Data = new String(byteData, lacation_pos, listName_size, "SJIS");
                    lacation_pos += listName_size;

                    // mpoi has no length prefix: it is a bare 2-byte number stored as its decimal
                    // text.
                    short mpoi = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;

                    //---------------------------------------
                    //  マルチPOIID
                    //---------------------------------------
                    short mpoi_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key6 = new String(byteData, lacation_pos, mpoi_size, "SJIS");
                    lacation_pos += mpoi_size;

                    tmp1.put("type", "Store");
                    tmp1.put("name", key1);
                    tmp1.put("genre", key2);
                    tmp1.put("address", key3);
                    tmp1.put("tel", key4);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("origin", o_Data);
                    tmp1.put("mpoi", String.valueOf(mpoi));
                    tmp1.put("mpoiId", key6);
                    if(i < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }
            }

            //---------------------------------------
            //  住所数
            //---------------------------------------
            lacation_num = HttpUtil.byteArrayToShort(byteData, lacation_pos);

            // The address count is the last field. It is read as a 2-byte value and the offset is
            // not moved past it, so nothing after it is parsed. Only a positive count adds an
            // AddressCount row, and no address records are read.
            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "AddressCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);
            }
        }
        catch (UnsupportedEncodingException e1)
        {
        }
        catch (IndexOutOfBoundsException e1)
        {
        }

        // On a caught failure the list holds every row added before the failing read, which can
        // include a count row followed by fewer item rows than it states.
        return out_List;
    }


    /**
     * Reads the same station and bus groups and the same trailing address count as getIntegration,
     * but its store records use a longer layout with distance and shop details. Store rows here
     * carry extra detail keys, get a fixed origin and mpoi, and have no mpoiId key.
     */
    public ArrayList<HashMap<String, String>> getFreeIntegration(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        // Declared before the try in this method, it carries the last station name into the bus
        // group just as in getIntegration.
        String data = "";
        try
        {

            // Like getIntegration, reading starts at offset 4 and the first four bytes are
            // skipped.
            int lacation_pos = 4;

            //---------------------------------------
            //  駅数
            //---------------------------------------
            int lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos+=4;

            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "StationCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);

                // Station rows stop after index 2999 while decoding continues through all records,
                // so the bus count is found at the right offset.
                int getLimit = 3000;
                for (int ii = 0; ii < lacation_num; ii++)
                {
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    //---------------------------------------
                    //  駅
                    //---------------------------------------
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    // The station layout is the same as in getIntegration: name, longitude,
                    // latitude, origin string, ekispert code.
                    data = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    short listName_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String o_Data = new String(byteData, lacation_pos, listName_size, "SJIS");
                    lacation_pos += listName_size;
                    // The code is the last field of the station record; the advance below puts the
                    // offset on the next record or on the bus count.
                    int ekispertCode = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    tmp1.put("type", "Station");
                    tmp1.put("name", data);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("origin", o_Data);
                    tmp1.put("index", String.valueOf(ii));
                    tmp1.put("ekispertCode", String.valueOf(ekispertCode));
                    if(ii < getLimit)
                    {
                        out_List.add(tmp1);
                    }

                }
            }

            //---------------------------------------
            //  バス停数
            //---------------------------------------
            lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;
            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "BusCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);
                // 名称が取れなかった場合は直前に読んだ名称のまま
                String key1 = data;
                String key2 = "";
                String divtypeName = "";
                int getLimit = 3000;
                // key1 keeps its value from one record to the next, starting from the last station
                // name, so a name that splits into no parts repeats the prior name.
                for (int ii = 0; ii < lacation_num; ii++)
                {
                    // Only genre and divtype are cleared for each record.
                    key2 = "";
                    divtypeName = "";
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    //---------------------------------------
                    //  バス停
                    //---------------------------------------
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String Data = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //「;」区切りの場合は バス停名;路線;区分、それ以外は名称から取得する
                    if(Data.contains(";")){
                        String[] busStopArray = Data.split(";");
                        for(int iii = 0; iii < busStopArray.length; iii++){
                            if(iii == 0){
                                String busstopName = busStopArray[iii];
                                if(busstopName != null){
                                    key1 = busstopName;
                                }else{
                                    key1 = Data;
                                }
                            }else if(iii == 1){
                                String rosenName = busStopArray[iii];
                                if(rosenName != null){
                                    key2 = rosenName;
                                }else{
                                    key2 = "";
                                }
                            }else if(iii == 2){
                                String divtype = busStopArray[iii];
                                if(divtype != null){
                                    divtypeName = divtype;
                                }else{
                                    divtypeName = "";
                                }
                             }
                        }
                    }else{
                        // The helpers run only when the decoded name has no semicolon; with a
                        // semicolon they are not called at all.
                        key1 = LifeRangerStatic.GetBusStopName(Data);
                        key2 = LifeRangerStatic.GetBusStopRosenName(Data);
                        divtypeName = LifeRangerStatic.GetBusStopRosenName(Data);
                    }

                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    tmp1.put("type", "Bus");
                    tmp1.put("name", key1 == null ? "" : key1);
                    tmp1.put("genre", key2 == null ? "" : key2);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("divtype", divtypeName == null ? "" : divtypeName);
                    if(ii < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }

            }

            //---------------------------------------
            //  お店数
            //---------------------------------------
            lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;

            // Store records in this layout differ from getIntegration's. Latitude is read before
            // longitude and is followed by a 4-byte distance, and the phone, address and genre
            // strings come last.
            if (lacation_num > 0){

                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "StoreCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);

                int getLimit = 3000;
                for (int i = 0; i < lacation_num; i++)
                {
                    HashMap<String, String> tmp1 = new HashMap<String, String>();
                    //---------------------------------------
                    //  お店名称
                    //---------------------------------------
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    // Record order: name, latitude, longitude, distance, business day, open time,
                    // off day, price, card use, parking, shop command, info URL, phone, address,
                    // genre. Moving any read shifts every field after it.
                    String  key1 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //---------------------------------------
                    //   緯度・経度・距離
                    //---------------------------------------
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int distance = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    short bDayShort_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  businessDayShort = new String(byteData, lacation_pos, bDayShort_size, "SJIS");
                    lacation_pos += bDayShort_size;

                    short bTimeLong_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  businessOpenTimeLong = new String(byteData, lacation_pos, bTimeLong_size, "SJIS");
                    lacation_pos += bTimeLong_size;


                    short offDay_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  offDay = new String(byteData, lacation_pos, offDay_size, "SJIS");
                    lacation_pos += offDay_size;


                    short price_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  price = new String(byteData, lacation_pos, price_size, "SJIS");
                    lacation_pos += price_size;

                    short cardUse_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  cardUse = new String(byteData, lacation_pos, cardUse_size, "SJIS");
                    lacation_pos += cardUse_size;

                    short parking_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  parking = new String(byteData, lacation_pos, parking_size, "SJIS");
                    lacation_pos += parking_size;


                    short shopCmd_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  shopCmd = new String(byteData, lacation_pos, shopCmd_size, "SJIS");
                    lacation_pos += shopCmd_size;

                    short imfUrl_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  imfUrl = new String(byteData, lacation_pos, imfUrl_size, "SJIS");
                    lacation_pos += imfUrl_size;

                    short tell_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  tel = new String(byteData, lacation_pos, tell_size, "SJIS");

                    lacation_pos += tell_size;

                    short address_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String address = new String(byteData, lacation_pos, address_size, "SJIS");
                    lacation_pos += address_size;

                    short genre_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String genre = new String(byteData, lacation_pos, genre_size, "SJIS");
                    lacation_pos += genre_size;

                    tmp1.put("type", "Store");
                    tmp1.put("name", key1);
                    tmp1.put("genre", genre);
                    tmp1.put("address", address);
                    tmp1.put("tel", tel);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    // Distance is the raw 4-byte value as decimal text; no unit conversion is done
                    // here.
                    tmp1.put("distance", String.valueOf(distance));
                    tmp1.put("businessDay", businessDayShort);
                    tmp1.put("businessOpenTime",businessOpenTimeLong);
                    tmp1.put("offDay", offDay);
                    tmp1.put("price", price);
                    tmp1.put("cardUse", cardUse);
                    tmp1.put("parking", parking);
                    tmp1.put("shopCmd",shopCmd);
                    tmp1.put("imfUrl", imfUrl);
                    // This layout has no store number or multi-POI fields, so origin is always
                    // empty and mpoi always "0".
                    tmp1.put("origin", "");
                    tmp1.put("mpoi", "0");

                    // Same 3000-row limit as the other groups; later stores are decoded but not
                    // added.
                    if(i < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }
            }

            //---------------------------------------
            //  住所数
            //---------------------------------------
            lacation_num = HttpUtil.byteArrayToShort(byteData, lacation_pos);

            // The trailing address count is a 2-byte value as in getIntegration, and the offset is
            // not moved past it.
            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "AddressCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);
            }
        }
        catch (UnsupportedEncodingException e1)
        {
        }
        catch (IndexOutOfBoundsException e1)
        {
        }

        // Returns the caller's list with the rows gathered so far, also after a caught failure.
        return out_List;
    }






    /**
     * Parses a stores-only result. The 4-byte store count is at offset 0, with no skipped bytes,
     * no station or bus groups and no trailing address count. Records have the same layout as
     * getIntegration's stores, but no 3000-row limit applies, so every decoded store is added.
     */
    public ArrayList<HashMap<String, String>> getIntegrationMoreStore(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        // key3 and key4 live outside the loop but are assigned from each record before use, so no
        // value passes from one store to the next.
        String key3 = "";
        String key4 = "";
        try
        {
            int lacation_pos = 0;

            //---------------------------------------
            //  お店数
            //---------------------------------------
            int lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;
            // A zero or negative count adds no rows at all.
            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "StoreCount");
                tmp.put("count", String.valueOf(lacation_num));

                out_List.add(tmp);

                // The StoreCount row is added first, so a failure partway leaves that row followed
                // by fewer Store rows than it states.
                for (int i = 0; i < lacation_num; i++)
                {
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    //---------------------------------------
                    //  お店名称
                    //---------------------------------------
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  key1 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //---------------------------------------
                    //  タイプ
                    //---------------------------------------
                    short type_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key2 = new String(byteData, lacation_pos, type_size, "SJIS");
                    lacation_pos += type_size;

                    //---------------------------------------
                    //  住所
                    //---------------------------------------
                    short address_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key3 = new String(byteData, lacation_pos, address_size, "SJIS");
                    lacation_pos += address_size;

                    //---------------------------------------
                    //  電話番号
                    //---------------------------------------
                    short tell_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key4 = new String(byteData, lacation_pos, tell_size, "SJIS");
                    lacation_pos += tell_size;

                    //---------------------------------------
                    //  経度
                    //---------------------------------------
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //---------------------------------------
                    //  緯度
                    //---------------------------------------
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //---------------------------------------
                    //  お店番号
                    //---------------------------------------
                    short listName_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String o_Data = new String(byteData, lacation_pos, listName_size, "SJIS");
                    lacation_pos += listName_size;

                    short mpoi = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    short mpoi_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  key6 = new String(byteData, lacation_pos, mpoi_size, "SJIS");
                    lacation_pos += mpoi_size;

                    tmp1.put("type", "Store");
                    tmp1.put("name", key1);
                    tmp1.put("genre", key2);
                    tmp1.put("address", key3);
                    tmp1.put("tel", key4);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("origin", o_Data);
                    tmp1.put("mpoi", String.valueOf(mpoi));
                    tmp1.put("mpoiId", key6);
                    // Every store is added, whatever its index.
                    out_List.add(tmp1);
                }
            }

        }
        catch (UnsupportedEncodingException e1)
        {
        }
        catch (IndexOutOfBoundsException e1)
        {
        }

        // Returns the caller's list, also after a caught failure.
        return out_List;
    }

    /**
     * Parses a list grouped by area: a 4-byte area count, then for each area a 4-byte country
     * count followed by that many records of index string, name string, id string, longitude and
     * latitude. Rows from all areas go into one flat list with no area marker.
     */
    public ArrayList<HashMap<String, String>> getAddressCountry(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        //エリア数
        int area = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        lacation_pos += 4;
        // The area count above and each country count below are read outside the try, so any
        // exception from those reads is not caught by this method.
        for (int i = 0; i < area; i++)
        {
            //国数
            int country = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;
            // An area with zero countries has no bytes beyond its count, so the next area's count
            // follows at once.
            if (country > 0)
            {
                try
                {
                    for (int j = 0; j < country; j++)
                    {
                        HashMap<String, String> tmp = new HashMap<String, String>();

                        //索引文字列
                        short idx_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key1 = new String(byteData, lacation_pos, idx_size, "SJIS");
                        lacation_pos += idx_size;

                        short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key2 = new String(byteData, lacation_pos, name_size, "SJIS");
                        lacation_pos += name_size;

                        short new_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key3 = new String(byteData, lacation_pos, new_size, "SJIS");
                        lacation_pos += new_size;

                        //経度
                        int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                        lacation_pos += 4;

                        //緯度
                        int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                        lacation_pos += 4;

                        // id is the third string of the record, name the second and indexCher the
                        // first.
                        tmp.put("id", key3);
                        tmp.put("name", key2);
                        tmp.put("indexCher", key1);
                        tmp.put("latitude", String.valueOf(latitude));
                        tmp.put("longitude", String.valueOf(longitude));
                        out_List.add(tmp);
                    }
                }
                catch (UnsupportedEncodingException e1)
                {
                }
                catch (IndexOutOfBoundsException e1)
                {
                    // A bounds failure returns at once and skips the remaining areas. An encoding
                    // failure ends only this area's loop, and the outer loop then reads the next
                    // count from wherever the offset stopped.
                    return out_List;
                }
            }
        }
        return  out_List;
    }

    /**住所：丁目取得*/
    public ArrayList<HashMap<String, String>> getAddressChome(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        //住所情報を取得
        //丁数
        int chome = HttpUtil.byteArrayToInt(byteData, 0);

        // Chome records: a 4-byte count at offset 0, then for each record an id index string, a
        // name string, a 4-byte lowCount, longitude and latitude. The count is read before the
        // try, so a failure there is not caught here.
        String key3 = "";
        String key4 = "";
        String key5 = "";
        // Records start right after the 4-byte count.
        int lacation_pos = 4;

        // A zero or negative count adds nothing.
        if (chome > 0)
        {
            try
            {
                for (int i = 0; i < chome; i++) {
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    //丁目IDインデックス文字列
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key2 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;
                    //丁目名称文字列
                    short idx_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key3 = new String(byteData, lacation_pos, idx_size, "SJIS");
                    lacation_pos += idx_size;
                    //住所が存在するかどうか
                    int lowCount = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key4 = longitude + "";

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key5 = latitude + "";

                    tmp.put("id", key2);
                    tmp.put("name", key3);
                    // lowCount is stored as decimal text of the raw 4-byte value; this method does
                    // not interpret it.
                    tmp.put("lowCount", String.valueOf(lowCount));
                    tmp.put("latitude", String.valueOf(key5));
                    tmp.put("longitude", String.valueOf(key4));
                    out_List.add(tmp);


                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        return out_List;
    }
    /**
     * Same record layout as getAddressChome: count at offset 0, then id index, name, lowCount,
     * longitude and latitude per record. The name is stored with "番地" appended; for example a name
     * "3" becomes "3番地".
     */
    public ArrayList<HashMap<String, String>> getAddressBanchi(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        //住所情報を取得
        //番地数
        int banchi = HttpUtil.byteArrayToInt(byteData, 0);
        String key3 = "";
        String key4 = "";
        String key5 = "";
        // Records start right after the count, which is read outside the try.
        int lacation_pos = 4;

        if (banchi > 0)
        {
            try
            {
                for (int i = 0; i < banchi; i++) {
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    //番地IDインデックス文字列
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key2 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;
                    //番地文字列
                    short idx_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key3 = new String(byteData, lacation_pos, idx_size, "SJIS");
                    lacation_pos += idx_size;
                    //住所が存在するかどうか
                    int lowCount = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key4 = longitude + "";

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key5 = latitude + "";

                    tmp.put("id", key2);
                    // The suffix is added even to an empty name, which then becomes just "番地".
                    tmp.put("name", key3 + "番地");
                    tmp.put("lowCount", String.valueOf(lowCount));
                    tmp.put("latitude", String.valueOf(key5));
                    tmp.put("longitude", String.valueOf(key4));
                    out_List.add(tmp);


                }
            }
            catch (UnsupportedEncodingException e1){

            }
            catch (IndexOutOfBoundsException e1){

            }
        }
        return out_List;
    }

    /**住所：号取得*/
    public ArrayList<HashMap<String, String>> getAddressGou(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        //住所情報を取得
        //号数
        int gou = HttpUtil.byteArrayToInt(byteData, 0);
        // Gou records are shorter than chome and banchi records: id index, name, longitude and
        // latitude, with no lowCount, so these rows have no lowCount key. The count at offset 0 is
        // read before the try.
        String key3 = "";
        String key4 = "";
        String key5 = "";
        int lacation_pos = 4;

        if (gou > 0)
        {
            try
            {
                for (int i = 0; i < gou; i++) {
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    //号IDインデックス文字列
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key2 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;
                    //号文字列
                    short idx_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key3 = new String(byteData, lacation_pos, idx_size, "SJIS");
                    lacation_pos += idx_size;
                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key4 = longitude + "";

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key5 = latitude + "";

                    tmp.put("id", key2);
                    // The name is stored with "号" appended; for example "5" becomes "5号".
                    tmp.put("name", key3 + "号");
                    tmp.put("latitude", String.valueOf(key5));
                    tmp.put("longitude", String.valueOf(key4));
                    out_List.add(tmp);
                }
            }
            catch (UnsupportedEncodingException e1){

            }
            catch (IndexOutOfBoundsException e1){

            }
        }
        return out_List;
    }

    /**住所：丁目前方一致検索*/
    public ArrayList<HashMap<String, String>> getAddressMatchChome(ArrayList<HashMap<String, String>> out_List, byte[] byteData,int from)
    {
        //住所情報を取得
        //丁数
        int chome = HttpUtil.byteArrayToInt(byteData, 2);

        //丁目名称文字列
        String key3 = "";

        //住所が存在するかどうか
        int key4 = 0;

        //緯度
        String key5 = "";

        //経度
        String key6 = "";

        // Unlike the plain address parsers, the count is read at offset 2 and records start at
        // offset 6, so the first two bytes are not read. The count read sits outside the try.
        int lacation_pos = 6;
        if (chome > 0)
        {
            try
            {
                for (int i = 0; i < chome; i++)
                {
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    //丁目ID索引文字列
                    short nameIdx_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key2 = new String(byteData, lacation_pos, nameIdx_size, "SJIS");
                    lacation_pos += nameIdx_size;

                    //丁目名称文字列
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key3 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //変換文字列
                    String str ="";

                    // from picks the record layout. For TYPE_DATA_ADDRESS_GOU_SINGLE no display
                    // string is read and the name is used as it. Any other value reads a display
                    // string, and every value except GOU and GOU_SINGLE also reads a 4-byte
                    // lowCount. A from that does not match the response misaligns every later
                    // read.
                    if(from == GlobalConfig.TYPE_DATA_ADDRESS_GOU_SINGLE){
                        str = key3;
                    }else{
                        //表示名称
                        short rosen_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        str = new String(byteData, lacation_pos, rosen_size, "SJIS");
                        lacation_pos += rosen_size;

                        if(from != GlobalConfig.TYPE_DATA_ADDRESS_GOU){
                            //住所が存在するかどうか
                            key4 = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                            lacation_pos += 4;
                        }
                    }

                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key6 = longitude+"";

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    key5 = latitude+"";


                    //住所表示文字列作成
                    if(from == GlobalConfig.TYPE_DATA_ADDRESS_BANCHI){
                        str += "番地";
                    }else if(from == GlobalConfig.TYPE_DATA_ADDRESS_GOU){
                        str +="号";
                        // For GOU, changeName also gets "番地" when text follows "丁目". Example:
                        // "1丁目2" has "丁目" at index 1 and length 4 > 1 + 2, so it becomes "1丁目2番地";
                        // "3丁目" has length 3, not greater than 3, and stays unchanged.
                        if(key3.contains("丁目")){
                           int pos = key3.indexOf("丁目");
                           if(key3.length() > pos + ("丁目").length()){key3 +="番地";}
                        }
                    }

                    tmp.put("id", key2);
                    tmp.put("name", str);
                    tmp.put("changeName", key3);
                    // key4 is assigned only where lowCount is read, so GOU and GOU_SINGLE rows
                    // always report "0"; for other types it holds the current record's value.
                    tmp.put("lowCount", String.valueOf(key4));
                    tmp.put("latitude", String.valueOf(key5));
                    tmp.put("longitude", String.valueOf(key6));
                    out_List.add(tmp);


                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        return out_List;
    }

    /**
     * Area-grouped country match list with the count at offset 2 and data from offset 6. Each area
     * has a 4-byte country count, and each country record holds an index string, a name string, a
     * converted string and an id string, then longitude and latitude.
     */
    public ArrayList<HashMap<String, String>> getAddressMatchEup(ArrayList<HashMap<String, String>> out_List, byte[] byteData,int from)
    {

        //住所情報を取得
        //エリア数
        int area = HttpUtil.byteArrayToInt(byteData, 2);
        // Area and country counts are read outside the try, so any exception from those reads
        // reaches the caller.
        int lacation_pos = 6;
        for (int i = 0; i < area; i++)
        {
            //国数
            int country = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;
            if (country > 0)
            {
                try
                {
                    for (int j = 0; j < country; j++)
                    {
                        HashMap<String, String> tmp = new HashMap<String, String>();

                        //国索引文字列
                        short idx_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key1 = new String(byteData, lacation_pos, idx_size, "SJIS");
                        lacation_pos += idx_size;

                        //国名称文字列
                        short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key2 = new String(byteData, lacation_pos, name_size, "SJIS");
                        lacation_pos += name_size;

                        //変換文字列
                        short new_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key3 = new String(byteData, lacation_pos, new_size, "SJIS");
                        lacation_pos += new_size;

                        //国ＩＤ文字列
                        short idS_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key4 = new String(byteData, lacation_pos, idS_size, "SJIS");
                        lacation_pos += idS_size;

                        //経度
                        int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                        lacation_pos += 4;

                        //緯度
                        int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                        lacation_pos += 4;

                        // name takes the third string (the converted one), changeName the second,
                        // id the fourth and indexCher the first.
                        tmp.put("id", key4);
                        tmp.put("name", key3);
                        tmp.put("changeName", key2);
                        tmp.put("indexCher", key1);
                        tmp.put("latitude", String.valueOf(latitude));
                        tmp.put("longitude", String.valueOf(longitude));
                        out_List.add(tmp);

                    }
                }
                catch (UnsupportedEncodingException e1)
                {
                }
                catch (IndexOutOfBoundsException e1)
                {
                    // A bounds failure returns at once, while an encoding failure ends only this
                    // area's inner loop before the next count is read.
                    return out_List;
                }
            }
        }
        return out_List;
    }
    /**
     * City match list with the same area grouping and offsets as getAddressMatchEup. Records here
     * carry no coordinates, and the id string is read before the converted string. Rows get id,
     * name (the converted string), changeName and indexCher only.
     */
    public ArrayList<HashMap<String, String>> getAddressMatchCity(ArrayList<HashMap<String, String>> out_List, byte[] byteData,int from)
    {
        //住所情報を取得
        //エリア数
        int area = HttpUtil.byteArrayToInt(byteData, 2);

        //市町村数
        int city = 0;

        int lacation_pos = 6;
        for (int i = 0; i < area; i++)
        {
            //市町村数
            city = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;
            if (city > 0)
            {
                try
                {
                    for (int j = 0; j < city; j++)
                    {
                        HashMap<String, String> tmp = new HashMap<String, String>();

                        //索引文字列
                        short idx_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key1 = new String(byteData, lacation_pos, idx_size, "SJIS");
                        lacation_pos += idx_size;

                        //名称文字列
                        short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key2 = new String(byteData, lacation_pos, name_size, "SJIS");
                        lacation_pos += name_size;

                        //ＩＤ文字列
                        short idS_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key4 = new String(byteData, lacation_pos, idS_size, "SJIS");
                        lacation_pos += idS_size;

                        //変換文字列
                        short new_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                        lacation_pos += 2;
                        String key5 = new String(byteData, lacation_pos, new_size, "SJIS");
                        lacation_pos += new_size;

                        // name takes the fourth string read and id the third, the reverse of the
                        // country layout's order.
                        tmp.put("id", key4);
                        tmp.put("name", key5);
                        tmp.put("changeName", key2);
                        tmp.put("indexCher", key1);
                        out_List.add(tmp);
                    }
                }
                catch (UnsupportedEncodingException e1)
                {

                }
                catch (IndexOutOfBoundsException e1)
                {
                    return out_List;
                }
            }
        }
        return out_List;
    }

    /**
     * Parses nearby-spot results: a 4-byte count at offset 0, then for each spot a name, distance,
     * longitude, latitude, status string, id string and a 4-byte price. Rows use AroundKey names
     * as keys, and every row starts with check "0".
     */
    public ArrayList<HashMap<String, String>> getNear(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        //周辺数
        int num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        lacation_pos += 4;
        // A zero or negative count adds nothing; the count itself is read outside the try.
        if (num > 0)
        {
            try
            {

                for (int i = 0; i < num; i++)
                {
                    HashMap<String, String> tmp = new HashMap<String, String>();
                    //周辺名称文字列（「;」区切りの場合は 名称;ジャンル）
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String name = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    String key1 = "";
                    String key2 = "";
                    // A name containing ";" is split as name;genre. split with limit -1 keeps
                    // trailing empty parts, so any such name has at least two parts: "Cafe;" gives
                    // name Cafe and an empty genre, and "A;B;C" gives A and B with C ignored.
                    // Without a semicolon the genre stays empty.
                    boolean flg = name.contains(";");
                    if(flg == true){
                        String[] nameTmp = name.split(";", -1);
                        key1 = (nameTmp[0] == null) ? name : nameTmp[0];
                        key2 = (nameTmp[1] == null) ? "" : nameTmp[1];
                    }else{
                        key1 = name;
                    }
                    //距離
                    int distance = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //ステータス文字列
                    short st_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key5 = new String(byteData, lacation_pos, st_size, "SJIS");
                    lacation_pos += st_size;

                    //周辺ID
                    short id_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key6 = new String(byteData, lacation_pos, id_size, "SJIS");
                    lacation_pos += id_size;

                    //価格
                    int price = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    tmp.put(AroundKey.id.name(), key6);
                    tmp.put(AroundKey.name.name(), key1);
                    tmp.put(AroundKey.genre.name(), key2);
                    tmp.put(AroundKey.latitude.name(), String.valueOf(latitude));
                    tmp.put(AroundKey.longitude.name(), String.valueOf(longitude));
                    tmp.put(AroundKey.distance.name(), String.valueOf(distance));
                    tmp.put(AroundKey.status.name(), key5);
                    // Price is a raw 4-byte number here, stored as decimal text, whereas the
                    // shop-detail parsers read price as a string.
                    tmp.put(AroundKey.price.name(), String.valueOf(price));

                    // Rows start unchecked; this parser never sets any other value.
                    tmp.put(AroundKey.check.name(), "0");
                    out_List.add(tmp);
                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        DLog.d(LOG_TAG, "주차장");
        return out_List;
    }

    /**
     * Genre list: a 4-byte count, then a name string and an id string per record. Rows get id,
     * name and check "0".
     */
    public ArrayList<HashMap<String, String>> getNearGenre(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        //周辺数
        int num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        lacation_pos += 4;
        if (num > 0)
        {
            try
            {
                for (int i = 0; i < num; i++)
                {
                    String key1 = "";
                    String key2 = "";
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    //周辺名称文字列
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key1 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //周辺ID
                    short id_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key2 = new String(byteData, lacation_pos, id_size, "SJIS");
                    lacation_pos += id_size;

                    // The second string read becomes the id and the first the name.
                    tmp.put(AroundKey.id.name(), key2);
                    tmp.put(AroundKey.name.name(), key1);
                    tmp.put(AroundKey.check.name(), "0");
                    out_List.add(tmp);
                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        return  out_List;
    }

    /**
     * Parses one statistics string of comma-separated ID=count pairs and gives each ID a display
     * name from nearCountName. Example: "101=3,105=12" gives a row with id 101, name コンビニ and
     * value 3, then a row with id 105, name 駐車場 and value 12.
     */
    public ArrayList<HashMap<String, String>> getNearCount(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;
        String str = "";

        try
        {
            //統計結果文字列（ID=件数 をカンマ区切り）
            short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
            lacation_pos += 2;
            str = new String(byteData, lacation_pos, name_size, "SJIS");
            lacation_pos += name_size;

            //周辺数（未使用）
            HttpUtil.byteArrayToInt(byteData, lacation_pos);

            // The 4-byte value after the string is read but not kept and the offset is not moved
            // past it. An empty string adds no rows.
            if(str.length() > 0){
                // A fresh lookup map is built for each call. An ID missing from the table yields a
                // null name, which the HashMap stores as is.
                HashMap<String, String> tmpNameList = getNearCountName();

                String[] strTmp = str.split(",");
                for(int i = 0; i < strTmp.length; i++){
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    String dataStr = strTmp[i];
                    // A pair without "=" has no second part, so reading dStr[1] raises
                    // ArrayIndexOutOfBoundsException, a subclass of the exception caught below;
                    // rows for the pairs before it stay in the list.
                    String[] dStr = dataStr.split("=");

                    tmp.put(AroundKey.id.name(), dStr[0]);       //ID
                    // The name is looked up by the ID text exactly as sent, so " 101" with a space
                    // would not match "101".
                    tmp.put(AroundKey.name.name(), tmpNameList.get(dStr[0]));    //IDに対する名称

                    tmp.put(AroundKey.value.name(), dStr[1]);    //IDに対する件数
                    tmp.put(AroundKey.check.name(), "0"); //初期値は未チェック
                    out_List.add(tmp);
                }
            }

        }
        catch (UnsupportedEncodingException e1)
        {

        }
        catch (IndexOutOfBoundsException e1)
        {

        }
        return out_List;
    }
    /**
     * 周辺カテゴリIDと表示名称の対応
     */
    private String[][]nearCountName = { { "101", "コンビニ" }, { "102", "ファストフード" },
                                        { "103", "レストラン" }, { "104", "インターチェンジ" },
                                        { "105", "駐車場" }, { "106", "ガソリンスタンド" },
                                        { "107", "駅" }, { "206", "空港" }, { "108", "バス" }
                                      };

    /**
     * Copies the ID and name pairs into a new map on each call, so a caller can change the
     * returned map without touching the table; a later duplicate ID in the table would replace the
     * earlier one.
     */
    private HashMap<String, String> getNearCountName(){

        HashMap<String, String> out_List = new HashMap<String, String>();

        for(int i = 0; i < nearCountName.length; i++){
            String data[] = nearCountName[i];
            out_List.put(data[0], data[1]);
        }

        return out_List;
    }

    /**
     * Phone search: a 4-byte count at offset 0, then for each record a phone string, longitude and
     * latitude. The phone string is stored under name.
     */
    public ArrayList<HashMap<String, String>> getTel(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        //電話番号数
        int num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        lacation_pos += 4;
        if (num > 0)
        {
            try
            {

                for (int i = 0; i < num; i++)
                {
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    //電話番号
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key1 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    // Latitude and longitude are stored as decimal text of the raw values, with
                    // latitude read second.
                    tmp.put("name", key1);
                    tmp.put("latitude", String.valueOf(latitude));
                    tmp.put("longitude", String.valueOf(longitude));
                    out_List.add(tmp);
                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        return out_List;
    }

    /**
     * Postcode search: for each record a postcode string, longitude, latitude, a chome id string
     * and an id index string. The postcode is stored as name.
     */
    public ArrayList<HashMap<String, String>> getZip(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        //郵便番号数
        int num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        lacation_pos += 4;
        if (num > 0)
        {
            try
            {

                for (int i = 0; i < num; i++)
                {
                    HashMap<String, String> tmp = new HashMap<String, String>();

                    //郵便番号
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key1 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //丁目ID文字列
                    short name_sizeID = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key1ID= new String(byteData, lacation_pos, name_sizeID, "SJIS");
                    lacation_pos += name_sizeID;

                    //IDインデックス文字列
                    short name_sizeIDx = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String key1IDx = new String(byteData, lacation_pos, name_sizeIDx, "SJIS");
                    lacation_pos += name_sizeIDx;


                    // The index string, the last field, becomes id, and the chome id string
                    // becomes chomeId.
                    tmp.put("id", key1IDx);
                    tmp.put("chomeId", key1ID);
                    tmp.put("name", key1);
                    tmp.put("latitude", String.valueOf(latitude));
                    tmp.put("longitude", String.valueOf(longitude));
                    out_List.add(tmp);

                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        return out_List;
    }

    /**
     * Reads one length-prefixed address string at offset 0 and adds one row under the key address.
     * Bytes after the string are not read.
     */
    public ArrayList<HashMap<String, String>> getAddress(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        try
        {
            HashMap<String, String> tmp = new HashMap<String, String>();

            //住所文字列
            short address_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
            lacation_pos += 2;
            // An empty string still adds one row whose address is empty; the row is added only if
            // decoding succeeds.
            String key1 = new String(byteData, lacation_pos, address_size, "SJIS");

            tmp.put("address", key1);
            out_List.add(tmp);
        }
        catch (UnsupportedEncodingException e1)
        {
        }
        catch (IndexOutOfBoundsException e1)
        {
        }
        return out_List;
    }


    /**
     * Reads two 4-byte values at offsets 0 and 4. The first becomes y and the second x of the
     * Point.
     */
    public Point getPosition(byte[] byteData)
    {
        Point tmp = null;

        try
        {
            // Any exception, including one from a null or short array, is caught below and leaves
            // the result null, so callers must check for null.
            int y = HttpUtil.byteArrayToInt(byteData, 0);
            int x = HttpUtil.byteArrayToInt(byteData, 4);
            tmp = new Point(x, y);
        }
        catch (Exception e1)
        {
        }
        return tmp;
    }

    /**
     * Parses one shop-detail record of eight length-prefixed strings after a 4-byte count. The
     * count only gates parsing: with a zero or negative count nothing is added, and otherwise
     * exactly one row is added whatever the count. The count is read before the try.
     */
    public ArrayList<HashMap<String, String>> getMpoi(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        // A count of 5 still yields only one row; the parser never loops.
        int law = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        if(law > 0){
            try
            {
                HashMap<String, String> tmp = new HashMap<String, String>();

                // The offset moves past the count only inside the branch, so the first string
                // always starts at offset 4.
                lacation_pos += 4 ;

                //営業日
                short bDayShort_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                String  businessDayShort = new String(byteData, lacation_pos, bDayShort_size, "SJIS");
                lacation_pos += bDayShort_size;

                //営業時間
                short bTimeLong_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                String  businessOpenTimeLong = new String(byteData, lacation_pos, bTimeLong_size, "SJIS");
                lacation_pos += bTimeLong_size;

                //休業日
                short offDay_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                String  offDay = new String(byteData, lacation_pos, offDay_size, "SJIS");
                lacation_pos += offDay_size;

                //価格帯
                short price_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                String  price = new String(byteData, lacation_pos, price_size, "SJIS");
                lacation_pos += price_size;


                //カード使用
                short cardUse_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                String  cardUse = new String(byteData, lacation_pos, cardUse_size, "SJIS");
                lacation_pos += cardUse_size;

                //駐車場
                short parking_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                String  parking = new String(byteData, lacation_pos, parking_size, "SJIS");
                lacation_pos += parking_size;

                //コマンド
                short shopCmd_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                String  shopCmd = new String(byteData, lacation_pos, shopCmd_size, "SJIS");
                lacation_pos += shopCmd_size;

                //店舗URL
                short imfUrl_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                lacation_pos += 2;
                // The URL is the last field and the offset is not moved past it.
                String  imfUrl = new String(byteData, lacation_pos, imfUrl_size, "SJIS");

                tmp.put("businessDay",businessDayShort);
                tmp.put("businessOpenTime",businessOpenTimeLong);
                tmp.put("offDay",offDay);
                // The price string is stored under "prices", while the other parsers here use
                // "price".
                tmp.put("prices",price);
                tmp.put("cardUse",cardUse);
                tmp.put("parking",parking);
                tmp.put("shopCmd",shopCmd);
                tmp.put("imfUrl",imfUrl);
                out_List.add(tmp);
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }

        }

        return out_List;
    }

    /**
     * Parses one detail record: an open flag at offset 0, a 4-byte image count at offset 1, that
     * many length-prefixed image URLs, then site, opening time and phone strings. One row is added
     * at the end, so a failure before that adds nothing.
     */
    public ArrayList<HashMap<String, String>> getMpoiGoogle(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        try
        {
            HashMap<String, String> tmp = new HashMap<String, String>();

            //店舗開閉情報
            int isOpen = byteData[0];
            // The flag read above is one signed byte widened to int, so bytes 0x80 and up give
            // negative numbers; it is stored as decimal text.
            lacation_pos += 1 ;

            //画像数
            ArrayList<String> imgUrl = null;
            // The image count starts at offset 1, just after the flag byte, not on a 4-byte
            // boundary.
            int countImage = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4 ;
            // With a zero or negative count no URLs are read, imgUrl stays null and the site
            // string follows the count directly.
            if(countImage > 0){
                imgUrl = new ArrayList<String>();
                for(int i = 0; i < countImage; i++){
                    //画像URL
                    short imgUrl_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    imgUrl.add(new String(byteData, lacation_pos, imgUrl_size, "SJIS"));
                    lacation_pos += imgUrl_size;
                }
            }

            //HP
            short site_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
            lacation_pos += 2;
            String site = new String(byteData, lacation_pos, site_size, "SJIS");
            lacation_pos += site_size;

            //営業時間
            short openTime_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
            lacation_pos += 2;
            String openTime = new String(byteData, lacation_pos, openTime_size, "SJIS");
            lacation_pos += openTime_size;

            //電話番号
            short tel_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
            lacation_pos += 2;
            // The phone is the last field and the offset is not moved past it.
            String tel = new String(byteData, lacation_pos, tel_size, "SJIS");

            tmp.put(GoogleMpoiType.IS_OPEN.name(), String.valueOf(isOpen));
            tmp.put(GoogleMpoiType.COUNT_IMAGE.name(), String.valueOf(countImage));
            // Each URL gets its own key: the IMAGE_URL_ name plus the zero-based index, so three
            // images give keys ending in 0, 1 and 2. COUNT_IMAGE says how many such keys exist.
            if(countImage > 0 && imgUrl != null){
                for(int j = 0; j < countImage; j++){
                    tmp.put(GoogleMpoiType.IMAGE_URL_.name() + j, imgUrl.get(j));
                }
            }
            tmp.put(GoogleMpoiType.SITE.name(), site);
            tmp.put(GoogleMpoiType.OPEN_TIME.name() , openTime);
            tmp.put(GoogleMpoiType.TEL.name(), tel);
            out_List.add(tmp);
        }
        catch (UnsupportedEncodingException e1)
        {
        }
        catch (IndexOutOfBoundsException e1)
        {
        }

        return out_List;
    }
    /**
     * Scroll-list nearby spots: a 4-byte count, then for each record a name, latitude, longitude,
     * distance and a 4-byte icon number. Latitude is read before longitude here, the reverse of
     * getNear.
     */
    public ArrayList<HashMap<String, String>> getScrollNear(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        //周辺数
        int num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        lacation_pos += 4;
        if (num > 0)
        {
            try
            {

                for (int i = 0; i < num; i++)
                {
                    HashMap<String, String> tmp = new HashMap<String, String>();
                    //ジャンル/名称文字列
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  name = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    // 緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    // 経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    // 距離
                    int distance = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    // アイコン
                    int icon = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    // The icon number is stored as decimal text; this method does not map it to an
                    // image.
                    lacation_pos += 4;

                    tmp.put(AroundKey.name.name(), name);
                    tmp.put(AroundKey.latitude.name(), String.valueOf(latitude));
                    tmp.put(AroundKey.longitude.name(), String.valueOf(longitude));
                    tmp.put(AroundKey.distance.name(), String.valueOf(distance));
                    tmp.put(AroundKey.icon.name(), String.valueOf(icon));

                    out_List.add(tmp);
                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        return out_List;
    }
    /**
     * Detailed scroll-list spots: name, latitude, longitude, distance, then ten length-prefixed
     * strings (business day, open time, off day, price, card use, parking, shop command, info URL,
     * phone, address) and a 4-byte genre number per record.
     */
    public ArrayList<HashMap<String, String>> getScrollNearSpot(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        int lacation_pos = 0;

        //周辺数
        int num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
        lacation_pos += 4;
        if (num > 0)
        {
            try
            {

                for (int i = 0; i < num; i++)
                {
                    HashMap<String, String> tmp = new HashMap<String, String>();
                    //ジャンル/名称文字列
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  name = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    //経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    // 距離
                    int distance = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;


                    // 営業日
                    short bDayShort_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String businessDay = new String(byteData, lacation_pos, bDayShort_size, "SJIS");
                    lacation_pos += bDayShort_size;

                    // 営業時刻
                    short bTimeLong_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String businessOpenTime = new String(byteData, lacation_pos, bTimeLong_size, "SJIS");
                    lacation_pos += bTimeLong_size;

                    // 休業日
                    short offDay_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  offDay = new String(byteData, lacation_pos, offDay_size, "SJIS");
                    lacation_pos += offDay_size;

                    // 価格
                    short price_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  price = new String(byteData, lacation_pos, price_size, "SJIS");
                    lacation_pos += price_size;

                    // カード
                    short cardUse_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  cardUse = new String(byteData, lacation_pos, cardUse_size, "SJIS");
                    lacation_pos += cardUse_size;

                    // 駐車場
                    short parking_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  parking = new String(byteData, lacation_pos, parking_size, "SJIS");
                    lacation_pos += parking_size;

                    // コマンド
                    short shopCmd_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  shopCmd = new String(byteData, lacation_pos, shopCmd_size, "SJIS");
                    lacation_pos += shopCmd_size;

                    // 店舗URL
                    short imfUrl_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  imfUrl = new String(byteData, lacation_pos, imfUrl_size, "SJIS");
                    lacation_pos += imfUrl_size;

                    // 電話番号
                    short tell_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  tel = new String(byteData, lacation_pos, tell_size, "SJIS");
                    lacation_pos += tell_size;

                    // 住所文字列
                    short address_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String  address = new String(byteData, lacation_pos, address_size, "SJIS");
                    lacation_pos += address_size;

                    // ジャンル
                    int genre = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    tmp.put(AroundKey.name.name(), name);
                    tmp.put(AroundKey.latitude.name(), String.valueOf(latitude));
                    tmp.put(AroundKey.longitude.name(), String.valueOf(longitude));
                    tmp.put(AroundKey.distance.name(), String.valueOf(distance));

                    tmp.put(AroundKey.businessDay.name(),businessDay);
                    tmp.put(AroundKey.businessOpenTime.name(),businessOpenTime);
                    tmp.put(AroundKey.offDay.name(),offDay);
                    tmp.put(AroundKey.price.name(),price);
                    tmp.put(AroundKey.cardUse.name(),cardUse);
                    tmp.put(AroundKey.parking.name(),parking);
                    tmp.put(AroundKey.shopCmd.name(),shopCmd);
                    tmp.put(AroundKey.imfUrl.name(),imfUrl);
                    tmp.put(AroundKey.tel.name(),tel);

                    // Genre is a number in this layout and is stored as decimal text, while
                    // getNear stores a genre string split from the name.
                    tmp.put(AroundKey.genre.name(),String.valueOf(genre));

                    tmp.put(AroundKey.address.name(),address);

                    out_List.add(tmp);
                }
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            catch (IndexOutOfBoundsException e1)
            {
            }
        }
        return out_List;
    }


    /**
     * Parses the same layout as getIntegration: four skipped bytes, station, bus and store groups
     * with the same record formats and the same 3000-row limit, then the 2-byte address count. It
     * adds the same rows with the same keys and also logs each store index.
     */
    public ArrayList<HashMap<String, String>> getMippsIntegration(ArrayList<HashMap<String, String>> out_List, byte[] byteData)
    {
        // byteData.length is read before the try, so a null array throws here and is not caught.
        LogUtil.d("getMippsIntegration", "byteData.length : "+byteData.length);

        try
        {
            // The station count is at offset 4, the same as in getIntegration.
            int lacation_pos = 4;

            // 駅数
            int lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos+=4;
            String data = "";

            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "StationCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);
                // Station rows stop after index 2999, but every record is still decoded to reach
                // the bus count.
                int getLimit = 3000;
                for (int ii = 0; ii < lacation_num; ii++)
                {
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    // 駅
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    data = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    short listName_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String o_Data = new String(byteData, lacation_pos, listName_size, "SJIS");
                    lacation_pos += listName_size;
                    int ekispertCode = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    tmp1.put("type", "Station");
                    tmp1.put("name", data);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("origin", o_Data);
                    tmp1.put("index", String.valueOf(ii));
                    tmp1.put("ekispertCode", String.valueOf(ekispertCode));
                    if(ii < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }
            }

            // バス停数
            lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;
            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "BusCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);
                // 名称が取れなかった場合は直前に読んだ名称のまま
                String key1 = data;
                String key2 = "";
                String divtypeName = "";
                int getLimit = 3000;
                // key1 starts as the last station name and is not reset for each record, so a name
                // that splits into no parts keeps the previous value.
                for (int ii = 0; ii < lacation_num; ii++)
                {
                    key2 = "";
                    divtypeName = "";
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    // バス停
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String Data = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    //「;」区切りの場合は バス停名;路線;区分、それ以外は名称から取得する
                    if(Data.contains(";")){
                        String[] busStopArray = Data.split(";");
                        for(int iii = 0; iii < busStopArray.length; iii++){
                            if(iii == 0){
                                String busstopName = busStopArray[iii];
                                if(busstopName != null){
                                    key1 = busstopName;
                                }else{
                                    key1 = Data;
                                }
                            }else if(iii == 1){
                                String rosenName = busStopArray[iii];
                                if(rosenName != null){
                                    key2 = rosenName;
                                }else{
                                    key2 = "";
                                }
                            }else if(iii == 2){
                                String divtype = busStopArray[iii];
                                if(divtype != null){
                                    divtypeName = divtype;
                                }else{
                                    divtypeName = "";
                                }
                             }
                        }
                    }else{
                        key1 = LifeRangerStatic.GetBusStopName(Data);
                        key2 = LifeRangerStatic.GetBusStopRosenName(Data);
                        divtypeName = LifeRangerStatic.GetBusStopRosenName(Data);
                    }

                    // Bus records end with longitude then latitude, 8 bytes in all, with no origin
                    // or code.
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;
                    tmp1.put("type", "Bus");
                    tmp1.put("name", key1 == null ? "" : key1);
                    tmp1.put("genre", key2 == null ? "" : key2);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("divtype", divtypeName == null ? "" : divtypeName);
                    if(ii < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }
            }

            // お店数
            lacation_num = HttpUtil.byteArrayToInt(byteData, lacation_pos);
            lacation_pos += 4;

            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "StoreCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);

                // The same limit as the other groups: stores past index 2999 are decoded but not
                // added.
                int getLimit = 3000;
                for (int i = 0; i < lacation_num; i++)
                {
                    // Logs every store index, including those past the row limit.
                    DLog.d("parse   ", i + "  ");
                    HashMap<String, String> tmp1 = new HashMap<String, String>();

                    String key1 = "";
                    String key2 = "";
                    String key3 = "";
                    String key4 = "";
                    String key6 = "";

                    // お店名称
                    short name_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key1 = new String(byteData, lacation_pos, name_size, "SJIS");
                    lacation_pos += name_size;

                    // タイプ
                    short type_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key2 = new String(byteData, lacation_pos, type_size, "SJIS");
                    lacation_pos += type_size;

                    // 住所
                    short address_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key3 = new String(byteData, lacation_pos, address_size, "SJIS");
                    lacation_pos += address_size;

                    // 電話番号
                    short tell_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key4 = new String(byteData, lacation_pos, tell_size, "SJIS");
                    lacation_pos += tell_size;

                    // 経度
                    int longitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    // 緯度
                    int latitude = HttpUtil.byteArrayToInt(byteData, lacation_pos);
                    lacation_pos += 4;

                    // お店番号
                    short listName_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    String o_Data = new String(byteData, lacation_pos, listName_size, "SJIS");
                    lacation_pos += listName_size;

                    short mpoi = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;

                    // マルチPOIID
                    short mpoi_size = HttpUtil.byteArrayToShort(byteData, lacation_pos);
                    lacation_pos += 2;
                    key6 = new String(byteData, lacation_pos, mpoi_size, "SJIS");
                    lacation_pos += mpoi_size;

                    tmp1.put("type", "Store");
                    tmp1.put("name", key1);
                    tmp1.put("genre", key2);
                    tmp1.put("address", key3);
                    tmp1.put("tel", key4);
                    tmp1.put("latitude", String.valueOf(latitude));
                    tmp1.put("longitude", String.valueOf(longitude));
                    tmp1.put("origin", o_Data);
                    tmp1.put("mpoi", String.valueOf(mpoi));
                    tmp1.put("mpoiId", key6);
                    if(i < getLimit)
                    {
                        out_List.add(tmp1);
                    }
                }
            }

            // 住所数
            lacation_num = HttpUtil.byteArrayToShort(byteData, lacation_pos);

            // The trailing address count is a 2-byte value; the offset is not moved past it and
            // only a positive count adds an AddressCount row.
            if (lacation_num > 0)
            {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put("type", "AddressCount");
                tmp.put("count", String.valueOf(lacation_num));
                out_List.add(tmp);
            }
        }
        catch (UnsupportedEncodingException e1)
        {
        }
        catch (IndexOutOfBoundsException e1)
        {
        }

        // Returns the caller's list with whatever rows were gathered before any caught failure.
        return out_List;
    }
}
