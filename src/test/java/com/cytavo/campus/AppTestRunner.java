package com.cytavo.campus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, starting each test with the app's classes as a new process has them. Robolectric gives
 * each test a new application but keeps the classes, so their static fields (singletons that hold the last
 * test's Context, the session, flags) go back to their first values before the application is created.
 */
public class AppTestRunner extends RobolectricTestRunner {

	/**
	 * Keyed by class loader, since each Robolectric sandbox loads its own copy of the app's
	 * classes.
	 */
	private static final Map<ClassLoader, Map<Field, Object>> FIRST_STATICS = new HashMap<ClassLoader, Map<Field, Object>>();

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// runs on the sandbox's main thread
		ClassLoader loader = sandbox.getRobolectricClassLoader();
		// The first test in a sandbox records the values, and later tests restore them.
		Map<Field, Object> first = FIRST_STATICS.get(loader);
		if (first == null) {
			// a class that makes a Handler as it loads (ToastFactory) needs the main looper, which Robolectric
			// would otherwise prepare on this thread only later
			Class<?> looper = Class.forName("android.os.Looper", true, loader);
			// prepareMainLooper throws when a main looper already exists, hence the check.
			if (looper.getMethod("getMainLooper").invoke(null) == null) {
				looper.getMethod("prepareMainLooper").invoke(null);
			}
			// Recording loads and initializes every app class, so the looper must be ready before
			// this.
			FIRST_STATICS.put(loader, statics(loader));
		} else {
			for (Map.Entry<Field, Object> e : first.entrySet()) {
				try {
					// References are restored, not copies: a collection held in a static keeps
					// whatever earlier tests added to it.
					e.getKey().set(null, e.getValue());
				} catch (IllegalAccessException ignored) {
					// kept
				}
			}
		}
		// Restoring comes before super, which creates the new application.
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/** The static, non-final fields of the app's classes (target/classes) and their values now. */
	private static Map<Field, Object> statics(ClassLoader loader) {
		Map<Field, Object> statics = new HashMap<Field, Object>();
		// The path is relative to the working directory; without that folder nothing is recorded
		// or restored.
		File root = new File("target/classes");
		List<File> files = new ArrayList<File>();
		list(root, files);
		for (File file : files) {
			String name = root.toURI().relativize(file.toURI()).getPath();
			// For example, "com/a/B$C.class" becomes "com.a.B$C".
			name = name.substring(0, name.length() - ".class".length()).replace('/', '.');
			try {
				for (Field field : Class.forName(name, true, loader).getDeclaredFields()) {
					int m = field.getModifiers();
					// Final fields are left out, as set() on them fails.
					if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
						field.setAccessible(true);
						statics.put(field, field.get(null));
					}
				}
			} catch (Throwable e) {
				// a class that can't start here keeps its state
			}
		}
		return statics;
	}

	private static void list(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				list(child, files);
			} else if (child.getName().endsWith(".class")) {
				files.add(child);
			}
		}
	}
}
