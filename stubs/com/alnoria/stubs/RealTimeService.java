// Stand-in for the city's real-time bus service (a SOAP service over HTTP): answers
// GetEstimationByNode (arrival estimates for the stop in `nodo`) and GetVehiculos (vehicle positions
// for the line in `linea`) with the entries listed in a data file, re-read on every request.
//
// Data file, one entry a line ('#' starts a comment, blank lines are skipped):
//   E;<stop>;<line>;<destination>;<seconds1>;<metres1>[;<seconds2>;<metres2>]   an estimate at a stop
//   V;<line>;<lat>;<lon>;<route_id>                                             a vehicle of a line
package com.alnoria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealTimeService {

    private static final Pattern METHOD = Pattern.compile("<(?:[\\w.-]+:)?(GetEstimationByNode|GetVehiculos)[\\s>/]");

    private final HttpServer server;
    private final Path dataFile;

    private RealTimeService(HttpServer server, Path dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    /** Starts the service on 127.0.0.1; port 0 takes any free port. */
    public static RealTimeService start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        RealTimeService service = new RealTimeService(server, dataFile);
        server.createContext("/", service::handle);
        server.start();
        return service;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/PUBLIC/PUBLICClient.svc";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RealTimeService service = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println(service.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request;
        try (InputStream in = exchange.getRequestBody()) {
            request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher method = METHOD.matcher(request);
        int status = 200;
        String body;
        if (!"POST".equals(exchange.getRequestMethod()) || !method.find()) {
            status = 500;
            body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>Operación no reconocida</faultstring></s:Fault>";
        } else if (method.group(1).equals("GetEstimationByNode")) {
            body = result("GetEstimationByNode", estimations(element(request, "nodo")));
        } else {
            body = result("GetVehiculos", vehicles(element(request, "linea")));
        }
        byte[] reply = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String result(String method, String entries) {
        return "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + entries
                + "</" + method + "Result></" + method + "Response>";
    }

    /** Text of the first element with this local name, "" when absent. */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>([^<]*)<").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private String estimations(String stop) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : entries("E")) {
            if (f.length >= 6 && f[1].equals(stop)) {
                sb.append("<Estimacion><line>").append(escape(f[2])).append("</line>")
                        .append(vehicle("vh_first", f[3], f[4], f[5]));
                if (f.length >= 8) {
                    sb.append(vehicle("vh_second", f[3], f[6], f[7]));
                }
                sb.append("</Estimacion>");
            }
        }
        return sb.toString();
    }

    private static String vehicle(String tag, String destination, String seconds, String metres) {
        return "<" + tag + "><destino>" + escape(destination) + "</destino><seconds>" + seconds
                + "</seconds><meters>" + metres + "</meters></" + tag + ">";
    }

    private String vehicles(String line) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : entries("V")) {
            if (f.length >= 5 && f[1].equals(line)) {
                sb.append("<Vehiculo><latlon><lat>").append(f[2]).append("</lat><lon>").append(f[3])
                        .append("</lon></latlon><rep><ruta>").append(f[4]).append("</ruta></rep></Vehiculo>");
            }
        }
        return sb.toString();
    }

    private List<String[]> entries(String kind) throws IOException {
        List<String[]> list = new ArrayList<String[]>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s*;\\s*");
            if (fields[0].equals(kind)) {
                list.add(fields);
            }
        }
        return list;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
