/*
 * Two named int constants for integer entries, both with the high half 0x7f0b.
 */
package me.nortavel.kit;

public final class IntegerRes {
    public static final int abc_max_action_buttons = 0x7f0b0000;
    public static final int np_config_longAnimTime = 0x7f0b0007;
}
