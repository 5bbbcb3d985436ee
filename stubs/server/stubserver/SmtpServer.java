/*
 * Stand-in for the crash-report mail server smtp.company.example:25 (CrashMailService). A plain
 * SMTP listener on 127.0.0.1:25 that answers HELO/EHLO, MAIL, RCPT, DATA, RSET, NOOP and QUIT with
 * the codes of RFC 5321, takes mail for addresses at company.example (others get 550) and keeps
 * each message it takes as a file in target/stub-mail, emptied when it starts. A file, not a field:
 * under Robolectric each sandbox has its own copy of this class, and the test reading the mail may
 * not be in the one that started the listener.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class SmtpServer {

    private static final File SPOOL = new File("target", "stub-mail");
    private static final String DOMAIN = "@company.example>";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private SmtpServer() {
    }

    /** Binds port 25 and serves each connection on a daemon thread; called once by StubServer.start(). */
    static void start(InetAddress local) throws IOException {
        SPOOL.mkdirs();
        for (File old : SPOOL.listFiles()) {
            old.delete();
        }
        ServerSocket server = new ServerSocket(25, 50, local);
        daemon(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** The messages taken so far (headers and body as sent), oldest first. */
    public static List<String> received() throws IOException {
        File[] files = SPOOL.listFiles((dir, name) -> name.endsWith(".eml"));
        List<String> mails = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Integer.compare(number(a), number(b)));
            for (File f : files) {
                mails.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return mails;
    }

    private static int number(File f) {
        return Integer.parseInt(f.getName().replace(".eml", ""));
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-smtp");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            reply(out, "220 smtp.company.example ESMTP");
            boolean greeted = false;
            String from = null;
            int recipients = 0;
            String line;
            while ((line = in.readLine()) != null) {
                String verb = line.length() < 4 ? line.toUpperCase(Locale.ROOT) : line.substring(0, 4).toUpperCase(Locale.ROOT);
                if (verb.equals("HELO") || verb.equals("EHLO")) {
                    greeted = true;
                    from = null;
                    recipients = 0;
                    reply(out, "250 smtp.company.example");
                } else if (verb.equals("MAIL")) {
                    if (!greeted || from != null) {
                        reply(out, "503 bad sequence of commands");
                    } else {
                        from = line.substring(line.indexOf(':') + 1).trim();
                        reply(out, "250 OK");
                    }
                } else if (verb.equals("RCPT")) {
                    if (from == null) {
                        reply(out, "503 bad sequence of commands");
                    } else if (!line.toLowerCase(Locale.ROOT).endsWith(DOMAIN)) {
                        reply(out, "550 no such user here");
                    } else {
                        recipients++;
                        reply(out, "250 OK");
                    }
                } else if (verb.equals("DATA")) {
                    if (recipients == 0) {
                        reply(out, "503 bad sequence of commands");
                        continue;
                    }
                    reply(out, "354 end data with <CR><LF>.<CR><LF>");
                    StringBuilder message = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        message.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                    }
                    keep(message.toString());
                    from = null;
                    recipients = 0;
                    reply(out, "250 OK");
                } else if (verb.equals("RSET")) {
                    from = null;
                    recipients = 0;
                    reply(out, "250 OK");
                } else if (verb.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (verb.equals("QUIT")) {
                    reply(out, "221 bye");
                    return;
                } else {
                    reply(out, "502 command not implemented");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void keep(String message) throws IOException {
        File part = new File(SPOOL, COUNT.incrementAndGet() + ".part");
        Files.write(part.toPath(), message.getBytes(StandardCharsets.UTF_8));
        Files.move(part.toPath(), new File(SPOOL, part.getName().replace(".part", ".eml")).toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    private static void reply(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
