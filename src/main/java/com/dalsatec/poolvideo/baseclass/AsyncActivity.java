/*
 * Contract for screens that can show and dismiss a loading progress dialog.
 */
package com.dalsatec.poolvideo.baseclass;

public interface AsyncActivity {
	public void showLoadingProgressDialog();

	public void dismissProgressDialog();
}
