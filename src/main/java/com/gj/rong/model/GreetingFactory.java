/*
 * Builds the list of quick greeting items, one QuickItem per given text in input order. When the
 * input gives no text, it falls back to a fixed set of five built-in greetings. Which set it uses
 * depends on the current user's sex in UserInfoConfig.
 */
package com.gj.rong.model;

import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.List;

public class GreetingFactory {

    public static List<QuickItem> createGreetings(List<String> texts) {
        List<QuickItem> greetings = new ArrayList<>();
        // A null list throws NullPointerException here, because the for-each loop calls iterator()
        // on it; only a non-null empty list reaches the defaults.
        for (String text : texts) {
            greetings.add(new QuickItem(text));
        }
        // The defaults are used only when the list is still empty after the loop, so a single
        // supplied text suppresses all of them.
        if (greetings.isEmpty()) {
            // A sex value of exactly 1 picks the first five lines; any other value, including an
            // unset default, picks the second five.
            if (UserInfoConfig.getInstance().sex == 1) {
                greetings.add(new QuickItem("人总是会变的，从一开始的喜欢你，到后来的更喜欢你"));
                greetings.add(new QuickItem("好好照顾自己，不行就让我来照顾你"));
                greetings.add(new QuickItem("脑子真神奇，忙的要死，也要留个小缝儿想你"));
                greetings.add(new QuickItem("嗨，你最喜欢的一部电影是?"));
                greetings.add(new QuickItem("别人再好都是别人的，我不一样，我是你?"));
            } else {
                greetings.add(new QuickItem("直接点，我撩你行不行"));
                greetings.add(new QuickItem("小哥哥，你喜欢什么样子的女生呢？"));
                greetings.add(new QuickItem("我的笑可以给每个人，但我的爱只能给你"));
                greetings.add(new QuickItem("如果时间能倒退，你最想做什么？"));
                greetings.add(new QuickItem("可不可以做你的小公主，只吃糖不吃苦？"));
            }
        }
        return greetings;
    }
}
