/*
 * Holds the settings for access tokens: the header or parameter name, the encryption key, the
 * lifetime in minutes and the Ant-style paths exempt from checks. It turns token bytes into a
 * Base64 string by DES encryption under the key and back again. It also computes and tests expiry
 * times in epoch milliseconds. AccessTokenInterceptor drives all of it for each request.
 */
package chances.smart.commons.mvc.interceptor;

import chances.smart.commons.utils.DESUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.AntPathMatcher;

public class AccessTokenConfig implements Serializable {
    /**
     * Result codes the interceptor reports in UserTokenException for token failures.
     */
    public static final int TOKEN_EXPRIE_ERROR = 101;
    public static final int TOKEN_NOT_FOUND = 102;

    public static final int ACCESS_DENY = 103;

    public static final int TOKEN_INVILAD = 100;

    /**
     * access token 名称
     */
    private String tokenName;

    /**
     * token失效时间单位minute
     */
    private int tokenTimeout;

    private String key;

    private List<String> ignorePaths;

    public AccessTokenConfig(String name, String key, int timeout) {
        this.tokenName = name;
        tokenTimeout = timeout;
        this.key = key;
        this.ignorePaths = new ArrayList<>();
    }

    public AccessTokenConfig addIgnorePaths(String... paths) {
        this.ignorePaths.addAll(Arrays.asList(paths));
        return this;
    }

    public AccessTokenConfig addIgnorePath(String path) {
        this.ignorePaths.add(path);
        return this;
    }

    public AccessTokenConfig() {
        this("token", "CHANGEME", 30);
    }

    public AccessTokenConfig(String name, String key) {
        this(name, key, 30);
    }

    public AccessTokenConfig(String key) {
        this("token", key);
    }

    /**
     * Encrypts with DESUtils under the current key and Base64-encodes the result so it can travel
     * in a header. decodeToken reverses the two steps in the opposite order, so both sides must
     * use the same key.
     */
    public String encodeToken(byte[] bytes) throws Exception {
        byte[] values = DESUtils.encrypt(bytes, key);

        return Base64.getEncoder().encodeToString(values);
    }

    public byte[] decodeToken(String token) throws Exception {
        byte[] body = Base64.getDecoder().decode(token);

        return DESUtils.decrypt(body, this.key);
    }

    public boolean isIgnore(String path) {
        return this.ignorePaths.stream().anyMatch(s -> {
            AntPathMatcher antPathMatcher = new AntPathMatcher();
            return antPathMatcher.match(s, path);
        });
    }


    /**
     * The header wins. The request parameter of the same name is read only when the header is
     * absent.
     */
    public String getToken(HttpServletRequest request) {
        String token = request.getHeader(tokenName);

        if(token == null) {
            token = request.getParameter(tokenName);
        }

        return token;
    }

    /**
     * 60L forces long arithmetic. With a 30-minute timeout this returns now plus 1,800,000 ms.
     */
    public long next() {
        return System.currentTimeMillis() + tokenTimeout * 60L * 1000;
    }

    /**
     * A token is still valid at exactly its expiry millisecond and expires one millisecond later.
     */
    public boolean isExpire(long time) {
        return System.currentTimeMillis() > time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public int getTokenTimeout() {
        return tokenTimeout;
    }

    public void setTokenTimeout(int tokenTimeout) {
        this.tokenTimeout = tokenTimeout;
    }

    public List<String> getIgnorePaths() {
        return ignorePaths;
    }

    public void setIgnorePaths(List<String> ignorePaths) {
        this.ignorePaths = ignorePaths;
    }
}
