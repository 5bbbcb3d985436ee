/*
 * Plays navigation voice clips one after another on a dedicated worker thread. Callers build lists
 * of NaviSoundData and put them into the shared queue mSoundDataSetList, then interrupt the
 * thread. Most lists go at the tail, but start, reroute, tunnel and auto-reroute lists go at the
 * head. run() takes one list at a time and handles each item in one of three ways: it builds a
 * spoken guidance from several id fields, plays a minute clip chained to a fixed follow-up clip,
 * or plays a single raw resource. Each play step first polls until both MediaPlayers have
 * finished, so clips never overlap. stopThread() sets the exit flag, after which run() leaves its
 * loop and releases both players.
 */
package jp.co.velmetia.android.lib.my_carnavi.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.NaviSoundData;

/**
 * Runs as its own thread, so the methods that only enqueue return at once while the 100 ms
 * isPlaying polls inside play() block just this worker; the caller must call start() after
 * construction.
 */
public class NaviSoundThread extends Thread {

    static final String LOG_TAG = "Debug_NaviSoundThread";

    /**
     * Main player used for every clip; it is reset before each new data source because
     * setDataSource is only accepted on an idle player.
     */
    private MediaPlayer mMediaiPlayer;
    /**
     * Gets a data source only in playMinuteLastComment, where it is chained to start right after
     * mMediaiPlayer; every other path only waits on it, stops it or resets it.
     */
    private MediaPlayer lastCommentAfterMinutePlayer;

    /**
     * Set only by stopThread; it ends the run loop and makes every remaining part of a composite
     * guidance item be skipped.
     */
    private boolean mExit = false;
    /**
     * When false, play() and playMinuteLastComment do nothing, so run keeps removing queued items
     * without sounding them; changed by muteSound and startPlayer.
     */
    private boolean mIsPlay = true;
    /**
     * play() treats obj as a file name under Common.SOUND_PATH with ".mp3" appended.
     */
    private short INTERSECTION = 1;
    /**
     * play() treats obj as a raw resource id and builds an android.resource URI from it.
     */
    private short EXTRA = 2;

    // デフォルトはナビ音あり（基本的にtrue）
    private boolean mIsNaviTingTong = true;

    /**
     * 音声データのリスト（配列型）
     */
    private ArrayList<ArrayList<NaviSoundData>> mSoundDataSetList;
    /**
     * The list run() is currently working through; items are removed from its front as they are
     * played.
     */
    private ArrayList<NaviSoundData> mNaviSoundDataSet;

    /**
     * The item being played; playMinuteLastComment reads its custom resource id, so it relies on
     * run() having set this first.
     */
    private NaviSoundData mNaviSoundData;

    private Context mContext;

    private String packageName;

    /**
     * Delegates to the other constructor, then overrides the chime flag; false leaves out the
     * leading s02_ao04 clip in run, playRerouteSound and playTrafficSound.
     */
    public NaviSoundThread(Context context, boolean isNaviTingTong) {
        this(context);
        this.mIsNaviTingTong = isNaviTingTong;
    }

    /**
     * Both players are created here on STREAM_MUSIC without looping, so the null checks elsewhere
     * only matter if a player is later replaced.
     */
    public NaviSoundThread(Context context) {
        super("NAVI_SOUND");

        this.mContext = context;
        this.mSoundDataSetList = new ArrayList<>();

        mMediaiPlayer = new MediaPlayer();
        mMediaiPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaiPlayer.setLooping(false);

        lastCommentAfterMinutePlayer = new MediaPlayer();
        lastCommentAfterMinutePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        lastCommentAfterMinutePlayer.setLooping(false);

        packageName = mContext.getPackageName();
    }

    /**
     * Stopping the players first makes the isPlaying polls in play() end quickly, so the worker
     * can reach its mExit checks; the players are released in run(), not here.
     */
    public void stopThread() {

        if (mMediaiPlayer != null && mMediaiPlayer.isPlaying()) {
            mMediaiPlayer.stop();
        }

        if (lastCommentAfterMinutePlayer != null && lastCommentAfterMinutePlayer.isPlaying()) {
            lastCommentAfterMinutePlayer.stop();
        }

        this.mExit = true;
        // Wakes run() from wait() so it sees mExit; an interrupt that arrives during a sleep in
        // play() is caught and ignored, and the loop still ends at the next mExit check.
        this.interrupt();
        // Each inner list is cleared as well as the outer list; addSoundDataSet stores the
        // caller's list object itself, so that list is emptied too.
        synchronized (mSoundDataSetList) {
            if (mSoundDataSetList != null && mSoundDataSetList.size() > 0) {
                for (int i = 0; i < mSoundDataSetList.size(); i++) {
                    mSoundDataSetList.get(i).clear();
                }

                mSoundDataSetList.clear();
            }
        }
    }

    /**
     * 現在再生中の個別の音声以外の、次に再生するデータを追加
     */
    public void addSoundData(NaviSoundData naviSoundData) {
        // Wraps the single item in its own one-element set, so it plays as a separate set after
        // everything already queued.
        ArrayList<NaviSoundData> list = new ArrayList<>();
        list.add(naviSoundData);
        synchronized (mSoundDataSetList) {
            mSoundDataSetList.add(list);
        }
        // If run() is not in wait() at this moment, the interrupt flag stays set and its next
        // wait() throws at once; because run() always checks the queue before waiting, a new set
        // is never left unplayed.
        interrupt();
    }

    /**
     * 現在再生中の音声以外の、次に再生するデータを追加
     */
    public void addSoundDataSet(ArrayList<NaviSoundData> naviSoundDataSet) {
        // The list is stored as is, so run() later empties it item by item while playing it.
        synchronized (mSoundDataSetList) {
            mSoundDataSetList.add(naviSoundDataSet);
        }
        interrupt();
    }

    /**
     * 分告知後の時間を再生するメソッド
     */
    public void playMinuteLastComment() {

        // Waits for both players to go quiet and resets them. It then prepares the fixed follow-up
        // clip on the second player and chains it with setNextMediaPlayer. Finally it starts the
        // current item's minute clip on the main player. It returns right after start(), and the
        // next play call waits for both clips.
        if (mIsPlay && !GlobalConfig.isNaviCallSoundMute) {

            if (mMediaiPlayer != null) {
                while (mMediaiPlayer.isPlaying()) {
                    try {
                        sleep(100);
                    } catch (Exception e) {
                    }
                }
                mMediaiPlayer.reset();
            }

            if (lastCommentAfterMinutePlayer != null) {
                while (lastCommentAfterMinutePlayer.isPlaying()) {
                    try {
                        sleep(100);
                    } catch (Exception e) {
                    }                }

                lastCommentAfterMinutePlayer.reset();
            }

            if (mMediaiPlayer == null) {
                mMediaiPlayer = new MediaPlayer();
            }
            if (lastCommentAfterMinutePlayer == null) {
                lastCommentAfterMinutePlayer = new MediaPlayer();
            }

            // Fixed clip that always follows the minute clip in this chain.
            Uri uri2 = Uri.parse(String.format(Locale.JAPAN,
                    "android.resource://%s/%s", packageName, R.raw.arrivaltime02_three_tenth_of_gap));

            try {
                // The second player is prepared before it is passed to setNextMediaPlayer, because
                // MediaPlayer requires the next player to be in the prepared state.
                lastCommentAfterMinutePlayer.setDataSource(mContext, uri2);
                lastCommentAfterMinutePlayer.prepare();

                lastCommentAfterMinutePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                    }
                });

                // Uses mNaviSoundData set by run(); run() is the only caller of this method here.
                Uri uri1 = Uri.parse(String.format(Locale.JAPAN,
                        "android.resource://%s/%s", packageName, mNaviSoundData.getCustomResourceId()));
                mMediaiPlayer.setDataSource(mContext, uri1);
                // 分の音声の再生後に続けて再生する
                mMediaiPlayer.setNextMediaPlayer(lastCommentAfterMinutePlayer);

                mMediaiPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                mMediaiPlayer.prepare();
                mMediaiPlayer.start();
            } catch (Exception e) {
                // Any failure in the chain is logged and the item is dropped; run() moves on to
                // the next item.
                LogUtil.e("playMinuteLastComment", "\uc5d0\ub7ec" + e);
            }
        }
    }

    @Override
    public void run() {

        while (!mExit) {
            // Holding this monitor is required for wait(). It also means that a play() call from
            // another thread, such as playArrivalSound, blocks until this worker finishes the
            // whole set or goes back to wait().
            synchronized (this) {
                ArrayList<NaviSoundData> nextSet = null;
                // The queue lock is held only while the head is removed, not during playback, so
                // producers can add sets while clips are playing.
                synchronized (mSoundDataSetList) {
                    if (mSoundDataSetList.size() > 0) {
                        // Takes sets in FIFO order. Sets inserted at index 0 jump ahead of queued
                        // sets, but not ahead of the set already being played.
                        nextSet = mSoundDataSetList.remove(0);
                    }
                }
                if (nextSet != null) {

                    mNaviSoundDataSet = nextSet;

                    while (mNaviSoundDataSet.size() > 0) {
                        mNaviSoundData = mNaviSoundDataSet.remove(0);

                        // A custom id of 0 or -1 marks a composite guidance built from the other
                        // fields. mExit also forces this branch, where every part checks !mExit,
                        // so nothing is played once the thread is stopping.
                        if (mNaviSoundData.getCustomResourceId() == 0
                                || mNaviSoundData.getCustomResourceId() == -1
                                || mExit) {

                            // Because && binds tighter than ||, the chime plays when the highway
                            // type is not 3 and either a distance sound is set or the highway type
                            // is neither 2 nor 8. For example, distance -1 with highway 2 gives no
                            // chime, distance -1 with highway 5 gives a chime, and highway 3 never
                            // does.
                            if ((mNaviSoundData.getDistanceSoundType() != -1 ||
                                    mNaviSoundData.getHighwayType() != 2 && mNaviSoundData.getHighwayType() != 8)
                                    && mNaviSoundData.getHighwayType() != 3) {

                                if (mIsNaviTingTong && !mExit) {
                                    play(EXTRA, R.raw.s02_ao04); // アオ
                                }
                            }
                            // Parts play in a fixed order: chime, distance, intersection name,
                            // highway, current direction, additional, next direction; a field of
                            // -1 skips its part.
                            if (mNaviSoundData.getDistanceSoundType() != -1 && !mExit) {
                                play(EXTRA, mNaviSoundData.getDistanceSoundType());
                            }

                            // The intersection name plays only together with a distance sound, and
                            // as a file rather than a raw resource.
                            if (mNaviSoundData.getDistanceSoundType() != -1 &&
                                    mNaviSoundData.getIntersectionNameId() != null &&
                                    !mExit) {
                                play(INTERSECTION, mNaviSoundData.getIntersectionNameId());
                            }
                            if (mNaviSoundData.getHighwaySoundId() != -1 && !mExit) {
                                play(EXTRA, mNaviSoundData.getHighwaySoundId());
                            }

                            if (mNaviSoundData.getCurrentDirectionSoundId() != -1 && !mExit) {
                                play(EXTRA, mNaviSoundData.getCurrentDirectionSoundId());
                            }
                            if (mNaviSoundData.getAdditionalSoundId() != -1 && !mExit) {
                                play(EXTRA, mNaviSoundData.getAdditionalSoundId());
                            }
                            if (mNaviSoundData.getNextDirectionSoundId() != -1 && !mExit) {
                                play(EXTRA, mNaviSoundData.getNextDirectionSoundId());
                            }
                        } else if (mNaviSoundData.isMinuteComment()) {
                            // Items flagged as minute comments, which only playArrivalTimeSound
                            // sets here, go through the chained two-player path.
                            playMinuteLastComment();
                        } else {
                            play(EXTRA, mNaviSoundData.getCustomResourceId());
                        }
                    }
                } else {
                    try {
                        // Nothing here calls notify, so only interrupt() wakes this wait. The
                        // enqueue methods interrupt after adding a set.
                        wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        } // while exit block

        // Cleanup runs on the worker thread after the loop, so the players are not released while
        // a clip from this thread is still being set up.
        if (mMediaiPlayer != null) {
            mMediaiPlayer.stop();
            mMediaiPlayer.release();
        }

        if (lastCommentAfterMinutePlayer != null) {
            lastCommentAfterMinutePlayer.stop();
            lastCommentAfterMinutePlayer.release();
        }
    }

    /**
     * Synchronized on this, so the worker and outside callers never drive the players at the same
     * time. Each call waits for the previous clip to end and then returns right after starting its
     * own clip. A type other than 1 or 2 only waits and resets.
     */
    public synchronized void play(int type, Object obj) {

        synchronized (obj) {
            if (mIsPlay && !GlobalConfig.isNaviCallSoundMute) {

                if (mMediaiPlayer != null) {
                    // Polls every 100 ms; interrupts from the enqueue methods land here and are
                    // swallowed, so they do not cut a clip short.
                    while (mMediaiPlayer.isPlaying()) {
                        try {
                            sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    mMediaiPlayer.reset();
                }

                if (lastCommentAfterMinutePlayer != null) {
                    while (lastCommentAfterMinutePlayer.isPlaying()) {
                        try {
                            sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    lastCommentAfterMinutePlayer.reset();
                }

                // 交差点名を再生する場合
                if (type == INTERSECTION) {
                    // For example, obj "123" gives SOUND_PATH followed by "123.mp3".
                    String path = Common.SOUND_PATH + obj.toString() + ".mp3";
                    File file = null;
                    try {
                        file = new File(path);
                    } catch (Exception e) {
                        return;
                    }
                    boolean exists;
                    try {
                        exists = file.exists();
                    } catch (Exception e) {
                        return;
                    }

                    // A missing file is skipped silently; the guidance continues with the next
                    // part.
                    if (exists) {
                        try {
                            if (mMediaiPlayer == null) {
                                mMediaiPlayer = new MediaPlayer();
                            }

                            mMediaiPlayer.setDataSource(path);
                            mMediaiPlayer.prepare();
                            mMediaiPlayer.start();

                        } catch (Exception e) {
                        }
                    }
                }
                // raw resource アクセス
                else if (type == EXTRA) {
                    // Errors in setDataSource, prepare or start are swallowed, so a bad id simply
                    // produces no sound.
                    try {
                        if (mMediaiPlayer == null) {
                            mMediaiPlayer = new MediaPlayer();
                        }

                        Uri uri = Uri.parse(String.format(Locale.JAPAN,
                                "android.resource://%s/%s", packageName, obj));

                        mMediaiPlayer.setDataSource(mContext, uri);

                        mMediaiPlayer.prepare();
                        mMediaiPlayer.start();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 案内開始の音声データをリストの先頭に追加
     */
    public void playNaviStartSound() {

        // Queued at the head, so these two clips play before any set that has not started yet.
        NaviSoundData naviSoundData1 = new NaviSoundData();
        naviSoundData1.setCustomResourceId(R.raw.s00001);

        NaviSoundData naviSoundData2 = new NaviSoundData();
        naviSoundData2.setCustomResourceId(R.raw.s00002);

        ArrayList<NaviSoundData> list = new ArrayList<>();
        list.add(naviSoundData1);
        list.add(naviSoundData2);

        synchronized (mSoundDataSetList) {
            mSoundDataSetList.add(0, list);
        }
        interrupt();
    }

    /**
     * 到達時刻の音声データを追加
     */
    public void playArrivalTimeSound(boolean isShort, int hourOrDistance, int minuteOrESMUnit) {
        // Short form queues [arrivaltime01, hour, minute], where the minute item is flagged so
        // that the fixed follow-up clip is chained after it. Long form queues [arrivaltime04,
        // hour, minute, arrivaltime03]. If a looked-up id comes back as 0 or -1, run() treats that
        // item as composite guidance.
        NaviSoundData naviSoundData1 = new NaviSoundData();
        NaviSoundData naviSoundData4 = new NaviSoundData();

        if (isShort) {
            naviSoundData1.setCustomResourceId(R.raw.arrivaltime01);
        } else {
            naviSoundData1.setCustomResourceId(R.raw.arrivaltime04);
            naviSoundData4.setCustomResourceId(R.raw.arrivaltime03);
        }

        NaviSoundData naviSoundData2 = new NaviSoundData();
        naviSoundData2.setCustomResourceId(naviSoundData2.getArrivalHourSoundId(hourOrDistance));

        NaviSoundData naviSoundData3 = new NaviSoundData();
        naviSoundData3.setCustomResourceId(naviSoundData3.getArrivalMinuteSoundId(minuteOrESMUnit));
        if (isShort) {
            // This flag sends the item to playMinuteLastComment instead of a plain play().
            naviSoundData3.setMinuteComment(true);
        }

        ArrayList<NaviSoundData> list = new ArrayList<>();
        // 再生の順番に音声データを配列に補充
        list.add(naviSoundData1);
        list.add(naviSoundData2);
        list.add(naviSoundData3);
        if (!isShort) {
            list.add(naviSoundData4);
        }

        synchronized (mSoundDataSetList) {
            mSoundDataSetList.add(list);
        }
        interrupt();
    }

    /**
     * 再検索・再誘導かかる
     */
    public void playRerouteSound(boolean isReguidance) {

        // 積まれている他のリストを破棄
        synchronized (mSoundDataSetList) {
            // Only queued sets are dropped; the set run() is already working through has left the
            // queue, so its remaining items still play before this reroute set.
            if (mSoundDataSetList != null && mSoundDataSetList.size() > 0) {
                for (int i = 0; i < mSoundDataSetList.size(); i++) {
                    mSoundDataSetList.get(i).clear();
                }

                mSoundDataSetList.clear();
            }
        }

        // 再生中の音声も停止
        if (mMediaiPlayer != null && mMediaiPlayer.isPlaying()) {
            // Stopping ends the current clip and the worker's isPlaying poll; the next play()
            // resets the player before reusing it.
            mMediaiPlayer.stop();
        }

        if (lastCommentAfterMinutePlayer != null && lastCommentAfterMinutePlayer.isPlaying()) {
            lastCommentAfterMinutePlayer.stop();
            lastCommentAfterMinutePlayer.reset();
        }

        ArrayList<NaviSoundData> list = new ArrayList<NaviSoundData>();

        // Example: chime on and isReguidance true gives [s02_ao04, r00002]; with isReguidance
        // false, r00001 comes between them.
        if (mIsNaviTingTong) {
            // アオで始まる
            NaviSoundData naviAoSound = new NaviSoundData();
            naviAoSound.setCustomResourceId(R.raw.s02_ao04); // アオ
            list.add(naviAoSound);
        }

        if (!isReguidance) {
            NaviSoundData naviSoundData1 = new NaviSoundData();
            naviSoundData1.setCustomResourceId(R.raw.r00001);
            list.add(naviSoundData1);
        }
        NaviSoundData naviSoundData2 = new NaviSoundData();
        naviSoundData2.setCustomResourceId(R.raw.r00002);
        list.add(naviSoundData2);

        synchronized (mSoundDataSetList) {
            mSoundDataSetList.add(0, list);
        }
        interrupt();
    }

    /**
     * 渋滞音声 .raw resources をセット
     */
    public void playTrafficSound(int kind) {
        // Kind 1, 2, 3 or 7 selects the main clip; any other kind returns before anything is
        // queued. The set is [chime if enabled, main, p00001] and goes at the tail.
        ArrayList<NaviSoundData> mNaviSoundArray = new ArrayList<>(3);
        if (mIsNaviTingTong) {
            // アオで始まる
            NaviSoundData naviAoSound = new NaviSoundData();
            naviAoSound.setCustomResourceId(R.raw.s02_ao04); // アオ
            mNaviSoundArray.add(naviAoSound);
        }

        NaviSoundData mainSoundData = new NaviSoundData();

        // 渋滞・規制情報の本文
        if (kind == 1) {
            mainSoundData.setCustomResourceId(R.raw.c02000);
        } else if (kind == 2) {
            mainSoundData.setCustomResourceId(R.raw.c01000);
        } else if (kind == 3) {
            mainSoundData.setCustomResourceId(R.raw.c00500);
        } else if (kind == 7) {
            mainSoundData.setCustomResourceId(R.raw.e00002);
        } else {
            return;
        }

        NaviSoundData naviSoundYesNo = new NaviSoundData();

        naviSoundYesNo.setCustomResourceId(R.raw.p00001);

        mNaviSoundArray.add(mainSoundData);
        mNaviSoundArray.add(naviSoundYesNo);
        synchronized (mSoundDataSetList) {
            this.mSoundDataSetList.add(mNaviSoundArray);
        }
        interrupt();
    }

    /**
     * 規制・渋滞情報の音声データを追加
     */
    public void
    playKiseiSound(int jam, int linePlace, int kind1) {
        // jam selects the main clip from 1, 2, 3, 7 or 8; other values return without queuing. A
        // mapped linePlace gives a place clip, and kind1 gives a content clip from
        // naviKiseiSoundType2 and an alternative from naviKiseiSoundType3.
        NaviSoundData mainSoundData = new NaviSoundData();
        if (jam == 1) {
            mainSoundData.setCustomResourceId(R.raw.c02000);
        } else if (jam == 2) {
            mainSoundData.setCustomResourceId(R.raw.c01000);
        } else if (jam == 3) {
            mainSoundData.setCustomResourceId(R.raw.c00500);
        } else if (jam == 8) {
            mainSoundData.setCustomResourceId(R.raw.c00200);
        } else if (jam == 7) {
            mainSoundData.setCustomResourceId(R.raw.c00001);
        } else {
            return;
        }
        // 渋滞・規制情報の内容
        NaviSoundData mediumSoundData = new NaviSoundData();
        NaviSoundData mediumSoundData2 = new NaviSoundData();
        NaviSoundData naviSoundNo = new NaviSoundData();

        mediumSoundData.setCustomResourceId(naviKiseiSoundType(linePlace));
        mediumSoundData2.setCustomResourceId(naviKiseiSoundType2(kind1));
        naviSoundNo.setCustomResourceId(naviKiseiSoundType3(kind1));

        ArrayList<NaviSoundData> list = new ArrayList<NaviSoundData>(3);

        // With both mapped, the order is main, kind1 clip, then place clip. With linePlace
        // unmapped, the set is main plus the naviKiseiSoundType3 clip. For example, jam 1,
        // linePlace 2 and kind1 4 give [c02000, ks00104].
        if ((naviKiseiSoundType(linePlace) != 0)
                && (naviKiseiSoundType2(kind1) != 0)) {
            list.add(mainSoundData);
            list.add(mediumSoundData2);
            list.add(mediumSoundData);

            synchronized (mSoundDataSetList) {
                this.mSoundDataSetList.add(list);
            }
        } else {
            if (naviKiseiSoundType(linePlace) == 0) {
                list.add(mainSoundData);
                list.add(naviSoundNo);
                synchronized (mSoundDataSetList) {
                    this.mSoundDataSetList.add(list);
                }
            } else if (naviKiseiSoundType2(kind1) == 0) {
                list.add(mainSoundData);
                list.add(mediumSoundData);
                synchronized (mSoundDataSetList) {
                    this.mSoundDataSetList.add(list);
                }
            }
        }
        interrupt();
    }

    /**
     * トンネル内案内 .raw resources をセット
     */
    public void playTunnelSound() {
        // Queued at the head as [e00002, tunnel, u00002].
        NaviSoundData mainSoundData = new NaviSoundData();
        mainSoundData.setCustomResourceId(R.raw.e00002);
        NaviSoundData naviTunnel = new NaviSoundData();
        naviTunnel.setCustomResourceId(R.raw.tunnel);
        NaviSoundData naviTunnelend = new NaviSoundData();
        naviTunnelend.setCustomResourceId(R.raw.u00002);

        ArrayList<NaviSoundData> list = new ArrayList<NaviSoundData>();
        list.add(mainSoundData);
        list.add(naviTunnel);
        list.add(naviTunnelend);

        synchronized (mSoundDataSetList) {
            this.mSoundDataSetList.add(0, list);
        }
        interrupt();
    }

    /**
     * 音声のミュートを切り替える
     */
    public void muteSound(boolean isMute) {
        // Unmuting only sets the flag. Muting stops both players and clears the flag, so items
        // taken from the queue while muted are dropped rather than held back.
        if (!isMute) {
            mIsPlay = true;
        } else {
            if (mMediaiPlayer != null && mMediaiPlayer.isPlaying()) {
                mMediaiPlayer.stop();
            }

            if (lastCommentAfterMinutePlayer != null && lastCommentAfterMinutePlayer.isPlaying()) {
                lastCommentAfterMinutePlayer.stop();
                lastCommentAfterMinutePlayer.reset();
            }
            mIsPlay = false;
        }
    }

    /**
     * 音声再生可能状態に変更
     */
    public void startPlayer() {
        // Has the same effect as muteSound(false).
        mIsPlay = true;
    }

    /**
     * 到着したことを音声案内
     */
    public void playArrivalSound(int poiId) {
        // 音声リスト内の他音声の再生が終わるのを待って到着音声を手動でPlay
        while (mSoundDataSetList.size() != 0) {
            // Runs on the caller's thread. An empty queue only means run() has taken the last set,
            // not that it has finished playing it. The play() calls below then wait on this
            // monitor until the worker is done with that set.
            try {
                sleep(100);
            } catch (InterruptedException e) {
            }
        }

        // For example, poiId 1 plays p00005_mpoi, r00010b and s00005 in turn; the caller stays
        // blocked until the last of them starts.
        if (poiId == 1) {
            play(EXTRA, R.raw.p00005_mpoi);
        } else {
            play(EXTRA, R.raw.p00005);
        }
        play(EXTRA, R.raw.r00010b);
        play(EXTRA, R.raw.s00005);
    }

    /**
     * オービス音声データを追加
     */
    public void playOrbisSound() {
        // Appended at the tail, so it waits for every set queued before it.
        NaviSoundData orbisSound = new NaviSoundData();
        orbisSound.setCustomResourceId(R.raw.orbis01);

        ArrayList<NaviSoundData> arrayList = new ArrayList<NaviSoundData>();
        arrayList.add(orbisSound);

        synchronized (mSoundDataSetList) {
            mSoundDataSetList.add(arrayList);
        }

        interrupt();
    }

    /**
     * 自動リルート音声ガイドを追加
     */
    public void playAutoRerouteSound() {
        // 積まれている他のリストを破棄
        synchronized (mSoundDataSetList) {
            // Same clearing and stopping as playRerouteSound, except that the second player is
            // stopped here without a reset; then one auto_reroute clip is queued at the head.
            if (mSoundDataSetList != null && mSoundDataSetList.size() > 0) {
                for (int i = 0; i < mSoundDataSetList.size(); i++) {
                    mSoundDataSetList.get(i).clear();
                }

                mSoundDataSetList.clear();
            }
        }

        // 再生中の音声も停止
        if (mMediaiPlayer != null && mMediaiPlayer.isPlaying()) {
            mMediaiPlayer.stop();
        }

        if (lastCommentAfterMinutePlayer != null && lastCommentAfterMinutePlayer.isPlaying()) {
            lastCommentAfterMinutePlayer.stop();
        }

        NaviSoundData autoSound = new NaviSoundData();
        autoSound.setCustomResourceId(R.raw.auto_reroute);

        ArrayList<NaviSoundData> arrayList = new ArrayList<NaviSoundData>();
        arrayList.add(autoSound);

        synchronized (mSoundDataSetList) {
            mSoundDataSetList.add(0, arrayList);
        }
        interrupt();
    }

    /**
     * Maps 1 and 3 to 9 to place clips; 2 and any other value return 0, which playKiseiSound
     * treats as having no place clip.
     */
    private int naviKiseiSoundType(int kind) {
        int mKindType = 0;
        switch (kind) {
            case 1:
                mKindType = R.raw.ks00001;
                break;
            case 3:
                mKindType = R.raw.ks00007;
                break;
            case 4:
                mKindType = R.raw.ks00008;
                break;
            case 5:
                mKindType = R.raw.ks00009;
                break;
            case 6:
                mKindType = R.raw.ks00010;
                break;
            case 7:
                mKindType = R.raw.ks00011;
                break;
            case 8:
                mKindType = R.raw.ks00012;
                break;
            case 9:
                mKindType = R.raw.ks00013;
                break;
        }

        return mKindType;
    }

    // -------------------------------------------------------------------------------------
    private int naviKiseiSoundType2(int info) {
        // Maps 1 to 5 to gs00001 to gs00005 and 6 to 9 to gs00007 to gs00010; any other value
        // returns 0.
        int mInfoType = 0;
        switch (info) {
            case 1:
                mInfoType = R.raw.gs00001;
                break;
            case 2:
                mInfoType = R.raw.gs00002;
                break;
            case 3:
                mInfoType = R.raw.gs00003;
                break;
            case 4:
                mInfoType = R.raw.gs00004;
                break;
            case 5:
                mInfoType = R.raw.gs00005;
                break;
            case 6:
                mInfoType = R.raw.gs00007;
                break;
            case 7:
                mInfoType = R.raw.gs00008;
                break;
            case 8:
                mInfoType = R.raw.gs00009;
                break;
            case 9:
                mInfoType = R.raw.gs00010;
                break;
        }

        return mInfoType;
    }

    // -------------------------------------------------------------------------------------
    private int naviKiseiSoundType3(int info) {
        // Maps 1 to 7 and 9 to ks001xx clips; 8 and any other value return 0.
        int mInfoType = 0;
        switch (info) {
            case 1:
                mInfoType = R.raw.ks00101;
                break;
            case 2:
                mInfoType = R.raw.ks00102;
                break;
            case 3:
                mInfoType = R.raw.ks00103;
                break;
            case 4:
                mInfoType = R.raw.ks00104;
                break;
            case 5:
                mInfoType = R.raw.ks00105;
                break;
            case 6:
                mInfoType = R.raw.ks00106;
                break;
            case 7:
                mInfoType = R.raw.ks00107;
                break;
            case 9:
                mInfoType = R.raw.ks00109;
                break;
        }

        return mInfoType;
    }

}
