/*
 * Holds one survey point as a serializable record: registration, sampling and review fields, many
 * string attributes, and map overlay state. getLatLng and getSamplingLatLng convert the stored
 * coordinates through Convert.wgs_bd once and cache the resulting Baidu LatLng, while saveMarker
 * and clearMarker manage the overlays drawn for the point. add() folds points into a tally kept in
 * the public reviewed, total and extra counters, and getString() formats that tally. buildForm
 * copies the fields into an Http.FormBodyBuild, and the static testField checks validate numeric
 * strings against an upper bound.
 */
package com.evverix.sfwa.bean;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.evverix.sfwa.model.Convert;
import com.evverix.sfwa.model.Http;

import java.io.Serializable;

public class SurveyPoint implements Serializable {
    /**
     * Primitive, so 0 until setId runs; buildForm sends it as text, for example "0".
     */
    private int id;
    private String in_number; // 入库编号
    //登记信息
    private String town;
    private String village;
    private String farmland;
    /**
     * Primitive doubles default to 0, so getLatLng converts (0, 0) if neither is set before its
     * first call.
     */
    private double lon, lat; // WGS-84
    private String hbgd;  // 海拔高度
    private String dkwz;  // 地块位置
    private String region; //登记的地址
    private String field_number;
    /**
     * add() counts flags 1 and 3 as extra points, also when a point starts the tally itself.
     */
    private int flag;
    /**
     * Primitive, so 0 unless setYear runs; buildForm sends it as text under the key "year".
     */
    private int year;

    //采样信息
    private String sampling_person;
    /**
     * Boxed, so these and sampling_date below may be null, unlike lon and lat; buildForm then
     * writes the text "null", because concatenating null onto "" gives that string.
     */
    private Double sampling_lon, sampling_lat;
    private Long sampling_date;

    //审核信息
    private String explain;
    private String userid; //未审核为空,已审核为审核人

    /**
     * Lazy caches filled on the first getLatLng or getSamplingLatLng call; no setter clears them,
     * so later changes to lat, lon, sampling_lat or sampling_lon do not reach the cached values.
     */
    private LatLng latlng, sampling_latlng;

    /**
     * Map overlays stored by saveMarker; setMarkerTitle uses marker and clearMarker removes both.
     * Neither is written by buildForm.
     */
    private Marker marker;
    private Polyline polyline;
    // GPS坐标经度、纬度

    private String gpsjd;
    private String gpswd;
    private String gdlx;
    private String qjzw;
    private String qjzwcl;
    private String qjzw2;
    private String qjzwcl2;
    private String zjdmlx;
    private String zjdmlxqt;
    private String dmlx;
    private String dxbw;
    private String dxpd;
    private String tmpd;
    private String ctmz;
    //田块土类
    private String trtl;
    //田块亚类
    private String tryl;
    //田块土属
    private String trts;
    //田块土种
    private String trtz;
    //地表砾石度
    private String dblsd;
    private String trrz;
    //有效土层厚度
    private String yxtchd;
    //耕层厚度
    private String gchd;
    //耕层质地
    private String gczd;
    private String pmgx;
    private String zdgx;
    private String djdxsw;
    private String zjplnl;
    private String zjkhnl;
    private String zays;
    private String zaclx;
    private String zacsd;
    private String zachd;
    private String wrqk;
    private String swdyx;
    private String ntlwh;
    private String ggnl;
    private String ggfs;
    private String psnl;
    private String cngzzd;
    private String shuz;
    private String sylx;
    private String yhlx;
    private String jcrz;
    private String jczwl;
    private String jczjs;

    // Counters filled by add(): reviewed points, all points, and flag-based extra points
    public int reviewed;
    public int total;
    public int extra;

    /**
     * Returns the stored array itself, not a copy, so replacing an element through it changes this
     * point's images.
     */
    public SpImg[] getSis() {
        return sis;
    }

    public void setSis(SpImg[] sis) {
        this.sis = sis;
    }

    /**
     * Null until setSis runs; buildForm does not include it.
     */
    private SpImg[] sis;
    /**
     * add() reads this value to decide whether a point counts as extra.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
    private String slope_grade;

    public String getSlope_grade() {
        return slope_grade;
    }

    public void setSlope_grade(String slope_grade) {
        this.slope_grade = slope_grade;
    }

    private String njsl;

    private String yzhcd;
    private String yjfn;
    private String yjfp;
    private String yjfk;
    private String hfn;
    private String hfp;
    private String hfk;

    private String isjght;
    private String jghtfs;
    private String jghtl;
    private String ssqk;
    private String dkmc;
    private String pointclass;
    private String visituser;


    public String getIn_number() {return in_number;}

    public int getId() {return id;}

    public String getTown() {return town;}

    public String getVillage() {return village;}

    public String getFarmland() {return farmland;}

    public double getLon() {return lon;}

    public double getLat() {return lat;}

    public String getField_number() {return field_number;}

    public String getSampling_person() {return sampling_person;}

    public Long getSampling_date() {return sampling_date;}

    public Double getSampling_lon() {return sampling_lon;}

    public Double getSampling_lat() {return sampling_lat;}

    public void setIn_number(String in_number) {this.in_number = in_number;}

    public void setId(int id) {this.id = id;}

    public void setTown(String town) {this.town = town;}

    public void setVillage(String village) {this.village = village;}

    public void setFarmland(String farmland) {this.farmland = farmland;}

    public void setLon(double lon) {this.lon = lon;}

    public void setLat(double lat) {this.lat = lat;}

    public void setField_number(String field_number) {this.field_number = field_number;}

    public void setSampling_person(String sampling_person) {this.sampling_person = sampling_person;}

    public void setSampling_date(Long sampling_date) {this.sampling_date = sampling_date;}

    public void setSampling_lon(Double sampling_lon) {this.sampling_lon = sampling_lon;}

    public void setSampling_lat(Double sampling_lat) {this.sampling_lat = sampling_lat;}

    public String getRegion() { return region; }

    public void setRegion(String region) { this.region = region; }

    public String getExplain() { return explain; }

    public void setExplain(String explain) { this.explain = explain; }

    public String getUserid() { return userid; }

    public void setUserid(String userid) { this.userid = userid; }

    /**
     * Computes once and caches: lat and lon are wrapped in Convert.LatLon in that order, passed to
     * Convert.wgs_bd, and the bd() result is kept in latlng for every later call.
     */
    public LatLng getLatLng() {
        if (latlng == null) {
            Convert.LatLon wgs = new Convert.LatLon(lat, lon);
            latlng = Convert.wgs_bd(wgs)
                    .bd();
        }
        return latlng;
    }

    /**
     * Same lazy pattern as getLatLng, but over sampling_lat and sampling_lon into sampling_latlng;
     * the two caches are independent, so one can be filled while the other stays null.
     */
    public LatLng getSamplingLatLng() {
        if (sampling_latlng == null) {
            Convert.LatLon wgs = new Convert.LatLon(sampling_lat, sampling_lon);
            sampling_latlng = Convert.wgs_bd(wgs).bd();
        }
        return sampling_latlng;
    }

    /**
     * Only userid is set to null; sampling_person, sampling_date and the sampling coordinates keep
     * their values. Afterwards add() counts this point as not reviewed.
     */
    public void clearSampling() {
        userid = null;
    }

    /**
     * Precondition: saveMarker must have stored a marker first, because marker starts null and is
     * used here without a check.
     */
    public void setMarkerTitle(String title) {
        marker.setTitle(title);
    }

    /**
     * Replaces the stored references without removing the earlier overlays, so call clearMarker
     * first if old ones are still on the map.
     */
    public void saveMarker(Marker marker, Polyline polyline) {
        this.marker = marker;
        this.polyline = polyline;
    }
    /**
     * Each field is null-checked, so this can run before saveMarker. The references are kept after
     * remove(), so a later setMarkerTitle still reaches the removed marker.
     */
    public void clearMarker() {
        if (marker != null) marker.remove();
        if (polyline != null) polyline.remove();
    }

    /**
     * Folds this point into a running tally, used as acc = p.add(acc). Pass null for the first
     * point: this point then becomes the tally with total = 1, reviewed = 1 if reviewed, and
     * extra = 1 for flags 1 and 3, otherwise extra = 0. Later calls update the passed tally and
     * return it. Example: flags 0, 1, 3 with the first and last reviewed give reviewed = 2,
     * total = 3, extra = 2 after three calls.
     */
    public SurveyPoint add(SurveyPoint spoint) {
        // The counters are assigned rather than incremented, so values left over from an earlier
        // tally held by this point do not carry over.
        if (spoint == null) {
            extra = getFlag() == 1 || getFlag() == 3 ? 1 : 0;
            total = 1;
            // A point counts as reviewed whenever userid is non-null, whatever text it holds.
            reviewed = getUserid() != null ? 1 : 0;
            return this;
        }
        else {
            // Here only flags 1 and 3 add to extra.
            if (getFlag() == 1 || getFlag() == 3) {
                // The increments go to the passed tally's fields; this point's own counters are
                // left unchanged.
                spoint.extra++;
            }
            spoint.total++;
            spoint.reviewed += getUserid() != null ? 1 : 0;
            return spoint;
        }
    }
    /**
     * Shows reviewed and total with the extra points removed, then the extras after a plus sign.
     * With reviewed = 2, total = 3, extra = 2 this gives a tab then "(0/1) + 2". With extra = 0
     * the suffix is left off.
     */
    public String getString() {
        // Reads the counters of the object it is called on, so call it on the tally returned by
        // add(); a point that never served as a tally has all three at 0 and gives a tab then
        // "(0/0)".
        return "\t(" + (reviewed - extra) + "/" + (total - extra) + ")" + (extra == 0 ? "" : (" + " + extra));
    }

    public static final String tag = "sp";

    /**
     * gpsjd and gpswd are strings kept apart from the lon and lat doubles; getLatLng does not read
     * them, and buildForm's "lon" and "lat" keys carry the doubles instead.
     */
    public String getGpsjd() {
        return gpsjd;
    }

    public void setGpsjd(String gpsjd) {
        this.gpsjd = gpsjd;
    }

    public String getGpswd() {
        return gpswd;
    }

    public void setGpswd(String gpswd) {
        this.gpswd = gpswd;
    }

    public String getDkwz() {
        return dkwz;
    }

    public void setDkwz(String dkwz) {
        this.dkwz = dkwz;
    }

    public String getHbgd() {
        return hbgd;
    }

    public void setHbgd(String hbgd) {
        this.hbgd = hbgd;
    }

    public String getGdlx() {
        return gdlx;
    }

    public void setGdlx(String gdlx) {
        this.gdlx = gdlx;
    }

    public String getQjzw() {
        return qjzw;
    }

    public void setQjzw(String qjzw) {
        this.qjzw = qjzw;
    }

    public String getQjzwcl() {
        return qjzwcl;
    }

    public void setQjzwcl(String qjzwcl) {
        this.qjzwcl = qjzwcl;
    }

    public String getZjdmlx() {
        return zjdmlx;
    }

    public void setZjdmlx(String zjdmlx) {
        this.zjdmlx = zjdmlx;
    }

    public String getZjdmlxqt() {
        return zjdmlxqt;
    }

    public void setZjdmlxqt(String zjdmlxqt) {
        this.zjdmlxqt = zjdmlxqt;
    }

    public String getDmlx() {
        return dmlx;
    }

    public void setDmlx(String dmlx) {
        this.dmlx = dmlx;
    }

    public String getDxbw() {
        return dxbw;
    }

    public void setDxbw(String dxbw) {
        this.dxbw = dxbw;
    }

    public String getDxpd() {
        return dxpd;
    }

    public void setDxpd(String dxpd) {
        this.dxpd = dxpd;
    }

    public String getTmpd() {
        return tmpd;
    }

    public void setTmpd(String tmpd) {
        this.tmpd = tmpd;
    }

    public String getCtmz() {
        return ctmz;
    }

    public void setCtmz(String ctmz) {
        this.ctmz = ctmz;
    }

    //田块土类
    public String getTrtl() {
        return trtl;
    }

    public void setTrtl(String trtl) {
        this.trtl = trtl;
    }

    //田块亚类
    public String getTryl() {
        return tryl;
    }

    public void setTryl(String tryl) {
        this.tryl = tryl;
    }

    //田块土属
    public String getTrts() {
        return trts;
    }

    public void setTrts(String trts) {
        this.trts = trts;
    }

    //田块土种
    public String getTrtz() {
        return trtz;
    }

    public void setTrtz(String trtz) {
        this.trtz = trtz;
    }

    //地表砾石度
    public String getDblsd() {
        return dblsd;
    }

    public void setDblsd(String dblsd) {
        this.dblsd = dblsd;
    }

    public String getTrrz() {
        return trrz;
    }

    public void setTrrz(String trrz) {
        this.trrz = trrz;
    }

    //有效土层厚度
    public String getYxtchd() {
        return yxtchd;
    }

    public void setYxtchd(String yxtchd) {
        this.yxtchd = yxtchd;
    }

    //耕层厚度
    public String getGchd() {
        return gchd;
    }

    public void setGchd(String gchd) {
        this.gchd = gchd;
    }

    //耕层质地
    public String getGczd() {
        return gczd;
    }

    public void setGczd(String gczd) {
        this.gczd = gczd;
    }


    public String getPmgx() {
        return pmgx;
    }

    public void setPmgx(String pmgx) {
        this.pmgx = pmgx;
    }

    public String getZdgx() {
        return zdgx;
    }

    public void setZdgx(String zdgx) {
        this.zdgx = zdgx;
    }

    public String getDjdxsw() {
        return djdxsw;
    }

    public void setDjdxsw(String djdxsw) {
        this.djdxsw = djdxsw;
    }

    public String getZjplnl() {
        return zjplnl;
    }

    public void setZjplnl(String zjplnl) {
        this.zjplnl = zjplnl;
    }

    public String getZjkhnl() {
        return zjkhnl;
    }

    public void setZjkhnl(String zjkhnl) {
        this.zjkhnl = zjkhnl;
    }

    public String getGgnl() {
        return ggnl;
    }

    public void setGgnl(String ggnl) {
        this.ggnl = ggnl;
    }

    public String getGgfs() {
        return ggfs;
    }

    public void setGgfs(String ggfs) {
        this.ggfs = ggfs;
    }

    public String getPsnl() {
        return psnl;
    }

    public void setPsnl(String psnl) {
        this.psnl = psnl;
    }

    public String getZays() {
        return zays;
    }

    public void setZays(String zayear) {
        this.zays = zayear;
    }

    public String getZaclx() {
        return zaclx;
    }

    public void setZaclx(String zaclx) {
        this.zaclx = zaclx;
    }

    public String getZacsd() {
        return zacsd;
    }

    public void setZacsd(String zacsd) {
        this.zacsd = zacsd;
    }

    public String getZachd() {
        return zachd;
    }

    public void setZachd(String zachd) {
        this.zachd = zachd;
    }

    public String getWrqk() {
        return wrqk;
    }

    public void setWrqk(String wrqk) {
        this.wrqk = wrqk;
    }

    public String getSwdyx() {
        return swdyx;
    }

    public void setSwdyx(String swdyx) {
        this.swdyx = swdyx;
    }

    public String getNtlwh() {
        return ntlwh;
    }

    public void setNtlwh(String ntlwh) {
        this.ntlwh = ntlwh;
    }

    public String getCngzzd() {
        return cngzzd;
    }

    public void setCngzzd(String cngzzd) {
        this.cngzzd = cngzzd;
    }

    public String getShuz() {
        return shuz;
    }

    public void setShuz(String shuz) {
        this.shuz = shuz;
    }

    public String getQjzw2() {
        return qjzw2;
    }

    public void setQjzw2(String qjzw2) {
        this.qjzw2 = qjzw2;
    }

    public String getQjzwcl2() {
        return qjzwcl2;
    }

    public void setQjzwcl2(String qjzwcl2) {
        this.qjzwcl2 = qjzwcl2;
    }


    public String getSylx() {
        return sylx;
    }

    public void setSylx(String sylx) {
        this.sylx = sylx;
    }

    public String getYhlx() {
        return yhlx;
    }

    public void setYhlx(String yhlx) {
        this.yhlx = yhlx;
    }

    public String getJcrz() {
        return jcrz;
    }

    public void setJcrz(String jcrz) {
        this.jcrz = jcrz;
    }

    public String getJczwl() {
        return jczwl;
    }

    public void setJczwl(String jczwl) {
        this.jczwl = jczwl;
    }

    public String getJczjs() {
        return jczjs;
    }

    public void setJczjs(String jczjs) {
        this.jczjs = jczjs;
    }

    public String getNjsl() {
        return njsl;
    }

    public void setNjsl(String njsl) {
        this.njsl = njsl;
    }

    public String getYzhcd() {
        return yzhcd;
    }

    public void setYzhcd(String yzhcd) {
        this.yzhcd = yzhcd;
    }

    public String getYjfn() {
        return yjfn;
    }

    public void setYjfn(String yjfn) {
        this.yjfn = yjfn;
    }

    public String getYjfp() {
        return yjfp;
    }

    public void setYjfp(String yjfp) {
        this.yjfp = yjfp;
    }

    public String getYjfk() {
        return yjfk;
    }

    public void setYjfk(String yjfk) {
        this.yjfk = yjfk;
    }

    public String getHfn() {
        return hfn;
    }

    public void setHfn(String hfn) {
        this.hfn = hfn;
    }

    public String getHfp() {
        return hfp;
    }

    public void setHfp(String hfp) {
        this.hfp = hfp;
    }

    public String getHfk() {
        return hfk;
    }

    public void setHfk(String hfk) {
        this.hfk = hfk;
    }

    public String getIsjght() {
        return isjght;
    }

    public void setIsjght(String isjght) {
        this.isjght = isjght;
    }

    public String getJghtfs() {
        return jghtfs;
    }

    public void setJghtfs(String jghtfs) {
        this.jghtfs = jghtfs;
    }

    public String getJghtl() {
        return jghtl;
    }

    public void setJghtl(String jghtl) {
        this.jghtl = jghtl;
    }

    public String getSsqk() {
        return ssqk;
    }

    public void setSsqk(String ssqk) {
        this.ssqk = ssqk;
    }

    public String getDkmc() {
        return dkmc;
    }

    public void setDkmc(String dkmc) {
        this.dkmc = dkmc;
    }

    public String getPointclass() {
        return pointclass;
    }

    public void setPointclass(String pointclass) {
        this.pointclass = pointclass;
    }

    public String getVisituser() {
        return visituser;
    }

    public void setVisituser(String visituser) {
        this.visituser = visituser;
    }

    // 有机肥总量
    private String yjfzl;
    private String yjfswl;
    // 化肥总量
    private String hfzl;
    private String hfswl;

    public String getYjfzl() {
        return yjfzl;
    }

    public void setYjfzl(String yjfzl) {
        this.yjfzl = yjfzl;
    }

    public String getYjfswl() {
        return yjfswl;
    }

    public void setYjfswl(String yjfswl) {
        this.yjfswl = yjfswl;
    }

    public String getHfzl() {
        return hfzl;
    }

    public void setHfzl(String hfzl) {
        this.hfzl = hfzl;
    }

    public String getHfswl() {
        return hfswl;
    }

    public void setHfswl(String hfswl) {
        this.hfswl = hfswl;
    }

    /**
     * Each put pairs a form key with the field of the same name, except "spid", which is always
     * "1". Numeric fields are concatenated onto "", so an int 0 becomes "0" and a null Double or
     * Long becomes "null", while String fields are passed as they are, null included. The "lon"
     * and "lat" values are the stored doubles, not the converted LatLng.
     */
    public Http.FormBodyBuild buildForm() {
        return new Http.FormBodyBuild()
                .put("in_number", in_number)
                .put("id", "" + id)
                .put("town", town)
                .put("village", village)
                .put("farmland", farmland)
                .put("slope_grade", slope_grade)
                .put("lon", "" + lon)
                .put("lat", "" + lat)
                .put("field_number", field_number)
                .put("sampling_person", sampling_person)
                .put("sampling_date", "" + sampling_date)
                .put("sampling_lon", "" + sampling_lon)
                .put("sampling_lat", "" + sampling_lat)
                .put("region", region)
                .put("explain", explain)
                .put("userid", userid)
                .put("dkwz", dkwz)//地块位置
                .put("gpsjd", gpsjd)//GPS经度
                .put("gpswd", gpswd)//GPS纬度
                .put("hbgd", hbgd)//海拔高度
                .put("gdlx", gdlx)
                .put("qjzw", qjzw)
                .put("qjzwcl", qjzwcl)
                .put("zjdmlx", zjdmlx)
                .put("zjdmlxqt", zjdmlxqt)
                .put("dmlx", dmlx)
                .put("dxbw", dxbw)
                .put("dxpd", dxpd)
                .put("tmpd", tmpd)
                .put("ctmz", ctmz)
                .put("trtl", trtl)
                .put("tryl", tryl)
                .put("trts", trts)
                .put("trtz", trtz)
                .put("dblsd", dblsd)//地表砾石度
                .put("trrz", trrz)
                .put("yxtchd", yxtchd)//有效土层厚度
                .put("gchd", gchd)//耕层厚度
                .put("gczd", gczd)//耕层质地
                .put("pmgx", pmgx)
                .put("zdgx", zdgx)
                .put("djdxsw", djdxsw)
                .put("zjplnl", zjplnl)
                .put("zjkhnl", zjkhnl)
                .put("ggnl", ggnl)
                .put("ggfs", ggfs)
                .put("psnl", psnl)
                .put("zays", zays)
                .put("zaclx", zaclx)
                .put("zacsd", zacsd)
                .put("zachd", zachd)
                .put("wrqk", wrqk)
                .put("swdyx", swdyx)
                .put("ntlwh", ntlwh)
                .put("flag", "" + flag)
                .put("gpsjd", gpsjd)//gpsjd已使用
                .put("gpswd", gpswd)//gpswd已使用
                .put("cngzzd", cngzzd)
                .put("shuz", shuz)
                .put("qjzw2", qjzw2)
                .put("qjzwcl2", qjzwcl2)
                .put("sylx", sylx)
                .put("yhlx", yhlx)
                .put("jcrz", jcrz)
                .put("jczwl", jczwl)
                .put("jczjs", jczjs)
                .put("year", "" + year)//年份
                .put("spid", "1")
                .put("yjfzl", yjfzl)
                .put("yjfswl", yjfswl)
                .put("hfzl", hfzl)
                .put("hfswl", hfswl)
                .put("njsl", njsl)
                .put("yzhcd", yzhcd)
                .put("yjfn", yjfn)
                .put("yjfp", yjfp)
                .put("yjfk", yjfk)
                .put("hfn", hfn)
                .put("hfp", hfp)
                .put("hfk", hfk)
                .put("isjght", isjght)
                .put("jghtfs", jghtfs)
                .put("jghtl", jghtl)
                .put("ssqk", ssqk)
                .put("dkmc", dkmc)
                .put("pointclass", pointclass)
                .put("visituser", visituser);
    }

    /**
     * Accepts a null string and any whole number from 0 to lim inclusive; every other input
     * returns false, since parse failures are caught. With lim 10: null gives true, "10" true,
     * "11" false, "-1" false, "2.5" false.
     */
    public static boolean testField(String s, int lim) {
        if (s == null) return true;
        try {
            // Integer.parseInt throws on decimals, non-numeric text and values beyond the int
            // range, and the catch turns each of those into false.
            int i = Integer.parseInt(s);
            return i >= 0 && i <= lim;
        }
        catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Float counterpart with the same null and range rules, inclusive at both ends; with lim 2.5f,
     * "2.5" gives true and "2.6" gives false.
     */
    public static boolean testField(String s, float lim) {
        if (s == null) return true;
        try {
            float i = Float.parseFloat(s);
            // A parsed NaN fails both comparisons, so "NaN" returns false; "Infinity" also fails
            // against any finite lim.
            return i >= 0f && i <= lim;
        }
        catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns the last three or four characters of in_number, taking four only when the fourth
     * character from the end is a digit. Examples: "AB-1234" gives "1234", and "ABC-123" gives
     * "123".
     */
    public String makeDisplayNumber() {
        // Precondition: in_number is non-null and at least four characters long, otherwise charAt
        // throws.
        char ch = this.in_number.charAt(this.in_number.length() - 4);
        int len = ch < '0' || ch > '9' ? 3 : 4;
        return this.in_number.substring(this.in_number.length() - len);
    }
}
