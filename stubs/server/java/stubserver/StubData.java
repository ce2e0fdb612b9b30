/*
 * Part of the project's stand-in for the office and vessel servers (see StubServer), written for
 * this project: reads the server's data files (users, inspections, features and the sample
 * inspection) and builds the zipped inspection packages the app downloads.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data folder holds users.json, inspections.json, features.json and one folder per inspection
 * package. A package folder holds one JSON file per table the app's import fills (the file name is
 * the table's key in the package) and a photos folder.
 */
class StubData {

    /** Where a package's rows name the inspection being downloaded. */
    static final String INSPECTION_ID_TOKEN = "{inspectionId}";

    /** The single JSON file of a package; the app reads every extracted file whose name has "json". */
    static final String PACKAGE_JSON_NAME = "Export.json";

    private final File dir;
    final JsonArray users;
    final JsonArray inspections;
    final JsonArray features;

    StubData(File dir) throws IOException {
        this.dir = dir;
        users = read(new File(dir, "users.json")).getAsJsonArray();
        inspections = read(new File(dir, "inspections.json")).getAsJsonArray();
        features = read(new File(dir, "features.json")).getAsJsonArray();
    }

    static JsonElement read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonElement.class);
        }
    }

    /** The user with this id and kind ("office" or "vessel"), or null. */
    JsonObject userById(String userId, String kind) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, "userId").equals(userId) && text(user, "kind").equals(kind)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose login name (case ignored) and password match, of the kind when kind is not null. */
    JsonObject userByLogin(String loginName, String password, String kind) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, "loginName").equalsIgnoreCase(loginName) && text(user, "password").equals(password)
                    && (kind == null || text(user, "kind").equals(kind))) {
                return user;
            }
        }
        return null;
    }

    /** The office user signed in with this Microsoft account (case ignored), or null. */
    JsonObject userByMicrosoftAccount(String account) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("microsoftAccount") && text(user, "microsoftAccount").equalsIgnoreCase(account)) {
                return user;
            }
        }
        return null;
    }

    /** The inspection with this inspectionId, or null. */
    JsonObject inspection(String inspectionId) {
        for (JsonElement e : inspections) {
            JsonObject inspection = e.getAsJsonObject();
            if (text(inspection, "inspectionId").equals(inspectionId)) {
                return inspection;
            }
        }
        return null;
    }

    /**
     * An office user sees the inspections naming them as inspector; a vessel user those of their
     * vessel.
     */
    static boolean visibleTo(JsonObject inspection, JsonObject user) {
        if (text(user, "kind").equals("vessel")) {
            return text(inspection, "vesselObjectId").equals(text(user, "vesselObjectId"));
        }
        for (JsonElement inspector : inspection.getAsJsonArray("inspectors")) {
            if (inspector.getAsString().equals(text(user, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Export.json (every table of the inspection's package, its rows naming this inspection where
     * the sample says {inspectionId}) and the package's photos, zipped flat as the app's Unzip
     * extracts them.
     */
    byte[] packageZip(JsonObject inspection) throws IOException {
        File packageDir = new File(dir, text(inspection, "package"));
        JsonObject tables = new JsonObject();
        File[] files = packageDir.listFiles((d, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            String table = file.getName().substring(0, file.getName().length() - ".json".length());
            tables.add(table, withInspectionId(read(file), text(inspection, "inspectionId")));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(PACKAGE_JSON_NAME));
            zip.write(tables.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            File[] photos = new File(packageDir, "photos").listFiles();
            if (photos != null) {
                Arrays.sort(photos);
                for (File photo : photos) {
                    addFile(zip, photo);
                }
            }
        }
        return bytes.toByteArray();
    }

    /** The photos named in the package's HistorySecImages rows, zipped flat. */
    byte[] historyImagesZip(JsonObject inspection) throws IOException {
        File packageDir = new File(dir, text(inspection, "package"));
        JsonArray rows = read(new File(packageDir, "HistorySecImages.json")).getAsJsonArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement row : rows) {
                addFile(zip, new File(new File(packageDir, "photos"), text(row.getAsJsonObject(), "FILE_NAME")));
            }
        }
        return bytes.toByteArray();
    }

    private static void addFile(ZipOutputStream zip, File file) throws IOException {
        zip.putNextEntry(new ZipEntry(file.getName()));
        zip.write(Files.readAllBytes(file.toPath()));
        zip.closeEntry();
    }

    private static JsonElement withInspectionId(JsonElement element, String inspectionId) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withInspectionId(item, inspectionId));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                copy.add(field.getKey(), withInspectionId(field.getValue(), inspectionId));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsString().equals(INSPECTION_ID_TOKEN)) {
            return new JsonPrimitive(inspectionId);
        }
        return element;
    }

    /** The field as text; "" when it is missing or null. */
    static String text(JsonObject object, String field) {
        if (object == null || !object.has(field) || object.get(field).isJsonNull()) {
            return "";
        }
        return object.get(field).getAsString();
    }
}
