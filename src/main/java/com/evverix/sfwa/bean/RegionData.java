/*
 * Parses one JSON object into three lists: the "Point" and "SurveyPoint" arrays become typed
 * objects through fastjson, and the "Year" array is kept element by element. instance calls
 * getList for the first two keys and getListAsT for the third, then sets each list on a new
 * RegionData.
 */
package com.evverix.sfwa.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RegionData {
    private List<Points> point;
    private List<SurveyPoint> surveyPoint;
    private List<Integer> years;

    public List<Points> getPoint() {
        return point;
    }

    public List<SurveyPoint> getSurveyPoint() {
        return surveyPoint;
    }

    public void setPoint(List<Points> point) {
        this.point = point;
    }

    public void setSurveyPoint(List<SurveyPoint> surveyPoint) {
        this.surveyPoint = surveyPoint;
    }

    public List<Integer> getYears() {
        return years;
    }

    public void setYears(List<Integer> years) {
        this.years = years;
    }

    public static RegionData instance(JSONObject obj) {
        RegionData data = new RegionData();
        data.setPoint(getList(obj.getJSONArray("Point"), Points.class));
        data.setSurveyPoint(getList(obj.getJSONArray("SurveyPoint"), SurveyPoint.class));
        data.setYears(getListAsT(obj.getJSONArray("Year"), Integer.class));
        return data;
    }

    /**
     * A null or empty array yields a new empty ArrayList, otherwise a LinkedList; each element
     * must be a JSONObject or the cast throws ClassCastException.
     */
    public static <T> List<T> getList(JSONArray lst, Class<T> cls) {
        if (lst == null || lst.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> list = new LinkedList<>();
        for (Object obj: lst) {
            list.add(((JSONObject)obj).toJavaObject(cls));
        }
        return list;
    }
    /**
     * The class argument is not used. Elements are added by an unchecked cast, so their types are
     * not checked here and a mismatch shows only where an element is read as T.
     */
    public static <T> List<T> getListAsT(JSONArray lst, Class<T> ignored) {
        if (lst == null || lst.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> list = new LinkedList<>();
        for (Object obj: lst) {
            list.add((T) obj);
        }
        return list;
    }
}
