/*
 * Changes three hooks of Robolectric's runner, each applied per test method: the sandbox class
 * loader, the list of extra shadows and the teardown. The teardown has to reach Screen through the
 * sandbox's loader, because the sandbox holds its own copy of Screen's static surface list.
 */
package launcher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric's runner, with the stand-in server (package standin) kept outside the sandboxes: one server and one
 * state per JVM, which the launcher and every test class see alike; SurfaceViews get DeviceSurface's holder, and
 * after each test the app leaves its screen (Screen.leave), so that no drawing loop outlives it.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under standin. are left to the parent loader instead of being instrumented in
		// each sandbox, so StandInServer's static state exists once and every sandbox sees that
		// same copy.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("standin.").build();
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		// The array is copied into an ArrayList because the list from Arrays.asList has a fixed
		// size, and add on it would throw.
		List<Class<?>> shadows = new ArrayList<>(Arrays.asList(super.getExtraShadows(method)));
		shadows.add(DeviceSurface.class);
		return shadows.toArray(new Class<?>[0]);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			// Screen.class here is the launcher loader's copy, while the test ran against the
			// sandbox's copy. So leave is looked up by name through the bootstrapped method's
			// loader. Calling the local copy would clear a surface list that the test never
			// filled.
			bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Screen.class.getName()).getMethod("leave").invoke(null);
		} catch (ReflectiveOperationException e) {
			// afterTest declares no checked exceptions, so a reflection failure is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		// leave runs before Robolectric's own teardown, so the app's surfaceDestroyed callbacks
		// happen while its environment is still in place.
		super.afterTest(method, bootstrappedMethod);
	}
}
