/*
 * One region: a numeric id, an agency id and the display name that CityAdapter shows and compares
 * with the current city. agency_id has only a setter.
 */
package cn.com.pelronex.windflowers.bean;

public class CityBeen {
	private int region_id;
	private int agency_id;
	private String region_name;

	public int getRegion_id() {
		return region_id;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public void setAgency_id(int agency_id) {
		this.agency_id = agency_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

}
