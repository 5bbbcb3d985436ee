/*
 * Maps a one-key nearby search result to the drawable resource ID of its map pin, choosing by
 * search type, then by category code, then by size. A single method tests searchType against fixed
 * string codes in a chain, and the first match returns. Some types ignore categoryCode. Others
 * switch on it and fall back to a per-type default pin. Every branch picks between a large and a
 * small drawable with isLarge, and an unrecognised search type ends in the generic map_marker; the
 * class keeps no state, so the result depends only on the three arguments.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * Holds no fields, so repeated calls with the same arguments always return the same resource ID,
 * and one instance can serve any number of callers.
 */
public class MarkerImageProvider {

    /**
     * ワンキーで絞ったマーカーの画像
     *
     * @param isLarge      指定した画像の高解像度ON/OFF
     * @param searchType   ワンキーの種類
     * @param categoryCode カテゴリコード
     * @return マーカー画像のdrawableリソースID
     */
    public int getNearSearchMarkerImage(boolean isLarge, String searchType, String categoryCode) {
        // Branches run top to bottom and the first matching search type returns, so a new type
        // must be added before the final else. For example, searchType "5" with categoryCode
        // "10200501" returns pin_fam_a when isLarge is true and pin_fam_a_small when it is false.
        if ("5".equals(searchType)) { //レジャー
            // A switch on a String compares with equals, so the code must match exactly. A null
            // categoryCode throws NullPointerException here and in every other branch that
            // switches on it.
            switch (categoryCode) {
                case "10105002": //テーマパーク
                    // Each case pairs a full-size drawable with its _small counterpart and isLarge
                    // picks one at runtime; both are referenced, so both resources must exist for
                    // the code to compile.
                    return isLarge ? R.drawable.pin_fam_j : R.drawable.pin_fam_j_small;
                case "10200501": //動物園
                    return isLarge ? R.drawable.pin_fam_a : R.drawable.pin_fam_a_small;
                case "10200601": //植物園
                    return isLarge ? R.drawable.pin_fam_b : R.drawable.pin_fam_b_small;
                case "10200701": //水族館
                    return isLarge ? R.drawable.pin_fam_c : R.drawable.pin_fam_c_small;
                case "10200801": //プール
                    return isLarge ? R.drawable.pin_fam_d : R.drawable.pin_fam_d_small;
                case "10201001": //ドライブイン・有料釣り堀
                    return isLarge ? R.drawable.pin_fam_i : R.drawable.pin_fam_i_small;
                case "10202001": //動物施設その他
                    return isLarge ? R.drawable.pin_fam_f : R.drawable.pin_fam_f_small;
                case "10300101": //体育施設,競技場,スポーツセンター
                    return isLarge ? R.drawable.pin_fam_g : R.drawable.pin_fam_g_small;
                case "10324501": //プール兼用施設
                    return isLarge ? R.drawable.pin_fam_l : R.drawable.pin_fam_l_small;
                case "10151601":
                    return isLarge ? R.drawable.pin_fam_k : R.drawable.pin_fam_k_small;
                // Any leisure code not listed, including unknown ones, still gets a leisure pin
                // (pin_fam_h) rather than the generic marker.
                default: //上記以外
                    return isLarge ? R.drawable.pin_fam_h : R.drawable.pin_fam_h_small;
            }
        } else if ("107,108,206,104,105,106".equals(searchType)) {
            return isLarge ? R.drawable.pin_convenient_facilities : R.drawable.pin_convenient_facilities_small;
        } else if ("106".equals(searchType)) { //ガソリン
            // Category codes mean something only within their search type: "5" here selects
            // pin_gas_j, but under parking the same "5" selects pin_times_full, so a code cannot
            // be mapped without its type.
            switch (categoryCode) {
                case "6": //ENEOS
                    return isLarge ? R.drawable.pin_gas_a : R.drawable.pin_gas_a_small;
                case "12": //出光
                    return isLarge ? R.drawable.pin_gas_b : R.drawable.pin_gas_b_small;
                case "7": //共同石油
                    return isLarge ? R.drawable.pin_gas_c : R.drawable.pin_gas_c_small;
                case "1": //コスモ
                    return isLarge ? R.drawable.pin_gas_d : R.drawable.pin_gas_d_small;
                case "9": //出光昭和シェル
                    return isLarge ? R.drawable.pin_gas_e : R.drawable.pin_gas_e_small;
                case "8": //太陽ゼネラル石油
                    return isLarge ? R.drawable.pin_gas_f : R.drawable.pin_gas_f_small;
                case "11": //鹿島石油
                    return isLarge ? R.drawable.pin_gas_g : R.drawable.pin_gas_g_small;
                case "2": //東亜石油
                    return isLarge ? R.drawable.pin_gas_h : R.drawable.pin_gas_h_small;
                case "20": //東燃
                    return isLarge ? R.drawable.pin_gas_i : R.drawable.pin_gas_i_small;
                case "5": //三菱石油
                    return isLarge ? R.drawable.pin_gas_j : R.drawable.pin_gas_j_small;
                default: //上記以外
                    return isLarge ? R.drawable.pin_gas_k : R.drawable.pin_gas_k_small;
            }
        } else if ("205".equals(searchType)) { //宿泊
            return isLarge ? R.drawable.pin_stay : R.drawable.pin_stay_small;
        } else if ("202".equals(searchType)) { //観光
            return isLarge ? R.drawable.pin_sightseeing : R.drawable.pin_sightseeing_small;
        } else if ("105".equals(searchType)) { //駐車場
            switch (categoryCode) {
                case "2": //扱い駐車場　未利用
                    return isLarge ? R.drawable.pin_parking_a : R.drawable.pin_parking_a_small;
                case "0": //定期駐車場　未利用
                    return isLarge ? R.drawable.pin_parking_b : R.drawable.pin_parking_b_small;
                case "3": //一時的駐車場 混雑
                    return isLarge ? R.drawable.pin_times_jam : R.drawable.pin_times_jam_small;
                case "4": //駐車場従属 混雑
                    return isLarge ? R.drawable.pin_repark_jam : R.drawable.pin_repark_jam_small;
                case "5": //一時的駐車場 満車
                    return isLarge ? R.drawable.pin_times_full : R.drawable.pin_times_full_small;
                case "6": //駐車場従属 満車
                    return isLarge ? R.drawable.pin_repark_full : R.drawable.pin_repark_full_small;
                default: //上記以外
                    return isLarge ? R.drawable.pin_parking : R.drawable.pin_parking_small;
            }
        } else if ("203".equals(searchType)) { //ショッピング
            return isLarge ? R.drawable.pin_shopping : R.drawable.pin_shopping_small;
        } else if ("201".equals(searchType)) { //遊ぶ
            return isLarge ? R.drawable.pin_play : R.drawable.pin_play_small;
        } else if ("107".equals(searchType) || "110".equals(searchType)) { //高速無料
            return isLarge ? R.drawable.marker_train_pin : R.drawable.marker_train_pin_small;
        } else if ("108".equals(searchType) || searchType.equals("111")) { //空港無料
            return isLarge ? R.drawable.marker_bus_pin : R.drawable.marker_bus_pin_small;
        } else if ("9999998".equals(searchType) || "9999999".equals(searchType)) { //安心ゾーン
            return isLarge ? R.drawable.pin_safetyzone : R.drawable.pin_safetyzone_small;
        } else if ("3".equals(searchType) || "101".equals(searchType)) { //コンビニ
            switch (categoryCode) {
                case "21700301": //セブンイレブン
                    return isLarge ? R.drawable.pin_convenience_seven : R.drawable.pin_convenience_seven_small;
                case "21701301": //ローソン
                    return isLarge ? R.drawable.pin_convenience_b : R.drawable.pin_convenience_b_small;
                case "21700401": //ファミマ
                    return isLarge ? R.drawable.pin_convenience_family : R.drawable.pin_convenience_family_small;
                case "21700801": //ミニストップ
                    return isLarge ? R.drawable.pin_convenience_mini : R.drawable.pin_convenience_mini_small;
                case "21700601": //サンクス
                    return isLarge ? R.drawable.pin_convenience_q : R.drawable.pin_convenience_q_small;
                case "21700501": //デイリーヤマザキ
                    return isLarge ? R.drawable.pin_convenience_low : R.drawable.pin_convenience_low_small;
                default: //上記以外
                    return isLarge ? R.drawable.pin_convenience_e : R.drawable.pin_convenience_e_small;
            }
        } else if ("4".equals(searchType)) { //ファストフード
            switch (categoryCode) {
                case "10400101": //日本マクドナルド
                    return isLarge ? R.drawable.pin_festfood_mac : R.drawable.pin_festfood_mac_small;
                case "10401401": //ミスタードーナッツ
                    return isLarge ? R.drawable.pin_festfood_s : R.drawable.pin_festfood_s_small;
                case "10119301": // KFC
                    return isLarge ? R.drawable.pin_festfood_n : R.drawable.pin_festfood_n_small;
                case "10400201": //モスフードサービス
                    return isLarge ? R.drawable.pin_festfood_k : R.drawable.pin_festfood_k_small;
                case "10128001": //スターバックスコーヒー
                    return isLarge ? R.drawable.pin_festfood_o : R.drawable.pin_festfood_o_small;
                case "10400301": //ロッテリア
                    return isLarge ? R.drawable.pin_festfood_m : R.drawable.pin_festfood_m_small;
                case "10400401": //サンマルクカフェ
                    return isLarge ? R.drawable.pin_festfood_l : R.drawable.pin_festfood_l_small;
                case "10401701": //ドトールコーヒ
                    return isLarge ? R.drawable.pin_festfood_p : R.drawable.pin_festfood_p_small;
                default: //上記以外
                    return isLarge ? R.drawable.pin_festfood_e : R.drawable.pin_festfood_e_small;
            }
        } else if ("6".equals(searchType)) { //バーガーキング
            switch (categoryCode) {
                case "21505801":    //モスバーガー
                    return isLarge ? R.drawable.pin_backyen_b : R.drawable.pin_backyen_b_small;
                case "41058238":    //バーガーキング
                    return isLarge ? R.drawable.pin_backyen_d : R.drawable.pin_backyen_d_small;
                case "20301001":    //ドムドムハンバーガー
                    return isLarge ? R.drawable.pin_backyen_a : R.drawable.pin_backyen_a_small;
                case "21703001":    //サブウェイ
                    return isLarge ? R.drawable.pin_backyen_c : R.drawable.pin_backyen_c_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_backyen : R.drawable.pin_backyen_small;
            }
        } else if ("18".equals(searchType)) { //海・海水浴
            switch (categoryCode) {
                case "21000104":    //マリンスポーツ複合施設-マリーナ
                    return isLarge ? R.drawable.pin_car_else_a : R.drawable.pin_car_else_a_small;
                case "21000201":    //海水浴場
                    return isLarge ? R.drawable.pin_car_else_b : R.drawable.pin_car_else_b_small;
                case "21000801":    //マリンスポーツ
                    return isLarge ? R.drawable.pin_car_else_c : R.drawable.pin_car_else_c_small;
                case "21003001":    //サーフィン
                    return isLarge ? R.drawable.pin_car_else_e : R.drawable.pin_car_else_e_small;
                case "21002701":    //キャンプ場、オートキャンプ場
                    return isLarge ? R.drawable.pin_car_else_d : R.drawable.pin_car_else_d_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_car_else : R.drawable.pin_car_else_small;
            }
        } else if ("9".equals(searchType)) { //カフェ
            switch (categoryCode) {
                case "10500201":
                    return isLarge ? R.drawable.pin_cafe_a : R.drawable.pin_cafe_a_small;
                case "10503201":
                    return isLarge ? R.drawable.pin_cafe_b : R.drawable.pin_cafe_b_small;
                case "10505401":
                    return isLarge ? R.drawable.pin_cafe_c : R.drawable.pin_cafe_c_small;
                case "10505901":
                    return isLarge ? R.drawable.pin_cafe_d : R.drawable.pin_cafe_d_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_cafe : R.drawable.pin_cafe_small;
            }
        } else if ("7".equals(searchType)) { //定食・カフェ
            switch (categoryCode) {
                case "20414501":    //いきなり！ステーキ
                    return isLarge ? R.drawable.pin_drg_k : R.drawable.pin_drg_k_small;
                case "20400301":    //すき家
                    return isLarge ? R.drawable.pin_drg_a : R.drawable.pin_drg_a_small;
                case "20400101":    //吉野家
                    return isLarge ? R.drawable.pin_drg_b : R.drawable.pin_drg_b_small;
                case "20400901":    //松屋
                    return isLarge ? R.drawable.pin_drg_c : R.drawable.pin_drg_c_small;
                case "20401401":    //ガスト
                    return isLarge ? R.drawable.pin_drg_d : R.drawable.pin_drg_d_small;
                case "20401601":    //ココス
                    return isLarge ? R.drawable.pin_drg_e : R.drawable.pin_drg_e_small;
                case "20405301":    //かっぱ寿司
                    return isLarge ? R.drawable.pin_drg_f : R.drawable.pin_drg_f_small;
                case "20406802":    //ほっかほっか亭
                    return isLarge ? R.drawable.pin_drg_g : R.drawable.pin_drg_g_small;
                case "20409201":    //夢庵
                    return isLarge ? R.drawable.pin_drg_h : R.drawable.pin_drg_h_small;
                case "20412001":    //ジョナサン
                    return isLarge ? R.drawable.pin_drg_i : R.drawable.pin_drg_i_small;
                case "20413601":    //スシロー
                    return isLarge ? R.drawable.pin_drg_j : R.drawable.pin_drg_j_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_drg : R.drawable.pin_drg_small;
            }
        } else if ("8".equals(searchType)) { //銀行
            switch (categoryCode) {
                case "41000201":    //三井住友銀行
                    return isLarge ? R.drawable.pin_bank_a : R.drawable.pin_bank_a_small;
                case "41000301":    //三菱UFJ
                    return isLarge ? R.drawable.pin_bank_b : R.drawable.pin_bank_b_small;
                case "41000401":    //みずほ
                    return isLarge ? R.drawable.pin_bank_c : R.drawable.pin_bank_c_small;
                case "41000501":    //りそな
                    return isLarge ? R.drawable.pin_bank_d : R.drawable.pin_bank_d_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_bank_e : R.drawable.pin_bank_e_small;
            }
        } else if ("10".equals(searchType)) { //すし
            switch (categoryCode) {
                case "10125501":    // はま寿司
                    return isLarge ? R.drawable.pin_sushi_c : R.drawable.pin_sushi_c_small;
                case "10104101":    // 魚べい
                    return isLarge ? R.drawable.pin_sushi_b : R.drawable.pin_sushi_b_small;
                case "10154101":    // しらずし
                    return isLarge ? R.drawable.pin_sushi_d : R.drawable.pin_sushi_d_small;
                case "10103801":    // 廻る寿司 銀 （がってん寿司 / 馬さ 統合）
                    return isLarge ? R.drawable.pin_sushi_a : R.drawable.pin_sushi_a_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_sushi : R.drawable.pin_sushi_small;
            }
        } else if ("11".equals(searchType)) { //牛丼
            switch (categoryCode) {
                case "10400501":    //松屋
                    return isLarge ? R.drawable.pin_gudong_a : R.drawable.pin_gudong_a_small;
                case "10401601":    //吉野家
                    return isLarge ? R.drawable.pin_gudong_b : R.drawable.pin_gudong_b_small;
                case "10400701":    //すき家
                    return isLarge ? R.drawable.pin_gudong_c : R.drawable.pin_gudong_c_small;
                default:            //上記以外
                    return R.drawable.map_marker;
            }
        } else if ("12".equals(searchType)) { //衣類
            switch (categoryCode) {
                case "20900201":    //ユニクロ
                    return isLarge ? R.drawable.pin_clothing_j : R.drawable.pin_clothing_j_small;
                case "20802401":
                    return isLarge ? R.drawable.pin_clothing_h : R.drawable.pin_clothing_h_small;
                case "20816201":
                    return isLarge ? R.drawable.pin_clothing_i : R.drawable.pin_clothing_i_small;
                case "20800101":    //ユナイテッドアローズ
                    return isLarge ? R.drawable.pin_clothing_a : R.drawable.pin_clothing_a_small;
                case "20800201":    //ビームス
                    return isLarge ? R.drawable.pin_clothing_b : R.drawable.pin_clothing_b_small;
                case "20800301":    //ＴＳＩ
                    return isLarge ? R.drawable.pin_clothing_c : R.drawable.pin_clothing_c_small;
                case "20800701":    //青山
                    return isLarge ? R.drawable.pin_clothing_f : R.drawable.pin_clothing_f_small;
                case "20800401":    //コナカ
                    return isLarge ? R.drawable.pin_clothing_d : R.drawable.pin_clothing_d_small;
                case "20800601":    //はるやま
                    return isLarge ? R.drawable.pin_clothing_e : R.drawable.pin_clothing_e_small;
                case "20801302":    //ＪＩＮＳ
                    return isLarge ? R.drawable.pin_clothing_g : R.drawable.pin_clothing_g_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_clothing : R.drawable.pin_clothing_small;
            }
        } else if ("13".equals(searchType)) { //電気屋
            switch (categoryCode) {
                case "20609001":    //ワイズ
                    return isLarge ? R.drawable.pin_elect_d : R.drawable.pin_elect_d_small;
                case "20603701":    //パソコン工房
                    return isLarge ? R.drawable.pin_elect_c : R.drawable.pin_elect_c_small;
                case "20600301":    //コジマ
                    return isLarge ? R.drawable.pin_elect_a : R.drawable.pin_elect_a_small;
                case "20600202":    //エディオン
                    return isLarge ? R.drawable.pin_elect_b : R.drawable.pin_elect_b_small;
                default:          //上記以外
                    return isLarge ? R.drawable.pin_elect : R.drawable.pin_elect_small;
            }
        } else if ("14".equals(searchType)) { //携帯屋
            switch (categoryCode) {
                case "40200901":  //ドコモ
                    return isLarge ? R.drawable.pin_mobile_a : R.drawable.pin_mobile_a_small;
                case "40201001":  //au
                    return isLarge ? R.drawable.pin_mobile_b : R.drawable.pin_mobile_b_small;
                case "40201101":  //ソフトバンク
                    return isLarge ? R.drawable.pin_mobile_c : R.drawable.pin_mobile_c_small;
                default:            //上記以外
                    return isLarge ? R.drawable.map_marker : R.drawable.map_marker;
            }
        } else if ("15".equals(searchType)) { //カラオケ
            switch (categoryCode) {
                case "30200501":  //ジェイロック
                    return isLarge ? R.drawable.pin_kar_a : R.drawable.pin_kar_a_small;
                case "30300601":  //ビックエコー
                    return isLarge ? R.drawable.pin_kar_b : R.drawable.pin_kar_b_small;
                default:            //上記以外
                    return isLarge ? R.drawable.pin_kar : R.drawable.pin_kar_small;
            }
        } else if ("19".equals(searchType)) { //レンタカー
            switch (categoryCode) {
                case "40800301":  //タイムズカーレンタル
                    return isLarge ? R.drawable.pin_rnt_a : R.drawable.pin_rnt_a_small;
                case "40800601":  //オリックス
                    return isLarge ? R.drawable.pin_rnt_b : R.drawable.pin_rnt_b_small;
                case "40800101":  //ニッポンレンタカー
                    return isLarge ? R.drawable.pin_rnt_c : R.drawable.pin_rnt_c_small;
                case "40800201":  //スカイレンタカー
                    return isLarge ? R.drawable.pin_rnt_d : R.drawable.pin_rnt_d_small;
                case "40800401":  //トヨペットレンタリース
                    return isLarge ? R.drawable.pin_rnt_e : R.drawable.pin_rnt_e_small;
                case "41058218":  //レンタカーNIPPON
                    return isLarge ? R.drawable.pin_rnt_f : R.drawable.pin_rnt_f_small;
                default:             //上記以外
                    return isLarge ? R.drawable.pin_rnt : R.drawable.pin_rnt_small;
            }
        } else if ("21".equals(searchType)) { //プロモーションスポット
            switch (categoryCode) {
                case "3":
                    return isLarge ? R.drawable.pin_spot_restaurant : R.drawable.pin_spot_restaurant_small;
                case "5":
                    return isLarge ? R.drawable.pin_spot_hotel : R.drawable.pin_spot_hotel_small;
                default:
                    return isLarge ? R.drawable.pin_spot : R.drawable.pin_spot_small;
            }
        } else if ("Store".equals(searchType)) {
            // Storeのアイコンは拡大、縮小どっちも同じものを返す。
            return isLarge ? R.drawable.pin_google_marker : R.drawable.pin_google_marker;

        } else {
            // Any searchType that matched none of the tests above gets the generic marker, and
            // isLarge has no effect here.
            return R.drawable.map_marker;
        }
    }
}
