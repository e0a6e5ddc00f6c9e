/*
 * Unpacks the AAR dependencies and copies their classes into the class output folders, rewriting
 * support-library names. It also patches their resources and links them with the app's resources
 * through aapt, producing R sources, a resource package and a Robolectric configuration. main
 * splits the key=value arguments, takes a file lock and calls build, which fingerprints every
 * input with SHA-256 and returns at once when the stored stamp matches and the outputs still
 * exist. build then runs unzip, jetifyClass, fixResources and run in that order; the static dir,
 * target and aapt paths are set before any step uses them. The stamp is deleted before any work
 * and written back only once every step has succeeded, so a failed run is redone next time.
 */
import java.io.*;
import java.nio.channels.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.BiFunction;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run by exec-maven-plugin in generate-sources as a single-file program (no dependencies):
 *   java buildtools/AndroidResources.java dir=PROJECT minSdk=21 targetSdk=30
 * 1. unzips every AAR that maven-dependency-plugin copied to target/aar-files/{main,test} into target/aar/NAME/;
 * 2. extracts their classes.jar and libs/*.jar into target/classes (main) or target/test-classes (test),
 *    rewriting old support-library names (a tiny jetifier);
 * 3. down-levels AAR resources that Debian's aapt (v1) cannot parse;
 * 4. builds target/aapt/framework-ext.apk (API 30+ framework resources missing from Debian's framework-res.apk);
 * 5. runs one aapt link of src/main/res and every AAR's res: R.java for the app and every library package
 *    (target/generated-sources/aapt) and the resource apk target/aapt/resources.ap_;
 * 6. writes com/android/tools/test_config.properties for Robolectric (target/generated-test-resources/aapt);
 * 7. skips all of it when no input changed.
 */
public class AndroidResources {
    /**
     * Given to the final link with -I, together with the framework-ext.apk that build makes, so
     * app and library resources can refer to framework resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    // old support-library name -> AndroidX name; an entry ending in '/' is a package prefix
    static final String[][] JETIFIER = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/media/ExifInterface", "androidx/exifinterface/media/ExifInterface"},
        {"android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"},
        {"android/support/v7/widget/AppCompatAutoCompleteTextView", "androidx/appcompat/widget/AppCompatAutoCompleteTextView"},
        {"android/support/v7/widget/AppCompatMultiAutoCompleteTextView", "androidx/appcompat/widget/AppCompatMultiAutoCompleteTextView"},
    };

    /**
     * dir is set by main as an absolute, normalized path, and target and aapt are derived from it
     * in build. This makes every recorded path absolute and lets unzip's startsWith check compare
     * like with like.
     */
    static Path dir, target, aapt;

    public static void main(String[] args) throws Exception {
        Map<String, String> arg = new HashMap<>();
        // Each argument is split at its first '=': "minSdk=21" gives key minSdk and value 21, and
        // "a=b=c" gives key a and value "b=c". An argument with no '=' makes indexOf return -1,
        // and substring then throws. A repeated key keeps its last value.
        for (String a : args) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        dir = Paths.get(arg.getOrDefault("dir", ".")).toAbsolutePath().normalize();
        // builds running at the same time in one tree take turns (the later one then finds all up to date)
        Files.createDirectories(dir.resolve("target"));
        // lock() blocks until no other process holds the lock on target/aapt.lock. The
        // try-with-resources releases it even when build throws.
        try (FileChannel ch = FileChannel.open(dir.resolve("target/aapt.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             FileLock l = ch.lock()) {
            build(arg);
        }
    }

    static void build(Map<String, String> arg) throws Exception {
        target = dir.resolve("target");
        aapt = target.resolve("aapt");
        Path res = dir.resolve("src/main/res"), assets = dir.resolve("src/main/assets");
        Path manifest = dir.resolve("src/main/AndroidManifest.xml");
        Path genSrc = target.resolve("generated-sources/aapt"), genTestRes = target.resolve("generated-test-resources/aapt");
        // list returns only regular files, sorted, so the fingerprint and the order of the AAR -S
        // folders are the same on every run. A missing folder gives an empty list.
        List<Path> mainAars = list(target.resolve("aar-files/main")), testAars = list(target.resolve("aar-files/test"));

        // 7. fingerprint of every input; the outputs must still be there too
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The arguments are part of the fingerprint, so changing minSdk or targetSdk forces a new
        // link.
        md.update(arg.toString().getBytes(StandardCharsets.UTF_8));
        // AARs enter the fingerprint by path and size.
        for (Path p : concat(mainAars, testAars)) md.update((p + " " + Files.size(p) + "\n").getBytes(StandardCharsets.UTF_8));
        // Sources enter by path, size and modification time, and walk skips a missing root.
        // buildtools holds this program and framework-ext, so editing either one relinks.
        for (Path root : List.of(manifest, res, assets, dir.resolve("buildtools")))
            for (Path p : walk(root)) md.update((p + " " + Files.size(p) + " " + Files.getLastModifiedTime(p) + "\n").getBytes(StandardCharsets.UTF_8));
        String fingerprint = HexFormat.of().formatHex(md.digest());
        Path stamp = aapt.resolve("fingerprint.txt"), extracted = aapt.resolve("extracted-classes.txt");
        Path props = genTestRes.resolve("com/android/tools/test_config.properties");
        // A matching stamp is not enough: the resource apk, the properties file, the generated
        // sources folder and every class file listed in extracted-classes.txt must still exist.
        // Deleting target/classes alone therefore causes a full rerun.
        if (Files.exists(stamp) && Files.readString(stamp).equals(fingerprint) && Files.exists(aapt.resolve("resources.ap_"))
                && Files.exists(props) && Files.isDirectory(genSrc)
                && Files.exists(extracted) && Files.readAllLines(extracted).stream().allMatch(f -> Files.exists(Paths.get(f)))) {
            System.out.println("[aapt] up to date");
            return;
        }
        // Removing the stamp first means that an exception anywhere below leaves no stamp, and the
        // next run starts over.
        Files.deleteIfExists(stamp);
        if (!Files.exists(manifest)) throw new IllegalStateException("missing " + manifest);

        // 1.+2. unzip the AARs, extract their classes (removing those extracted last time)
        if (Files.exists(extracted)) for (String f : Files.readAllLines(extracted)) Files.deleteIfExists(Paths.get(f));
        // The old unpacked AARs are wiped, so a dependency that was removed leaves no res folder
        // behind for the link.
        delete(target.resolve("aar"));
        Files.createDirectories(aapt);
        List<String> written = new ArrayList<>();
        List<Path> aarDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : concat(mainAars, testAars)) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar").resolve(name);
            // Unpacks the AAR itself without a record or transform. Its contents live under
            // target/aar and are removed as a whole on the next rebuild.
            unzip(Files.readAllBytes(aar), out, null, null);
            // Classes from AARs in aar-files/test go to test-classes; all others go to classes.
            Path classes = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            for (Path jar : concat(List.of(out.resolve("classes.jar")), list(out.resolve("libs"))))
                if (Files.exists(jar)) unzip(Files.readAllBytes(jar), classes, written, AndroidResources::jetifyClass);
            // The library's package comes from its manifest; readString throws if the AAR has
            // none. The TreeSet drops duplicates and keeps the packages sorted.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
            // Only AARs with a res folder take part in the link, and fixResources edits these
            // unpacked copies in place.
            if (Files.isDirectory(out.resolve("res"))) {
                fixResources(out.resolve("res"));
                aarDirs.add(out.resolve("res"));
            }
        }
        // This list is what the next rebuild deletes first and what the up-to-date check requires
        // to exist.
        Files.write(extracted, written);

        // 4. the framework extension
        Path ext = aapt.resolve("framework-ext.apk");
        // Builds framework-ext.apk from buildtools/framework-ext; -f overwrites the one from a
        // previous run.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("buildtools/framework-ext/AndroidManifest.xml").toString(),
                "-S", dir.resolve("buildtools/framework-ext/res").toString(), "-F", ext.toString()));

        // 5. the manifest with <uses-sdk>, then the one link
        String xml = Files.readString(manifest).replaceAll("<uses-sdk[^>]*>", "");
        // The manifest text has already lost every <uses-sdk> tag. The first package="..." in it
        // names the app, and without one the build stops.
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        if (!pm.find()) throw new IllegalStateException("no package in " + manifest);
        String appPackage = pm.group(1);
        // With minSdk=21 targetSdk=30 this gives <uses-sdk android:minSdkVersion="21"
        // android:targetSdkVersion="30"/>. A missing argument puts the text null into the
        // attribute.
        String usesSdk = "<uses-sdk android:minSdkVersion=\"" + arg.get("minSdk") + "\" android:targetSdkVersion=\"" + arg.get("targetSdk") + "\"/>";
        // The tag goes on a new line right after the opening <manifest ...> tag, and only once.
        // quoteReplacement keeps any $ or \ in it literal.
        xml = Pattern.compile("(<manifest\\b[^>]*>)").matcher(xml).replaceFirst("$1\n    " + Matcher.quoteReplacement(usesSdk));
        Path merged = aapt.resolve("AndroidManifest.xml");
        Files.writeString(merged, xml);
        // The app's own R comes from the -M manifest, so its package is taken out of
        // --extra-packages to avoid generating it twice.
        packages.remove(appPackage);
        // Clearing the folder drops the R classes of libraries that are no longer dependencies.
        delete(genSrc);
        Files.createDirectories(genSrc);
        // -m makes package folders under -J. --auto-add-overlay lets later -S folders add
        // resources that earlier ones lack. --output-text-symbols writes the symbol file R.txt
        // into the aapt folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", merged.toString(),
                "-I", FRAMEWORK, "-I", ext.toString(), "-J", genSrc.toString(), "-F", aapt.resolve("resources.ap_").toString(),
                "--output-text-symbols", aapt.toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));     // the first -S wins: the app's own
        // AAR folders follow the app's res in the order of the sorted main list, then the test
        // list.
        for (Path p : aarDirs) cmd.addAll(List.of("-S", p.toString()));
        // With no library packages, an empty string is passed as the value.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // Writes one argument per line, joined with backslash-newline, so the file can be pasted
        // into a shell as is.
        Files.writeString(aapt.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        run(cmd);

        // 6. Robolectric's configuration
        Files.createDirectories(props.getParent());
        // Gives Robolectric absolute paths to the linked apk and the merged manifest, and the
        // package whose R it should use.
        Files.writeString(props, "android_resource_apk=" + aapt.resolve("resources.ap_") + "\nandroid_custom_package=" + appPackage
                + "\nandroid_merged_manifest=" + merged + "\n");
        // Writing the stamp is the last file operation, so it exists only after a complete run.
        Files.writeString(stamp, fingerprint);
        System.out.println("[aapt] linked " + (Files.isDirectory(res) ? "src/main/res + " : "") + aarDirs.size()
                + " AAR res folders; R for " + appPackage + " and " + packages.size() + " library packages");
    }

    /** Runs a command; aapt's harmless warnings about framework-ext's ids beyond API 29 are hidden. */
    static void run(List<String> cmd) throws Exception {
        // Merging stderr into stdout gives one stream. That stream is read to its end before
        // waitFor, so the child cannot block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
                .filter(l -> !l.contains("ResourceType") && !l.contains("Package not found for resource")).collect(Collectors.toList());
        int rc = p.waitFor();
        out.forEach(System.out::println);
        // For example, a failed link reports "aapt package failed (exit 1)" after the output has
        // been printed.
        if (rc != 0) throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed (exit " + rc + "), see above");
    }

    /** aapt v1 can't parse some newer resource forms; AAR copies only, never the app's res. */
    static void fixResources(Path res) throws IOException {
        // Works in two passes: first it collects the macros of every XML file under res, then it
        // rewrites each file. A macro defined in one file is therefore resolved in all the others.
        Map<String, String> macros = new HashMap<>();
        // The leading \s* makes removing a definition also remove its indentation and line break.
        // Only bodies without '<' are matched.
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> files = walk(res).stream().filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put("@macro/" + m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            // t is changed step by step, and the file is rewritten only if it differs from s.
            String s = Files.readString(f), t = s;
            // The parent folder name decides which rewrites apply; for example values-v21 counts
            // as values and layout-land as layout.
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                // <id name="x"/> and <id name="x"></id> both become <item type="id" name="x"/>. A
                // dimen whose value ends in % becomes a fraction item: <dimen name="w">50%</dimen>
                // becomes <item type="dimen" format="fraction" name="w">50%</item>.
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                     .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                     .replaceAll("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // The definitions are removed after collection, because their values have already
                // been stored.
                t = macro.matcher(t).replaceAll("");
                // <attr format=".." name="android:x"/> redefines a framework attr for aapt v1: drop the format
                t = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(t)
                        .replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            }
            // Any "@id/ in a layout becomes "@+id/, so aapt creates the id even if no values file
            // declares it.
            if (folder.startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");    // forward references
            // Every @macro/NAME reference, in any folder, is replaced by that macro's trimmed
            // body.
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace(e.getKey(), e.getValue());
            // Rewrites the dotted form found in XML: android.support.v7.widget.AppCompatEditText
            // becomes androidx.appcompat.widget.AppCompatEditText, and the prefix entry maps any
            // android.support.annotation. name to androidx.annotation.
            for (String[] j : JETIFIER) t = t.replace(j[0].replace('/', '.'), j[1].replace('/', '.'));
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /** Rewrites the old support-library names in a class file's constant pool (UTF8 entries). */
    static byte[] jetifyClass(String name, byte[] b) {
        // Entries that are not .class files, and classes whose bytes lack android/support/, are
        // returned unchanged. ISO_8859_1 maps each byte to one char, so contains searches the raw
        // bytes.
        if (!name.endsWith(".class") || !new String(b, StandardCharsets.ISO_8859_1).contains("android/support/")) return b;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length + 256);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(in.readInt());                     // magic
            out.writeInt(in.readInt());                     // minor, major
            // constant_pool_count is one more than the number of entries, which are numbered from
            // 1, hence the loop from 1.
            int count = in.readUnsignedShort();
            out.writeShort(count);
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                out.writeByte(tag);
                // Tag 1 is a Utf8 constant. readUTF and writeUTF use the same length-prefixed
                // modified UTF-8 as class files, so an entry may change length. Both forms are
                // rewritten, e.g. Landroid/support/annotation/NonNull; becomes
                // Landroidx/annotation/NonNull;.
                if (tag == 1) {
                    String s = in.readUTF();
                    for (String[] j : JETIFIER) s = s.replace(j[0], j[1]).replace(j[0].replace('/', '.'), j[1].replace('/', '.'));
                    out.writeUTF(s);
                    continue;
                }
                // Every other constant kind has a fixed size after its tag byte, so it is copied
                // without being decoded. An unknown tag stops the rewrite with an IOException.
                int size = switch (tag) {
                    case 7, 8, 16, 19, 20 -> 2;
                    case 15 -> 3;
                    case 3, 4, 9, 10, 11, 12, 17, 18 -> 4;
                    case 5, 6 -> 8;
                    default -> throw new IOException("constant pool tag " + tag);
                };
                out.write(in.readNBytes(size));
                if (tag == 5 || tag == 6) i++;              // long and double take two slots
            }
            // Everything after the constant pool refers to entries by index, not byte offset, so
            // it is copied verbatim even when strings changed length.
            in.transferTo(out);
            return bytes.toByteArray();
        } catch (IOException e) {
            // A BiFunction cannot throw checked exceptions, so the error is wrapped with the entry
            // name as its message.
            throw new UncheckedIOException(name, e);
        }
    }

    /** Unzips into out; with a record list, notes each file written; a transform may rewrite each file. */
    static void unzip(byte[] zip, Path out, List<String> record, BiFunction<String, byte[], byte[]> transform) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Normalizing before startsWith means an entry whose name climbs out of out with
                // .. is not written.
                Path p = out.resolve(e.getName()).normalize();
                // Directory entries are skipped because createDirectories makes parents.
                // META-INF/MANIFEST.MF is never written, so jars extracted into one class folder
                // do not overwrite each other's manifest.
                if (e.isDirectory() || !p.startsWith(out) || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                byte[] b = z.readAllBytes();
                // The transform receives the entry name as in the zip, e.g. com/x/A.class, and
                // returns the bytes to write.
                if (transform != null) b = transform.apply(e.getName(), b);
                Files.createDirectories(p.getParent());
                Files.write(p, b);
                if (record != null) record.add(p.toString());
            }
        }
    }

    /**
     * Lists one level only, regular files only, sorted; a missing or non-directory path gives an
     * empty list.
     */
    static List<Path> list(Path d) throws IOException {
        if (!Files.isDirectory(d)) return List.of();
        try (Stream<Path> s = Files.list(d)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    /**
     * Recursive version of list. A regular file such as the manifest gives a list containing just
     * itself, and a missing path gives an empty list.
     */
    static List<Path> walk(Path d) throws IOException {
        if (!Files.exists(d)) return List.of();
        try (Stream<Path> s = Files.walk(d)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static void delete(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * Returns a new list with a's items then b's, leaving both inputs unchanged.
     */
    static List<Path> concat(List<Path> a, List<Path> b) {
        List<Path> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
