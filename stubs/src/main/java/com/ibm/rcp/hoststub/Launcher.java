/*
 * Stand-in host (the host client cannot be had): a plain workbench that does the host's part for
 * this plug-in, reading its registrations from the extension registry.
 */
package com.ibm.rcp.hoststub;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts Equinox with every bundle named by the system property {@code hoststub.bundles} (jars
 * and folders of jars, separated by the path separator) and runs the stand-in host's
 * application with the given command line. The JVM ends with the application.
 */
public class Launcher {

	/**
	 * Starts the client.
	 */
	public static void main(String[] args) throws Exception {
		StringBuilder bundles = new StringBuilder();
		for (String entry : System.getProperty("hoststub.bundles").split(File.pathSeparator)) {
			File file = new File(entry).getAbsoluteFile();
			File[] jars = file.isDirectory() ? file.listFiles() : new File[] { file };
			Arrays.sort(jars);
			for (File jar : jars) {
				if (isBundle(jar) && !jar.getName().startsWith("org.eclipse.osgi-")) {
					bundles.append(bundles.length() == 0 ? "" : ",").append("reference:file:").append(jar.getPath());
					bundles.append(jar.getName().startsWith("org.apache.felix.scr") ? "@start" : "");
				}
			}
		}
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", bundles.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("eclipse.application", "com.ibm.rcp.hoststub.client");
		EclipseStarter.setInitialProperties(properties);
		Object result = EclipseStarter.run(args, null);
		System.exit(result instanceof Integer ? (Integer) result : 0);
	}

	/**
	 * Answers whether the file is an OSGi bundle; plain jars are left out.
	 */
	private static boolean isBundle(File file) throws IOException {
		if (!file.getName().endsWith(".jar")) {
			return false;
		}
		try (JarFile jar = new JarFile(file)) {
			return jar.getManifest() != null && jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") != null;
		}
	}
}
