/*
 * Holds the author's fields once, next to that author's list of moments. Outside code can only
 * read the author fields; setList replaces the moment list whole.
 */
package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/**
 * A user's moments (/mf/moment/moments): the author once and the list of moments.
 */
public class DynamicUserListBean {
    private String uid;
    private String nickname;
    private String avatar;
    private int age;
    private String city;
    private int sex;
    private int level;
    /**
     * Null when nothing has set it; getList returns it as is.
     */
    private List<DynamicBean> list;

    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getAge() { return age; }
    public String getCity() { return city; }
    public int getSex() { return sex; }
    public int getLevel() { return level; }
    public List<DynamicBean> getList() { return list; }
    public void setList(List<DynamicBean> list) { this.list = list; }
}
