/*
 * Holds one constant, the app's custom permission name, nested as Manifest.permission.
 */
package am.qr.barcode.scanner.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "am.qr.barcode.scanner.app.permission.C2D_MESSAGE";
    }
}
