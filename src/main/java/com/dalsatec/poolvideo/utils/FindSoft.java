/*
 * Checks whether a package name is installed by scanning the whole installed package list for an
 * exact match.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class FindSoft {

	/**
	 * 是否安装了包名为packageName的应用
	 */
	public boolean isAvilible(Context context, String packageName) {
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : infos) {
			if (info.packageName.equals(packageName))
				return true;
		}
		return false;
	}
}
