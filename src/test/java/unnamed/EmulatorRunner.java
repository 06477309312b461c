package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs a test class the way MicroEmulator runs the game: the device set up as Headless sets it up,
 * and the game's classes and the test loaded and rewritten by a MIDletClassLoader of their own
 * (delegating to the test's class path for JUnit).
 * The rewriting drops annotations, so the tests are found on the class as compiled and run on the
 * loaded one, by name.
 */
public final class EmulatorRunner extends BlockJUnit4ClassRunner {

    private final Class<?> loaded;

    public EmulatorRunner(Class<?> test) throws Exception {
        super(test);
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        Common common = (Common) emulator.get(new Headless());
        common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "delegating", "--appclasspath",
                "target/classes" + File.pathSeparator + "target/test-classes")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        Method create = Common.class.getDeclaredMethod("createMIDletClassLoader", boolean.class);
        create.setAccessible(true);
        MIDletClassLoader loader = (MIDletClassLoader) create.invoke(common, true);
        MIDletResourceLoader.classLoader = loader;
        this.loaded = loader.loadClass(test.getName());
        // Images load through the current MIDlet, as in Headless: the game's, not started.
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        MIDletBridge.setCurrentMIDlet((MIDlet) loader.loadClass("unnamed.GameMidlet").newInstance());
        MIDletBridge.registerMIDletContext(context);
    }

    @Override
    protected Object createTest() throws Exception {
        return this.loaded.newInstance();
    }

    @Override
    protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                new FrameworkMethod(loaded.getMethod(method.getName())).invokeExplosively(test);
            }
        };
    }
}
