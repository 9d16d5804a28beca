import java.nio.file.*;
import java.util.regex.*;

/**
 * The build step that the stubs pom runs in generate-resources (java buildtool/SeedApks.java seed.json framework-res.apk outdir):
 * for each app of the yunqihui stand-in's seed ("apps": one object a line, with id, pkg, name, version) aapt packages a
 * minimal real apk (a manifest with that package, version and one launcher activity) as outdir/<id>.apk, so the app's
 * PackageManager.getPackageArchiveInfo can read what the stand-in serves.
 */
public class SeedApks {
	public static void main(String[] a) throws Exception {
		Path seed = Paths.get(a[0]), out = Paths.get(a[2]), tmp = Files.createTempDirectory("seedapk");
		Files.createDirectories(out);
		Matcher app = Pattern.compile("\\{\"id\": (\\d+), \"pkg\": \"([^\"]+)\".*\"name\": \"([^\"]+)\".*\"version\": \"([^\"]+)\"").matcher(Files.readString(seed));
		while (app.find()) {
			Path apk = out.resolve(app.group(1) + ".apk"), manifest = tmp.resolve("AndroidManifest.xml");
			if (Files.exists(apk) && Files.getLastModifiedTime(apk).compareTo(Files.getLastModifiedTime(seed)) > 0) continue;
			Files.writeString(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + app.group(2)
					+ "\" android:versionCode=\"1\" android:versionName=\"" + app.group(4) + "\">\n<application android:label=\"" + app.group(3)
					+ "\"><activity android:name=\".MainActivity\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
					+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity></application>\n</manifest>\n");
			Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I", a[1], "-F", apk.toString()).inheritIO().start();
			if (p.waitFor() != 0) throw new IllegalStateException("aapt failed for app " + app.group(1));
		}
	}
}
