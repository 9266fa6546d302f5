/*
 * Stand-in for the content server that ContentFetchTask asks over https, which can't be had here.
 * It answers GET /Store2/Services/Jason/GetAll<Category> with {"<Category>": [...]}, the list read
 * from the catalogue file <Category>.json in the folder given to it, and 404 for anything else. It
 * listens on 127.0.0.1 at the port given to it (0 picks a free one) as the JVM's https proxy: runs
 * and tests set https.proxyHost and https.proxyPort, so the library's URL stays as it is. The
 * tunnel that the client asks for with CONNECT ends here, in TLS with a certificate for the
 * library's host that the JDK's keytool makes at start; trustingFactory gives the client that
 * trusts it.
 */
package com.valbevan.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ContentServer {
    private static final String HOST = "www.content-host.example";
    private static final String PATH = "/Store2/Services/Jason/GetAll";
    private static final char[] PASSWORD = "content".toCharArray();
    private final File folder;
    private final ServerSocket server;
    private final SSLContext tls;

    public ContentServer(File folder, int port) throws Exception {
        this.folder = folder;
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        KeyStore keys = certificate();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        trustManagers.init(keys);
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "content-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** A new key and self-signed certificate for the library's host, made by keytool. */
    private static KeyStore certificate() throws Exception {
        File dir = Files.createTempDirectory("content-server").toFile();
        File file = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD);
        }
        file.delete();
        dir.delete();
        return keys;
    }

    /** Sockets for a client that trusts this server's certificate. */
    public SSLSocketFactory trustingFactory() {
        return tls.getSocketFactory();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                // The client sends nothing more until the tunnel is granted.
                String request = readHead(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                if (!request.equals("CONNECT " + HOST + ":443 HTTP/1.1")) {
                    out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    continue;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, true)) {
                    answer(readHead(secure.getInputStream()), secure.getOutputStream());
                }
            } catch (IOException e) {
                // A client that goes away, or the server closing.
            }
        }
    }

    /** Reads a request's head up to its empty line, byte by byte, and returns its first line. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
            head.append((char) c);
        }
        return head.toString().split("\r\n")[0];
    }

    private void answer(String request, OutputStream out) throws IOException {
        String[] parts = request.split(" ");
        String path = parts.length == 3 ? parts[1] : "";
        String category = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
        File catalogue = new File(folder, category + ".json");
        byte[] body = new byte[0];
        String status = "404 Not Found";
        if (parts[0].equals("GET") && category.matches("\\w+") && catalogue.isFile()) {
            String list = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
            body = ("{\"" + category + "\": " + list + "}").getBytes(StandardCharsets.UTF_8);
            status = "200 OK";
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }
}
