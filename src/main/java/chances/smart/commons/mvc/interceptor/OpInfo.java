/*
 * Describes the logged-in operator: id, names, organisation ids, roles, per-organisation roles and
 * the token expiry in epoch milliseconds. AccessTokenInterceptor serialises it to JSON inside each
 * token, decodes it on every request and stores it as a request attribute named OpInfo. The static
 * get and remove reach that attribute through Spring's RequestContextHolder.
 */
package chances.smart.commons.mvc.interceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class OpInfo {
    private Long id;

    private String loginName;

    private String displayName;

    //用户相关的 组织和角色值 key：orgid
    private Map<String, List<String>> orgRoles;

    private List<Long> orgIds;

    private List<String> roles;

    /**
     * Epoch milliseconds after which AccessTokenConfig.isExpire rejects the token. The interceptor
     * pushes it forward on every accepted request.
     */
    private long expire;

    /**
     * Must run on a thread bound to a web request, because RequestContextHolder returns null
     * otherwise and the cast result is dereferenced. Returns null for requests the interceptor let
     * through without a check, such as ignored paths.
     */
    public static OpInfo get() {
        ServletRequestAttributes request = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return (OpInfo) request.getAttribute(OpInfo.class.getSimpleName(), RequestAttributes.SCOPE_REQUEST);
    }

    public static void remove() {
        ServletRequestAttributes request = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        request.removeAttribute(OpInfo.class.getSimpleName(), RequestAttributes.SCOPE_REQUEST);
    }

    /**
     * orgRoles starts empty so that add works on a new instance.
     */
    public OpInfo() {
        orgRoles = new HashMap<>();
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Map<String, List<String>> getOrgRoles() {
        return orgRoles;
    }

    public void setOrgRoles(Map<String, List<String>> orgRoles) {
        this.orgRoles = orgRoles;
    }

    public void add(String key, List<String> roleCodes) {
        this.orgRoles.put(key, roleCodes);
    }

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
