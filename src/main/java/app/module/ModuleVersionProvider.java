/*
 * Declares two int-returning version lookups by module name; one also takes a highestAllowed flag.
 */
package app.module;

import android.content.Context;

public interface ModuleVersionProvider {
    int getModuleVersionWithUpdate(Context context, String moduleName, boolean highestAllowed);

    int getModuleVersion(Context context, String moduleName);
}
