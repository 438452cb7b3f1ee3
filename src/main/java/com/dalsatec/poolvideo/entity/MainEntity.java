/*
 * Holds two MainSpecial arrays, album and hot; accessors hand out and store the arrays themselves,
 * without copying.
 */
package com.dalsatec.poolvideo.entity;

public class MainEntity {
	private MainSpecial[] album;
	private MainSpecial[] hot;
	public MainSpecial[] getAlbum() {
		return album;
	}
	public void setAlbum(MainSpecial[] album) {
		this.album = album;
	}
	public MainSpecial[] getHot() {
		return hot;
	}
	public void setHot(MainSpecial[] hot) {
		this.hot = hot;
	}
	
}
