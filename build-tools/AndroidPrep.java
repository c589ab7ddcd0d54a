// Build helper run by exec-maven-plugin (java single-file source launch, JDK 11+):
//  1. unzips every AAR (paths given by dependency:build-classpath) into target/aar/<name>/
//  2. extracts each AAR's classes.jar (and libs/*.jar) into the given classes dir
//     (target/classes for main AARs, target/test-classes for test-only AARs)
//  3. runs Debian's aapt once over the app res + every AAR res, generating R.java for the
//     app package, for --extra-packages (app + every library package), and the resource APK.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidPrep {
  static Map<String, String> opts = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    Path unpackRoot = Paths.get(req("unpack-dir"));
    List<Path> mainAars = unpackAll(opt("aars", ""), unpackRoot, Paths.get(req("classes-dir")));
    List<Path> testAars = unpackAll(opt("test-aars", ""), unpackRoot, Paths.get(req("test-classes-dir")));

    // library packages (from each AAR manifest) + extra app packages
    LinkedHashSet<String> extra = new LinkedHashSet<>();
    for (String p : opt("extra-packages", "").split("[:,\\s]+")) if (!p.isBlank()) extra.add(p.trim());
    List<Path> resDirs = new ArrayList<>();
    for (String r : req("res").split(File.pathSeparator)) if (!r.isBlank() && Files.isDirectory(Paths.get(r))) resDirs.add(Paths.get(r));
    List<Path> all = new ArrayList<>(mainAars);
    if (Boolean.parseBoolean(opt("test-aar-res", "false"))) all.addAll(testAars);
    for (Path aar : all) {
      String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
      Path res = aar.resolve("res");
      if (Files.isDirectory(res) && hasFiles(res)) {
        resDirs.add(res);
        if (pkg != null) extra.add(pkg);
      }
    }
    String appPkg = manifestPackage(Paths.get(req("manifest")));
    extra.remove(appPkg);

    Path gen = Paths.get(req("gen-dir"));
    Path apk = Paths.get(req("apk"));
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(opt("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "-M", req("manifest"), "-I", opt("framework", "/usr/share/android-framework-res/framework-res.apk"),
        "-J", gen.toString(), "-F", apk.toString()));
    if (opts.containsKey("min-sdk")) { cmd.add("--min-sdk-version"); cmd.add(opts.get("min-sdk")); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    String assets = opt("assets", "");
    if (!assets.isBlank() && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    if (Boolean.parseBoolean(opt("verbose", "false"))) System.out.println("[AndroidPrep] " + String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) throw new RuntimeException("aapt failed with exit code " + rc + ": " + String.join(" ", cmd));
    System.out.println("[AndroidPrep] " + mainAars.size() + " AARs (+" + testAars.size() + " test), "
        + resDirs.size() + " res dirs, R for " + appPkg + " + " + extra.size() + " extra packages -> " + apk);
  }

  static String req(String k) { String v = opts.get(k); if (v == null) throw new IllegalArgumentException("missing --" + k); return v; }
  static String opt(String k, String d) { return opts.getOrDefault(k, d); }

  static boolean hasFiles(Path dir) throws IOException {
    try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  /** Unzips each AAR (once; re-done if the .aar is newer) and extracts its jars into classesDir. */
  static List<Path> unpackAll(String pathList, Path unpackRoot, Path classesDir) throws IOException {
    List<Path> out = new ArrayList<>();
    for (String s : pathList.split(File.pathSeparator)) {
      if (s.isBlank() || !s.trim().endsWith(".aar")) continue;
      Path aar = Paths.get(s.trim());
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = unpackRoot.resolve(name);
      Path stamp = dir.resolve(".unpacked");
      Path classesStamp = classesDir.resolve("META-INF/aar-extracted/" + name);
      boolean fresh = Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0;
      if (!fresh) {
        deleteTree(dir);
        unzip(aar, dir);
        Files.createDirectories(dir);
        sanitizeValues(dir.resolve("res"));
        Files.writeString(stamp, aar.toString());
      }
      if (!fresh || !Files.exists(classesStamp)) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (var l = Files.list(libs)) { l.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path j : jars) unzipClasses(j, classesDir);
        Files.createDirectories(classesStamp.getParent());
        Files.writeString(classesStamp, aar.toString());
      }
      out.add(dir);
    }
    return out;
  }

  /** aapt2-only shorthand in AAR values files that Debian's aapt (v1) rejects: <id name="x"/>. */
  static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*(/>|>\\s*</id>)");
  /** A format on a framework attr inside a styleable, which aapt (v1) takes for a second definition. */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr format=\"[^\"]*\" name=\"android:");

  static void sanitizeValues(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> files;
    try (var s = Files.walk(res)) {
      files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")).toList();
    }
    for (Path f : files) {
      String x = Files.readString(f);
      String y = ID_TAG.matcher(x).replaceAll("<item type=\"id\"$1/>");
      y = ANDROID_ATTR_FORMAT.matcher(y).replaceAll("<attr name=\"android:");
      if (!y.equals(x)) Files.writeString(f, y);
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** Extracts a jar into the classes dir, skipping its manifest/signatures. */
  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
        Path t = dest.resolve(n).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad zip entry " + n);
        Files.createDirectories(t.getParent());
        Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }
}
