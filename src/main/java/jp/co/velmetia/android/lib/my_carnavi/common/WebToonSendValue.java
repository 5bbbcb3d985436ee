/*
 * Defines six consecutive int codes, 0 to 5, named for web toon banner, screen, Twitter and notice
 * events.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

public class WebToonSendValue {

    public static final int WEB_TOON_BANNER_OPEN = 0;
    public static final int WEB_TOON_BANNER_Click = 1;
    public static final int WEB_TOON_SCREEN = 2;
    public static final int WEB_TOON_TWITTER_MISSIONARY = 3;
    public static final int WEB_TOON_TWITTER_TRANSITION = 4;
    public static final int WEB_TOON_NOTICE = 5;

}
