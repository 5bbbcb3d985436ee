/*
 * Stand-in for the front end's train operation information (400011, read by
 * RunInfoProtocol.parseBytesData: a count, eight Shift-JIS strings per record, the update time).
 * The stand-in holds a small set of lines by area; each line's state for the current half hour
 * (normal, delayed, suspended, resumed) follows from the line and the half hour, one line in turn
 * being always affected, so the list changes through the day as operation information does.
 * Normal lines are not listed.
 */
package stubserver.transit;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.Bin;

final class RunInfo {

    /** Area, line, section start, section end, line code. */
    static final String[][] LINES = {
            {"関東", "ＪＲ本町線", "本町", "東栄町", "1001"}, {"関東", "東都電鉄旭町線", "旭町", "新緑町", "1002"},
            {"関東", "都市交通局中央線", "中央", "西幸町", "1003"}, {"関東", "京浜急行電鉄元町線", "元町", "南町", "1004"},
            {"東海", "ＪＲ栄町線", "栄町", "北町口", "2001"}, {"関西", "ＪＲ緑町線", "緑町", "上新町", "3001"},
            {"関西", "都市交通局幸町線", "幸町", "下西町", "3002"}, {"九州", "ＪＲ東町線", "東町", "新元町台", "4001"}};
    static final String[] CAUSES = {"車両点検", "信号確認", "線路内人立ち入り", "強風", "混雑"};
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm", Locale.ROOT);

    private RunInfo() {
    }

    static byte[] answer() {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.ofHours(9)).withSecond(0).withNano(0);
        long slot = now.toEpochSecond(ZoneOffset.ofHours(9)) / 1800;
        LocalDateTime since = LocalDateTime.ofEpochSecond(slot * 1800, 0, ZoneOffset.ofHours(9));
        List<String[]> records = new ArrayList<>();
        for (int k = 0; k < LINES.length; k++) {
            String[] l = LINES[k];
            int h = Stations.mix((int) (Integer.parseInt(l[4]) * 7919L + slot));
            // one line in turn always has something going on
            int state = k == slot % LINES.length ? 6 + h % 4 : h % 10;
            if (state < 6) {
                continue;
            }
            String cause = CAUSES[(h >>> 4) % CAUSES.length];
            String at = since.minusMinutes(h % 30).format(DateTimeFormatter.ofPattern("H時mm分", Locale.ROOT));
            String title, content;
            if (state < 8) {
                title = "列車遅延";
                content = at + "頃、" + l[2] + "駅で" + cause + "を行った影響で、" + l[2] + "〜" + l[3] + "駅間の一部列車に遅れが出ています。";
            } else if (state == 8) {
                title = "運転見合わせ";
                content = at + "頃、" + l[2] + "駅で発生した" + cause + "の影響で、" + l[2] + "〜" + l[3] + "駅間の運転を見合わせています。";
            } else {
                title = "運転再開";
                content = l[2] + "駅で発生した" + cause + "の影響で運転を見合わせていましたが、" + at + "頃、運転を再開しました。";
            }
            records.add(new String[] {l[0], l[1], title, content, since.format(STAMP), l[4] + "01", l[4], l[4] + String.format(Locale.ROOT, "%03d", slot % 1000)});
        }
        Bin.Out out = new Bin.Out().i(records.size());
        for (String[] r : records) {
            for (String f : r) {
                out.str(f);
            }
        }
        return out.str(now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss", Locale.ROOT))).bytes();
    }
}
