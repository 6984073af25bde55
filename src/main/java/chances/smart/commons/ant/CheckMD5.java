/*
 * Computes the MD5 digest of a file's content as hex, reading the file through a stream.
 */
package chances.smart.commons.ant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.springframework.util.DigestUtils;

public class CheckMD5 {

    /**
     * The file's MD5 as lower-case hex.
     */
    public static String getMD5(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return DigestUtils.md5DigestAsHex(in);
        } catch (IOException e) {
            // A missing or unreadable file surfaces as UncheckedIOException, so callers need no
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
