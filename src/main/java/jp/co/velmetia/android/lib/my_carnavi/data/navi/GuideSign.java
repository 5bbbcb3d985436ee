/*
 * Parses a comma-separated sign description into a pattern, a current direction and a list of
 * GuideSignDirection entries, then builds an Android view from them. getGuideSignView picks a
 * layout by pattern and sets the background from the pattern and current direction. It then hands
 * the view to the forked (T/Y) drawer or to the common drawer, and both place each direction's
 * names and road-type badge by its position. The context passed to getGuideSignView is kept in a
 * field because getPixelFromDP reads it, so the drawing helpers only work after that call. Hidden
 * labels are mostly made invisible rather than gone, so the layout keeps its slots.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * 標識クラス
 *
 */
public class GuideSign {

    /**
     * 前方向（分岐時は右方向）
     */
    public static final int FRONT_OR_FORKED_RIGHT = 0;
    /**
     * 右方向（分岐時は左方向）
     */
    public static final int RIGHT_OR_FORKED_LEFT = 1;
    /**
     * 左方向
     */
    public static final int LEFT = 2;

    /**
     * Index handed to the sign pattern to choose its background image, parsed from the second
     * field of the info string; compare the constants above.
     */
    private @Direction int currentDirection;

    private SignPattern patternType;
    private ArrayList<GuideSignDirection> directionList;
    /**
     * Set by getGuideSignView and read by getPixelFromDP; null until the first view is built.
     */
    private Context context;

    /**
     * コンストラクタ
     *
     * @param guideSignInfo カンマ区切りの標識情報文字列
     */
    public GuideSign(String guideSignInfo) {
        // Format: pattern number, current direction, then repeating groups of position, name count
        // and that many name/type pairs. For example "2,0,0,1,A,1" gives the second SignPattern
        // constant, direction 0, and one direction at position 0 with name A of type 1. A missing
        // or non-numeric field throws.
        String[] infoList = guideSignInfo.split(",");
        // Pattern numbers are 1-based, so "1" selects the first SignPattern constant; 0 or a
        // number above the constant count throws ArrayIndexOutOfBoundsException.
        this.patternType = SignPattern.values()[Integer.parseInt(infoList[0]) - 1];
        this.currentDirection = Integer.parseInt(infoList[1]);

        directionList = new ArrayList<>();
        int offset = 2;
        // Drops the two header fields so that i indexes only the direction groups.
        String[] directionArray = Arrays.copyOfRange(infoList, offset, infoList.length);
        // i is advanced only inside the body, by 2 plus 2 per name in each group; a group whose
        // count promises more pairs than remain throws.
        for (int i = 0; i < directionArray.length; ) {
            int directionPosition = Integer.parseInt(directionArray[i++]);
            int directionNameSize = Integer.parseInt(directionArray[i++]);
            String[] directionName = new String[directionNameSize];
            int[] directionType = new int[directionNameSize];
            for (int j = 0; j < directionNameSize; j++) {
                directionName[j] = directionArray[i++];
                directionType[j] = Integer.parseInt(directionArray[i++]);
            }
            // Groups with zero names are consumed but not stored.
            if (directionNameSize > 0) {
                directionList.add(new GuideSignDirection(directionPosition, directionName, directionType));
            }
        }
    }

    /**
     * 標識のViewを取得
     *
     * @param context コンテキスト
     * @return 標識のView
     */
    public View getGuideSignView(Context context) {
        this.context = context;
        View layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        // getDirectionList maps an empty list to null, so a sign with no stored direction yields
        // no view and the caller gets null.
        if (getDirectionList() != null) {
            switch (patternType) {
                case THREE_WAYS_ROAD:
                    // A null parent with attachToRoot false inflates a detached view, which the
                    // caller attaches.
                    layout = inflater.inflate(R.layout.layout_guide_sign2, null, false);
                    break;
                case TWO_WAYS_Y_ROAD:
                    layout = inflater.inflate(R.layout.layout_guide_sign3, null, false);
                    break;
                case TWO_WAYS_T_ROAD:
                    layout = inflater.inflate(R.layout.layout_guide_sign4, null, false);
                    break;
                default:
                    layout = inflater.inflate(R.layout.layout_guide_sign1, null, false);
                    break;
            }
            ImageView imgBackground = layout.findViewById(R.id.img_background);

            imgBackground.setImageDrawable(context.getDrawable(getGuideSignBackground()));

            // 車線方向の表示分け
            if (SignPattern.TWO_WAYS_T_ROAD == patternType ||
                    SignPattern.TWO_WAYS_Y_ROAD == patternType) {
                // Y and T forks label only the left and right slots; the other patterns also use
                // the top slot.
                drawForkedDirectionInfo(layout);
            } else {
                drawCommonDirectionInfo(layout);
            }
            return layout;
        } else {
            return null;
        }
    }

    /**
     * 分岐（T字・Y字）以外のパターンの表示を描画
     *
     * @param layout 標識のView
     */
    private void drawCommonDirectionInfo(View layout) {

        TextView imgBottomRightRoadType = layout.findViewById(R.id.img_bottomRightRoadType);
        TextView imgBottomLeftRoadType = layout.findViewById(R.id.img_bottomLightRoadType);
        TextView imgTopRoadType = layout.findViewById(R.id.img_topRoadType);
        TextView txtLeftName1 = layout.findViewById(R.id.txt_leftName1);
        TextView txtLeftName2 = layout.findViewById(R.id.txt_leftName2);
        TextView txtRightName1 = layout.findViewById(R.id.txt_rightName1);
        TextView txtRightName2 = layout.findViewById(R.id.txt_rightName2);
        TextView txtTopName1 = layout.findViewById(R.id.txt_topName1);
        TextView txtTopName2 = layout.findViewById(R.id.txt_topName2);

        // 使わない側の方向文字列を非表示
        if (SignPattern.TWO_WAYS_RIGHT_ROAD == patternType) {
            // Two-way right signs have no left branch, so its text is blanked while its space is
            // kept.
            hideTextViewWithoutGone(txtLeftName1);
            hideTextViewWithoutGone(txtLeftName2);
        } else if (SignPattern.TWO_WAYS_LEFT_ROAD == patternType) {
            hideTextViewWithoutGone(txtRightName1);
            hideTextViewWithoutGone(txtRightName2);
        }

        // Each direction overwrites whichever slot its position maps to, so two directions on the
        // same position leave the last one's text.
        for (GuideSignDirection direction : directionList) {
            String[] directionNames = direction.getNames();

            // Position 0 maps to the top slot and 1 to the right slot, except on a two-way left
            // sign, where position 1 lands on the left; any other value goes to the left slot.
            TextView directionName1;
            TextView directionName2;
            TextView roadType;

            // 方向位置と表示位置の対応
            if (direction.getPosition() == 0) {
                // 上
                directionName1 = txtTopName1;
                directionName2 = txtTopName2;
                roadType = imgTopRoadType;
            } else if (direction.getPosition() == 1 &&
                    patternType != SignPattern.TWO_WAYS_LEFT_ROAD) {
                // 右
                directionName1 = txtRightName1;
                directionName2 = txtRightName2;
                roadType = imgBottomRightRoadType;
            } else {
                // 左
                directionName1 = txtLeftName1;
                directionName2 = txtLeftName2;
                roadType = imgBottomLeftRoadType;
            }

            // 道路名の描画
            if (direction.isMultipleInfo() && directionNames.length >= 2) {
                // 方向が複数の場合、方向文字列２行を表示
                directionName2.setVisibility(View.VISIBLE);
                directionName2.setText(directionNames[1]);
            } else {
                // 方向が複数ではない場合、方向文字列２行を非表示
                if (directionName2.equals(txtTopName2)) {
                    // The top second line is removed from the layout with GONE, while the side
                    // second lines are only made invisible so their slots keep their place.
                    directionName2.setVisibility(View.GONE);
                } else {
                    hideTextViewWithoutGone(directionName2);
                }
            }

            // A direction whose names were all national or prefecture types has an empty names
            // array, hence this guard.
            if (directionNames.length > 0) {
                directionName1.setText(directionNames[0]);
            }

            // 道路種別
            if (direction.getRoadType() != GuideSignDirection.TYPE_NONE) {
                // drawRoadType may reset the direction's type to none. When the top badge ends up
                // visible, the side second lines are cleared, though a later direction in the list
                // can fill them again.
                drawRoadType(direction, roadType);
                if (imgTopRoadType.getVisibility() == View.VISIBLE) {
                    hideTextViewWithoutGone(txtLeftName2);
                    hideTextViewWithoutGone(txtRightName2);
                }
            }
        }
    }

    /**
     * 分岐（T字・Y字）パターンの表示を描画
     *
     * @param layout 標識のView
     */
    private void drawForkedDirectionInfo(View layout) {

        TextView imgBottomLeftRoadType = layout.findViewById(R.id.img_bottomLightRoadType);
        TextView imgBottomRightRoadType = layout.findViewById(R.id.img_bottomRightRoadType);
        TextView txtLeftName1 = layout.findViewById(R.id.txt_leftName1);
        TextView txtLeftName2 = layout.findViewById(R.id.txt_leftName2);
        TextView txtRightName1 = layout.findViewById(R.id.txt_rightName1);
        TextView txtRightName2 = layout.findViewById(R.id.txt_rightName2);

        // Forked signs have no top slot: position 0 goes right, matching FRONT_OR_FORKED_RIGHT,
        // and every other position goes left.
        for (GuideSignDirection direction : directionList) {
            String[] directionNames = direction.getNames();

            TextView directionName1;
            TextView directionName2;
            TextView roadType;
            // 分岐の場合の描画
            if (direction.getPosition() == 0) {
                // 右
                directionName1 = txtRightName1;
                directionName2 = txtRightName2;
                roadType = imgBottomRightRoadType;
            } else {
                // 左
                directionName1 = txtLeftName1;
                directionName2 = txtLeftName2;
                roadType = imgBottomLeftRoadType;
            }

            if (direction.isMultipleInfo() && directionNames.length >= 2) {
                // 方向が複数の場合、方向文字列２行を表示
                directionName2.setVisibility(View.VISIBLE);
                directionName2.setText(directionNames[1]);
            } else {
                // 方向が複数ではない場合、方向文字列２行を非表示
                hideTextViewWithoutGone(directionName2);
            }

            if (directionNames.length > 0) {
                directionName1.setText(directionNames[0]);
            }

            // 道路種別
            if (direction.getRoadType() != GuideSignDirection.TYPE_NONE) {
                drawRoadType(direction, roadType);
            }
        }
    }

    /**
     * 各道路種別画像の描画処理
     *
     * @param roadType 道路種別TextView
     * @param direction 各道路向き
     */
    private void drawRoadType(GuideSignDirection direction, TextView roadType) {

        // Called only when the type isn't none, and the constructor sets that type together with
        // the road name, so a name exists here; the returned text is the shortened, half-width
        // name.
        String roadTypeName = direction.getRoadName();

        // 数字以外を含む道路名は種別なしとする
        for (char ch : roadTypeName.toCharArray()) {
            // The hash code of a one-character string equals that character's code, so together
            // with the first test this checks whether ch lies outside '0'..'9'. A name shortened
            // with ".." therefore fails here: "12345" comes back as "1234.." and the direction
            // becomes type none.
            int asciiVal = String.valueOf(ch).hashCode();
            if (ch < (char)48 || asciiVal > 57) {
                // Writes through to the shared GuideSignDirection, so the cleared type stays on
                // that direction for later reads.
                direction.setRoadType(GuideSignDirection.TYPE_NONE);
                break;
            }
        }

        switch (direction.getRoadType()) {
            case GuideSignDirection.TYPE_NATIONAL_ROAD: {
                roadType.setBackgroundResource(R.drawable.img_national_road);
                // National badges get 3dp of bottom padding and prefecture badges none; each
                // branch sets the padding explicitly.
                roadType.setPadding(0, 0, 0, getPixelFromDP(3));
                roadType.setText(roadTypeName);
                roadType.setVisibility(View.VISIBLE);
            }
            break;


            case GuideSignDirection.TYPE_PREFECTURE_ROAD: {
                roadType.setBackgroundResource(R.drawable.img_prefecture_road);
                roadType.setText(roadTypeName);
                roadType.setPadding(0, 0, 0, getPixelFromDP(0));
                roadType.setVisibility(View.VISIBLE);
            }
            break;

            case GuideSignDirection.TYPE_NONE:
            case GuideSignDirection.TYPE_TOLL_ROAD:
            case GuideSignDirection.TYPE_FREE_ROAD:
            default: {
                // Free, toll, none and unknown types all clear the badge and leave its slot empty
                // but in place.
                roadType.setBackgroundResource(0);
                roadType.setPadding(0, 0, 0, getPixelFromDP(0));
                hideTextViewWithoutGone(roadType);
            }
        }
        roadType.requestLayout();
    }

    /**
     * TextViewのテキストを非表示
     * ※ 非表示にしている項目の位置を保持する処理
     *
     * @param textView 対象となるTextView
     */
    private void hideTextViewWithoutGone(TextView textView) {
        // INVISIBLE keeps the view's space in the layout, unlike GONE, so neighbouring labels
        // don't shift; the text is cleared as well.
        textView.setVisibility(View.INVISIBLE);
        textView.setText("");
    }

    /**
     * 標識のパターン画像リソースを取得
     *
     * @return 標識のパターン画像リソース
     */
    private int getGuideSignBackground() {
        return patternType.getBackgroundImage(currentDirection);
    }

    /**
     * 道路種別情報リストを取得
     *
     * @return 道路種別情報リスト
     */
    private ArrayList<GuideSignDirection> getDirectionList() {
        // The constructor always creates the list, so null here means only that it is empty; this
        // lets getGuideSignView use a single null check.
        return (directionList == null || directionList.size() == 0) ? null : directionList;
    }

    /**
     * 標識設定パータンを取得
     *
     * @return 標識設定パータン
     */
    public SignPattern getPatternType() {
        return patternType;
    }

    /**
     * 分岐時の、進行方向を取得
     * @return {@linkplain GuideSign.Direction}
     */
    public @Direction int getCurrentDirection() {
        return currentDirection;
    }

    /**
     * Source-only retention: the annotation marks direction ints for tools and is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {}

    private int getPixelFromDP(float dp) {
        // Converts dp to pixels by display density, truncated to int; for example 3dp at density
        // 2.0 gives 6px. Needs the context stored by getGuideSignView.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
