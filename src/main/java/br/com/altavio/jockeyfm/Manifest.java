/*
 * Declares the custom permission name string this package uses for cloud-to-device messages.
 */
package br.com.altavio.jockeyfm;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "br.com.altavio.jockeyfm.permission.C2D_MESSAGE";
    }
}
