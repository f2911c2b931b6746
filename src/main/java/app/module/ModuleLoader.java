/*
 * Declares one call that loads a module by id, given a ModuleVersionProvider, returning a
 * ModuleResult.
 */
package app.module;

import app.support.ModuleResult;

import android.content.Context;

public interface ModuleLoader {
    ModuleResult loadModule(Context context, String moduleId, ModuleVersionProvider moduleVersionProvider);
}
