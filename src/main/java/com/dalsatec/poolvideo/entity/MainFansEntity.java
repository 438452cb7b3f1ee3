/*
 * Pairs a FansEntity array, alumb, with a LetMeShowEntity banner array; the accessor names keep
 * the alumb spelling.
 */
package com.dalsatec.poolvideo.entity;

public class MainFansEntity {
	private FansEntity[] alumb;
	
	private LetMeShowEntity[] banner;

	public FansEntity[] getAlumb() {
		return alumb;
	}

	public void setAlumb(FansEntity[] alumb) {
		this.alumb = alumb;
	}

	public LetMeShowEntity[] getBanner() {
		return banner;
	}

	public void setBanner(LetMeShowEntity[] banner) {
		this.banner = banner;
	}


}
