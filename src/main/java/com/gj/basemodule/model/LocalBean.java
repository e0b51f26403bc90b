/*
 * Plain data holder grouping four lists. Base-info entries each carry a title and option/value
 * pairs. Mb entries hold left and right image strings, point strings and a colour. Video tips are
 * plain strings. City entries nest a list of child cities, each with a parentId. All fields are
 * public, and any list that is not set stays null.
 */
package com.gj.basemodule.model;

import java.util.List;

public class LocalBean {

    public List<BaseInfoDTO> baseInfo;
    public List<MbListDTO> mbList;
    public List<String> videoTips;
    public List<CityListDTO> cityList;

    public static class BaseInfoDTO {
        public String name;
        public String title;
        public List<OptionsDTO> options;

        public static class OptionsDTO {
            public String option;
            public int value;
        }
    }

    public static class MbListDTO {
        public int id;
        public String rightImg;
        public String rightImg9;
        public String color;
        public String leftImg9;
        public String leftImg;
        public String leftPoint;
        public String rightPoint;

    }

    public static class CityListDTO {
        public String id;
        public String name;
        public String parentId;
        public List<CityDTO> city;

        public static class CityDTO {
            public String name;
            public String id;
            public String parentId;
        }
    }
}
