package com.dalsatec.poolvideo.entity;

import java.io.Serializable;

/**
 * A sub-tag of a channel; click is the popup's selection state.
 */
public class SpecialPopWonderful implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private boolean click;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isClick() {
		return click;
	}
	public void setClick(boolean click) {
		this.click = click;
	}
}
