/*
 * Part of the project's stand-in for the office server (see StubServer), written for this
 * project: signs Azure Blob shared access signatures for Azurite, the local Azure Storage
 * emulator, with the emulator's public development account key.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The blob endpoint is the setting AZURITE_URL (system property or environment), by default
 * Azurite's http://127.0.0.1:10000/devstoreaccount1; its last path segment is the account.
 */
class AzuriteSas {

    /** Azurite's well-known key for devstoreaccount1 (published in the emulator's documentation). */
    private static final String DEV_ACCOUNT_KEY =
            "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
    private static final String VERSION = "2018-11-09";
    private static final DateTimeFormatter SAS_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    final String blobEndpoint;
    private final String account;

    AzuriteSas(String blobEndpoint) {
        this.blobEndpoint = blobEndpoint.endsWith("/") ? blobEndpoint.substring(0, blobEndpoint.length() - 1) : blobEndpoint;
        this.account = this.blobEndpoint.substring(this.blobEndpoint.lastIndexOf('/') + 1);
    }

    static String configuredEndpoint() {
        String url = System.getProperty("AZURITE_URL", System.getenv("AZURITE_URL"));
        return url == null || url.isEmpty() ? "http://127.0.0.1:10000/devstoreaccount1" : url;
    }

    String containerUri(String container) {
        return blobEndpoint + "/" + container;
    }

    /**
     * A service SAS for the container (read, add, create, write its blobs) valid for the given
     * minutes, as a query string starting with "?", which the app appends to the blob's address.
     */
    String containerSas(String container, long minutes) throws GeneralSecurityException {
        String permissions = "racw";
        String expiry = SAS_TIME.format(Instant.now().plus(minutes, ChronoUnit.MINUTES));
        String resource = "c";
        // Fields: permissions, start, expiry, resource, identifier, IP, protocol, version, resource
        // type, snapshot time and the five response headers; the empty ones are not in the query.
        String toSign = String.join("\n", permissions, "", expiry, "/blob/" + account + "/" + container,
                "", "", "", VERSION, resource, "", "", "", "", "", "");
        return "?sv=" + VERSION + "&sr=" + resource + "&sp=" + permissions + "&se=" + encode(expiry)
                + "&sig=" + encode(sign(toSign));
    }

    /** Creates the container unless it exists, authorised by a short account SAS. */
    void ensureContainer(String container) throws IOException, GeneralSecurityException {
        String permissions = "cw";
        String expiry = SAS_TIME.format(Instant.now().plus(5, ChronoUnit.MINUTES));
        // Fields: account, permissions, services (blob), resource types (container), start, expiry,
        // IP, protocol and version, each ended by a newline.
        String toSign = String.join("\n", account, permissions, "b", "c", "", expiry, "", "", VERSION) + "\n";
        String query = "restype=container&sv=" + VERSION + "&ss=b&srt=c&sp=" + permissions + "&se=" + encode(expiry)
                + "&sig=" + encode(sign(toSign));
        HttpURLConnection connection = (HttpURLConnection) new URL(containerUri(container) + "?" + query).openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("x-ms-version", VERSION);
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        int status = connection.getResponseCode();
        connection.disconnect();
        // 409: the container is already there.
        if (status != 201 && status != 409) {
            throw new IOException("Azurite answered " + status + " to creating container " + container);
        }
    }

    /** The bytes at a blob address (with its SAS) under this endpoint. */
    byte[] download(String blobUrl) throws IOException {
        if (!blobUrl.startsWith(blobEndpoint + "/")) {
            throw new IOException("Not a blob of " + blobEndpoint + ": " + blobUrl);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(blobUrl).openConnection();
        int status = connection.getResponseCode();
        if (status != 200) {
            connection.disconnect();
            throw new IOException("Azurite answered " + status + " for " + blobUrl.split("\\?")[0]);
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    private static String sign(String toSign) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(DEV_ACCOUNT_KEY), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
