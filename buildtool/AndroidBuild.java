/*
 * Runs as a single-file program. main sets the shared paths, unpacks the libraries into class and
 * overlay directories, then runs aapt twice over the same inputs: first without pins, to learn
 * which resources exist, then with a generated public.xml so the committed ids come back
 * unchanged. Data moves as type-to-name-to-value maps: readCommittedR yields what is pinned and
 * readSymbols what each aapt run produced, and the two are compared before the Robolectric config
 * is written. Every file copy goes through copy, which leaves identical files and their times
 * alone, so reruns touch only what changed.
 */
import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The build step that the app poms run in generate-sources (java buildtool/AndroidBuild.java ...).
 * Args: module dir, framework-res.apk, app AARs, test AARs, apklibs (path lists).
 * 1. extracts each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes),
 *    its res/ to an aapt overlay; unpacks each apklib's src/ (a source root) and res/;
 * 2. runs aapt once to learn what res/ defines, writes a public.xml that pins every entry of the committed R
 *    (src/main/pins) and an id item for every committed id, runs aapt again for R.java and target/android/resources.ap_;
 * 3. fails when an entry of the committed R comes back with another value;
 * 4. writes Robolectric's com/android/tools/test_config.properties.
 * Apks that the app carries in its assets are listed in src/main/asset-apks.json (as the seed below; the id names the
 * asset) and made into target/android/assets, which aapt packages beside src/main/assets.
 * With "seed-apks seed.json framework-res.apk outdir" (the stubs pom, generate-resources) it makes the yunqihui stand-in's
 * apks instead: for each app of the seed ("apps": one object a line, with id, pkg, name, version) aapt packages a minimal
 * real apk (that package, version and one launcher activity) as outdir/<id>.apk, so that the app's
 * PackageManager.getPackageArchiveInfo can read what the stand-in serves.
 */
public class AndroidBuild {
	/**
	 * Set by main before any unpacking or aapt call, which resolve their paths from these; the
	 * seed-apks mode returns before they are set and uses none of them.
	 */
	static Path module, target, android;

	public static void main(String[] a) throws Exception {
		if (a[0].equals("seed-apks")) {
			seedApks(Arrays.copyOfRange(a, 1, a.length));
			return;
		}
		module = Paths.get(a[0]).toAbsolutePath();
		target = module.resolve("target");
		android = target.resolve("android");
		String framework = a[1];
		List<String> extraPackages = new ArrayList<>();
		List<Path> overlays = new ArrayList<>();
		// An argument not given becomes an empty list; overlays and extraPackages collect in
		// argument order (AARs, then test AARs, then apklibs), and that is the -S order aapt sees.
		for (String aar : paths(a.length > 2 ? a[2] : "")) unpackAar(Paths.get(aar), target.resolve("classes"), overlays, extraPackages);
		for (String aar : paths(a.length > 3 ? a[3] : "")) unpackAar(Paths.get(aar), target.resolve("test-classes"), overlays, extraPackages);
		for (String lib : paths(a.length > 4 ? a[4] : "")) unpackApklib(Paths.get(lib), overlays, extraPackages);

		Path manifest = module.resolve("src/main/AndroidManifest.xml");
		// If the manifest has no package attribute, matchOne gives null and the next line throws
		// NullPointerException.
		String pkg = matchOne(Files.readString(manifest), "package=\"([^\"]+)\"");
		Map<String, Map<String, Integer>> pinned = readCommittedR(module.resolve("src/main/pins/" + pkg.replace('.', '/') + "/R.java"));
		Path assetApks = module.resolve("src/main/asset-apks.json");
		// Made before either aapt run so that the packaging run finds target/android/assets;
		// without asset-apks.json no assets are generated.
		if (Files.exists(assetApks)) seedApks(new String[] { assetApks.toString(), framework, android.resolve("assets").toString() });

		Path pass1 = android.resolve("pass1");
		clean(pass1);
		Files.createDirectories(pass1);
		// Pass 1 has no pins and no apk and writes only R.java and R.txt into pass1, listing what
		// the current res and overlays define.
		aapt(manifest, framework, List.of(), overlays, extraPackages, pkg, pass1, pass1, null);
		Map<String, Map<String, Integer>> defined = readSymbols(pass1.resolve("R.txt"));

		Path pins = android.resolve("pins");
		clean(pins);
		Files.createDirectories(pins.resolve("values"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, Integer>> type : pinned.entrySet())
			for (Map.Entry<String, Integer> e : type.getValue().entrySet()) {
				boolean id = type.getKey().equals("id");
				// Non-id entries no longer defined are left out of public.xml; ids always go in,
				// each with its own item so aapt creates the id even when no resource declares it.
				if (!id && !defined.getOrDefault(type.getKey(), Map.of()).containsKey(e.getKey())) continue;
				if (id) xml.append("  <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
				// The value is written as eight hex digits; for example, 2131230720 becomes
				// 0x7f080000.
				xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type.getKey(), e.getKey(), e.getValue()));
			}
		Files.writeString(pins.resolve("values/public.xml"), xml.append("</resources>\n"));

		Path fresh = android.resolve("r"), gen = target.resolve("generated-sources/r");
		clean(fresh);
		Files.createDirectories(fresh);
		Path ap = android.resolve("resources.ap_");
		// Pass 2 adds the pins directory as a resource dir, writes R.java to fresh and R.txt to
		// target/android, and packages resources.ap_ with the assets.
		aapt(manifest, framework, List.of(pins), overlays, extraPackages, pkg, fresh, android, ap);
		try (var walk = Files.walk(fresh)) {
			// Copying file by file through copy leaves an unchanged R.java in generated-sources
			// with its old time, so it is not seen as changed.
			for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator)
				try (InputStream in = Files.newInputStream(f)) { copy(in, gen.resolve(fresh.relativize(f).toString()), null); }
		}

		Map<String, Map<String, Integer>> built = readSymbols(android.resolve("R.txt"));
		List<String> changed = new ArrayList<>();
		for (Map.Entry<String, Map<String, Integer>> type : pinned.entrySet())
			for (Map.Entry<String, Integer> e : type.getValue().entrySet()) {
				Integer now = built.getOrDefault(type.getKey(), Map.of()).get(e.getKey());
				// A pinned entry that no longer exists is not an error; only one that exists under
				// a different value fails the build.
				if (now != null && !now.equals(e.getValue())) changed.add(type.getKey() + "." + e.getKey());
			}
		if (!changed.isEmpty()) throw new IllegalStateException("committed R ids came back changed: " + changed);

		Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
		Files.createDirectories(config.getParent());
		Properties p = new Properties();
		// These keys point Robolectric at the manifest, the resources.ap_ from pass 2 and the R
		// package.
		p.setProperty("android_merged_manifest", manifest.toString());
		p.setProperty("android_resource_apk", ap.toString());
		p.setProperty("android_custom_package", pkg);
		try (Writer w = Files.newBufferedWriter(config)) { p.store(w, null); }
	}

	static void seedApks(String[] a) throws Exception {
		// Args are the seed file, the framework apk and the output dir; one temp manifest is
		// rewritten for each app.
		Path seed = Paths.get(a[0]), out = Paths.get(a[2]), tmp = Files.createTempDirectory("seedapk");
		Files.createDirectories(out);
		// Without DOTALL, .* stops at line ends, so each app object must sit on one line with id,
		// pkg, name and version in that order; the id may be quoted or bare.
		Matcher app = Pattern.compile("\\{\"id\": \"?(\\w+)\"?, \"pkg\": \"([^\"]+)\".*\"name\": \"([^\"]+)\".*\"version\": \"([^\"]+)\"").matcher(Files.readString(seed));
		while (app.find()) {
			Path apk = out.resolve(app.group(1) + ".apk"), manifest = tmp.resolve("AndroidManifest.xml");
			// An apk newer than the seed file is kept, so rerunning with an unchanged seed calls
			// aapt for no app.
			if (Files.exists(apk) && Files.getLastModifiedTime(apk).compareTo(Files.getLastModifiedTime(seed)) > 0) continue;
			// versionCode is always 1; the seed's version becomes versionName and its name the
			// application label.
			Files.writeString(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + app.group(2)
					+ "\" android:versionCode=\"1\" android:versionName=\"" + app.group(4) + "\">\n<application android:label=\"" + app.group(3)
					+ "\"><activity android:name=\".MainActivity\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
					+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity></application>\n</manifest>\n");
			Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I", a[1], "-F", apk.toString()).inheritIO().start();
			// aapt's output goes straight to the console through inheritIO; a nonzero exit stops
			// the build and names the app id.
			if (p.waitFor() != 0) throw new IllegalStateException("aapt failed for app " + app.group(1));
		}
	}

	static List<String> paths(String list) {
		List<String> out = new ArrayList<>();
		// Splits on File.pathSeparator, ':' or ';' by platform, and drops blank entries, so an
		// empty argument gives an empty list.
		for (String s : list.split(File.pathSeparator)) if (!s.isBlank()) out.add(s.trim());
		return out;
	}

	/**
	 * A null apk marks the first pass: no assets and no -F are added, so only R.java and R.txt are
	 * written.
	 */
	static void aapt(Path manifest, String framework, List<Path> pins, List<Path> overlays, List<String> extra, String pkg,
			Path javaOut, Path symbols, Path apk) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest.toString(),
				"-I", framework, "-S", module.resolve("src/main/res").toString()));
		for (Path p : pins) { cmd.add("-S"); cmd.add(p.toString()); }
		for (Path p : overlays) { cmd.add("-S"); cmd.add(p.toString()); }
		Path assets = module.resolve("src/main/assets");
		if (apk != null && Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
		if (apk != null && Files.isDirectory(android.resolve("assets"))) { cmd.add("-A"); cmd.add(android.resolve("assets").toString()); }
		cmd.addAll(List.of("--custom-package", pkg, "-J", javaOut.toString(), "--output-text-symbols", symbols.toString()));
		// --extra-packages makes aapt write an R class for each library package too, with the
		// names joined by ':'.
		if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
		if (apk != null) { cmd.add("-F"); cmd.add(apk.toString()); }
		Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read to its end before waitFor so a full pipe cannot stall aapt, and it
		// goes into the error when aapt fails.
		String out = new String(pr.getInputStream().readAllBytes());
		if (pr.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + out);
	}

	/** type -> name -> value of the committed R (hex or decimal, one class per type). */
	static Map<String, Map<String, Integer>> readCommittedR(Path r) throws IOException {
		Map<String, Map<String, Integer>> out = new TreeMap<>();
		// type follows the latest nested class line; the outer R class is skipped, and fields
		// before any nested class are ignored.
		String type = null;
		// int[] styleable arrays do not match "int name = value;" but the styleable index ints do;
		// "int app_name = 0x7f050000;" under class string gives string → app_name → 0x7f050000.
		Pattern cls = Pattern.compile("class (\\w+)\\s*\\{"), field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
		for (String line : Files.readAllLines(r)) {
			Matcher m = cls.matcher(line);
			if (m.find() && !m.group(1).equals("R")) type = m.group(1);
			m = field.matcher(line);
			// Integer.decode takes both 0x hex and decimal; the TreeMaps keep types and names
			// sorted, so public.xml comes out in a stable order.
			if (m.find() && type != null) out.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Integer.decode(m.group(2)));
		}
		return out;
	}

	static Map<String, Map<String, Integer>> readSymbols(Path txt) throws IOException {
		Map<String, Map<String, Integer>> out = new HashMap<>();
		for (String line : Files.readAllLines(txt)) {
			// R.txt lines read "int type name value", and "int[] styleable" lines fail the f[0]
			// test; for example, "int id title 0x7f0a0001" gives id → title → 0x7f0a0001.
			String[] f = line.split(" ");
			if (f.length == 4 && f[0].equals("int")) out.computeIfAbsent(f[1], k -> new HashMap<>()).put(f[2], Integer.decode(f[3]));
		}
		return out;
	}

	static void unpackAar(Path aar, Path classes, List<Path> overlays, List<String> extra) throws IOException {
		String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
		// Each AAR's res goes to its own directory named after the file, so two AARs' resources
		// never mix.
		Path res = android.resolve("aar-res/" + name);
		try (ZipFile zip = new ZipFile(aar.toFile())) {
			boolean hasRes = false;
			for (ZipEntry e : Collections.list(zip.entries())) {
				String n = e.getName();
				if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
					try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) { extractJar(jar, classes); }
				} else if (n.startsWith("res/") && !e.isDirectory()) {
					copy(zip.getInputStream(e), res.resolve(n.substring(4)), e.getLastModifiedTime());
					hasRes = true;
				} else if (n.equals("AndroidManifest.xml")) {
					String pkg = matchOne(new String(zip.getInputStream(e).readAllBytes()), "package=\"([^\"]+)\"");
					if (pkg != null && !extra.contains(pkg)) extra.add(pkg);
				}
			}
			// Only an AAR with at least one res file becomes an overlay.
			if (hasRes) overlays.add(res);
		}
	}

	static void unpackApklib(Path lib, List<Path> overlays, List<String> extra) throws IOException {
		String name = lib.getFileName().toString().replaceAll("\\.apklib$", "");
		Path res = android.resolve("apklib-res/" + name);
		try (ZipFile zip = new ZipFile(lib.toFile())) {
			for (ZipEntry e : Collections.list(zip.entries())) {
				String n = e.getName();
				if (e.isDirectory()) continue;
				// Every apklib's sources share apklib-src, with the src/ prefix dropped so package
				// paths start at that root.
				if (n.startsWith("src/") && n.endsWith(".java")) copy(zip.getInputStream(e), android.resolve("apklib-src/" + n.substring(4)), e.getLastModifiedTime());
				else if (n.startsWith("res/")) copy(zip.getInputStream(e), res.resolve(n.substring(4)), e.getLastModifiedTime());
				else if (n.equals("AndroidManifest.xml")) extra.add(matchOne(new String(zip.getInputStream(e).readAllBytes()), "package=\"([^\"]+)\""));
			}
		}
		if (Files.isDirectory(res)) overlays.add(res);
	}

	static void extractJar(ZipInputStream jar, Path dir) throws IOException {
		for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
			// META-INF entries are skipped so jar manifests and signature files stay out of the
			// classes directory.
			if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
			// copy reads the ZipInputStream only to the end of the current entry, so the same
			// stream then serves the next entry.
			copy(jar, dir.resolve(e.getName()), e.getLastModifiedTime());
		}
	}

	/** Writes the entry unless an identical file is there already, keeping the entry's time. */
	static void copy(InputStream in, Path to, FileTime time) throws IOException {
		byte[] data = in.readAllBytes();
		// Skipping identical content keeps the old modified time, so later steps see no change on
		// a rerun.
		if (Files.exists(to) && Arrays.equals(Files.readAllBytes(to), data)) return;
		Files.createDirectories(to.getParent());
		Files.write(to, data);
		// With a null time, as for the generated R files, the file keeps the time of this write.
		if (time != null) Files.setLastModifiedTime(to, time);
	}

	static void clean(Path dir) throws IOException {
		if (!Files.exists(dir)) return;
		try (var walk = Files.walk(dir)) {
			// Reverse order puts children before their parents, so each directory is empty when
			// its turn comes; failed deletes are not reported.
			walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	static String matchOne(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		// Returns the first group of the first match, or null when nothing matches.
		return m.find() ? m.group(1) : null;
	}
}
