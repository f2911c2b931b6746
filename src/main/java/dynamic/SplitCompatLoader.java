/*
 * Implements several loader and provider interfaces in one class, whose int variant selects the
 * behaviour of getValue, loadApk and installExtraDexes. The static helpers patch Android internals
 * by reflection: installDexPaths appends the parent directories of the given files to a
 * ClassLoader's pathList native library directories and path elements, and addAssetPath registers
 * a file with an AssetManager. The other methods trim long stack traces, compare a module's local
 * and updated versions, and check whether an optimized file exists for a path.
 */
package dynamic;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import analytics.AnalyticsTracker;
import app.binder.ClassLoaderHook;
import app.binder.PathElementFactory;
import app.binder.SplitLoaderHook;
import app.module.ModuleLoader;
import app.module.ModuleVersionProvider;
import app.support.ModuleSelection;
import billing.BillingChecks;
import reflection.ReflectionHelper;
import session.StudySession;
import trace.StackTraceStrategy;
import v4.ValueProvider;

import com.google.android.gms.internal.measurement.e7_2;
import com.google.android.gms.internal.measurement.f7_2;
import com.google.android.gms.internal.measurement.g7_2;
import com.google.android.gms.internal.measurement.h7;
import com.google.android.gms.internal.measurement.i7_2;
import com.google.android.gms.internal.measurement.j7_2;
import com.google.android.gms.internal.measurement.k8;
import com.google.android.gms.internal.measurement.m8;
import com.google.android.gms.internal.measurement.n8;
import com.google.android.gms.internal.measurement.s6_2;
import com.google.android.gms.internal.measurement.t6;
import com.google.android.gms.internal.measurement.v6;
import com.google.android.play.core.splitinstall.internal.zzbh;
import com.google.android.play.core.splitinstall.internal.zzbl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;

public final class SplitCompatLoader implements PasswordEditorActionListener, SplitLoaderHook, ClassLoaderHook, PathElementFactory, ValueProvider, ModuleLoader, StackTraceStrategy {
    /**
     * Chooses the branch in getValue, loadApk and installExtraDexes; the no-argument constructor
     * sets 15, which getValue handles in its default case.
     */
    public final int variant;

    public SplitCompatLoader(int i) {
        this.variant = i;
    }

    public SplitCompatLoader() {
        this.variant = 15;
        new LinkedHashMap();
    }

    public static final int addAssetPath(AssetManager assetManager, File file) {
        // Calls the hidden AssetManager.addAssetPath(String) by reflection with the file's path,
        // then unboxes the Integer result, logs it and returns it unchanged.
        int intValue = ((Integer) ReflectionHelper.invokeMethod(assetManager, "addAssetPath", Integer.class, String.class, file.getPath())).intValue();
        Log.d("SplitCompat", "addAssetPath completed with " + intValue);
        return intValue;
    }

    // Adds the parent directories of the given files to the loader's native library paths.
    public static void installDexPaths(ClassLoader classLoader, HashSet hashSet, PathElementFactory elementFactory) {
        // An empty set returns before any reflection, which leaves the loader untouched.
        if (hashSet.isEmpty()) {
            return;
        }
        // Collects distinct parent directories, so two files in one directory yield one entry; for
        // example, a/x.so and a/y.so give just a.
        HashSet hashSet2 = new HashSet();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            File parentFile = ((File) it.next()).getParentFile();
            hashSet2.add(parentFile);
        }
        // Reads the loader's pathList field by reflection; any failure while reading it is
        // rethrown as zzbl, naming the field and the loader class.
        Field pathListField = ReflectionHelper.findField(classLoader, "pathList");
        Object cast;
        try {
            cast = Object.class.cast(pathListField.get(classLoader));
        } catch (Exception e) {
            String name = pathListField.getName();
            String name2 = classLoader.getClass().getName();
            String name3 = Object.class.getName();
            throw new zzbl(androidx.compose.foundation.g0.w("Failed to get value of field ", name, " of type ", name2, " on object of type ").append(name3).toString(), e);
        }
        // Reaches pathList's nativeLibraryDirectories through a StudySession, whose get and set
        // below read the current list and replace it.
        StudySession studySession = new StudySession(cast, ReflectionHelper.findField(cast, "nativeLibraryDirectories"), List.class, 21);
        // The read-merge-write runs under the BillingChecks class lock, the same lock the later
        // nativeLibraryPathElements update takes.
        synchronized (BillingChecks.class) {
            Collection collection = (Collection) studySession.get();
            // Copies the existing directories, then drops already-listed ones from the new set so
            // only unseen directories are appended; existing [a, b] with new {b, c} gives [a, b,
            // c] and leaves hashSet2 as {c}.
            ArrayList arrayList = new ArrayList(collection != null ? collection.size() : 0);
            arrayList.addAll(collection);
            hashSet2.removeAll(arrayList);
            arrayList.addAll(hashSet2);
            studySession.set(arrayList);
        }
        ArrayList arrayList2 = new ArrayList();
        // Only directories that were not already listed become path elements; the factory may add
        // IOExceptions to arrayList2.
        Object[] createPathElements = elementFactory.createPathElements(cast, new ArrayList(hashSet2), arrayList2);
        // If any IOExceptions were collected, they are attached to a single zzbh, which is thrown
        // before nativeLibraryPathElements changes; nativeLibraryDirectories was already updated
        // by this point.
        if (!arrayList2.isEmpty()) {
            zzbh zzbh = new zzbh("Error in makePathElements");
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                IOException iOException = (IOException) arrayList2.get(i);
                try {
                    // addSuppressed is looked up reflectively, and a failure to attach one
                    // exception is ignored so the remaining ones are still tried.
                    Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(zzbh, iOException);
                } catch (Exception unused) {
                }
            }
            throw zzbh;
        }
        synchronized (BillingChecks.class) {
            // Appends the new elements to the end of the existing nativeLibraryPathElements array
            // field.
            ReflectionHelper.arrayField(cast, "nativeLibraryPathElements", Object.class).appendAll(Arrays.asList(createPathElements));
        }
    }

    @Override
    public Object[] createPathElements(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        // Delegates to the path list's own makePathElements(List) by reflection; arrayList2 is not
        // passed on, so this factory adds no IOExceptions to it.
        return (Object[]) ReflectionHelper.invokeMethod(obj, "makePathElements", Object[].class, List.class, arrayList);
    }

    @Override
    public Object get() {
        // Each call creates a new single-thread executor and wraps it in a WrappedExecutor with
        // argument 2.
        return new WrappedExecutor(Executors.newSingleThreadExecutor(), 2);
    }

    @Override
    public Object getValue() {
        // The variant picks one measurement flag: 0, 3 and 5 return Long values; 1, 6, 10 and the
        // default narrow a Long to int; 2 and 4 return Strings; 7 to 9 and 11 to 13 return
        // Booleans.
        switch (this.variant) {
            case 0:
                ((v6) ((s6_2) t6.e.get())).getClass();
                Long l = (Long) v6.W.a();
                // getClass() throws NullPointerException when the flag yields null, so the cases
                // that do this check never return null.
                l.getClass();
                return l;
            case 1:
                ((v6) ((s6_2) t6.e.get())).getClass();
                // Casting to int keeps only the low 32 bits, so a Long outside int range wraps;
                // for example, 4294967297 becomes 1.
                return Integer.valueOf((int) ((Long) v6.v.a()).longValue());
            case 2:
                ((v6) ((s6_2) t6.e.get())).getClass();
                return (String) v6.f.a();
            case 3:
                ((v6) ((s6_2) t6.e.get())).getClass();
                Long l2 = (Long) v6.i.a();
                l2.getClass();
                return l2;
            case 4:
                ((v6) ((s6_2) t6.e.get())).getClass();
                return (String) v6.T.a();
            case 5:
                ((v6) ((s6_2) t6.e.get())).getClass();
                Long l3 = (Long) v6.R.a();
                l3.getClass();
                return l3;
            case 6:
                ((v6) ((s6_2) t6.e.get())).getClass();
                return Integer.valueOf((int) ((Long) v6.b0.a()).longValue());
            case 7:
                ((v6) ((s6_2) t6.e.get())).getClass();
                Boolean bool = (Boolean) v6.c.a();
                bool.getClass();
                return bool;
            case 8:
                ((i7_2) ((j7_2) g7_2.e.get())).getClass();
                Boolean bool2 = (Boolean) i7_2.a.a();
                bool2.getClass();
                return bool2;
            case 9:
                ((i7_2) ((j7_2) g7_2.e.get())).getClass();
                Boolean bool3 = (Boolean) i7_2.c.a();
                bool3.getClass();
                return bool3;
            case 10:
                ((v6) ((s6_2) t6.e.get())).getClass();
                return Integer.valueOf((int) ((Long) v6.j0.a()).longValue());
            case 11:
                ((h7) ((e7_2) f7_2.e.get())).getClass();
                Boolean bool4 = (Boolean) h7.a.a();
                bool4.getClass();
                return bool4;
            case 12:
                ((m8) ((n8) k8.e.get())).getClass();
                Boolean bool5 = (Boolean) m8.c.a();
                bool5.getClass();
                return bool5;
            case 13:
                ((m8) ((n8) k8.e.get())).getClass();
                Boolean bool6 = (Boolean) m8.e.a();
                bool6.getClass();
                return bool6;
            default:
                ((v6) ((s6_2) t6.e.get())).getClass();
                return Integer.valueOf((int) ((Long) v6.a0.a()).longValue());
        }
    }

    // Keeps only the first and last 512 frames of traces longer than 1024 frames.
    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTraceElementArr) {
        int length = stackTraceElementArr.length;
        // Traces of up to 1024 frames come back as the same array, not a copy.
        if (length <= 1024) {
            return stackTraceElementArr;
        }
        StackTraceElement[] stackTraceElementArr2 = new StackTraceElement[1024];
        System.arraycopy(stackTraceElementArr, 0, stackTraceElementArr2, 0, 512);
        // For example, 3000 frames keep indexes 0 to 511 and 2488 to 2999, exactly 1024 in all.
        System.arraycopy(stackTraceElementArr, length - 512, stackTraceElementArr2, 512, 512);
        return stackTraceElementArr2;
    }

    // Selection is 0 when neither version exists, 1 when the updated version is newer, else -1.
    @Override
    public ModuleSelection loadModule(Context context, String str, ModuleVersionProvider moduleVersionProvider) {
        ModuleSelection result = new ModuleSelection();
        result.localVersion = moduleVersionProvider.getModuleVersion(context, str);
        // The updated version is queried with true as its third argument, and both versions are
        // stored on the result along with the selection.
        int moduleVersionWithUpdate = moduleVersionProvider.getModuleVersionWithUpdate(context, str, true);
        result.remoteVersion = moduleVersionWithUpdate;
        int i = 0;
        int i2 = result.localVersion;
        // For example, 0 and 0 give 0; local 3 with updated 5 gives 1; local 5 with updated 3, or
        // equal nonzero versions such as 4 and 4, give -1.
        if (i2 != 0 || moduleVersionWithUpdate != 0) {
            i = i2 < moduleVersionWithUpdate ? 1 : -1;
        }
        result.selection = i;
        return result;
    }

    @Override
    public boolean isOptimized(Object obj, File file, File file2) {
        Class<?> cls = obj.getClass();
        // optimizedPathFor is looked up on the runtime class of obj and invoked as a static method
        // with a null receiver.
        Method method = ReflectionHelper.findMethod(cls, "optimizedPathFor", File.class, File.class);
        Object path;
        try {
            // Any reflective failure, including a result that is not a String, is rethrown as zzbl
            // naming the class.
            path = String.class.cast(method.invoke(null, file, file2));
        } catch (Exception e) {
            throw new zzbl(androidx.compose.foundation.g0.r(cls, "Failed to invoke static method optimizedPathFor on type "), e);
        }
        // Returns true only when a file exists at the returned path.
        return new File((String) path).exists();
    }

    /**
     * Synchronized on this instance, so concurrent calls on one loader add their paths one at a
     * time; every file goes to the context's AssetManager in set iteration order, and the returned
     * cookies are discarded.
     */
    public synchronized void addAssetPaths(Context context, HashSet hashSet) {
        AssetManager assets = context.getAssets();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            addAssetPath(assets, (File) it.next());
        }
    }

    @Override
    public boolean loadApk(ClassLoader classLoader, File file, File file2, boolean z) {
        // Variant 22 installs with "zip" and a SplitCompatLoader(21) helper; every other variant
        // uses "path" and CourseSummary(23), and both branches pass CourseSummary(21).
        switch (this.variant) {
            case 22:
                return AnalyticsTracker.install(classLoader, file, file2, z, new CourseSummary(21), "zip", new SplitCompatLoader(21));
            default:
                return AnalyticsTracker.install(classLoader, file, file2, z, new CourseSummary(21), "path", new CourseSummary(23));
        }
    }

    @Override
    public void installExtraDexes(ClassLoader classLoader, HashSet hashSet) {
        // Variant 22 builds path elements with GroupingFocusTransaction(22); every other variant
        // uses SplitCompatLoader(23), whose createPathElements calls makePathElements
        // reflectively.
        switch (this.variant) {
            case 22:
                installDexPaths(classLoader, hashSet, new GroupingFocusTransaction(22));
                return;
            default:
                installDexPaths(classLoader, hashSet, new SplitCompatLoader(23));
                return;
        }
    }
}
