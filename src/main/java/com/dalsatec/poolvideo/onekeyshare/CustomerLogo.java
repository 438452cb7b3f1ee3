/*
 * Public fields with no constructor, so label, logo and listener start null.
 */
package com.dalsatec.poolvideo.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
