package me.nortavel.kit.util;

import me.nortavel.ormsync.model.SyncModel;

public abstract class ImageVariationCache<I extends SyncModel> {

	/**
	 * Variant codes run from 1 to 3, smallest to largest.
	 */
	public static int VARIANT_SMALL = 1;
	public static int VARIANT_MEDIUM = 2;
	public static int VARIANT_LARGE = 3;
}
