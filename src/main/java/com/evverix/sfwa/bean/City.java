/*
 * Holds a fixed tree of regions, parsed once from embedded JSON when the class initializes, and
 * looks entries up by six-digit region code. The top level of the static list holds codes ending
 * in 0000. Each of those has a list of codes ending in 00, whose own lists hold the remaining
 * codes, and bottom-level entries have no list. getCity picks the level from the code's trailing
 * zeros and first resolves the parent by recursion, so a lookup walks down from the top one level
 * per call.
 */
package com.evverix.sfwa.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class City {
	/**
	 * Built in the static initializer, so the whole tree exists before getCity first runs and is
	 * shared by every caller.
	 */
	public static List<City> cities = JSON
			.parseArray(
					"[{\"string\":\"上海市\",\"region\":\"310000\",\"list\":[{\"string\":\"市辖区\",\"region\":\"310100\",\"list\":[{\"string\":\"长宁区\",\"region\":\"310105\"},{\"string\":\"闵行区\",\"region\":\"310112\"},{\"string\":\"宝山区\",\"region\":\"310113\"},{\"string\":\"嘉定区\",\"region\":\"310114\"},{\"string\":\"浦东新区\",\"region\":\"310115\"},{\"string\":\"金山区\",\"region\":\"310116\"},{\"string\":\"松江区\",\"region\":\"310117\"},{\"string\":\"青浦区\",\"region\":\"310118\"},{\"string\":\"奉贤区\",\"region\":\"310120\"},{\"string\":\"崇明区\",\"region\":\"310151\"}]},{\"string\":\"其他单位\",\"region\":\"310200\",\"list\":[{\"string\":\"光明集团\",\"region\":\"310201\"},{\"string\":\"上实集团\",\"region\":\"310202\"},{\"string\":\"地产集团\",\"region\":\"310203\"},{\"string\":\"市戒毒局\",\"region\":\"310204\"}]}]},{\"string\":\"浙江省\",\"region\":\"330000\",\"list\":[{\"string\":\"杭州市\",\"region\":\"330100\",\"list\":[{\"string\":\"市本级\",\"region\":\"330101\"},{\"string\":\"上城区\",\"region\":\"330102\"},{\"string\":\"下城区\",\"region\":\"330103\"},{\"string\":\"江干区\",\"region\":\"330104\"},{\"string\":\"拱墅区\",\"region\":\"330105\"},{\"string\":\"西湖区\",\"region\":\"330106\"},{\"string\":\"滨江区\",\"region\":\"330108\"},{\"string\":\"萧山区\",\"region\":\"330109\"},{\"string\":\"余杭区\",\"region\":\"330110\"},{\"string\":\"桐庐县\",\"region\":\"330122\"},{\"string\":\"淳安县\",\"region\":\"330127\"},{\"string\":\"建德市\",\"region\":\"330182\"},{\"string\":\"富阳区\",\"region\":\"330183\"},{\"string\":\"临安区\",\"region\":\"330185\"},{\"string\":\"大江东\",\"region\":\"330191\"},{\"string\":\"钱塘新区\",\"region\":\"330192\"}]},{\"string\":\"宁波市\",\"region\":\"330200\",\"list\":[{\"string\":\"海曙区\",\"region\":\"330203\"},{\"string\":\"江北区\",\"region\":\"330204\"},{\"string\":\"北仑区\",\"region\":\"330206\"},{\"string\":\"镇海区\",\"region\":\"330211\"},{\"string\":\"鄞州区\",\"region\":\"330212\"},{\"string\":\"象山县\",\"region\":\"330225\"},{\"string\":\"宁海县\",\"region\":\"330226\"},{\"string\":\"余姚市\",\"region\":\"330281\"},{\"string\":\"慈溪市\",\"region\":\"330282\"},{\"string\":\"奉化区\",\"region\":\"330283\"}]},{\"string\":\"温州市\",\"region\":\"330300\",\"list\":[{\"string\":\"鹿城区\",\"region\":\"330302\"},{\"string\":\"龙湾区\",\"region\":\"330303\"},{\"string\":\"瓯海区\",\"region\":\"330304\"},{\"string\":\"洞头区\",\"region\":\"330322\"},{\"string\":\"永嘉县\",\"region\":\"330324\"},{\"string\":\"平阳县\",\"region\":\"330326\"},{\"string\":\"苍南县\",\"region\":\"330327\"},{\"string\":\"文成县\",\"region\":\"330328\"},{\"string\":\"泰顺县\",\"region\":\"330329\"},{\"string\":\"瑞安市\",\"region\":\"330381\"},{\"string\":\"乐清市\",\"region\":\"330382\"}]},{\"string\":\"嘉兴市\",\"region\":\"330400\",\"list\":[{\"string\":\"南湖区\",\"region\":\"330402\"},{\"string\":\"秀洲区\",\"region\":\"330411\"},{\"string\":\"嘉善县\",\"region\":\"330421\"},{\"string\":\"海盐县\",\"region\":\"330424\"},{\"string\":\"海宁市\",\"region\":\"330481\"},{\"string\":\"平湖市\",\"region\":\"330482\"},{\"string\":\"桐乡市\",\"region\":\"330483\"}]},{\"string\":\"湖州市\",\"region\":\"330500\",\"list\":[{\"string\":\"吴兴区\",\"region\":\"330502\"},{\"string\":\"南浔区\",\"region\":\"330503\"},{\"string\":\"德清县\",\"region\":\"330521\"},{\"string\":\"长兴县\",\"region\":\"330522\"},{\"string\":\"安吉县\",\"region\":\"330523\"}]},{\"string\":\"绍兴市\",\"region\":\"330600\",\"list\":[{\"string\":\"越城区\",\"region\":\"330602\"},{\"string\":\"柯桥区\",\"region\":\"330621\"},{\"string\":\"新昌县\",\"region\":\"330624\"},{\"string\":\"诸暨市\",\"region\":\"330681\"},{\"string\":\"上虞区\",\"region\":\"330682\"},{\"string\":\"嵊州市\",\"region\":\"330683\"}]},{\"string\":\"金华市\",\"region\":\"330700\",\"list\":[{\"string\":\"婺城区\",\"region\":\"330702\"},{\"string\":\"金东区\",\"region\":\"330703\"},{\"string\":\"武义县\",\"region\":\"330723\"},{\"string\":\"浦江县\",\"region\":\"330726\"},{\"string\":\"磐安县\",\"region\":\"330727\"},{\"string\":\"兰溪市\",\"region\":\"330781\"},{\"string\":\"义乌市\",\"region\":\"330782\"},{\"string\":\"东阳市\",\"region\":\"330783\"},{\"string\":\"永康市\",\"region\":\"330784\"}]},{\"string\":\"衢州市\",\"region\":\"330800\",\"list\":[{\"string\":\"柯城区\",\"region\":\"330802\"},{\"string\":\"衢江区\",\"region\":\"330803\"},{\"string\":\"常山县\",\"region\":\"330822\"},{\"string\":\"开化县\",\"region\":\"330824\"},{\"string\":\"龙游县\",\"region\":\"330825\"},{\"string\":\"江山市\",\"region\":\"330881\"}]},{\"string\":\"舟山市\",\"region\":\"330900\",\"list\":[{\"string\":\"定海区\",\"region\":\"330902\"},{\"string\":\"普陀区\",\"region\":\"330903\"},{\"string\":\"岱山县\",\"region\":\"330921\"}]},{\"string\":\"台州市\",\"region\":\"331000\",\"list\":[{\"string\":\"椒江区\",\"region\":\"331002\"},{\"string\":\"黄岩区\",\"region\":\"331003\"},{\"string\":\"路桥区\",\"region\":\"331004\"},{\"string\":\"玉环市\",\"region\":\"331021\"},{\"string\":\"三门县\",\"region\":\"331022\"},{\"string\":\"天台县\",\"region\":\"331023\"},{\"string\":\"仙居县\",\"region\":\"331024\"},{\"string\":\"温岭市\",\"region\":\"331081\"},{\"string\":\"临海市\",\"region\":\"331082\"}]},{\"string\":\"丽水市\",\"region\":\"331100\",\"list\":[{\"string\":\"莲都区\",\"region\":\"331102\"},{\"string\":\"青田县\",\"region\":\"331121\"},{\"string\":\"缙云县\",\"region\":\"331122\"},{\"string\":\"遂昌县\",\"region\":\"331123\"},{\"string\":\"松阳县\",\"region\":\"331124\"},{\"string\":\"云和县\",\"region\":\"331125\"},{\"string\":\"庆元县\",\"region\":\"331126\"},{\"string\":\"景宁畲族自治县\",\"region\":\"331127\"},{\"string\":\"龙泉市\",\"region\":\"331181\"}]}]}]",
					City.class);
	/**
	 * Children of this entry; null at the bottom level, since those JSON objects carry no list
	 * key.
	 */
	private List<City> list;
	/**
	 * Six-digit code whose trailing zeros mark its level in the tree.
	 */
	private String region;
	/**
	 * Display name taken from the JSON.
	 */
	private String string;

	/**
	 * Returns null when no entry matches. region must be non-null and is expected to have six
	 * digits, since endsWith and substring are called on it without checks.
	 */
	public static City getCity(String region) {
		// The 0000 test has to come first: a top-level code such as 330000 also ends in 00, and
		// the 00 branch would ask for 330000 again and recurse forever.
		if (region.endsWith("0000")) {
			for (City city : cities) {
				if (city.region.equals(region)) {
					return city;
				}
			}
		} else if (region.endsWith("00")) {
			// The parent is the first two digits plus 0000, so 330100 is looked up under 330000.
			City city = getCity(region.substring(0, 2) + "0000");
			if (city != null) {
				for (City child : city.list) {
					if (child.region.equals(region)) {
						return child;
					}
				}
			}
		} else {
			// Trace for 330106: it ends in neither 0000 nor 00, so this asks for 330100. That call
			// asks for 330000, which the top-level scan finds; its list yields 330100, and that
			// list yields 330106.
			City city = getCity(region.substring(0, 4) + "00");
			if (city != null) {
				for (City child : city.list) {
					if (child.region.equals(region)) {
						return child;
					}
				}
			}
		}
		return null;
	}

	public List<City> getList() {
		return list;
	}

	public String getRegion() {
		return region;
	}

	public String getString() {
		return string;
	}

	public void setList(List<City> list) {
		this.list = list;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setString(String string) {
		this.string = string;
	}
}
