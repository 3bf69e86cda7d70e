// Backend replacement: a stand-in for the app's real server. Reads a multipart/form-data body
// (UpdateProfile, SaveChat) into the same name → value map as a urlencoded form. A file part is
// handed to `keep`, and its value in the map is what `keep` returns (the kept file's URL).
package in.renraren.backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MultipartForm {

    private MultipartForm() {
    }

    static Map<String, String> parse(String contentType, byte[] body, BiFunction<String, byte[], String> keep) {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) throw new IllegalArgumentException("multipart body without a boundary");
        // One char per byte, so a file's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue; // the preamble and the closing "--"
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null || (fileName != null && bytes.length == 0)) continue;
            form.put(name, fileName == null ? new String(bytes, StandardCharsets.UTF_8) : keep.apply(fileName, bytes));
        }
        return form;
    }

    /** A header's `key=value` or `key="value"` attribute, or null. */
    private static String attribute(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]+))").matcher(header);
        return !m.find() ? null : m.group(1) != null ? m.group(1) : m.group(2);
    }
}
