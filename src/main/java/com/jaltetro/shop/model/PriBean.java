/*
 * Pairs an id string with a name string; both are set once in the constructor and then only read
 * through getters.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

public class PriBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String priId;
	private String priName;

	public PriBean(String priId, String priName) {
		this.priId = priId;
		this.priName = priName;
	}

	public String getPriId() {
		return priId;
	}

	public String getPriName() {
		return priName;
	}
}
