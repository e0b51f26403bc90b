/*
 * Builds and caches a two-level region list from the local base-info file. get reads the file once
 * and takes the "cityList" string. Each entry becomes a level-1 DivisionModel through parse, and
 * parse reads that entry's "city" string into level-2 children through parseChildren. The list
 * stays in a static field, so later calls return it without reading the file again.
 */
package com.zenlemex.chatapp.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.defaults.view.Division;

import tv.zenlemex.core.util.CloseUtils;

public class Divisions {

    /**
     * Static cache; once it is non-null, get returns it as is, even if parsing stopped part way.
     */
    private static List<DivisionModel> divisions;

    private static DivisionModel parse(JSONObject json) {
        DivisionModel division = new DivisionModel();
        try {
            //基本信息
            division.id = json.getInt("id");
            division.name = json.getString("name");
            division.lvl = 1;
            division.parent = null;
            division.parentId = json.getInt("parentId");

            division.children = new ArrayList<>();

            //子层级
            String cityString = json.getString("city");
            parseChildren(division, division.children, cityString);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return division;
    }

    private static void parseChildren(DivisionModel parent, List<Division> list, String province) {
        try {
            JSONArray ja = new JSONArray(province);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject c = ja.getJSONObject(i);
                DivisionModel city = new DivisionModel();
                city.id = c.getInt("id");
                city.name = c.getString("name");
                city.lvl = 2;
                city.parent = parent;
                city.parentId = c.getInt("parentId");

                list.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<DivisionModel> get(Context context) {
        if (divisions != null) {
            return divisions;
        }

        // The cache is set before parsing, so an empty file or a parse error leaves an empty or
        // partial list that every later call returns.
        divisions = new ArrayList<>(4000);
        try {
            String jsonObject = readJson(context);
            if (TextUtils.isEmpty(jsonObject)) {
                return divisions;
            }
            JSONObject jb = new JSONObject(jsonObject);
            String province = jb.getString("cityList");
            // cityList is likewise a string parsed again as a JSON array.
            JSONArray ja = new JSONArray(province);
            DivisionModel division;
            for (int i = 0; i < ja.length(); i++) {
                division = parse(ja.getJSONObject(i));
                divisions.add(division);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return divisions;
    }

    private static String readJson(Context context) {
        String json = null;
        InputStream is = null;
        try {
            File file = MFConfig.getInstance().getLocalBaseInfoFile();
            if (file == null || !file.exists()) {
                return null;
            }
            is = new FileInputStream(file);

            // available() is taken as the whole file length, and the count from the single read
            // sets how many bytes become the string.
            int size = is.available();

            byte[] buffer = new byte[size];

            int codeLen = is.read(buffer);

            is.close();

            // The bytes are decoded with the platform default charset.
            json = new String(buffer, 0, codeLen);
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an I/O error "[]" comes back; get then fails to parse it as an object, and the
            // JSONException leaves the list empty.
            return "[]";
        } finally {
            // closeQuietly also covers the path where read throws before the explicit close.
            CloseUtils.closeQuietly(is);
        }

        return json;
    }
}
