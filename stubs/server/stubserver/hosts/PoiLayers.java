/*
 * Stand-in for the POI layer list (layers_id_v2.csv, read by PoiDataRunnable, SymbolOnOffActivity
 * and StaticMapView): one line per layer, "group index,sub index,group name,layer name,shp id,
 * symbol layers (colon-separated),minimum scale,shown by default". Sub index 0 of a group names
 * the group row. The speed-camera layer is the hidden "Dobis" row the settings screen leaves out;
 * the two car-park layers and the fuel layers carry the shp ids the map code switches by name.
 */
package stubserver.hosts;

final class PoiLayers {

    /** Group index, group name, layer name, shp id, shown by default. */
    static final Object[][] LAYERS = {
            {0, "交通", "駅", "aaaa@@@", true}, {0, "交通", "バス停", "aaab@@@", false},
            {1, "駐車場", "駐車場", "abcdc@@", true}, {1, "駐車場", "タイムズ駐車場", "Dtimes_parking", false},
            {1, "駐車場", "リパーク駐車場", "Drepark_parking", false},
            {2, "ガソリンスタンド", "ENEOS", "ahaa@@@", true}, {2, "ガソリンスタンド", "出光", "ahab@@@", true},
            {2, "ガソリンスタンド", "コスモ石油", "ahac@@@", true}, {2, "ガソリンスタンド", "シェル", "ahad@@@", true},
            {2, "ガソリンスタンド", "その他", "ahae@@@", true},
            {3, "コンビニ", "コンビニ", "acaa@@@", true}, {4, "飲食店", "ファミリーレストラン", "adaa@@@", false},
            {5, "銀行", "銀行・ATM", "aeaa@@@", false}, {6, "病院", "病院", "afaa@@@", true}};

    private PoiLayers() {
    }

    static OtherHosts.Reply answer() {
        StringBuilder csv = new StringBuilder();
        int group = -1, sub = 0;
        for (Object[] l : LAYERS) {
            sub = (Integer) l[0] == group ? sub + 1 : 0;
            group = (Integer) l[0];
            csv.append(group).append(',').append(group * 100 + sub).append(',').append(l[1]).append(',').append(l[2]).append(',')
                    .append(l[3]).append(",poi-").append(l[3]).append(":poi-label-").append(l[3]).append(',').append(500).append(',')
                    .append(l[4]).append("\r\n");
        }
        csv.append("7,700,オービス,オービス,Dobis,Dobis,250,0\r\n");
        return OtherHosts.Reply.text("text/csv", csv.toString());
    }
}
