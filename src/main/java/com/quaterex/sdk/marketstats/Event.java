/*
 * Serializable record of one statistics event: a target URL, an isCypher flag and a string map
 * filled by chained puts, e.g. new Event(url, false).put("a", "1").put("b", "2").
 */
package com.quaterex.sdk.marketstats;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Event implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String url;
	
	private boolean isCypher;

	private Map<String, String> infos;

	public Event(String url, boolean isCypher) {
		this.url = url;
		this.isCypher = isCypher;
		infos = new HashMap<String, String>();
	}
	
	/**
	 * An existing key has its value replaced; getInfos hands out this same map, so changes made
	 * there show up here.
	 */
	public Event put(String key, String value) {
		infos.put(key, value);
		return this;
	}
	
	public String get(String key) {
		return infos.get(key);
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isCypher() {
		return isCypher;
	}

	public Map<String, String> getInfos() {
		return infos;
	}

}
