/*
 * STAND-IN for the download web host (the launcher's "downloadHosts" setting points at it). It serves
 * two files, both made at start from the project's own sources, nothing stored:
 *   /java/classes/locales.jar  locales.xml (en, de verified; fr third-party), flag GIFs, text/LocaleRes
 *                              and ji18n/Language bundles; en is ji18n/Language.properties, de and fr
 *                              are that bundle with each text marked "[de] " / "[fr] " (no real translation)
 *   /splash.png                a splash image (for -Djnlp.splashUrl)
 *   /jars/app.jar, /jars/tools.jar  two small jars (a manifest and a text file each) for the launcher's jar
 *                              download: -Djnlp.obtator.codebase=http://127.0.0.1:PORT/jars/ -Djnlp.obtator.jars=app.jar;tools.jar
 * Each request is logged on stdout.
 *
 *   java -cp target/classes:target/test-classes:$(cat target/cp.txt) fileserver.FileServer 8801 [src/main/resources]
 */
package fileserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

public final class FileServer {
    private static final String[][] LOCALES = {{"en", "true", "US"}, {"de", "true", "DE"}, {"fr", "false", "FR"}};
    private static final Color[][] FLAGS = {{Color.BLUE, Color.WHITE, Color.RED},
            {Color.BLACK, Color.RED, Color.YELLOW}, {Color.BLUE, Color.WHITE, Color.RED}};

    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();

    public FileServer(int port, Path resources) throws IOException {
        files.put("/java/classes/locales.jar", localesJar(resources.resolve("ji18n/Language.properties")));
        files.put("/splash.png", splash());
        for (String jar : new String[] {"app", "tools"}) {
            files.put("/jars/" + jar + ".jar", jar(jar));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " (Host: " + ex.getRequestHeaders().getFirst("Host") + ") -> "
                    + (body == null ? 404 : 200));
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null || head ? -1 : body.length);
            if (body != null && !head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        });
        server.start();
    }

    private static FileServer shared;

    /** One stand-in for a whole test run (started on a free port at first use), for launches that download at start. */
    public static synchronized FileServer shared() throws IOException {
        if (shared == null) {
            shared = new FileServer(0, Paths.get("src/main/resources"));
        }
        return shared;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] localesJar(Path bundle) throws IOException {
        Properties en = new Properties();
        try (Reader in = Files.newBufferedReader(bundle, StandardCharsets.ISO_8859_1)) {
            en.load(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            StringBuilder xml = new StringBuilder("<SupportedLocales>");
            for (int i = 0; i < LOCALES.length; i++) {
                String name = LOCALES[i][0];
                xml.append("<SupportedLocale><name>").append(name).append("</name><verified>").append(LOCALES[i][1])
                        .append("</verified><ArString varName=\"countries\"><String>").append(LOCALES[i][2])
                        .append("</String></ArString></SupportedLocale>");
                put(zip, "images/mnTempFlag_" + LOCALES[i][2] + ".gif", flag(FLAGS[i]));
                Properties texts = name.equals("en") ? en : marked(en, name);
                put(zip, "text/LocaleRes_" + name + ".properties", store(texts));
                if (!name.equals("en")) {
                    put(zip, "ji18n/Language_" + name + ".properties", store(texts));
                }
            }
            put(zip, "text/LocaleRes.properties", store(en));
            put(zip, "locales.xml", xml.append("</SupportedLocales>").toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static byte[] jar(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            put(zip, name + ".txt", ("stand-in jar " + name).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static Properties marked(Properties en, String name) {
        Properties texts = new Properties();
        for (String key : en.stringPropertyNames()) {
            String value = en.getProperty(key);
            int at = value.startsWith("<html>") ? 6 : 0;
            texts.setProperty(key, value.substring(0, at) + "[" + name + "] " + value.substring(at));
        }
        return texts;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] store(Properties p) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.store(out, null);
        return out.toByteArray();
    }

    private static byte[] flag(Color[] stripes) throws IOException {
        BufferedImage img = new BufferedImage(18, 12, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < 3; i++) {
            g.setColor(stripes[i]);
            g.fillRect(0, i * 4, 18, 4);
        }
        g.dispose();
        return image(img, "gif");
    }

    private static byte[] splash() throws IOException {
        BufferedImage img = new BufferedImage(360, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1f4e79));
        g.fillRect(0, 0, 360, 160);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString("Stand-in splash image", 40, 88);
        g.dispose();
        return image(img, "png");
    }

    private static byte[] image(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        FileServer fs = new FileServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "src/main/resources"));
        System.out.println("File server stand-in on 127.0.0.1:" + fs.getPort());
    }
}
