// Stand-in for SQLCipher's net.sqlcipher.Cursor: SQLCipher's native libraries are built for
// Android only and can't load on the JVM, so this package works over android.database.sqlite and
// stores data unencrypted.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
