// Prepares Android library AARs for a plain-Maven build (run with the JDK's source launcher:
//   java tools/AarPrep.java key=value ...   -- see the pom's exec-maven-plugin execution).
//
// 1. unzips every target/aar-files/*.aar into work/aar/<name>/ and its classes.jar (+ libs/*.jar)
//    into target/classes, so javac, surefire and exec:java see the library classes;
// 2. rewrites AAR resources that Debian's aapt (aapt1, Android 10 / API 29) cannot read;
// 3. runs aapt: R.java for the app package (+ extra packages) and the resource APK;
// 4. writes an R.java for every library package, holding the symbols of the library's R.txt with
//    the final ids (like Gradle does), so AAR code finds e.g. androidx.appcompat.R$styleable.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All steps run in main, in order, with static helpers below; the option map is the only shared
 * state, filled by main before any helper reads it.
 */
public class AarPrep {
    /**
     * Holds the key=value arguments; a repeated key keeps its last value.
     */
    static final Map<String, String> opt = new HashMap<>();

    /**
     * Fetches a required option and fails with a message naming the key; optional keys are read
     * with getOrDefault or containsKey instead.
     */
    static String opt(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // Splits at the first '=', so a value may contain '=' itself: "extraPackages=a=b"
            // gives key extraPackages and value "a=b"; an argument without '=' makes indexOf
            // return -1 and substring throw.
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        Path aarFiles = Paths.get(opt("aarFiles"));
        Path work = Paths.get(opt("work"));
        Path classes = Paths.get(opt("classes"));
        Path gen = Paths.get(opt("gen"));
        String aapt = opt.getOrDefault("aapt", "aapt");
        String frameworkRes = opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");
        // Resource folders qualified with an API level above this value are deleted in step 2.
        int maxApi = Integer.parseInt(opt.getOrDefault("maxApi", "29"));
        long t0 = System.currentTimeMillis();

        List<Path> aars;
        try (Stream<Path> s = Files.list(aarFiles)) {
            // Sorting keeps the stamp text, the -S order and the library R order stable between
            // runs.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // up to date? (same arguments, same AARs, no newer app resource/manifest, outputs present)
        Path stampFile = work.resolve("stamp.txt");
        // The stamp starts with the options in key order (TreeMap), so argument order does not
        // matter, followed by one "name size" line per AAR; a replaced AAR with the same name and
        // size leaves the stamp unchanged.
        StringBuilder stamp = new StringBuilder(new TreeMap<>(opt).toString()).append('\n');
        for (Path a : aars) stamp.append(a.getFileName()).append(' ').append(Files.size(a)).append('\n');
        Path apkOut = Paths.get(opt("apk"));
        // newestInput ends as the newest modification time, in millis, over the manifest, this
        // source file and every file and directory under res and assets.
        long newestInput = Files.getLastModifiedTime(Paths.get(opt("manifest"))).toMillis();
        // The source launcher sets this property; under other launches it is null and edits to
        // this file are not counted.
        String self = System.getProperty("jdk.launcher.sourcefile"); // this file, when run as `java AarPrep.java`
        if (self != null) newestInput = Math.max(newestInput, Files.getLastModifiedTime(Paths.get(self)).toMillis());
        List<Path> inputs = new ArrayList<>(List.of(Paths.get(opt("res"))));
        if (opt.containsKey("assets")) inputs.add(Paths.get(opt("assets")));
        for (Path in : inputs) try (Stream<Path> s = Files.walk(in)) {
            for (Path f : s.collect(Collectors.toList())) newestInput = Math.max(newestInput, Files.getLastModifiedTime(f).toMillis());
        }
        // Work is skipped only when the stamp, APK, gen directory and probe file exist, the class
        // named in probe.txt is still under classes (so a cleaned classes directory forces a
        // rerun), the stamp text matches exactly and the APK is at least as new as every input.
        if (Files.exists(stampFile) && Files.exists(apkOut) && Files.exists(gen)
                && Files.exists(work.resolve("probe.txt")) && Files.exists(classes.resolve(read(work.resolve("probe.txt"))))
                && read(stampFile).equals(stamp.toString())
                && Files.getLastModifiedTime(apkOut).toMillis() >= newestInput) {
            System.out.println("AarPrep: up to date");
            return;
        }
        // Removed first and rewritten only at the very end, so a run that fails part way never
        // leaves a matching stamp.
        Files.deleteIfExists(stampFile);

        // --- 1. unpack
        Path aarRoot = work.resolve("aar");
        // Cleared because step 2 edits the unpacked files in place and a fresh copy is needed;
        // classes is not cleared, so class files from earlier runs stay there.
        deleteTree(aarRoot);
        Files.createDirectories(classes);
        List<Path> libDirs = new ArrayList<>();
        for (Path aar : aars) {
            // Strips only a trailing ".aar": "appcompat-1.6.1.aar" unpacks to aar/appcompat-1.6.1.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarRoot.resolve(name);
            // The filter accepts every entry, so the whole AAR is extracted.
            unzip(Files.newInputStream(aar), dir, e -> true);
            Path j = dir.resolve("classes.jar");
            if (Files.exists(j)) {
                // Only entries outside META-INF and other than module-info.class are copied; the
                // name returned is the last file written, and the last AAR with such entries
                // decides probe.txt.
                String first = unzip(Files.newInputStream(j), classes, AarPrep::isClassEntry);
                if (first != null) Files.writeString(work.resolve("probe.txt"), first); // for the up-to-date check
            }
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path lj : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()))
                        unzip(Files.newInputStream(lj), classes, AarPrep::isClassEntry);
                }
            }
            // Each AAR gets a directory here, even one without classes.jar; the list drives steps
            // 2 and 4.
            libDirs.add(dir);
        }

        // --- 2. resource fixes for aapt1
        Set<String> frameworkAttrs = frameworkAttrs(aapt, frameworkRes);
        // Shared by all libraries, so a macro defined in one AAR resolves in another; a later
        // definition of the same name replaces an earlier one.
        Map<String, String> macros = new HashMap<>();
        Set<String> missingAndroidAttrs = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path dir : libDirs) {
            Path res = dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            resDirs.add(res);
            try (Stream<Path> s = Files.list(res)) {
                for (Path q : s.collect(Collectors.toList())) {
                    // Finds an API qualifier ending the name or followed by another qualifier;
                    // with maxApi 29, "values-v31" and "values-v31-land" are deleted while
                    // "values-v21" stays.
                    Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(q.getFileName().toString());
                    // resources for API levels newer than the framework-res.apk aapt compiles against
                    if (m.find() && Integer.parseInt(m.group(1)) > maxApi) deleteTree(q);
                }
            }
            // Runs before the rewrite loop, which lists the files again, so extracted __aapt files
            // also get the fixes.
            for (Path f : xmlFiles(res)) {
                // aapt2-only inline resources <aapt:attr name="android:drawable">...</aapt:attr>
                if (!f.getParent().getFileName().toString().startsWith("values") && read(f).contains("aapt:attr"))
                    extractInlineXml(f);
            }
            // A full pass over all libraries collects macros before any file is rewritten, so
            // every @macro/ reference can be resolved in the next loop.
            for (Path f : xmlFiles(res)) {
                if (!f.getParent().getFileName().toString().startsWith("values")) continue;
                String t = read(f);
                // Only plain-text macro bodies are captured, trimmed of surrounding whitespace.
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        // Group 1 is the bare attr name, e.g. "lStar" from <attr name="android:lStar".
        Pattern androidAttr = Pattern.compile("<attr name=\"android:([A-Za-z0-9_]+)\"");
        for (Path res : resDirs) {
            for (Path f : xmlFiles(res)) {
                String folder = f.getParent().getFileName().toString();
                // o keeps the original text so a file is written back only when some rewrite
                // changed it.
                String t = read(f), o = t;
                if (folder.startsWith("values")) {
                    // Macro definitions are dropped here; their values were collected in the
                    // earlier pass.
                    t = t.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
                    // aapt2-only syntax <id name="x"/>
                    t = t.replace("<id name=", "<item type=\"id\" name=");
                    // aapt1 forbids a format on android: attrs in declare-styleable
                    t = t.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                    // Handles the other attribute order, with format after name.
                    t = t.replaceAll("<attr name=\"android:([A-Za-z0-9_]+)\" format=\"[^\"]*\"", "<attr name=\"android:$1\"");
                    // aapt1 has no fractions in <dimen>
                    t = t.replaceAll("<dimen name=\"([^\"]+)\">\\s*([-0-9.]+%p?)\\s*</dimen>",
                            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    // android attrs newer than the framework (e.g. android:lStar): a local attr whose R field
                    // has the same name (Styleable_android_lStar), so library code still links
                    Matcher m = androidAttr.matcher(t);
                    // appendReplacement copies the text before each match, so every match, even
                    // one left unchanged, must be appended explicitly.
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        String a = m.group(1);
                        if (frameworkAttrs.contains(a)) {
                            m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
                        } else {
                            missingAndroidAttrs.add(a);
                            // android:lStar missing from the framework becomes <attr
                            // name="android_lStar", declared later in compat-res; each renamed
                            // name is recorded for that file and the summary.
                            m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"android_" + a + "\""));
                        }
                    }
                    m.appendTail(sb);
                    t = sb.toString();
                }
                // Every @id/ reference in a layout becomes a declaring @+id/.
                if (folder.startsWith("layout")) t = t.replace("\"@id/", "\"@+id/"); // aapt1: no forward @id refs
                if (t.contains("@macro/")) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        String v = macros.get(m.group(1));
                        // An unknown macro stops the build and names the file.
                        if (v == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + f);
                        m.appendReplacement(sb, Matcher.quoteReplacement(v));
                    }
                    m.appendTail(sb);
                    t = sb.toString();
                }
                if (!t.equals(o)) Files.writeString(f, t);
            }
        }
        // compat-res is rebuilt each run with one values file declaring the renamed attrs with a
        // broad format; with none missing it holds an empty resources element.
        Path compat = work.resolve("compat-res");
        deleteTree(compat);
        Files.createDirectories(compat.resolve("values"));
        StringBuilder cx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String a : missingAndroidAttrs) cx.append("    <attr name=\"android_").append(a).append("\" format=\"float|integer|reference|color|dimension|string|boolean\"/>\n");
        cx.append("</resources>\n");
        Files.writeString(compat.resolve("values/compat_attrs.xml"), cx.toString());

        // --- 3. aapt
        Files.createDirectories(gen);
        Path apk = Paths.get(opt("apk"));
        Files.createDirectories(apk.getParent());
        // -m creates package directories under gen; --auto-add-overlay lets later -S directories
        // add new resource names; the app's res directory is passed first.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", opt("manifest"), "-I", frameworkRes, "-S", opt("res")));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (opt.containsKey("assets")) { cmd.add("-A"); cmd.add(opt("assets")); }
        // compat-res comes last; --output-text-symbols writes R.txt into work, which step 4 reads.
        cmd.addAll(List.of("-S", compat.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString()));
        String extra = opt.getOrDefault("extraPackages", "");
        // extraPackages is colon-separated, as the split in step 4 expects.
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
        run(cmd);

        // --- 4. library R classes from the final symbol table
        Map<String, String> sym = new HashMap<>(); // "type name" -> value
        // Lines read "kind type name value", e.g. "int attr colorPrimary 0x7f010001"; the limit of
        // 4 keeps a styleable value "{ 0x7f010001, 0x7f010002 }" whole as the last field.
        for (String l : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) sym.put(p[1] + " " + p[2], p[3]);
        }
        String appPackage = manifestPackage(Paths.get(opt("manifest")));
        // The app package and the extra packages already have an R.java from aapt and are marked
        // done; done.add also skips a second library declaring a package already handled.
        Set<String> done = new HashSet<>(Arrays.asList(extra.split(":")));
        done.add(appPackage);
        int libs = 0;
        for (Path dir : libDirs) {
            Path rtxt = dir.resolve("R.txt");
            Path man = dir.resolve("AndroidManifest.xml");
            // Libraries without symbols or without a manifest get no R class.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(man)) continue;
            String pkg = manifestPackage(man);
            if (pkg == null || !done.add(pkg)) continue;
            writeLibraryR(gen, pkg, Files.readAllLines(rtxt), sym);
            libs++;
        }
        // Reached only after every step succeeded, which makes the next run able to skip.
        Files.writeString(stampFile, stamp.toString());
        System.out.printf("AarPrep: %d AARs, %d library R classes, android attrs renamed: %s, %d ms%n",
                aars.size(), libs, missingAndroidAttrs, System.currentTimeMillis() - t0);
    }

    /**
     * Elements are matched by namespace URI, so any prefix bound to it is found.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";

    /**
     * Does what aapt2 does with inline XML: each &lt;aapt:attr name="a"&gt;&lt;x/&gt;&lt;/aapt:attr&gt; becomes a file
     * &lt;name&gt;__aapt&lt;n&gt;.xml of the same resource type beside the outer file, referenced by attribute a.
     */
    static void extractInlineXml(Path f) throws Exception {
        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(f.toFile());
        String folder = f.getParent().getFileName().toString();
        // The resource type is the folder name up to its first qualifier: "drawable-v21" gives
        // "drawable".
        String type = folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
        String base = f.getFileName().toString().replaceAll("\\.xml$", "");
        int n = 0;
        // The list is queried again after each removal; the last aapt:attr in document order has
        // no aapt:attr inside it, so nested ones are extracted before their outer element is
        // copied.
        for (org.w3c.dom.NodeList l; (l = doc.getElementsByTagNameNS(AAPT_NS, "attr")).getLength() > 0; ) {
            org.w3c.dom.Element attr = (org.w3c.dom.Element) l.item(l.getLength() - 1); // innermost first
            org.w3c.dom.Element parent = (org.w3c.dom.Element) attr.getParentNode();
            org.w3c.dom.Element child = null;
            for (org.w3c.dom.Node c = attr.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof org.w3c.dom.Element) child = (org.w3c.dom.Element) c;
            String name = attr.getAttribute("name");
            parent.removeChild(attr);
            // An aapt:attr without an element child is simply removed.
            if (child == null) continue;
            // n counts per outer file: the first extraction from avd.xml is named avd__aapt0.
            String resName = base + "__aapt" + n++;
            org.w3c.dom.Document out = dbf.newDocumentBuilder().newDocument();
            org.w3c.dom.Element root = (org.w3c.dom.Element) out.importNode(child, true);
            out.appendChild(root);
            // The copied root declares both namespaces itself, since declarations on the outer
            // file's root are not part of the imported subtree.
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", "http://schemas.android.com/apk/res/android");
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:app", "http://schemas.android.com/apk/res-auto");
            writeXml(out, f.resolveSibling(resName + ".xml"));
            String prefix = name.contains(":") ? name.substring(0, name.indexOf(':')) : null;
            // The prefix is resolved in the parent's scope: "android:drawable" sets
            // android:drawable="@drawable/avd__aapt0"; a name without a prefix gets a null
            // namespace.
            String ns = prefix == null ? null : parent.lookupNamespaceURI(prefix);
            parent.setAttributeNS(ns, name, "@" + type + "/" + resName);
        }
        writeXml(doc, f);
    }

    static void writeXml(org.w3c.dom.Document d, Path f) throws Exception {
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "utf-8");
        t.transform(new javax.xml.transform.dom.DOMSource(d), new javax.xml.transform.stream.StreamResult(f.toFile()));
    }

    /**
     * Emits the library's symbols from its own R.txt, each with the value from the app's final
     * table, as public static fields that are not final.
     */
    static void writeLibraryR(Path gen, String pkg, List<String> lines, Map<String, String> sym) throws IOException {
        // TreeMap orders nested classes by type name; fields keep R.txt order.
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String l : lines) {
            String[] p = l.split(" ", 4);
            if (p.length < 4) continue;
            String kind = p[0], type = p[1], name = p[2];
            String v = sym.get(type + " " + name);
            // A symbol absent from the final table gets 0 or an empty array, so library code
            // referring to it still compiles.
            if (v == null) v = kind.equals("int[]") ? "{ }" : "0"; // resource dropped (e.g. only in -v31)
            byType.computeIfAbsent(type, k -> new StringBuilder())
                  .append("    public static ").append(kind).append(' ').append(name).append(" = ")
                  .append(v.startsWith("{") ? "new int[] " + v : v).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\n/** Generated by AarPrep. */\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        sb.append("}\n");
        // "androidx.appcompat" is written to gen/androidx/appcompat/R.java.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }

    static Set<String> frameworkAttrs(String aapt, String frameworkRes) throws Exception {
        if (!Files.isRegularFile(Paths.get(frameworkRes)))
            throw new IllegalStateException(frameworkRes + " missing: apt-get install android-framework-res (or -Dandroid.framework.res=...)");
        Process p;
        try {
            // stderr is discarded; stdout is read to the end before waitFor, so the process cannot
            // stall on a full pipe.
            p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + aapt + ": apt-get install aapt (or -Daapt=/path/to/aapt)", e);
        }
        Set<String> attrs = new HashSet<>();
        // A line containing "spec resource 0x... android:attr/textColor" adds textColor.
        Pattern pat = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = pat.matcher(l);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        // A nonzero exit status and an empty result both count as failure.
        if (p.waitFor() != 0 || attrs.isEmpty()) throw new IllegalStateException("aapt dump resources " + frameworkRes + " failed");
        return attrs;
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." preceded by whitespace; null when the manifest has none.
        Matcher m = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(read(manifest));
        return m.find() ? m.group(1) : null;
    }

    static boolean isClassEntry(String n) {
        // Keeps every entry outside META-INF except module-info.class, so resource files in jars
        // are copied as well.
        return !n.startsWith("META-INF/") && !n.equals("module-info.class");
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO shows aapt's output; a nonzero exit fails with the full command line.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
    }

    /** Returns the name of the last file written. */
    static String unzip(InputStream in, Path dest, java.util.function.Predicate<String> filter) throws IOException {
        String last = null;
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.test(e.getName())) continue;
                // The normalized path must stay inside dest, so an entry such as "../x" is
                // rejected.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes; existing files are replaced, so a later
                // jar overwrites same-named files of an earlier one.
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
                last = e.getName();
            }
        }
        return last;
    }

    static List<Path> xmlFiles(Path root) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            // Sorted so files are processed in a stable order.
            return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parents, so each directory is empty
            // when deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
