/*
 * Shared helpers for timestamps, the stored user and asset data. The logged-in UserInfo is
 * Java-serialized, Base64-encoded and kept in preferences under "UserInfo": saveUserInfo writes
 * it, readUserInfo reverses the steps, and clearUserInfo overwrites that key and "user_id" with
 * null. Asset text files are read whole by readFile, and getProvinces and getCitys parse that text
 * as JSON into lists of code/name maps. The static date formatter is shared by all callers of
 * formatMMddHHmm.
 */
package com.prisalia.eatathome.utils;

import android.content.Context;
import android.util.Log;

import com.prisalia.eatathome.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    public static SimpleDateFormat md = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Treats str as epoch milliseconds and formats it in the default time zone; if it does not
     * parse as a long, the exception is logged and the input is returned unchanged.
     */
    public static String formatMMddHHmm(String str) {
        long timel;
        try {
            timel = Long.parseLong(str);
            Date date = new Date(timel);
            str = md.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns null when nothing is stored or when decoding or deserializing fails, for example
     * after UserInfo's serialized form changes.
     */
    public static UserInfo readUserInfo() {
        String loginStr = PreferenceHelper.getString("UserInfo", null);
        UserInfo mUserInfo = null;
        if (loginStr != null) {
            try {
                byte[] base64 = Base64.decode(loginStr.getBytes());
                ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                ObjectInputStream bis = new ObjectInputStream(bais);
                mUserInfo = (UserInfo) bis.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUserInfo;
    }

    /**
     * An IOException during serialization is swallowed, so the stored value is then left as it
     * was.
     */
    public static void saveUserInfo(UserInfo mUserInfo) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(mUserInfo);
            String loginStr = Base64.encodeBytes(baos.toByteArray());
            PreferenceHelper.putString("UserInfo", loginStr);
        } catch (IOException e) {
        }

    }

    public static void clearUserInfo() {
        PreferenceHelper.putString("UserInfo", null);
        PreferenceHelper.putString("user_id", null);
    }

    public static String delHtmlTag(String inputString) {
        String htmlStr = inputString; // 含html标签的字符串
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;

        // Removes everything from "<" to the next ">", so "a < b > c" becomes "a  c". Entities
        // such as &amp; are not decoded.
        String regEx_html = "<([^>]*)>"; // 定义HTML标签的正则表达式

        p_script = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤html标签

        return htmlStr;// 返回文本字符串
    }

    /**
     * Returns "" when the asset cannot be opened or read, so callers see a failure as empty text.
     */
    public static String readFile(Context mContext, String filePath) {
        String str = "";
        try {
            InputStream inStream = mContext.getAssets().open(filePath);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }
            // The bytes are decoded with the platform default charset.
            str = stream.toString();
            stream.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;

    }

    /**
     * Expects an object whose "province" array holds items with "code" and "name"; each becomes a
     * map with those two keys, in array order.
     */
    public static List<Map<String, String>> getProvinces(Context mContext) {
        String provinces = readFile(mContext, "province.txt");
        Log.v("tag", "provinces:" + provinces);
        List<Map<String, String>> arrayList = null;
        try {
            // An empty or malformed file throws JSONException here, and the method then returns
            // null instead of a list.
            JSONObject j = new JSONObject(provinces);
            JSONArray jArray = j.getJSONArray("province");
            arrayList = new ArrayList<Map<String, String>>();
            for (int i = 0; i < jArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                String code = jArray.getJSONObject(i).getString("code");
                String name = jArray.getJSONObject(i).getString("name");
                map.put("code", code);
                map.put("name", name);
                arrayList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Every top-level key of city.txt becomes a map key whose value is a list of code/name maps.
     * Unlike getProvinces, any exception gives null.
     */
    public static Map<String, List> getCitys(Context mContext) {
        String citys = readFile(mContext, "city.txt");
        Map<String, List> map = null;
        try {
            JSONObject jObj = new JSONObject(citys);
            // For an empty JSON object names() returns null, so the loop throws and the method
            // returns null.
            JSONArray nameArray = jObj.names();
            map = new HashMap<String, List>();
            for (int i = 0; i < nameArray.length(); i++) {
                String cname = (String) nameArray.get(i);
                JSONArray arry = jObj.getJSONArray(cname);
                List arr =  new ArrayList<Map<String, String>>();
                for (int j = 0; j < arry.length(); j++) {
                    Map<String, String> amap = new HashMap<String, String>();
                    String code = arry.getJSONObject(j).getString("code");
                    String name = arry.getJSONObject(j).getString("name");
                    amap.put("code", code);
                    amap.put("name", name);
                    arr.add(amap);
                }
                map.put(cname, arr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;

    }


}
