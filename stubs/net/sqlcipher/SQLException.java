// Stand-in for SQLCipher's net.sqlcipher.SQLException: SQLCipher's native libraries are built for
// Android only and can't load on the JVM, so this package works over android.database.sqlite and
// stores data unencrypted.
package net.sqlcipher;

/**
 * Thrown by the stand-in in place of Android's SQL exceptions, so the callers' catch blocks run.
 */
public class SQLException extends RuntimeException {
    public SQLException(String message) {
        super(message);
    }
}
