/*
 * Stand-in for the updater's files (mopiuplib Configs): <base>/MKT00001/vault_versions/<package>.txt
 * holds the latest published version code on its first line, <base>/MKT00001/vault/<package>.apk
 * the package itself (a zip naming the package and version). The stand-in publishes the builds in
 * its release table; another package gets 404.
 */
package stubserver.hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Updater {

    /** Published builds: package name -> version code. */
    static final Map<String, Integer> RELEASES = Map.of("jp.co.velmetia.android.traininfo", 1);

    private Updater() {
    }

    static OtherHosts.Reply answer(String path) throws IOException {
        String prefix = "/MKT00001/";
        if (!path.startsWith(prefix)) {
            return null;
        }
        String rest = path.substring(prefix.length());
        if (rest.startsWith("vault_versions/") && rest.endsWith(".txt")) {
            Integer v = RELEASES.get(rest.substring("vault_versions/".length(), rest.length() - 4));
            return v == null ? null : OtherHosts.Reply.text("text/plain", v + "\n");
        }
        if (rest.startsWith("vault/") && rest.endsWith(".apk")) {
            String pkg = rest.substring("vault/".length(), rest.length() - 4);
            Integer v = RELEASES.get(pkg);
            if (v == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\r\nPackage: " + pkg + "\r\nVersion-Code: " + v + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new OtherHosts.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
        }
        return null;
    }
}
