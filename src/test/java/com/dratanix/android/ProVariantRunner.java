/*
 * A JUnit runner that runs tests against the program as if it were installed under the pro package
 * name. getBuildSystemApiProperties takes the build's merged manifest, rewrites its
 * package-dependent names, writes the result next to the free resources, packages it with aapt,
 * and points the returned properties at the new manifest and resources. createClassLoaderConfig
 * adds the pro package to the packages Robolectric instruments. Building the package can fail the
 * runner with IllegalStateException.
 */
package com.dratanix.android;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The program installed under its pro package name, for tests: the manifest's package, and the
 * authorities and actions made from it, rewritten to the pro id (class names stay), packaged with
 * Debian's aapt into target/pro and handed to Robolectric in place of the free build's. Its tests
 * get a sandbox of their own, so no static state of a free run is seen. Holds no program logic.
 */
public class ProVariantRunner extends RobolectricTestRunner {

    public static final String FREE = "com.dratanix.android.app.clockradiobypn";
    public static final String PRO = FREE + ".pro";

    public ProVariantRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties props = new Properties();
        // A copy, so that the properties returned by the superclass are read but never changed.
        props.putAll(super.getBuildSystemApiProperties());
        Path freeManifest = Paths.get(props.getProperty("android_merged_manifest"));
        // The output goes to a pro directory beside the free resource apk, for example a resource
        // apk in a build directory gives that directory's pro folder.
        Path dir = Paths.get(props.getProperty("android_resource_apk")).resolveSibling("pro");
        Path manifest = dir.resolve("AndroidManifest.xml");
        Path apk = dir.resolve("resources.ap_");
        try {
            Files.createDirectories(dir);
            // The order matters: relative class names like ".X" are first made absolute under the
            // free package, so they still name the existing classes once the package attribute
            // becomes the pro id. After that, only authorities and action names that start with
            // the free id get the pro id; activity and service names, which are not preceded by
            // "<action ", keep the free package.
            String m = new String(Files.readAllBytes(freeManifest), UTF_8)
                    .replace("android:name=\".", "android:name=\"" + FREE + ".")
                    .replace("package=\"" + FREE + "\"", "package=\"" + PRO + "\"")
                    .replace("android:authorities=\"" + FREE + ".", "android:authorities=\"" + PRO + ".")
                    .replace("<action android:name=\"" + FREE + ".", "<action android:name=\"" + PRO + ".");
            Files.write(manifest, m.getBytes(UTF_8));
            // -f overwrites the earlier output, -M and -S give the rewritten manifest and the free
            // build's res folder next to its merged manifest, -I the framework resources to link
            // against, and -F the resource package to write. inheritIO sends aapt's messages to
            // the test output.
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                    "-S", freeManifest.resolveSibling("res").toString(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
                    .inheritIO().start();
            // waitFor blocks until aapt ends; a non-zero exit stops the runner instead of testing
            // with stale or missing resources.
            if (aapt.waitFor() != 0) {
                throw new IllegalStateException("aapt failed for " + manifest);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Replacing these three keys is what makes Robolectric load the pro manifest, resources
        // and package name in place of the free ones.
        props.setProperty("android_merged_manifest", manifest.toString());
        props.setProperty("android_resource_apk", apk.toString());
        props.setProperty("android_custom_package", PRO);
        return props;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under the pro package name are instrumented as well as the ones the superclass
        // already lists.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).addInstrumentedPackage(PRO).build();
    }
}
