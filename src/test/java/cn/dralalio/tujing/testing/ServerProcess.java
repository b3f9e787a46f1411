/*
 * Brings the stub server up once for the test JVM. ensureStarted is synchronized and first probes
 * the address with a TCP connect. Only when nothing accepts does it launch a new JVM from the same
 * java.home, running server.StubServer with the test class path and the keystore, address, SMS log
 * and data file passed as system properties. It then polls until the port accepts, the child
 * exits, or 15 s pass. lastSmsLine and lastSmsCode re-read the whole SMS log on each call.
 */
package cn.dralalio.tujing.testing;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Brings up the stand-in server (stubs/server, main class server.StubServer) as a child process with the test
 * class path, unless one already answers on its address (-Dstub.ip) at port 443, and reads the SMS codes it logs.
 */
public final class ServerProcess {

    /**
     * The default path is relative. It is handed to the child as an absolute path, so both
     * processes name the same file.
     */
    private static final File SMS_LOG = new File(System.getProperty("stub.server.smslog", "target/stubnet/sms.log"));
    private static final String IP = System.getProperty("stub.ip", "127.0.0.1");
    private static Process process;

    private ServerProcess() {
    }

    public static synchronized void ensureStarted() {
        // A listener that is already on the address is reused as it is. In that case no process is
        // recorded and no shutdown hook is added.
        if (answers()) {
            return;
        }
        String keyStore = System.getProperty("stub.server.keystore");
        if (keyStore == null) {
            throw new IllegalStateException("no -Dstub.server.keystore (made by build/stubnet.sh)");
        }
        // If the keystore path has no directory part, getParentFile is null and the log becomes
        // server.log in the working directory.
        File log = new File(new File(keyStore).getParentFile(), "server.log");
        try {
            ProcessBuilder pb = new ProcessBuilder(
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Djava.awt.headless=true",
                    "-Dstub.server.keystore=" + keyStore,
                    "-Dstub.ip=" + IP,
                    "-Dstub.server.smslog=" + SMS_LOG.getAbsolutePath(),
                    "-Dstub.server.data=" + System.getProperty("stub.server.data", "stubs/server/data.json"),
                    "-cp", System.getProperty("java.class.path"), "server.StubServer");
            // stderr is merged into stdout and both go to the log file, so the child's output
            // needs no reader in this JVM.
            pb.redirectErrorStream(true).redirectOutput(log);
            process = pb.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
        // process is a static field that later calls may reassign. The hook keeps its own final
        // reference to this child.
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                started.destroy();
            }
        }));
        long end = System.currentTimeMillis() + 15000;
        while (!answers()) {
            // The loop fails early when the child has already exited. Each pass takes 100 ms of
            // sleep plus up to 300 ms of connect timeout.
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the stand-in server did not come up, see " + log);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean answers() {
        Socket s = new Socket();
        try {
            // A refused connection fails at once. Success only shows that something accepts TCP on
            // port 443.
            s.connect(new InetSocketAddress(IP, 443), 300);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // The socket is closed on every path, so repeated probes do not leak sockets.
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The newest line "<phone> <code> <text>" of the server's SMS log, or null. */
    public static String lastSmsLine() {
        List<String> lines = smsLines();
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /** The newest SMS code the server sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        List<String> lines = smsLines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            // The limit of 3 keeps the spaces of the message in the third part. For example, "555
            // 4321 your code 4321" gives the code "4321".
            String[] p = lines.get(i).split(" ", 3);
            // Lines are searched newest first. A line with no second field is skipped.
            if (p.length > 1 && p[0].equals(phone)) {
                return p[1];
            }
        }
        return null;
    }

    private static List<String> smsLines() {
        try {
            // A missing log gives an empty list, so both lookups return null until the first SMS
            // is logged.
            return SMS_LOG.exists() ? Files.readAllLines(SMS_LOG.toPath(), StandardCharsets.UTF_8)
                    : java.util.Collections.<String>emptyList();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
