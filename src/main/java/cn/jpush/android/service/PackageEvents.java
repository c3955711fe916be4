/*
 * Holds one package install or removal as a flag and a package name, built through added or
 * removed.
 */
package cn.jpush.android.service;

/**
 * A package that came onto or left the device.
 */
public class PackageEvents {
    final boolean added;
    final String pkg;

    private PackageEvents(boolean added, String pkg) {
        this.added = added;
        this.pkg = pkg;
    }

    public static PackageEvents added(String pkg) {
        return new PackageEvents(true, pkg);
    }

    public static PackageEvents removed(String pkg) {
        return new PackageEvents(false, pkg);
    }

    @Override
    public String toString() {
        // This text is the line the push service records, for example "removed p".
        return (added ? "added " : "removed ") + pkg;
    }
}
