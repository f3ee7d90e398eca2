/*
 * Holds eleven values, an Integer id and ten strings, set either through the all-argument
 * constructor or through the setters after the no-argument one. Nothing in the class checks or
 * converts values, so each getter returns exactly what was stored, which may be null. toString
 * lists every field in declaration order.
 */
package com.evverix.sfwa.bean;

public class Tz {
    private Integer id;
    private String sf;
    private String tz;
    private String zyfb;
    private String dxds;
    private String hb;
    private String ctmz;
    private String pmgx;
    private String tthd;
    private String zd;
    private String scxn;

    /**
     * Arguments are taken in the order the fields are declared, id first and scxn last; swapping
     * two string arguments still compiles but stores the values under the wrong fields.
     */
    public Tz(Integer id, String sf, String tz, String zyfb, String dxds, String hb, String ctmz, String pmgx, String tthd, String zd, String scxn) {
        this.id = id;
        this.sf = sf;
        this.tz = tz;
        this.zyfb = zyfb;
        this.dxds = dxds;
        this.hb = hb;
        this.ctmz = ctmz;
        this.pmgx = pmgx;
        this.tthd = tthd;
        this.zd = zd;
        this.scxn = scxn;
    }

    /**
     * Leaves every field null, id included, because id is a boxed Integer rather than an int.
     */
    public Tz() {
    }

    /**
     * String fields are wrapped in single quotes and id is not; a null string field prints as
     * 'null'. Example: id 1 and sf "a" start the text as Tz{id=1, sf='a', followed by the
     * remaining fields.
     */
    @Override
    public String toString() {
        return "Tz{" +
                "id=" + id +
                ", sf='" + sf + '\'' +
                ", tz='" + tz + '\'' +
                ", zyfb='" + zyfb + '\'' +
                ", dxds='" + dxds + '\'' +
                ", hb='" + hb + '\'' +
                ", ctmz='" + ctmz + '\'' +
                ", pmgx='" + pmgx + '\'' +
                ", tthd='" + tthd + '\'' +
                ", zd='" + zd + '\'' +
                ", scxn='" + scxn + '\'' +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public String getZyfb() {
        return zyfb;
    }

    public void setZyfb(String zyfb) {
        this.zyfb = zyfb;
    }

    public String getDxds() {
        return dxds;
    }

    public void setDxds(String dxds) {
        this.dxds = dxds;
    }

    public String getHb() {
        return hb;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public String getCtmz() {
        return ctmz;
    }

    public void setCtmz(String ctmz) {
        this.ctmz = ctmz;
    }

    public String getPmgx() {
        return pmgx;
    }

    public void setPmgx(String pmgx) {
        this.pmgx = pmgx;
    }

    public String getTthd() {
        return tthd;
    }

    public void setTthd(String tthd) {
        this.tthd = tthd;
    }

    public String getZd() {
        return zd;
    }

    public void setZd(String zd) {
        this.zd = zd;
    }

    public String getScxn() {
        return scxn;
    }

    public void setScxn(String scxn) {
        this.scxn = scxn;
    }
}
