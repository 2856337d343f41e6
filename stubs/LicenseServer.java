// Stand-in for the licence server, which can't be had here: it reads each POSTed form and always refuses.
// Run: java stubs/LicenseServer.java 8765   (the port of License-Url in WarriorPrince.jad)
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LicenseServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            System.out.println("licence asked for: " + form);
            byte[] answer = "REFUSED".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("licence stand-in refusing on " + server.getAddress());
    }
}
