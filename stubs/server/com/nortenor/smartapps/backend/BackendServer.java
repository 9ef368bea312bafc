/*
 * Stand-in for the utility's SmartApps server (SOAP 1.1 at Data.Account.File) and for its payment
 * gateway (REST under <gateway URL>/payments/), which can't be had here. A small HTTP server
 * (com.sun.net.httpserver) on 127.0.0.1 that answers the methods the app calls from a plain data
 * file (backend-data.xml beside this package's folder), keeping changes in memory.
 * Tests and the start run it in-process; `main` runs it alone.
 */
package com.nortenor.smartapps.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class BackendServer {

    public static final String DEFAULT_DATA = "stubs/server/backend-data.xml";

    /** A SOAP method: reads the request's parameters, answers the text of <MethodResult>. */
    public interface Method {
        String call(Params params) throws Fault;
    }

    /** A REST endpoint of the payment gateway: answers a JSON body, or throws Fault with the HTTP status. */
    public interface Endpoint {
        String call(String method, String path, String body) throws Fault;
    }

    /** A refusal: a SOAP fault (faultstring = message), or an HTTP error status for REST. */
    public static class Fault extends Exception {
        final int status;

        public Fault(String message) {
            this(500, message);
        }

        public Fault(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The parameters of one SOAP call: the children of the method's element, beans included. */
    public static class Params {
        final Element element;

        Params(Element element) {
            this.element = element;
        }

        /** Text of the first element of that local name at any depth, or "" when absent. */
        public String get(String name) {
            Element e = first(element, name);
            return e == null ? "" : e.getTextContent().trim();
        }

        public boolean has(String name) {
            return first(element, name) != null;
        }
    }

    private final HttpServer http;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Every SOAP method and REST endpoint called, in order: what the server was asked. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public final Store store;

    public BackendServer(File data, int port) throws Exception {
        // a request that doesn't arrive in time (a TLS hello to this plain server) is closed, not kept waiting
        System.setProperty("sun.net.httpserver.maxReqTime", "2");
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        Methods.register(this);
    }

    /** Starts a server on a free port of 127.0.0.1 with the data file of the project. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer(new File(DEFAULT_DATA), 0);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The gateway URL that GetAppSettings hands the app: this same server. */
    public String gatewayUrl() {
        return "http://" + host() + ":" + port();
    }

    public void on(String method, Method m) {
        methods.put(method, m);
    }

    /** REST: key is "VERB name", name being the first path segment after /payments/. */
    public void onRest(String key, Endpoint e) {
        endpoints.put(key, e);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String reply;
        String type;
        int p = path.indexOf("/payments/");
        if (p >= 0) {
            type = "application/json";
            String rest = path.substring(p + "/payments/".length());
            String name = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
            String key = ex.getRequestMethod() + " " + name;
            calls.add(key);
            Endpoint e = endpoints.get(key);
            try {
                if (e == null)
                    throw new Fault(404, "No such endpoint: " + key);
                synchronized (store) {
                    reply = e.call(ex.getRequestMethod(), rest, body);
                }
            } catch (Fault f) {
                status = f.status;
                reply = errorBody(f.getMessage());
            } catch (RuntimeException r) {
                status = 500;
                reply = errorBody(String.valueOf(r));
            }
        } else {
            type = "text/xml; charset=utf-8";
            String name = "?";
            try {
                Document doc = parse(body);
                Element bodyEl = first(doc.getDocumentElement(), "Body");
                Element call = null;
                for (Node n = bodyEl.getFirstChild(); n != null; n = n.getNextSibling())
                    if (n instanceof Element) {
                        call = (Element) n;
                        break;
                    }
                // The method is taken from the first element inside soap:Body, and the SOAPAction
                // header is never read, so a request whose header names another method still runs
                // the one in its body. An ASP.NET .asmx service, by default, picks the method from
                // that header.
                name = call.getLocalName();
                calls.add(name);
                Method m = methods.get(name);
                if (m == null)
                    throw new Fault("Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + name + ".");
                String result;
                synchronized (store) {
                    result = m.call(new Params(call));
                }
                reply = envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                        + esc(result) + "</" + name + "Result></" + name + "Response>");
            } catch (Fault f) {
                status = 500;
                reply = fault(f.getMessage());
            } catch (Exception e) {
                status = 500;
                reply = fault("Server was unable to process request. ---> " + e);
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The gateway's error body, as the app reads it: [{"ErrorMessage":"..."}]. */
    private static String errorBody(String message) {
        return "[{\"ErrorMessage\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String text) {
        return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(text) + "</faultstring></soap:Fault>");
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static Element first(Element root, String localName) {
        NodeList all = root.getElementsByTagNameNS("*", localName);
        return all.getLength() == 0 ? null : (Element) all.item(0);
    }

    /** XML-escapes a value. */
    public static String esc(Object value) {
        String s = value == null ? "" : String.valueOf(value);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** <name>value</name>, the value escaped. */
    public static String el(String name, Object value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Runs the stand-in alone: [port] [data file]. Prints where it listens. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        BackendServer server = new BackendServer(data, port);
        server.http.start();
        System.out.println("SmartApps backend stand-in on http://" + server.host() + ":" + server.port()
                + " (SOAP at /SmartApps2.0/Service.asmx, gateway at /payments/), data " + data);
    }
}
