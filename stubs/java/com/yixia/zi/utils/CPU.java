/*
 * Stand-in for the Vitamio helper library's CPU probe: reports the ARMv7 NEON device the app
 * targets (V7A | VFP | VFPv3 | NEON).
 */
package com.yixia.zi.utils;

public class CPU {

	public static final int FEATURE_ARM_VFP = 0x4;
	public static final int FEATURE_ARM_V7A = 0x8;
	public static final int FEATURE_ARM_VFPV3 = 0x10;
	public static final int FEATURE_ARM_NEON = 0x20;

	public static int getFeature() {
		return FEATURE_ARM_V7A | FEATURE_ARM_VFP | FEATURE_ARM_VFPV3 | FEATURE_ARM_NEON;
	}
}
