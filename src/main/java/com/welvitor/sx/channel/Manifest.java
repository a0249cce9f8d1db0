/*
 * Holds one custom permission name as a compile-time String constant.
 */
package com.welvitor.sx.channel;

public final class Manifest {
    public static final class permission {
        public static final String channel="getui.permission.GetuiService.com.welvitor.sx.channel";
    }
}
