/*
 * Holds one point record with its region fields, raw lon and lat, optional adjusted coordinates
 * with an explanation, and the map objects drawn for it. getLatLng and getAdjustLatLng convert
 * through Convert.wgs_bd(...).bd() on their first call and cache the results in latlng and
 * adjust_latlng. saveMarker keeps the Marker and Polyline so that clearMarker can later call
 * remove() on them.
 */
package com.evverix.sfwa.bean;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.evverix.sfwa.model.Convert;

import java.io.Serializable;

public class Points implements Serializable {
	private int id;
	private String city;
	private String county;
	private String town;
	private double lon;
	private double lat;
	private String pointcode;
	/**
	 * Boxed so null means no adjustment is recorded; clearAdjust sets both back to null.
	 */
	private Double adjust_lon;
	private Double adjust_lat;
	private String adjust_explain;
	private String userid;
	/**
	 * Cache for getLatLng, built on the first call and not refreshed by later setLat or setLon
	 * calls.
	 */
	private LatLng latlng;
	private LatLng adjust_latlng;
	private Marker marker;
	private Polyline polyline;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getPointcode() {
		return pointcode;
	}

	public void setPointcode(String pointcode) {
		this.pointcode = pointcode;
	}

	public Double getAdjust_lon() {
		return adjust_lon;
	}

	public void setAdjust_lon(Double adjust_lon) {
		this.adjust_lon = adjust_lon;
	}

	public Double getAdjust_lat() {
		return adjust_lat;
	}

	public void setAdjust_lat(Double adjust_lat) {
		this.adjust_lat = adjust_lat;
	}

	public String getAdjust_explain() {
		return adjust_explain;
	}

	public void setAdjust_explain(String adjust_explain) {
		this.adjust_explain = adjust_explain;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		return "Point [id=" + id + ", city=" + city + ", county=" + county
				+ ", town=" + town + ", lon=" + lon + ", lat=" + lat
				+ ", pointcode=" + pointcode + ", adjust_lon=" + adjust_lon
				+ ", adjust_lat=" + adjust_lat + ", adjust_explain="
				+ adjust_explain + ", userid=" + userid + "]";
	}

	public boolean isCG() {
		// pointcode must be non-null when this is called.
		return getPointcode().endsWith("CG");
	}

	public LatLng getLatLng() {
		if (latlng == null) {
			latlng = Convert.wgs_bd(new Convert.LatLon(lat, lon)).bd();
		}
		return latlng;
	}

	/**
	 * Same caching as getLatLng, built from adjust_lat and adjust_lon; clearAdjust drops the cache
	 * so the next call converts again.
	 */
	public LatLng getAdjustLatLng() {
		if (adjust_latlng == null) {
			adjust_latlng = Convert.wgs_bd(
					new Convert.LatLon(adjust_lat, adjust_lon)).bd();
		}
		return adjust_latlng;
	}

	public void clearAdjust() {
		adjust_latlng = null;
		adjust_lon = adjust_lat = null;
		adjust_explain = null;
	}

	public void saveMarker(Marker marker, Polyline polyline) {
		this.marker = marker;
		this.polyline = polyline;
	}

	/**
	 * Calls remove() on whichever of the two objects was saved; the fields still hold their
	 * references afterwards.
	 */
	public void clearMarker() {
		if (marker != null) {
			marker.remove();
		}
		if (polyline != null) {
			polyline.remove();
		}
	}
}
