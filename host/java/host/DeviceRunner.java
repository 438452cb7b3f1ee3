package host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * RobolectricTestRunner playing this app's device: the fixed database folder exists before the
 * application is created, its clock keeps China time (the app formats local times and reads them
 * back as Asia/Shanghai), and every test gets {@link Shadows#ALL} on top of its own @Config.
 */
public class DeviceRunner extends RobolectricTestRunner {
	public static final File DATABASES = new File("/data/data/com.dalsatec.poolvideo/databases");

	public DeviceRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		DATABASES.mkdirs();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		List<Class<?>> all = new ArrayList<Class<?>>(Arrays.asList(super.getExtraShadows(method)));
		all.addAll(Arrays.asList(Shadows.ALL));
		return all.toArray(new Class<?>[0]);
	}
}
