/*
 * The project's stand-in for the office server (base IRTMobileService/api/) and the vessel server
 * (base LPSQAPIPALApp/api/, tested through LPSQAPIPALAPP/api/ or LPSQAPIService/api/) that the app
 * talks to, written for this project. A plain JDK HTTP server: users, inspections and the sample
 * inspection come from its data files (stubs/server/data), passwords are checked, inspection
 * packages are zipped on request, uploads are stored under a folder and recorded for tests.
 * Tests start it in-process; the README's start command runs main().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubData.text;

/**
 * Paths are matched without regard to case. Every endpoint answers under every base; the base
 * decides whose users it serves (office or vessel). Settings (system properties): stubserver.data
 * (default stubs/server/data), stubserver.uploads (default target/stub-uploads) and AZURITE_URL
 * (also read from the environment).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8077;

    /** Lower-case base paths and the kind of server each one is. */
    private static final String[][] BASES = {
            {"/irtmobileservice/api/", "office"},
            {"/lpsqapipalapp/api/", "vessel"},
            {"/lpsqapiservice/api/", "vessel"}};

    /** This server's own addresses for the zips it hands out; the inspection id follows. */
    private static final String PACKAGE_PATH = "Inspection/Package/";
    private static final String HISTORY_IMAGES_PATH = "Inspection/HistoryImages/";

    /** The Azure container office uploads go to. */
    private static final String CONTAINER = "inspections";

    private static final DateTimeFormatter TIME_STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * One upload the server received. kind is "office" (a zip fetched from Azure storage),
     * "zip-details", "vessel-inspection" or "vessel-attachments"; files are where it was stored.
     */
    public static final class Upload {
        public final String kind;
        public final String inspectionId;
        public final String userId;
        public final List<File> files;
        public final String note;

        Upload(String kind, String inspectionId, String userId, List<File> files, String note) {
            this.kind = kind;
            this.inspectionId = inspectionId;
            this.userId = userId;
            this.files = Collections.unmodifiableList(files);
            this.note = note;
        }

        @Override
        public String toString() {
            return kind + " of inspection " + inspectionId + " by user " + userId + " " + files + " " + note;
        }
    }

    private final StubData data;
    private final File uploadDir;
    private final AzuriteSas azurite;
    /** Device id of each login to the user id that logged in on it. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> loggedOutDevices = ConcurrentHashMap.newKeySet();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Attachment ids handed out by vessel inspection uploads, with their inspection and file name. */
    private final Map<String, JsonObject> announcedAttachments = new ConcurrentHashMap<>();
    private final AtomicInteger nextAttachmentId = new AtomicInteger(1);
    private HttpServer http;
    private ExecutorService executor;

    public StubServer() throws IOException {
        data = new StubData(new File(System.getProperty("stubserver.data", "stubs/server/data")));
        uploadDir = new File(System.getProperty("stubserver.uploads", "target/stub-uploads"));
        azurite = new AzuriteSas(AzuriteSas.configuredEndpoint());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer().start(port);
        System.out.println("Stub office and vessel server on http://localhost:" + port
                + "/IRTMobileService/api/ and http://localhost:" + port + "/LPSQAPIPALApp/api/");
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The uploads received so far, oldest first. */
    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    // ---------------------------------------------------------------- dispatch

    /** One request: its base as the client wrote it, the server kind, the endpoint in lower case. */
    private static final class Call {
        final HttpExchange exchange;
        final String base;
        final String kind;
        final String endpoint;
        final byte[] body;

        Call(HttpExchange exchange, String base, String kind, String endpoint, byte[] body) {
            this.exchange = exchange;
            this.base = base;
            this.kind = kind;
            this.endpoint = endpoint;
            this.body = body;
        }

        JsonObject json() {
            JsonElement parsed = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        /** This base as the client reached it, e.g. http://localhost:8077/LPSQAPIPALAPP/api/. */
        String baseUrl() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + exchange.getLocalAddress().getPort();
            }
            return "http://" + host + base;
        }
    }

    /** A status, a content type and the body bytes. */
    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject body) {
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            reply = route(exchange, path);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("Message", "The stub server failed: " + e);
            reply = Reply.json(500, error);
        }
        System.out.println("stub server: " + exchange.getRequestMethod() + " " + path + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange, String path) throws Exception {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String[] base : BASES) {
            if (lower.startsWith(base[0])) {
                Call call = new Call(exchange, path.substring(0, base[0].length()), base[1],
                        lower.substring(base[0].length()), exchange.getRequestBody().readAllBytes());
                return dispatch(call);
            }
        }
        return notFound(path);
    }

    private Reply dispatch(Call call) throws Exception {
        String endpoint = call.endpoint;
        if (endpoint.startsWith(PACKAGE_PATH.toLowerCase(Locale.ROOT))) {
            return inspectionPackage(endpoint.substring(PACKAGE_PATH.length()));
        }
        if (endpoint.startsWith(HISTORY_IMAGES_PATH.toLowerCase(Locale.ROOT))) {
            return historyImages(endpoint.substring(HISTORY_IMAGES_PATH.length()));
        }
        switch (endpoint) {
            case "office/featureresult":
                return ok(features());
            case "home/loginrequestirtv4":
            case "inspectionreportingtoolmobile/vessellogin":
                return ok(login(call));
            case "inspectionreportingtoolmobile/testvesselurl":
                return ok(testVesselUrl());
            case "home/logoutrequest":
                return ok(logout(call));
            case "office/fetchazureinspectiondetails":
            case "inspectionreportingtoolmobile/getinspectionlistfromvessel":
                return ok(inspectionList(call));
            case "office/validateinspectionbyuser":
            case "inspectionreportingtoolmobile/validateinspectionbyuser":
                return ok(validateInspection(call));
            case "office/validateagreedbyuser":
            case "inspectionreportingtoolmobile/validateagreedbyuser":
                return ok(validateAgreedBy(call));
            case "inspection/generatesastoken":
                return ok(sasToken(call));
            case "office/uploadinspectiondetails":
                return ok(officeUpload(call));
            case "inspection/irzipdetails":
                return ok(zipDetails(call));
            case "inspection/downloadhistoryimages":
                return ok(historyImagesUrl(call));
            case "inspectionreportingtoolmobile/uploadinspectionfrommobiletovessel":
                return ok(vesselUpload(call));
            case "inspectionreportingtoolmobile/uploadinspectionattachmentfrommobiletovessel":
                return ok(vesselAttachments(call));
            default:
                return notFound(call.exchange.getRequestURI().getPath());
        }
    }

    // ---------------------------------------------------------------- login and session

    /** Office/FeatureResult: the features switched on for the app. */
    private JsonObject features() {
        JsonObject answer = answer(true, true, "");
        answer.add("FeatureEntity", data.features.deepCopy());
        return answer;
    }

    /**
     * Home/LoginRequestIRTV4 and VesselLogin: user name and password of a user of this server's
     * kind, or (office) a Microsoft id token as APIToken whose account belongs to a known user.
     */
    private JsonObject login(Call call) {
        JsonObject body = call.json();
        String token = text(body, "APIToken");
        JsonObject user;
        String failure;
        if (!token.isEmpty()) {
            String account = microsoftAccount(token);
            user = account == null || !call.kind.equals("office") ? null : data.userByMicrosoftAccount(account);
            if (user != null && !text(body, "UserName").isEmpty() && !text(body, "UserName").equalsIgnoreCase(account)) {
                user = null;
            }
            failure = "This Microsoft account has no access to the inspection tool.";
        } else {
            user = data.userByLogin(text(body, "UserName"), text(body, "Password"), call.kind);
            failure = "Invalid user name or password.";
        }
        if (user == null) {
            JsonObject answer = answer(false, false, failure);
            answer.add("userDetails", JsonNull.INSTANCE);
            return answer;
        }
        if (!text(body, "DeviceId").isEmpty()) {
            sessions.put(text(body, "DeviceId"), text(user, "userId"));
        }
        JsonObject answer = answer(true, true, "Welcome, " + text(user, "name") + ".");
        answer.add("userDetails", userDetails(user));
        return answer;
    }

    /** The account (preferred_username) in an id token's payload, or null when it has none. */
    private static String microsoftAccount(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = new Gson().fromJson(payload, JsonObject.class);
            String account = text(claims, "preferred_username");
            return account.isEmpty() ? null : account;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The user's data file entry without its password and kind. */
    private static JsonObject userDetails(JsonObject user) {
        JsonObject details = user.deepCopy();
        details.remove("password");
        details.remove("kind");
        return details;
    }

    /** TestVesselURL: says which vessels this vessel server serves. */
    private JsonObject testVesselUrl() {
        Set<String> vessels = new LinkedHashSet<>();
        for (JsonElement user : data.users) {
            if (text(user.getAsJsonObject(), "kind").equals("vessel")) {
                vessels.add(text(user.getAsJsonObject(), "vesselName"));
            }
        }
        return answer(true, !vessels.isEmpty(), "Vessel server for " + String.join(", ", vessels) + ".");
    }

    /** Home/LogoutRequest: the device's session ends; its later calls are not authorised. */
    private JsonObject logout(Call call) {
        JsonObject body = call.json();
        String deviceId = text(body, "DeviceId");
        if (caller(call, text(body, "UserId"), deviceId) == null) {
            return answer(false, false, "Not logged in.");
        }
        if (!deviceId.isEmpty()) {
            sessions.remove(deviceId);
            loggedOutDevices.add(deviceId);
        }
        return answer(true, true, "Logged out.");
    }

    /**
     * The calling user: a user of this server's kind, on a device that has not logged out and, if
     * it logged in here, as that same user. Null when the caller is not authorised.
     */
    private JsonObject caller(Call call, String userId, String deviceId) {
        JsonObject user = data.userById(userId, call.kind);
        if (user == null || loggedOutDevices.contains(deviceId)) {
            return null;
        }
        String sessionUser = sessions.get(deviceId);
        return sessionUser == null || sessionUser.equals(userId) ? user : null;
    }

    // ---------------------------------------------------------------- inspections

    /** FetchAzureInspectionDetails and GetInspectionListFromVessel: the caller's inspections. */
    private JsonObject inspectionList(Call call) {
        JsonObject body = call.json();
        JsonObject user = caller(call, text(body, "UserId"), text(body, "DeviceId"));
        if (user == null) {
            JsonObject answer = answer(false, false, "Your session has ended. Please log in again.");
            answer.add("inspectionListEntity", JsonNull.INSTANCE);
            return answer;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.inspections) {
            JsonObject inspection = e.getAsJsonObject();
            if (!StubData.visibleTo(inspection, user)) {
                continue;
            }
            String inspectionId = text(inspection, "inspectionId");
            JsonObject row = new JsonObject();
            row.addProperty("id", text(inspection, "id"));
            row.addProperty("downloadURL", call.baseUrl() + PACKAGE_PATH + inspectionId);
            for (String field : new String[]{"timeStamp", "inspectionId", "inspectionName", "vesselName",
                    "inspectionDate", "inspectionCompletedDate", "inspectionPlace"}) {
                row.addProperty(field, text(inspection, field));
            }
            row.addProperty("status", submitted(inspectionId) ? "Submitted" : text(inspection, "status"));
            // InspectionListDAO.updateInspectionDetailsList copies this onto rows not yet downloaded.
            row.addProperty("isDownloaded", "N");
            row.addProperty("message", "");
            rows.add(row);
        }
        JsonObject answer = answer(true, true, "Inspections: " + rows.size() + ".");
        answer.add("inspectionListEntity", rows);
        return answer;
    }

    /** The zipped package of an inspection, built from its sample inspection now. */
    private Reply inspectionPackage(String inspectionId) throws IOException {
        JsonObject inspection = data.inspection(inspectionId);
        if (inspection == null) {
            return notFound(PACKAGE_PATH + inspectionId);
        }
        return new Reply(200, "application/zip", data.packageZip(inspection));
    }

    /** Inspection/DownloadHistoryImages: where the zip of the inspection's history photos is. */
    private JsonObject historyImagesUrl(Call call) {
        JsonObject body = call.json();
        JsonObject user = caller(call, text(body, "UserId"), text(body, "DeviceId"));
        JsonObject inspection = data.inspection(text(body, "InspectionId"));
        if (user == null || inspection == null || !StubData.visibleTo(inspection, user)) {
            JsonObject answer = answer(user != null, false, "No history photos for this inspection.");
            answer.add("DownloadUrl", JsonNull.INSTANCE);
            return answer;
        }
        JsonObject url = new JsonObject();
        url.addProperty("FILE_PATH", call.baseUrl() + HISTORY_IMAGES_PATH + text(inspection, "inspectionId"));
        JsonArray urls = new JsonArray();
        urls.add(url);
        JsonObject answer = answer(true, true, "");
        answer.add("DownloadUrl", urls);
        return answer;
    }

    private Reply historyImages(String inspectionId) throws IOException {
        JsonObject inspection = data.inspection(inspectionId);
        if (inspection == null) {
            return notFound(HISTORY_IMAGES_PATH + inspectionId);
        }
        return new Reply(200, "application/zip", data.historyImagesZip(inspection));
    }

    /**
     * ValidateInspectionByUser: each listed inspection must be known, the caller's, unchanged on
     * the server since the download (same timeStamp) and not yet submitted.
     */
    private JsonObject validateInspection(Call call) {
        JsonObject body = call.json();
        JsonObject userModel = object(body, "UserModel");
        JsonObject user = caller(call, text(userModel, "UserId"), text(userModel, "DeviceId"));
        JsonArray results = new JsonArray();
        if (user == null) {
            JsonObject answer = answer(false, false, "Your session has ended. Please log in again.");
            answer.add("inspectionValidationEntity", results);
            return answer;
        }
        String failure = array(body, "InspectionListEntity").size() == 0 ? "No inspection was given to validate." : null;
        for (JsonElement e : array(body, "InspectionListEntity")) {
            JsonObject entry = e.getAsJsonObject();
            String inspectionId = text(entry, "inspectionId");
            JsonObject inspection = data.inspection(inspectionId);
            String message;
            if (inspection == null || !text(inspection, "id").equals(text(entry, "id"))) {
                message = "Inspection " + inspectionId + " is not known to this server.";
            } else if (!StubData.visibleTo(inspection, user)) {
                message = "Inspection " + inspectionId + " is not assigned to you.";
            } else if (!text(inspection, "timeStamp").equals(text(entry, "timeStamp"))) {
                message = "Inspection " + inspectionId + " was changed on the server. Please download it again.";
            } else if (submitted(inspectionId)) {
                message = "Inspection " + inspectionId + " has already been submitted.";
            } else {
                message = null;
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", text(entry, "id"));
            result.addProperty("inspectionId", inspectionId);
            result.addProperty("status", message == null ? "Success" : "Failed");
            result.addProperty("message", message == null ? "Inspection " + inspectionId + " may be submitted." : message);
            results.add(result);
            if (failure == null) {
                failure = message;
            }
        }
        JsonObject answer = answer(true, failure == null, failure == null ? "Validated." : failure);
        answer.add("inspectionValidationEntity", results);
        return answer;
    }

    /**
     * ValidateAgreedByUser: the name and password of the person agreeing the inspection (on the
     * vessel server one of its vessel users, on the office server any user).
     */
    private JsonObject validateAgreedBy(Call call) {
        JsonObject body = call.json();
        JsonObject user = data.userByLogin(text(body, "Username"), text(body, "Password"),
                call.kind.equals("vessel") ? "vessel" : null);
        if (user == null) {
            JsonObject answer = answer(true, false, "Invalid user name or password.");
            answer.add("userDetails", JsonNull.INSTANCE);
            return answer;
        }
        JsonObject details = new JsonObject();
        details.addProperty("userId", text(user, "userId"));
        details.addProperty("name", text(user, "name"));
        details.addProperty("designation", text(user, "designation"));
        details.addProperty("timeStamp", LocalDateTime.now().format(TIME_STAMP));
        JsonObject answer = answer(true, true, "Agreed by " + text(user, "name") + ".");
        answer.add("userDetails", details);
        return answer;
    }

    // ---------------------------------------------------------------- office upload

    /** Inspection/GenerateSASToken: a SAS for the Azure container the app uploads its zip to. */
    private JsonObject sasToken(Call call) throws Exception {
        JsonObject body = call.json();
        if (caller(call, text(body, "UserId"), text(body, "DeviceId")) == null) {
            return answer(false, false, "Your session has ended. Please log in again.");
        }
        try {
            azurite.ensureContainer(CONTAINER);
        } catch (IOException e) {
            return answer(true, false, "Azure storage at " + azurite.blobEndpoint + " is not reachable: " + e.getMessage());
        }
        JsonObject access = new JsonObject();
        access.addProperty("SASToken", azurite.containerSas(CONTAINER, 60));
        access.addProperty("BlobUri", azurite.containerUri(CONTAINER));
        JsonObject answer = answer(true, true, "");
        answer.add("AzureAccess", access);
        return answer;
    }

    /**
     * Office/UploadInspectionDetails: each entry names an inspection and the blob the app
     * uploaded; the blob is fetched from Azure storage and stored.
     */
    private JsonObject officeUpload(Call call) throws IOException {
        JsonObject body = call.json();
        JsonObject userModel = object(body, "UserModel");
        JsonObject user = caller(call, text(userModel, "UserId"), text(userModel, "DeviceId"));
        if (user == null) {
            return answer(false, false, "Your session has ended. Please log in again.");
        }
        JsonArray results = new JsonArray();
        boolean allStored = true;
        for (JsonElement e : array(body, "AzureInspectionListEntity")) {
            JsonObject entry = e.getAsJsonObject();
            String inspectionId = text(entry, "InspectionId");
            String azureUrl = text(entry, "AzureURL");
            JsonObject inspection = data.inspection(inspectionId);
            String message;
            if (inspection == null || !text(inspection, "id").equals(text(entry, "Id"))
                    || !StubData.visibleTo(inspection, user)) {
                message = "Failure: inspection " + inspectionId + " is not yours to upload.";
            } else {
                String blobName = fileName(azureUrl.split("\\?")[0]);
                try {
                    File file = store(azurite.download(azureUrl), "office", inspectionId, blobName);
                    uploads.add(new Upload("office", inspectionId, text(user, "userId"),
                            Collections.singletonList(file), azureUrl.split("\\?")[0]));
                    message = "Success: " + blobName + " received for inspection " + inspectionId + ".";
                } catch (IOException ex) {
                    message = "Failure: the upload could not be read from Azure storage (" + ex.getMessage() + ").";
                }
            }
            allStored &= message.startsWith("Success");
            JsonObject result = new JsonObject();
            result.addProperty("Id", text(entry, "Id"));
            result.addProperty("InspectionId", inspectionId);
            result.addProperty("Message", message);
            results.add(result);
        }
        JsonObject answer = answer(true, allStored && results.size() > 0, "Uploads received: " + results.size() + ".");
        answer.add("UploadedInspectionListEntity", results);
        return answer;
    }

    /** Inspection/IRZipDetails: the name and checksum of an uploaded zip, recorded. */
    private JsonObject zipDetails(Call call) {
        JsonObject body = call.json();
        JsonObject user = caller(call, text(body, "UserId"), text(body, "DeviceId"));
        if (user == null) {
            return answer(false, false, "Your session has ended. Please log in again.");
        }
        uploads.add(new Upload("zip-details", text(body, "InspectionId"), text(user, "userId"),
                Collections.<File>emptyList(), "FileName=" + text(body, "FileName") + " CheckSum=" + text(body, "CheckSum")));
        return answer(true, true, "Zip details recorded.");
    }

    // ---------------------------------------------------------------- vessel upload

    /**
     * UploadInspectionFromMobileToVessel: stores each inspection's data and hands out an id for
     * each of its attachments, which the attachment upload then sends with the files.
     */
    private JsonObject vesselUpload(Call call) throws IOException {
        JsonObject body = call.json();
        JsonObject userModel = object(body, "UserModel");
        JsonObject user = caller(call, text(userModel, "UserId"), text(userModel, "DeviceId"));
        if (user == null) {
            return answer(false, false, "Your session has ended. Please log in again.");
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : array(body, "InspectionListEntity")) {
            JsonObject entry = e.getAsJsonObject();
            String inspectionId = text(entry, "InspectionId");
            JsonObject inspection = data.inspection(inspectionId);
            if (inspection == null || !text(inspection, "id").equals(text(entry, "id"))
                    || !StubData.visibleTo(inspection, user)) {
                return answer(true, false, "Inspection " + inspectionId + " is not one of this vessel's inspections.");
            }
            File file = store(entry.toString().getBytes(StandardCharsets.UTF_8), "vessel", inspectionId, "inspection.json");
            JsonArray attachments = new JsonArray();
            for (JsonElement a : array(entry, "Attachment")) {
                JsonObject attachment = a.getAsJsonObject();
                String id = String.valueOf(nextAttachmentId.getAndIncrement());
                JsonObject announced = new JsonObject();
                announced.addProperty("inspectionId", inspectionId);
                announced.addProperty("fileName", text(attachment, "FileName"));
                announcedAttachments.put(id, announced);
                JsonObject answered = new JsonObject();
                answered.addProperty("id", id);
                answered.addProperty("mobRefRowId", text(attachment, "MobRefRowId"));
                answered.addProperty("refRowId", text(attachment, "RefRowId"));
                answered.addProperty("fileName", text(attachment, "FileName"));
                attachments.add(answered);
            }
            uploads.add(new Upload("vessel-inspection", inspectionId, text(user, "userId"),
                    Collections.singletonList(file), attachments.size() + " attachments announced"));
            JsonObject result = new JsonObject();
            result.addProperty("id", text(entry, "id"));
            result.addProperty("inspectionId", inspectionId);
            result.add("attachment", attachments);
            results.add(result);
        }
        JsonObject answer = answer(true, results.size() > 0, "Inspections uploaded: " + results.size() + ".");
        answer.add("uploadedVslInspectionListEntity", results);
        return answer;
    }

    /**
     * uploadInspectionAttachmentFromMobileToVessel (multipart): the part AttachmentList lists the
     * attachments (Id, FileName, RefRowId) and the file of entry i is the part named i.
     */
    private JsonObject vesselAttachments(Call call) throws IOException {
        Map<String, Multipart.Part> parts = new HashMap<>();
        for (Multipart.Part part : Multipart.parse(call.exchange.getRequestHeaders().getFirst("Content-Type"), call.body)) {
            parts.put(part.name, part);
        }
        JsonObject list = parts.containsKey("AttachmentList")
                ? new Gson().fromJson(parts.get("AttachmentList").text(), JsonObject.class) : new JsonObject();
        JsonObject user = data.userById(text(list, "ModifiedById"), call.kind);
        if (user == null) {
            return answer(false, false, "Unknown user.");
        }
        JsonArray entries = array(list, "AttachmentEntity");
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            Multipart.Part file = parts.get(String.valueOf(i));
            if (!announcedAttachments.containsKey(text(entry, "Id"))) {
                return answer(true, false, "Attachment " + text(entry, "Id") + " was not announced by an inspection upload.");
            }
            if (file == null || file.fileName == null || !file.fileName.equals(text(entry, "FileName"))) {
                return answer(true, false, "The file of attachment " + text(entry, "Id") + " is missing.");
            }
        }
        List<File> stored = new ArrayList<>();
        String inspectionId = "";
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            inspectionId = text(announcedAttachments.remove(text(entry, "Id")), "inspectionId");
            stored.add(store(parts.get(String.valueOf(i)).content, "vessel", inspectionId,
                    "attachments/" + fileName(text(entry, "FileName"))));
        }
        uploads.add(new Upload("vessel-attachments", inspectionId, text(user, "userId"), stored, stored.size() + " files"));
        return answer(true, true, "Attachments stored: " + stored.size() + ".");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * An answer with its status block. The app reads that block as commonEntity (isAuthourized,
     * transactionStatus, message) in most places and as CommonEntity (IsAuthourized,
     * TransactionStatus, Message) in others, so both are sent.
     */
    private static JsonObject answer(boolean authorised, boolean done, String message) {
        JsonObject camel = new JsonObject();
        camel.addProperty("isAuthourized", authorised ? "Y" : "N");
        camel.addProperty("transactionStatus", done ? "Y" : "N");
        camel.addProperty("message", message);
        JsonObject pascal = new JsonObject();
        pascal.addProperty("IsAuthourized", authorised ? "Y" : "N");
        pascal.addProperty("TransactionStatus", done ? "Y" : "N");
        pascal.addProperty("Message", message);
        JsonObject answer = new JsonObject();
        answer.add("commonEntity", camel);
        answer.add("CommonEntity", pascal);
        return answer;
    }

    private boolean submitted(String inspectionId) {
        for (Upload upload : uploads) {
            if (upload.inspectionId.equals(inspectionId)
                    && (upload.kind.equals("office") || upload.kind.equals("vessel-inspection"))) {
                return true;
            }
        }
        return false;
    }

    /** Writes bytes to <uploads>/<server>/<inspectionId>/<name>. */
    private File store(byte[] bytes, String server, String inspectionId, String name) throws IOException {
        File file = new File(new File(new File(uploadDir, server), fileName(inspectionId)), name);
        Files.createDirectories(file.getParentFile().toPath());
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The last path segment, so a name from a request cannot leave the uploads folder. */
    private static String fileName(String path) {
        String name = new File(path).getName();
        return name.isEmpty() || name.equals("..") ? "unnamed" : name;
    }

    private static JsonObject object(JsonObject parent, String field) {
        JsonElement value = parent.get(field);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(JsonObject parent, String field) {
        JsonElement value = parent.get(field);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static Reply ok(JsonObject answer) {
        return Reply.json(200, answer);
    }

    private static Reply notFound(String path) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", "No HTTP resource was found that matches " + path + ".");
        return Reply.json(404, answer);
    }
}
