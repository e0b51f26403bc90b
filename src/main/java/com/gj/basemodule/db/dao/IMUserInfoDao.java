/*
 * Declares the storage calls for chat users keyed by uid: bulk and single inserts, an update,
 * deletes by uid or of every row, two partial updates that return an int, a count, and reads by
 * uid, by nickname keyword or as an intimacy page given by offset and limit.
 */
package com.gj.basemodule.db.dao;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

/**
 * Access to the im_user_info table; {@link IMUserInfoDaoImpl} holds the statements.
 */
public interface IMUserInfoDao {
    void insertAll(IMUserInfo... users);

    void insertList(List<IMUserInfo> users);

    void update(IMUserInfo user);

    void deleteByUid(String uid);

    void deleteAll();

    int updateIntimacy(String uid, int intimacy, Long lastMsgTime);

    int updateLastMsgTime(String uid, long lastMsgTime);

    int count();

    List<IMUserInfo> getAll();

    IMUserInfo getByUid(String uid);

    List<IMUserInfo> searchByNickname(String keyword);

    List<IMUserInfo> getByIntimacy(int intimacy, int offset, int limit);

    List<IMUserInfo> getByIntimacyAndLastMsgTime(int intimacy, int offset, int limit, long lastMsgTime);
}
