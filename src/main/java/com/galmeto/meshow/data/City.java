package com.galmeto.meshow.data;

import java.io.Serializable;

/**
 * An entry of the asset kktv/city.dat: a province (parentId 0) or a city under a province.
 * Returned from CitySetter as a Serializable extra; lists of them sort by id.
 */
public final class City implements Comparable<City>, Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final int parentId;
	private final String name;

	public City(int id, int parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public final int getId() {
		return id;
	}

	public final int getParentId() {
		return parentId;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final int compareTo(City other) {
		return id < other.id ? -1 : (id == other.id ? 0 : 1);
	}

	@Override
	public final String toString() {
		return name;
	}
}
