/*
 * Plain holder for a logged-in account's id, time, region codes, user id and numeric type, with
 * predicates that read the type and the region.
 */
package com.evverix.sfwa.bean;

public class Login {
	private int id;
	private long add_time;
	private String region;
	private String userid;
	/**
	 * Boxed so an unset type stays null, and each type predicate below then returns false.
	 */
	private Integer type;
	private String currentRegion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCurrentRegion() {
		return currentRegion;
	}

	public void setCurrentRegion(String currentRegion) {
		this.currentRegion = currentRegion;
	}

	/**
	 * region must be non-null; 330106 gives true, while 330100 or 330000 gives false.
	 */
	public boolean isCounty() {
		return !region.endsWith("00");
	}

	public boolean isDo() {
		// True only with a user id and a set type other than 2, so it is false whenever isPub() is
		// true.
		return userid != null && type != null && type != 2;
	}

	@Override
	public String toString() {
		// currentRegion is left out of this text.
		return "Login [id=" + id + ", add_time=" + add_time + ", region="
				+ region + ", userid=" + userid + ", type=" + type + "]";
	}

	public boolean isRoot() {
		return type != null && type == 0;
	}

	public boolean isPub() {
		return type != null && type == 2;
	}

	public boolean isEnt() {
		return type != null && type == 3;
	}

	public boolean isField() {
		return type != null && type == 4;
	}
}
