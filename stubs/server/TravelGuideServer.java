// Stand-in for the app's own backend server (the HTTP/XML service whose base URL is the preference
// prefs_key_server_url), plus the one Gmail API call the feedback screen makes. It is a stand-in,
// not that backend: plain JDK (com.sun.net.httpserver), bound to 127.0.0.1 only, and every answer
// is computed from the request and the read-only files of its data folder (the app's own XML wire
// format). Reservations taken are kept in memory. The user verifier and subscriber calls decide
// subscriptions, which is a licence server's job, so this stand-in always refuses them.
//
// Start: java stubs/server/TravelGuideServer.java [port] [data dir]   (defaults 8080, stubs/server/data)
// In-process: int port = new TravelGuideServer(gmailOutDir).start(0, dataDir); ... server.stop();
//
// Data folder layout:
//   entities/*.xml       one entityModel element per file (entityId, version, travelDestinationId, ...)
//   content/entity/{id}/ the content files of an entity (logo/, cover/, desc/, content/{cid}/ ...)
//   content/promo/{id}/  the content files of a promo source (logo/, type/{sourceTypeId}/ ...)
//   versioned/{dataUrl}.xml  one VersionedDataModel document per versioned data set
//   promos/*.xml         one PromoSourceModel document per promo source
//   deals/deals.xml      EntityDealsModel; deals/reservations.xml the reservations of the deals
// Gmail messages go to numbered files in <data dir>/../gmail-out, or the folder given by the
// system property travelguide.gmail.out, or the folder given to the constructor.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves the app's backend calls and one Gmail call from files on disk. handle reads the request
 * body, un-gzipping it if the header asks, and reads the query without decoding it. route then
 * matches the path exactly or by pattern and checks the HTTP method. Entities, promo sources,
 * deals and versioned data are parsed again from the data folder on every call, so edits to the
 * folder show on the next request. Reservations are read once into memory on first use, changed
 * only there by PUTs, and dropped by the next start. Errors are written back as plain-text 400 or
 * 500 replies.
 */
public class TravelGuideServer {

    public static final String GMAIL_OUT_PROPERTY = "travelguide.gmail.out";

    private static final String XMLNS_NS = XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
    private static final String NORDELOR_MESSAGES_NS = "http://xml.nordelor.com/travel-guide/1.0/messages";
    private static final String NORDELOR_TYPES_NS = "http://xml.nordelor.com/travel-guide/1.0/types";
    private static final String COMPANY_MESSAGES_NS = "http://xml.company.example/travel-guide/1.0/messages";
    private static final String COMPANY_TYPES_NS = "http://xml.company.example/travel-guide/1.0/types";
    private static final String TRAVELGUIDE_MESSAGES_NS = "http://xml.travelguide.example/travel-guide/1.0/messages";
    private static final String TRAVELGUIDE_TYPES_NS = "http://xml.travelguide.example/travel-guide/1.0/types";

    // the dataUrl values of shared/VersionedDataType
    private static final Set<String> VERSIONED_DATA_URLS = new LinkedHashSet<>(Arrays.asList(
            "entitytypes", "eventtypes", "entitygeotypes", "entitybusinessstatuses", "facttypes",
            "travelregions", "searchabletags", "promotypes", "hours", "referrals"));

    private static final Pattern ENTITY_CONTENT = Pattern.compile("/entity/(\\d+)/content/(\\d+)");
    private static final Pattern VERSIONED_DATA = Pattern.compile("/([a-z]+)\\.xml");
    private static final Pattern PROMO_SOURCE = Pattern.compile("/promosource/(\\d+)\\.xml");
    private static final Pattern PROMO_CONTENT = Pattern.compile("/promo/(\\d+)/content");
    private static final Pattern RESERVATION = Pattern.compile("/entity/(\\d+)/deal/(\\d+)/reservation\\.xml");
    private static final Pattern USER_CALL = Pattern.compile("/user/([^/]+)/(verifier|subscriber)\\.xml");
    /**
     * The user segment is captured but never read, so any user id is accepted; the Gmail API
     * accepts only "me" or the address of the authorised account.
     */
    private static final Pattern GMAIL_SEND = Pattern.compile("/gmail/v1/users/([^/]+)/messages/send");
    private static final Pattern GMAIL_FILE = Pattern.compile("message-(\\d+)\\.json");

    private final File gmailOutDirArg;
    private File dataDir;
    private File gmailOutDir;
    private HttpServer server;
    private ExecutorService executor;
    private boolean verbose;
    // deal id -> its reservations (the elements of deals/reservations.xml), changed by the PUTs
    private Map<String, List<Map<String, String>>> reservations;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        TravelGuideServer travelGuideServer = new TravelGuideServer();
        travelGuideServer.verbose = true;
        int boundPort = travelGuideServer.start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(travelGuideServer::stop));
        System.out.println("TravelGuideServer (stand-in backend) on http://127.0.0.1:" + boundPort
                + " data=" + data.getAbsolutePath() + " gmail-out=" + travelGuideServer.gmailOutDir.getAbsolutePath());
    }

    public TravelGuideServer() {
        this(null);
    }

    /**
     * @param gmailOutDir folder for the Gmail messages received; null for the system property
     *                    travelguide.gmail.out or else the folder gmail-out beside the data folder
     */
    public TravelGuideServer(File gmailOutDir) {
        this.gmailOutDirArg = gmailOutDir;
    }

    public int start(int port, String dataDir) throws IOException {
        return start(port, new File(dataDir));
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free port. Returns the bound port.
     */
    public synchronized int start(int port, File dataDir) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        if (!new File(dataDir, "entities").isDirectory()) {
            throw new IOException("not a data folder: " + dataDir.getAbsolutePath());
        }
        this.dataDir = dataDir.getAbsoluteFile();
        String property = System.getProperty(GMAIL_OUT_PROPERTY);
        if (gmailOutDirArg != null) {
            gmailOutDir = gmailOutDirArg;
        } else if (property != null && property.length() > 0) {
            gmailOutDir = new File(property);
        } else {
            gmailOutDir = new File(this.dataDir.getParentFile(), "gmail-out");
        }
        reservations = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replace("%2A", "*").replace("%2a", "*");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Reply reply;
        try {
            byte[] body = readBody(exchange);
            reply = route(method, path, query, body);
        } catch (BadRequest e) {
            reply = Reply.text(400, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        if (verbose) {
            System.out.println(method + " " + exchange.getRequestURI() + " -> " + reply.status + " (" + reply.body.length + " bytes)");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, byte[] body) throws Exception {
        Matcher m;
        if (path.equals("/entity-versions.xml")) {
            return "GET".equals(method) ? entityVersions(query.get("dest")) : notAllowed();
        }
        if (path.equals("/entities.xml")) {
            return "POST".equals(method) ? entities(body) : notAllowed();
        }
        if (path.equals("/entities/*/content")) {
            return "POST".equals(method) ? entitiesContent(body) : notAllowed();
        }
        if ((m = ENTITY_CONTENT.matcher(path)).matches()) {
            return "GET".equals(method) ? entityContent(m.group(1), m.group(2)) : notAllowed();
        }
        if (path.equals("/promosource-versions.xml")) {
            return "GET".equals(method) ? promoSourceVersions(query.get("dest")) : notAllowed();
        }
        if ((m = PROMO_SOURCE.matcher(path)).matches()) {
            return "GET".equals(method) ? promoSource(m.group(1)) : notAllowed();
        }
        if ((m = PROMO_CONTENT.matcher(path)).matches()) {
            return "GET".equals(method) ? promoContent(m.group(1)) : notAllowed();
        }
        if (path.equals("/entities/deals.xml")) {
            return "GET".equals(method) ? deals(query.get("type"), query.get("status")) : notAllowed();
        }
        if ((m = RESERVATION.matcher(path)).matches()) {
            return "PUT".equals(method) ? reserve(m.group(1), m.group(2), query.get("user")) : notAllowed();
        }
        if ((m = USER_CALL.matcher(path)).matches()) {
            return "POST".equals(method) ? refuseSubscription(m.group(2)) : notAllowed();
        }
        // No Authorization header is checked here, while the Gmail API refuses a send without a
        // valid OAuth 2.0 access token (HTTP 401).
        if ((m = GMAIL_SEND.matcher(path)).matches()) {
            return "POST".equals(method) ? gmailSend(body) : notAllowed();
        }
        if ((m = VERSIONED_DATA.matcher(path)).matches() && VERSIONED_DATA_URLS.contains(m.group(1))) {
            return "GET".equals(method) ? versionedData(m.group(1), query.get("version")) : notAllowed();
        }
        return Reply.text(404, "no such call: " + method + " " + path);
    }

    // ---- entities -------------------------------------------------------------------------

    /** GET /entity-versions.xml[?user=&dest=]: id and version of every entity of the destination. */
    private Reply entityVersions(String dest) throws Exception {
        Document out = newDocument();
        Element root = root(out, "EntityIdentifiersModel", NORDELOR_MESSAGES_NS, NORDELOR_TYPES_NS);
        for (Element entity : loadEntities().values()) {
            if (dest == null || dest.length() == 0 || dest.equals(text(entity, "travelDestinationId"))) {
                Element identifier = add(root, NORDELOR_TYPES_NS, "types:entityIdentifierModel", null);
                add(identifier, NORDELOR_TYPES_NS, "types:entityId", text(entity, "entityId"));
                add(identifier, NORDELOR_TYPES_NS, "types:version", text(entity, "version"));
            }
        }
        return Reply.xml(out);
    }

    /** POST /entities.xml?sync=version: the entities whose ids are posted, in the posted order. */
    private Reply entities(byte[] body) throws Exception {
        Map<String, Element> entities = loadEntities();
        Document out = newDocument();
        Element root = root(out, "EntitiesModel", NORDELOR_MESSAGES_NS, NORDELOR_TYPES_NS);
        for (String id : postedEntityIds(body)) {
            Element entity = entities.get(id);
            if (entity != null) {
                root.appendChild(out.importNode(entity, true));
            }
        }
        return Reply.xml(out);
    }

    /** POST /entities/*&#47;content?file=true&sync=version: zip of the content files of the posted entities. */
    private Reply entitiesContent(byte[] body) throws Exception {
        Map<String, Element> entities = loadEntities();
        Map<String, File> files = new LinkedHashMap<>();
        for (String id : postedEntityIds(body)) {
            if (entities.containsKey(id)) {
                collectFiles(new File(dataDir, "content/entity/" + id), "entity/" + id, files);
            }
        }
        return Reply.zip(zip(files));
    }

    /** GET /entity/{id}/content/{cid}?file=true: zip of the files of one content of an entity. */
    private Reply entityContent(String entityId, String contentId) throws Exception {
        Map<String, File> files = new LinkedHashMap<>();
        if (loadEntities().containsKey(entityId)) {
            collectFiles(new File(dataDir, "content/entity/" + entityId + "/content/" + contentId),
                    "entity/" + entityId + "/content/" + contentId, files);
        }
        if (files.isEmpty()) {
            return Reply.text(404, "no content " + contentId + " for entity " + entityId);
        }
        return Reply.zip(zip(files));
    }

    private List<String> postedEntityIds(byte[] body) throws Exception {
        List<String> ids = new ArrayList<>();
        if (body.length > 0) {
            Document in = parse(body);
            for (Element identifier : descendants(in.getDocumentElement(), "entityIdentifierModel")) {
                String id = text(identifier, "entityId");
                if (id != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** entityId -> entityModel element of every file in entities/, ordered by id. */
    private Map<String, Element> loadEntities() throws Exception {
        Map<String, Element> entities = new java.util.TreeMap<>((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
        for (File file : xmlFiles("entities")) {
            Element entity = parse(file).getDocumentElement();
            entities.put(text(entity, "entityId"), entity);
        }
        return entities;
    }

    // ---- versioned data -------------------------------------------------------------------

    /**
     * GET /{dataUrl}.xml?sync=all&version=: the whole data set, or only its header (name and
     * version) when the client already holds that version.
     */
    private Reply versionedData(String dataUrl, String clientVersion) throws Exception {
        File file = new File(dataDir, "versioned/" + dataUrl + ".xml");
        if (!file.isFile()) {
            return Reply.text(404, "no versioned data " + dataUrl);
        }
        Document data = parse(file);
        Element header = child(data.getDocumentElement(), "versionedDataHeaderModel");
        String version = header == null ? null : text(header, "version");
        if (version != null && version.equals(clientVersion)) {
            Document out = newDocument();
            Element root = (Element) out.importNode(data.getDocumentElement(), false);
            out.appendChild(root);
            root.appendChild(out.importNode(header, true));
            return Reply.xml(out);
        }
        return Reply.xml(data);
    }

    // ---- promos ---------------------------------------------------------------------------

    /** GET /promosource-versions.xml[?user=&dest=]: id and version of the promo sources of the destination. */
    private Reply promoSourceVersions(String dest) throws Exception {
        Map<String, Element> entities = loadEntities();
        Document out = newDocument();
        Element root = root(out, "PromoSourceIdentifiersModel", COMPANY_MESSAGES_NS, COMPANY_TYPES_NS);
        for (Element source : loadPromoSources().values()) {
            boolean inDestination = dest == null || dest.length() == 0;
            for (Element promo : descendants(source, "promoModel")) {
                Element entity = entities.get(text(promo, "entityId"));
                if (!inDestination && entity != null && dest.equals(text(entity, "travelDestinationId"))) {
                    inDestination = true;
                }
            }
            if (inDestination) {
                Element identifier = add(root, COMPANY_TYPES_NS, "types:promoSourceIdentifierModel", null);
                add(identifier, COMPANY_TYPES_NS, "types:promoSourceId", text(source, "promoSourceId"));
                add(identifier, COMPANY_TYPES_NS, "types:version", text(source, "version"));
            }
        }
        return Reply.xml(out);
    }

    /** GET /promosource/{id}.xml: the promo source with its promos. */
    private Reply promoSource(String id) throws Exception {
        Element source = loadPromoSources().get(id);
        if (source == null) {
            return Reply.text(404, "no promo source " + id);
        }
        return Reply.xml(source.getOwnerDocument());
    }

    /** GET /promo/{id}/content?file=true: zip of the content files of a promo source. */
    private Reply promoContent(String id) throws Exception {
        Map<String, File> files = new LinkedHashMap<>();
        if (loadPromoSources().containsKey(id)) {
            collectFiles(new File(dataDir, "content/promo/" + id), "promo/" + id, files);
        }
        if (files.isEmpty()) {
            return Reply.text(404, "no content for promo source " + id);
        }
        return Reply.zip(zip(files));
    }

    private Map<String, Element> loadPromoSources() throws Exception {
        Map<String, Element> sources = new java.util.TreeMap<>();
        for (File file : xmlFiles("promos")) {
            Element source = parse(file).getDocumentElement();
            sources.put(text(source, "promoSourceId"), source);
        }
        return sources;
    }

    // ---- deals ----------------------------------------------------------------------------

    /** GET /entities/deals.xml?type=&status=: the deals of that type and status, with the reservations left. */
    private Reply deals(String type, String status) throws Exception {
        Document out = newDocument();
        Element root = root(out, "EntityDealsModel", NORDELOR_MESSAGES_NS, NORDELOR_TYPES_NS);
        for (Element deal : loadDeals()) {
            if ((type == null || type.equals(text(deal, "type"))) && (status == null || status.equals(text(deal, "status")))) {
                Element copy = (Element) out.importNode(deal, true);
                root.appendChild(copy);
                List<Map<String, String>> dealReservations = reservationsOf(text(deal, "dealId"));
                int available = 0;
                for (Map<String, String> reservation : dealReservations) {
                    available += "AVAILABLE".equals(reservation.get("status")) ? 1 : 0;
                }
                if (child(copy, "reservationsLimit") == null) {
                    add(copy, NORDELOR_TYPES_NS, "types:reservationsLimit", String.valueOf(dealReservations.size()));
                }
                Element availableElement = child(copy, "reservationsAvailable");
                if (availableElement == null) {
                    availableElement = add(copy, NORDELOR_TYPES_NS, "types:reservationsAvailable", null);
                }
                availableElement.setTextContent(String.valueOf(available));
            }
        }
        return Reply.xml(out);
    }

    /**
     * PUT /entity/{e}/deal/{d}/reservation.xml: takes the first available reservation of the deal
     * and numbers it. An unknown deal or a deal with none left is refused: HTTP 200 with
     * responseStatus FAILURE and no reservation.
     */
    private Reply reserve(String entityId, String dealId, String user) throws Exception {
        Element deal = null;
        for (Element candidate : loadDeals()) {
            if (dealId.equals(text(candidate, "dealId")) && entityId.equals(text(candidate, "entityId"))) {
                deal = candidate;
            }
        }
        Map<String, String> taken = null;
        int sequence = 0;
        if (deal != null) {
            synchronized (this) {
                for (Map<String, String> reservation : reservationsOf(dealId)) {
                    if ("AVAILABLE".equals(reservation.get("status"))) {
                        if (taken == null) {
                            taken = reservation;
                        }
                    } else {
                        sequence++;
                    }
                }
                if (taken != null) {
                    taken.put("status", "RESERVED");
                    taken.put("userId", user == null ? "" : user);
                    taken.put("reservationSequenceNumber", String.valueOf(sequence + 1));
                    taken.put("reservationTimestamp", Instant.now().toString());
                    taken = new LinkedHashMap<>(taken);
                }
            }
        }
        Document out = newDocument();
        Element root = root(out, "EntityDealReservationResponseModel", NORDELOR_MESSAGES_NS, NORDELOR_TYPES_NS);
        if (taken == null) {
            addResponseModel(root, NORDELOR_TYPES_NS, "FAILURE", deal == null ? "UNKNOWN_DEAL" : "NO_RESERVATIONS_LEFT",
                    deal == null ? "No deal " + dealId + " for entity " + entityId + "." : "No reservations left for deal " + dealId + ".");
        } else {
            addResponseModel(root, NORDELOR_TYPES_NS, "SUCCESS", null, null);
            Element reservation = add(root, NORDELOR_TYPES_NS, "types:reservationModel", null);
            for (String name : Arrays.asList("dealId", "status", "reservationId", "userId", "reservationSequenceNumber", "reservationTimestamp")) {
                add(reservation, NORDELOR_TYPES_NS, "types:" + name, taken.get(name));
            }
        }
        return Reply.xml(out);
    }

    private List<Element> loadDeals() throws Exception {
        File file = new File(dataDir, "deals/deals.xml");
        return file.isFile() ? descendants(parse(file).getDocumentElement(), "entityDealModel") : new ArrayList<>();
    }

    /** The in-memory reservations of a deal, read from deals/reservations.xml on first use. */
    private synchronized List<Map<String, String>> reservationsOf(String dealId) throws Exception {
        if (reservations == null) {
            reservations = new HashMap<>();
            File file = new File(dataDir, "deals/reservations.xml");
            if (file.isFile()) {
                for (Element element : descendants(parse(file).getDocumentElement(), "reservationModel")) {
                    Map<String, String> reservation = new LinkedHashMap<>();
                    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
                        if (node instanceof Element) {
                            reservation.put(node.getLocalName(), node.getTextContent().trim());
                        }
                    }
                    reservations.computeIfAbsent(reservation.get("dealId"), k -> new ArrayList<>()).add(reservation);
                }
            }
        }
        return reservations.getOrDefault(dealId, new ArrayList<>());
    }

    // ---- user verification and subscription (licence server: always refused) --------------

    /**
     * POST /user/{acct}/verifier.xml and /user/{acct}/subscriber.xml: HTTP 200 with
     * responseStatus FAILURE, no tokens and no subscription data. The subscriber answer names the
     * status ERROR because the app's mapper needs a subscriptionStatus before it reads the
     * response status.
     */
    private Reply refuseSubscription(String call) throws Exception {
        Document out = newDocument();
        Element root;
        if ("verifier".equals(call)) {
            root = root(out, "UserVerificationResponseModel", TRAVELGUIDE_MESSAGES_NS, TRAVELGUIDE_TYPES_NS);
        } else {
            root = root(out, "UserSubscriptionResponseModel", TRAVELGUIDE_MESSAGES_NS, TRAVELGUIDE_TYPES_NS);
            add(root, TRAVELGUIDE_TYPES_NS, "types:subscriptionStatus", "ERROR");
        }
        addResponseModel(root, TRAVELGUIDE_TYPES_NS, "FAILURE", "NOT_AVAILABLE",
                "Subscriptions are not granted by this stand-in server.");
        return Reply.xml(out);
    }

    private void addResponseModel(Element parent, String typesNs, String status, String code, String text) {
        Element response = add(parent, typesNs, "types:responseModel", null);
        add(response, typesNs, "types:responseStatus", status);
        if (code != null) {
            Element message = add(response, typesNs, "types:responseMessage", null);
            add(message, typesNs, "types:messageType", "ERROR");
            add(message, typesNs, "types:messageCode", code);
            add(message, typesNs, "types:messageText", text);
        }
    }

    // ---- gmail ----------------------------------------------------------------------------

    /** POST /gmail/v1/users/{user}/messages/send: stores the JSON message as the next numbered file. */
    private synchronized Reply gmailSend(byte[] body) throws IOException {
        // Nothing is sent by mail: the request body is only stored as a file, whereas the Gmail
        // API delivers the message.
        gmailOutDir.mkdirs();
        long number = 0;
        // The next number is one past the highest existing message-N.json, read again from the
        // folder on each call, so numbering goes on across restarts. For example, files
        // message-0003.json and message-0010.json give 11, which is stored as message-0011.json.
        String[] names = gmailOutDir.list();
        for (String name : names == null ? new String[0] : names) {
            Matcher m = GMAIL_FILE.matcher(name);
            if (m.matches()) {
                number = Math.max(number, Long.parseLong(m.group(1)));
            }
        }
        number++;
        // The body is written as it came, without checking that it is JSON or carries a raw
        // message; the Gmail API answers such a request with an error instead.
        Files.write(new File(gmailOutDir, String.format("message-%04d.json", number)).toPath(), body);
        // The id is the file number as 16 hex digits, so file 11 gives 000000000000000b, and the
        // thread id repeats it. The Gmail API answers with the sent message's resource, which also
        // carries labelIds; this reply has only id and threadId.
        String id = String.format("%016x", number);
        return new Reply(200, "application/json; charset=UTF-8",
                ("{\"id\": \"" + id + "\", \"threadId\": \"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers --------------------------------------------------------------------------

    private static Reply notAllowed() {
        return Reply.text(405, "method not allowed");
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    /** Query values are taken as sent: the app does not URL-encode them. */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                } else if (pair.length() > 0) {
                    query.put(pair, "");
                }
            }
        }
        return query;
    }

    private List<File> xmlFiles(String folder) {
        File[] files = new File(dataDir, folder).listFiles((dir, name) -> name.endsWith(".xml"));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    /** Adds every file below dir as entry prefix/relative path (files only, no folder entries). */
    private static void collectFiles(File dir, String prefix, Map<String, File> files) {
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    collectFiles(child, prefix + "/" + child.getName(), files);
                } else if (child.isFile()) {
                    files.put(prefix + "/" + child.getName(), child);
                }
            }
        }
    }

    private static byte[] zip(Map<String, File> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(file.getValue().lastModified());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.getValue().toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // errors reach the caller as exceptions only, without the default report on stderr
        builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
            @Override
            public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException {
                throw e;
            }
        });
        return builder;
    }

    private static Document newDocument() throws Exception {
        return builder().newDocument();
    }

    private static Document parse(File file) throws Exception {
        return builder().parse(file);
    }

    private static Document parse(byte[] body) throws Exception {
        try {
            return builder().parse(new ByteArrayInputStream(body));
        } catch (org.xml.sax.SAXException e) {
            throw new BadRequest("request body is not XML: " + e.getMessage());
        }
    }

    private static Element root(Document doc, String name, String messagesNs, String typesNs) {
        Element root = doc.createElementNS(messagesNs, name);
        root.setAttributeNS(XMLNS_NS, "xmlns", messagesNs);
        root.setAttributeNS(XMLNS_NS, "xmlns:types", typesNs);
        doc.appendChild(root);
        return root;
    }

    private static Element add(Element parent, String ns, String qualifiedName, String text) {
        Element element = parent.getOwnerDocument().createElementNS(ns, qualifiedName);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    /** First child element with that local name (namespace ignored, as the app's reader does). */
    private static Element child(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        Element element = child(parent, localName);
        return element == null ? null : element.getTextContent().trim();
    }

    private static List<Element> descendants(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        org.w3c.dom.NodeList nodes = parent.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static byte[] serialize(Document doc) throws Exception {
        Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply xml(Document doc) throws Exception {
            return new Reply(200, "application/xml; charset=UTF-8", serialize(doc));
        }

        // EntityContentDownloaderImpl and PromoContentDownloaderImpl want exactly "application/zip"
        static Reply zip(byte[] bytes) {
            return new Reply(200, "application/zip", bytes);
        }

        static Reply text(int status, String message) {
            return new Reply(status, "text/plain; charset=UTF-8", (message + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
