// Stand-in for the NTRIP caster the RTK screen connects to (an outside server that cannot be reached here):
// one mountpoint with a user and password (HTTP Basic, NTRIP 2.0 request), which streams RTCM 3 frames of
// its base station (message 1005, station position) each second and records the GGA sentences it is sent.
// Started by the tests and the start command. See README, "Stand-ins".
package stubserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Serves one mountpoint on the loopback address. Each client gets its own thread that checks the
 * request line and the Basic credentials, then sends a 1005 frame every second while a reader
 * thread collects the client's GGA lines until the client leaves.
 */
public final class NtripCaster {
    public final List<String> ggaReceived = Collections.synchronizedList(new ArrayList<>());
    private final String mountpoint;
    private final String credentials;
    private final double[] baseEcef;
    private ServerSocket server;

    /** A caster with one mountpoint whose base station stands at lat, lon (degrees), h (m). */
    public NtripCaster(String mountpoint, String user, String password, double lat, double lon, double h) {
        this.mountpoint = mountpoint;
        this.credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        double a = 6378137.0;
        double e2 = 0.00669438002290;
        double phi = Math.toRadians(lat);
        double lambda = Math.toRadians(lon);
        double n = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
        baseEcef = new double[]{(n + h) * Math.cos(phi) * Math.cos(lambda), (n + h) * Math.cos(phi) * Math.sin(lambda),
                (n * (1 - e2) + h) * Math.sin(phi)};
    }

    /** Listens on this machine; returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client), "caster-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "caster");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
            String request = in.readLine();
            boolean authorised = false;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                authorised |= line.equalsIgnoreCase("Authorization: Basic " + credentials);
            }
            OutputStream out = c.getOutputStream();
            // Any other path, a bare GET / included, gets 404, where a real caster answers GET /
            // with its sourcetable.
            if (request == null || !request.startsWith("GET /" + mountpoint + " ")) {
                out.write("HTTP/1.1 404 Not Found\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            if (!authorised) {
                out.write(("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mountpoint
                        + "\"\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 OK\r\nNtrip-Version: Ntrip/2.0\r\nContent-Type: gnss/data\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.contains("GGA,")) {
                            ggaReceived.add(line);
                        }
                    }
                } catch (IOException e) {
                    // the client left
                }
            }, "caster-gga");
            reader.start();
            while (!c.isClosed() && reader.isAlive()) {
                out.write(rtcm1005());
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // the client left
        }
    }

    /** An RTCM 3 frame of message 1005: the base station's ECEF position, 0.1 mm units. */
    byte[] rtcm1005() {
        // The station ID is fixed at 1 and only the GPS flag is set. No observation messages are
        // ever sent, so a rover gets the base position but no corrections.
        long[][] fields = {{1005, 12}, {1, 12}, {0, 6}, {1, 1}, {0, 1}, {0, 1}, {0, 1},
                {Math.round(baseEcef[0] * 10000), 38}, {0, 1}, {0, 1}, {Math.round(baseEcef[1] * 10000), 38}, {0, 2},
                {Math.round(baseEcef[2] * 10000), 38}};
        byte[] payload = new byte[19];
        int bit = 0;
        for (long[] f : fields) {
            for (int i = (int) f[1] - 1; i >= 0; i--, bit++) {
                if (((f[0] >> i) & 1) != 0) {
                    payload[bit / 8] |= (byte) (0x80 >> (bit % 8));
                }
            }
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xD3);
        frame.write(payload.length >> 8);
        frame.write(payload.length & 0xFF);
        frame.write(payload, 0, payload.length);
        int crc = crc24q(frame.toByteArray());
        frame.write(crc >> 16);
        frame.write(crc >> 8);
        frame.write(crc);
        return frame.toByteArray();
    }

    static int crc24q(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 16;
            for (int i = 0; i < 8; i++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }
}
