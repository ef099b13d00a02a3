import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (see pom.xml): Maven puts no AAR on a class path, so this
 * unpacks each AAR's classes into target/classes (test AARs into target/test-classes), copies its res/,
 * compiles the app's and the libraries' resources with aapt v1 (R classes and the resource apk that
 * Robolectric reads), writes Robolectric's test_config.properties, and makes the stub server's
 * certificate, trust store and hosts file (target/stub).
 */
public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "pl.lanralor.parcel";
    /** Host names the app's code calls; the hosts file points them at this machine. */
    static final String[] STUB_HOSTS = {"service.example", "uldk.gugik.gov.pl", "integracja.gugik.gov.pl",
            "services.gugik.gov.pl", "mapy.geoportal.gov.pl", "localhost"};

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<Path> compileAars = readList(target.resolve("aars-compile.txt"));
        List<Path> testAars = readList(target.resolve("aars-test.txt"));
        testAars.removeAll(compileAars);
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path aarRes = target.resolve("aar-res");
        Path stamp = target.resolve("aars.stamp");
        String stampText = compileAars + "|" + testAars;
        boolean fresh = !Files.exists(stamp) || !Files.readString(stamp).equals(stampText);
        if (fresh) {
            deleteTree(aarRes);
        }
        Set<String> packages = new LinkedHashSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : compileAars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarRes.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                if (fresh) {
                    unpackJars(zip, classes);
                    copyRes(zip, out);
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
                if (Files.isDirectory(out) && m.find() && !m.group(1).equals(APP_PACKAGE)) {
                    packages.add(m.group(1));
                    resDirs.add(out);
                }
            }
        }
        if (fresh) {
            for (Path aar : testAars) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    unpackJars(zip, testClasses);
                }
            }
        }
        Path appRes = base.resolve("src/main/res");
        Path ids = writeIds(target.resolve("ids-res"), appRes, resDirs);
        Path genR = target.resolve("generated-sources/r");
        Path apk = target.resolve("apk/resources.ap_");
        Files.createDirectories(genR);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-S", appRes.toString()));
        for (Path dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir.toString());
        }
        cmd.addAll(List.of("-S", ids.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        }
        cmd.addAll(List.of("-J", genR.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
        Files.writeString(stamp, stampText);
        makeStubCertificate(target.resolve("stub"));
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) {
            return out;
        }
        for (String p : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!p.isBlank()) {
                out.add(Paths.get(p.trim()));
            }
        }
        return out;
    }

    /** classes.jar and libs/*.jar of an AAR, unpacked into a class folder. */
    static void unpackJars(ZipFile aar, Path dest) throws IOException {
        Enumeration<? extends ZipEntry> entries = aar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) {
                try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(e))) {
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        String n = c.getName();
                        if (c.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/")) {
                            continue;
                        }
                        Path out = dest.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** res/ of an AAR, with what aapt v1 cannot read mended on the copy. */
    static void copyRes(ZipFile aar, Path dest) throws IOException {
        Enumeration<? extends ZipEntry> entries = aar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            Matcher api = Pattern.compile("^res/[^/]*-v(\\d+)/").matcher(e.getName());
            // Debian's framework-res is API 29: resources for later versions cannot resolve there.
            if (e.isDirectory() || !e.getName().startsWith("res/") || api.find() && Integer.parseInt(api.group(1)) > 29) {
                continue;
            }
            Path out = dest.resolve(e.getName().substring(4));
            Files.createDirectories(out.getParent());
            try (InputStream in = aar.getInputStream(e)) {
                if (e.getName().matches("res/values[^/]*/[^/]+\\.xml")) {
                    String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                            .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1")
                            .replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    Files.writeString(out, xml);
                } else {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Every @+id/ of every layout and menu, declared up front, so that a forward @id/ resolves. */
    static Path writeIds(Path dest, Path appRes, List<Path> resDirs) throws IOException {
        Set<String> names = new TreeSet<>();
        List<Path> roots = new ArrayList<>(resDirs);
        roots.add(appRes);
        Pattern id = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path root : roots) {
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String dir = f.getParent().getFileName().toString();
                    if (f.toString().endsWith(".xml") && (dir.startsWith("layout") || dir.startsWith("menu"))) {
                        Matcher m = id.matcher(Files.readString(f));
                        while (m.find()) {
                            names.add(m.group(1));
                        }
                    }
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String n : names) {
            xml.append("  <item type=\"id\" name=\"").append(n).append("\"/>\n");
        }
        xml.append("</resources>\n");
        Files.createDirectories(dest.resolve("values"));
        Files.writeString(dest.resolve("values/ids.xml"), xml.toString());
        return dest;
    }

    /** The stub server's key pair, a trust store that holds its certificate, and the hosts file. */
    static void makeStubCertificate(Path dir) throws Exception {
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("hosts"), "127.0.0.1 " + String.join(" ", STUB_HOSTS) + "\n");
        if (Files.exists(dir.resolve("truststore.p12"))) {
            return;
        }
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : STUB_HOSTS) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        }
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub", "-ext", san.toString(), "-keystore", dir.resolve("server.p12").toString(),
                "-storetype", "PKCS12", "-storepass", "stubstub", "-keypass", "stubstub");
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", dir.resolve("server.p12").toString(),
                "-storepass", "stubstub", "-file", dir.resolve("stub.cer").toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", dir.resolve("stub.cer").toString(),
                "-keystore", dir.resolve("truststore.p12").toString(), "-storetype", "PKCS12",
                "-storepass", "stubstub");
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", cmd) + "\n" + out);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) files.sorted((x, y) -> y.compareTo(x))::iterator) {
                Files.delete(p);
            }
        }
    }
}
