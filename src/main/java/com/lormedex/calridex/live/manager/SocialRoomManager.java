/*
 * Tracks the seats of a multi-seat room. The host seat sits at position 0, and numbered seats 1 to
 * seatCount−1 are kept in seatList at index position−1. Two lazily built instances, primary and
 * secondary, live in static fields. setSeatList takes the host out of an incoming list, fills gaps
 * with empty seats while keeping lock flags, then marks the highest and lowest earners. Lookups by
 * mid, voice toggles and seat updates all go through getSeatList, which builds an all-empty list
 * on first use.
 */
package com.lormedex.calridex.live.manager;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.ControlAdmin;
import com.lormedex.calridex.live.model.OnSocialRoomVoice;
import com.lormedex.calridex.live.model.SocialAnchorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位管理器
 */
public class SocialRoomManager {

    public static final int MAX_SEATS = 7;
    public static final int MAX_SEATS_WITH_VIP = 9;

    private static volatile SocialRoomManager sPrimaryInstance;
    private static volatile SocialRoomManager sSecondaryInstance;

    /**
     * Read only in the constructor, so a change affects instances built afterwards, not existing
     * ones.
     */
    public static boolean isNineSeatMode = true;

    public static void clearInstance(boolean primary) {
        if (primary)
            sPrimaryInstance = null;
        else
            sSecondaryInstance = null;
    }

    public static SocialRoomManager getInstance(boolean primary) {
        if (primary) {
            if (sPrimaryInstance == null) {
                // Double-checked locking on the class; the volatile fields make the built instance
                // visible to other threads.
                synchronized (SocialRoomManager.class) {
                    if (sPrimaryInstance == null)
                        sPrimaryInstance = new SocialRoomManager();
                }
            }
            return sPrimaryInstance;
        
        } else {
            if (sSecondaryInstance == null) {
                synchronized (SocialRoomManager.class) {
                    if (sSecondaryInstance == null)
                        sSecondaryInstance = new SocialRoomManager();
                }
            }
            return sSecondaryInstance;
        }
    }

    public static SocialRoomManager getCurrentInstance() {
        // Throws when neither instance exists. When both exist, the primary wins.
        if (sSecondaryInstance == null && sPrimaryInstance == null)
            throw new NullPointerException("should invoke getInstance(boolean) at first");
        
        if (sPrimaryInstance != null)
            return sPrimaryInstance;
        else
            return sSecondaryInstance;
    }

    private List<SocialAnchorInfo> seatList;
    private SocialAnchorInfo hostSeat;
    private int seatCount;
    public boolean isShowingSeats;
    public ArrayList<ControlAdmin> adminList = new ArrayList<>();

    public SocialRoomManager() {
        // seatCount includes the host: 9 gives the host plus positions 1–8, and 7 gives the host
        // plus positions 1–6.
        seatCount = isNineSeatMode ? 9 : 7; // 默认座位数
    }

    @NonNull
    public List<SocialAnchorInfo> getSeatList() {
        if (seatList == null)
            fillEmptySeats(null);
        return seatList;
    }

    @Nullable
    public SocialAnchorInfo findPlayingSeat(String mid) {
        // Returns null without building seats when none exist yet, and never checks the host seat.
        // mid must be non-null.
        if (seatList == null)
            return null;

        for (SocialAnchorInfo bean : seatList) {
            if (mid.equals(bean.mid) && bean.isPlaying)
                return bean;
        }
        return null;
    }

    @NonNull
    public SocialAnchorInfo getHostSeat() {
        if (hostSeat == null)
            assignHostSeat((List<SocialAnchorInfo>) null);
        return hostSeat;
    }

    public void updateSeat(@NonNull SocialAnchorInfo socialAnchorInfo) {
        // Position 0 replaces the host. Any other position replaces the entry at index position−1
        // and inherits the old seat's lock flag. An out-of-range position is swallowed by the
        // catch, though the ranking still refreshes.
        if (socialAnchorInfo.position == 0) {
            hostSeat = socialAnchorInfo;
        } else {
            try {
                socialAnchorInfo.isLock = getSeatList().remove(socialAnchorInfo.position - 1).isLock;
                getSeatList().add(socialAnchorInfo.position - 1, socialAnchorInfo);
            } catch (Exception ignore) {
            }
        }
        refreshEarnRanking();
    }

    public void setSeatList(@Nullable List<SocialAnchorInfo> socialAnchorInfos) {
        assignHostSeat(socialAnchorInfos);
        fillEmptySeats(socialAnchorInfos);
        refreshEarnRanking();
    }

    public void resetSeats() {
        getHostSeat().isPlaying = false;
        // Clearing seatList drops all lock flags. The next getSeatList rebuilds empty seats with
        // no locks carried over.
        seatList = null;
    }

    public boolean hasPlayingAnchor() {
        if (getHostSeat().isPlaying)
            return true;
        for (SocialAnchorInfo bean : getSeatList()) {
            if (bean.isPlaying)
                return true;
        }

        return false;
    }

    /**
     * 关闭多个人的麦克风
     *
     * @param infos
     * @return 是否完全关闭成功
     */
    public boolean closeSeatVoices(List<OnSocialRoomVoice> infos) {
        // Returns false if any entry's mid differs from that seat's occupant; the matching entries
        // are still switched. Positions are 1-based and must lie within the seat list.
        // openSeatVoices follows the same rules.
        boolean isAllOpen = true;
        for (OnSocialRoomVoice info : infos) {
            int position = info.position;
            String mid = info.mid;
            SocialAnchorInfo bean = getSeatList().get(position - 1);
            if (bean.mid.equals(mid)) {
                bean.isOpenVoice = false;
            } else {
                isAllOpen = false;
            }
        }

        return isAllOpen;
    }

    /**
     * 开启多个人的麦克风
     *
     * @param infos
     * @return 是否完全开启成功
     */
    public boolean openSeatVoices(List<OnSocialRoomVoice> infos) {
        boolean isAllOpen = true;
        for (OnSocialRoomVoice info : infos) {
            int position = info.position;
            String mid = info.mid;
            SocialAnchorInfo bean = getSeatList().get(position - 1);
            if (bean.mid.equals(mid)) {
                bean.isOpenVoice = true;
            } else {
                isAllOpen = false;
            }
        }

        return isAllOpen;
    }

    /*
     * 是否开麦
     */
    public boolean isSeatVoiceOpen(int position, String mid) {
        SocialAnchorInfo info = getSeatList().get(position - 1);
        if (info.mid.equals(mid)) {
            return info.isOpenVoice;
        }
        return false;
    }

    public SocialAnchorInfo getSeat(@IntRange(from = 0, to = 8) int position) {
        if (position == 0)
            return getHostSeat();
        else
            return getSeatList().get(position - 1);
    }


    private void assignHostSeat(@Nullable List<SocialAnchorInfo> infos) {
        // The caller's list is modified: its first position-0 entry is removed and kept as host.
        // An existing host stays when the list has none, and only a missing host gets an empty
        // placeholder.
        if (infos != null) {
            for (SocialAnchorInfo bean : infos) {
                if (bean.position == 0) {
                    hostSeat = bean;
                    infos.remove(bean);
                    break;
                }
            }
        }

        if (hostSeat == null)
            hostSeat = SocialAnchorInfo.generateEmptyBean(0);
    }

    private void fillEmptySeats(@Nullable List<SocialAnchorInfo> infos) {
        if (infos == null)
            infos = new ArrayList<>();

        // 保留座位是否被锁
        if (seatList != null) {
            // Copies the lock onto any incoming seat whose position matches a locked old seat.
            for (SocialAnchorInfo bean : seatList) {
                for (SocialAnchorInfo tempBean : infos) {
                    if (bean.position == tempBean.position && bean.isLock) {
                        tempBean.isLock = true;
                    }
                }
            }
        }


        // temp marks occupied positions; a position of seatCount or more throws
        // ArrayIndexOutOfBoundsException. Each gap gets an empty seat inserted at index i−1, which
        // yields a position-ordered list when incoming seats are sorted. For example, with 9 seats
        // and positions {2,5}, inserts at indices 0, 2, 3, 5, 6 and 7 give e1,2,e3,e4,5,e6,e7,e8.
        int temp[] = new int[seatCount];
        for (SocialAnchorInfo bean : infos) {
            temp[bean.position] = 1;
        }

        for (int i = 1; i < temp.length; i++) {
            if (temp[i] == 0) {
                SocialAnchorInfo anchorInfo = SocialAnchorInfo.generateEmptyBean(i);
                infos.add(i - 1, anchorInfo);
                // 是否被锁
                if (seatList != null && seatList.get(i - 1).isLock) {
                    // Reads the old list by index i−1, relying on it already being ordered by
                    // position.
                    anchorInfo.isLock = true;
                }
            }
        }

        // The caller's list itself becomes seatList, so later changes to it show through.
        seatList = infos;
    }


    private void refreshEarnRanking() {
        // Only numbered seats are counted; the host seat is left out of both the playing count and
        // the earnings.
        int playingCount = 0;
        long max = 0;
        long min = Long.MAX_VALUE;

        for (SocialAnchorInfo bean : getSeatList()) {
            if (bean.isPlaying) {
                ++playingCount; // 记录正在开播的个数
            }
            if (TextUtils.isEmpty(bean.earnCoin))
                continue;
            // earnCoin must parse as a long; other text throws NumberFormatException.
            long current = Long.valueOf(bean.earnCoin);
            if (max < current)
                max = current;
            if (min > current)
                min = current;
        }

        // 如果只有一个在播或者座位上金币都相同，则不显示状态
        if (playingCount <= 1)
            return;
        
        if (max == min)
            return;

        // Example: earnings "10", "30" and "20" with two seats playing give max 30 and min 10, so
        // the "30" seat gets isFirst and the "10" seat gets isLast. Seats are matched by decimal
        // string, and every seat tied at max gets isFirst.
        for (SocialAnchorInfo bean : getSeatList()) {
            if (TextUtils.isEmpty(bean.earnCoin))
                continue;
            if (bean.earnCoin.equals("" + max)) {
                bean.isFirst = true;
            } else if (bean.earnCoin.equals("" + min)) {
                bean.isLast = true;
            }
        }
    }

    public boolean hasPlayingMid(String mid) {
        for (SocialAnchorInfo bean : getSeatList()) {
            if (mid.equals(bean.mid) && bean.isPlaying)
                return true;
        }
        return false;
    }

    public int getPositionByMid(String mid) {
        for (SocialAnchorInfo bean : getSeatList()) {
            if (mid.equals(bean.mid))
                return bean.position;
        }
        // Returns -1 when the mid isn't seated. The host isn't searched, so 0 is never returned.
        return -1;
    }

    public boolean isMidPlaying(String mid) {
        for (SocialAnchorInfo bean : getSeatList()) {
            if (mid.equals(bean.mid))
                return bean.isPlaying;
        }

        return false;
    }

    /**
     * @param position 播主离开座位，刷新用
     */
    public void clearSeat(int position) {
        // Does nothing before seats exist. The new empty seat replaces the old one without copying
        // its lock flag.
        if (seatList == null) return;
        SocialAnchorInfo info = SocialAnchorInfo.generateEmptyBean(position);
        seatList.set(position - 1, info);
    }

    public int getSeatCount() {
        return seatCount;
    }
}
