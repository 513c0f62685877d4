/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package net.bravabex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.bravabex.permission.C2D_MESSAGE";
    }
}
