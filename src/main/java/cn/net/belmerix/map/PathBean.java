/*
 * Holds one route segment built from a JSON object: path id, the two node names and titles, and
 * the cost, all read as strings. The constructor resolves each node name to a PlaceBean through
 * DBSearch.getPlaceBeanbyId, and Map_coverView draws a line between the two places' coordinates.
 */
package cn.net.belmerix.map;

import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;

import org.json.JSONObject;

/**
 * 地图路线数据类
 *
 * One route segment from the server's JSON, with both end nodes resolved to PlaceBean through
 * the database.
 */
public class PathBean {


    /** 代表路径的ID */
    String pathid;

    /*** 从哪个节点走 */
    String fromNodeName;

    /*** 起点节点标题*/
    String fromNodeTitle;

    /*** 去哪个节点 */
    String toNodeName;

    /*** 终点节点标题*/
    String toNodeTitle;

    /**
     * Kept as the raw string; nothing here parses it.
     */
    String cost;

    /** 对应起点节点的placebean对象*/
    PlaceBean fromPlaceBean;

    /** 对应去节点的placebean对象*/
    PlaceBean toPlaceBean;

    /*** db 工具类*/
    public DBSearch dbSearch;

    /***
     * 路径数据类构造函数
     */
    public PathBean(JSONObject jsonObj, DBSearch dbSearch) {
        super();
        // Fields are filled in order, and any failure (missing key, short name, failing lookup) is
        // caught and printed, leaving that field and every later one null. E.g. a missing "Cost"
        // leaves cost and both place beans null.
        try {
            pathid = jsonObj.getString("pathid");
            // Titles come from the keys "1" and "2", names from FromNodeName and ToNodeName.
            fromNodeTitle = jsonObj.getString("1");
            fromNodeName = jsonObj.getString("FromNodeName");
            toNodeTitle = jsonObj.getString("2");
            toNodeName = jsonObj.getString("ToNodeName");
            cost = jsonObj.getString("Cost");
            // 节点名从第5个字符开始为placeid
            String placeid_f = fromNodeName.substring(5);
            fromPlaceBean = dbSearch.getPlaceBeanbyId(placeid_f);
            String placeid_t = toNodeName.substring(5);
            toPlaceBean = dbSearch.getPlaceBeanbyId(placeid_t);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getPathid() {
        return pathid;
    }

    public void setPathid(String pathid) {
        this.pathid = pathid;
    }

    public String getFromNodeName() {
        return fromNodeName;
    }

    public void setFromNodeName(String fromNodeName) {
        this.fromNodeName = fromNodeName;
    }

    public String getFromNodeTitle() {
        return fromNodeTitle;
    }

    public void setFromNodeTitle(String fromNodeTitle) {
        this.fromNodeTitle = fromNodeTitle;
    }

    public String getToNodeName() {
        return toNodeName;
    }

    public void setToNodeName(String toNodeName) {
        this.toNodeName = toNodeName;
    }

    public String getToNodeTitle() {
        return toNodeTitle;
    }

    public void setToNodeTitle(String toNodeTitle) {
        this.toNodeTitle = toNodeTitle;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public PlaceBean getFromPlaceBean() {
        return fromPlaceBean;
    }

    public void setFromPlaceBean(PlaceBean fromPlaceBean) {
        this.fromPlaceBean = fromPlaceBean;
    }

    public PlaceBean getToPlaceBean() {
        return toPlaceBean;
    }

    public void setToPlaceBean(PlaceBean toPlaceBean) {
        this.toPlaceBean = toPlaceBean;
    }

    @Override
    public String toString() {
        // Titles and place beans are left out.
        return "PathBean id:" + pathid + " from:" + fromNodeName + "  to:" + toNodeName + " cost:" + cost;
    }


}
