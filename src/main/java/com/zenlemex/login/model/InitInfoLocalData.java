/*
 * Holds locally kept profile-setup inputs; currentStep starts at 1.
 */
package com.zenlemex.login.model;

public class InitInfoLocalData {

    public int currentStep = 1;

    // 头像
    public String filePath;

    // 名字
    public String nickName;
    // 性别
    public int gender;
    // 生日
    public String birthday;
}
