/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package kr.hs.emirim.delivery;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "kr.hs.emirim.delivery.permission.C2D_MESSAGE";
    }
}
