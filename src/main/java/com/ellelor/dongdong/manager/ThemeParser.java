/*
 * Converts a JSON array of theme objects into ThemeInfo models, copying each element's "id" and
 * "theme" strings in array order.
 */
package com.ellelor.dongdong.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class ThemeParser {

    public static List<ThemeInfo> parseThemes(JSONArray themeArray) {
        List<ThemeInfo> themeInfoList = new ArrayList<>();
        for (int i = 0; i < themeArray.size(); i++) {
            ThemeInfo themeInfo = new ThemeInfo();
            // Every element must be a JSON object. A missing key yields null, and an empty array
            // gives an empty list.
            JSONObject themeJson = themeArray.getJSONObject(i);
            String id = themeJson.getString("id");
            String theme = themeJson.getString("theme");
            themeInfo.setId(id);
            themeInfo.setTheme(theme);
            themeInfoList.add(themeInfo);
        }
        return themeInfoList;
    }

}
