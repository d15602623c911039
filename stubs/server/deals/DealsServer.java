/*
 * Stand-in for the deals web service (RestConstants.ROOT_URL), which can't be reached here: a
 * small HTTP server over a data file (deals.xml beside it) that answers the requests of the app's
 * RestClient. Categories, deal lists, search and comments are computed from the data and the
 * request; posted comments are kept in memory. Image URLs get a plain one-colour PNG.
 *
 * Run: java stubs/server/deals/DealsServer.java PORT stubs/server/deals/deals.xml [TOKEN]
 * Tests start it in-process with DealsServer.start(0, dataFile, token).
 */
package deals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DealsServer {

    /** The token the app sends (RestConstants.TOKEN). */
    public static final String DEFAULT_TOKEN = "YOUR_API_TOKEN";

    private static final Pattern CATEGORY_PATH = Pattern.compile("/addon/iOS_(\\d+)\\.xml");

    private final HttpServer mServer;

    private final Document mData;

    private final String mToken;

    private DealsServer(HttpServer server, Document data, String token) {
        mServer = server;
        mData = data;
        mToken = token;
    }

    public static DealsServer start(int port, Path dataFile, String token) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        // "{root}" in the data file stands for this server's address, e.g. in image URLs.
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{root}", root);
        Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        DealsServer dealsServer = new DealsServer(server, data, token);
        server.createContext("/", dealsServer::handle);
        server.start();
        return dealsServer;
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Matcher category = CATEGORY_PATH.matcher(path);
            if (path.equals("/addon/cats.xml")) {
                sendXml(exchange, root(elements(mData.getDocumentElement(), "CATEGORY")));
            } else if (path.equals("/addon/iOS.xml")) {
                sendXml(exchange, root(deals(null, null)));
            } else if (category.matches()) {
                sendXml(exchange, root(deals(category.group(1), null)));
            } else if (path.equals("/addon/iOS.php")) {
                String term = query.getOrDefault("suche", "");
                sendXml(exchange, root(deals(null, term.toLowerCase(Locale.ROOT).split("\\s+"))));
            } else if (path.equals("/addon/comment.php")) {
                sendXml(exchange, status(postComment(query) ? "ok" : "error"));
            } else if (path.startsWith("/img/")) {
                send(exchange, "image/png", placeholderPng(path));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static String childText(Element parent, String name) {
        List<Element> children = elements(parent, name);
        return children.isEmpty() ? "" : children.get(0).getTextContent();
    }

    /**
     * The deals of a category (any of its CATID elements), or those whose heading or text holds
     * every search word, case ignored; with neither, all deals. CATID is left out of the answer.
     */
    private List<Element> deals(String categoryId, String[] words) {
        List<Element> result = new ArrayList<>();
        for (Element deal : elements(mData.getDocumentElement(), "DEAL")) {
            boolean matches = true;
            if (categoryId != null) {
                matches = false;
                for (Element id : elements(deal, "CATID")) {
                    matches |= id.getTextContent().trim().equals(categoryId);
                }
            }
            if (words != null) {
                String text = (childText(deal, "HEADING") + " " + childText(deal, "TEXT")).toLowerCase(Locale.ROOT);
                for (String word : words) {
                    matches &= text.contains(word);
                }
            }
            if (matches) {
                Element copy = (Element) deal.cloneNode(true);
                for (Element id : elements(copy, "CATID")) {
                    copy.removeChild(id);
                }
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * Stores the comment on its deal when the token matches, author, email and content are not
     * empty and the post id is known.
     */
    private boolean postComment(Map<String, String> query) {
        String author = query.getOrDefault("author", "");
        String content = query.getOrDefault("content", "");
        if (!mToken.equals(query.get("token")) || author.isEmpty() || content.isEmpty()
                || query.getOrDefault("email", "").isEmpty()) {
            return false;
        }
        for (Element deal : elements(mData.getDocumentElement(), "DEAL")) {
            if (childText(deal, "POSTID").trim().equals(query.get("postID"))) {
                List<Element> lists = elements(deal, "comments");
                Element comments = lists.isEmpty() ? (Element) deal.appendChild(mData.createElement("comments")) : lists.get(0);
                Element comment = (Element) comments.appendChild(mData.createElement("comment"));
                appendText(comment, "author", author);
                appendText(comment, "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                appendText(comment, "content", content);
                return true;
            }
        }
        return false;
    }

    private void appendText(Element parent, String name, String text) {
        parent.appendChild(mData.createElement(name)).setTextContent(text);
    }

    private Document root(List<Element> children) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) document.appendChild(document.createElement("ROOT"));
        for (Element child : children) {
            root.appendChild(document.importNode(child, true));
        }
        return document;
    }

    private static Document status(String value) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(document.createElement("STATUS")).setTextContent(value);
        return document;
    }

    private static void sendXml(HttpExchange exchange, Document document) throws Exception {
        StringWriter writer = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        send(exchange, "text/xml; charset=UTF-8", writer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour, which follows from the image's path. */
    private static byte[] placeholderPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        DealsServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]),
                args.length > 2 ? args[2] : DEFAULT_TOKEN);
        System.out.println("Deals stand-in serving " + args[1] + " at " + server.getRootUrl());
    }
}
