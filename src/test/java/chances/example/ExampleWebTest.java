/*
 * Drives the example service over HTTP on a random port. It checks the access token interceptor,
 * operation logging, the @Exist check, binding of an id parameter to a stored entity, and the
 * mapping of exceptions to error replies. Tokens come from the login endpoint or are encoded
 * directly with the server's own AccessTokenConfig. Users and captured oplogs are cleared before
 * each test because the context is shared.
 */
package chances.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import chances.smart.commons.aspect.log.entity.Oplog;
import chances.smart.commons.exception.DeleteException;
import chances.smart.commons.exception.SmartEagleException;
import chances.smart.commons.json.ObjectMapperHelper;
import chances.smart.commons.mvc.interceptor.AccessTokenConfig;
import chances.smart.commons.mvc.interceptor.NotAuth;
import chances.smart.commons.mvc.interceptor.OpInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@Import({ ExampleWebTest.FailCtrl.class, ExampleWebTest.OplogListener.class })
class ExampleWebTest {
    @Autowired
    TestRestTemplate rest;

    @Autowired
    UserRepository repository;

    @Autowired
    AccessTokenConfig tokenConfig;

    @Autowired
    OplogListener oplogListener;

    ObjectMapper mapper = ObjectMapperHelper.createObjectMapper();

    // @NotAuth lets /fail run without a token, so the exception cases below reach the handler
    // instead of being refused by the interceptor.
    @NotAuth
    @RestController
    static class FailCtrl {
        @GetMapping("/fail")
        public void fail(@RequestParam String kind) {
            if (kind.equals("delete")) {
                throw new DeleteException(SmartEagleException.SOURCE_COMMON, "user", "in use");
            }
            if (kind.equals("smart")) {
                throw new SmartEagleException(SmartEagleException.SOURCE_COMMON, "user", "failed");
            }
            throw new IllegalStateException("broken");
        }
    }

    static class OplogListener {
        /**
         * Events are handled on server request threads while the test thread reads the list, hence
         * a thread-safe list.
         */
        final List<Oplog> oplogs = new CopyOnWriteArrayList<>();

        @EventListener
        public void onOplog(Oplog oplog) {
            oplogs.add(oplog);
        }
    }

    @BeforeEach
    void clean() {
        repository.deleteAll();
        oplogListener.oplogs.clear();
    }

    private String login() {
        return rest.postForObject("/users/login?name=alice", null, String.class);
    }

    private ResponseEntity<JsonNode> call(HttpMethod method, String url, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("token", token);
        }
        // TestRestTemplate returns 4xx and 5xx replies instead of throwing, so error bodies can be
        // asserted.
        return rest.exchange(url, method, new HttpEntity<>(body, headers), JsonNode.class);
    }

    private String tokenExpiringAt(long expire) throws Exception {
        OpInfo opInfo = new OpInfo();
        opInfo.setLoginName("alice");
        opInfo.setExpire(expire);
        // Because it is encoded with the server's own config, the token decodes fine and is judged
        // only on its expire time.
        return tokenConfig.encodeToken(mapper.writeValueAsBytes(opInfo));
    }

    private static void assertError(ResponseEntity<JsonNode> response, HttpStatus status, int code) {
        assertEquals(status, response.getStatusCode());
        assertEquals(code, response.getBody().get("code").asInt());
    }

    @Test
    void tokensAreCheckedAndRefreshed() throws Exception {
        // Each case has its own code: 102 with no token, 100 for a token that fails to decode and
        // 101 for an expired one. /users/page is on the ignore list and needs no token.
        assertError(call(HttpMethod.GET, "/users?id=1", null, null), HttpStatus.UNAUTHORIZED, 102);
        assertError(call(HttpMethod.GET, "/users?id=1", "garbage", null), HttpStatus.UNAUTHORIZED, 100);
        String expired = tokenExpiringAt(System.currentTimeMillis() - 1000);
        assertError(call(HttpMethod.GET, "/users?id=1", expired, null), HttpStatus.UNAUTHORIZED, 101);
        assertEquals(HttpStatus.OK, call(HttpMethod.GET, "/users/page", null, null).getStatusCode());

        ResponseEntity<JsonNode> response = call(HttpMethod.POST, "/users", login(), new User(null, "bob", 1));
        assertEquals(200, response.getBody().get("code").asInt());
        // A successful call answers with a fresh token in the token header, still issued for
        // alice.
        OpInfo refreshed = mapper.readValue(tokenConfig.decodeToken(response.getHeaders().getFirst("token")), OpInfo.class);
        assertEquals("alice", refreshed.getLoginName());
        // next() is taken again here, so a 60 second delta absorbs the time the request took.
        assertEquals(tokenConfig.next(), refreshed.getExpire(), 60_000);
    }

    @Test
    void logSaveIsPublishedAsOplog() {
        call(HttpMethod.POST, "/users", login(), new User(null, "bob", 1));
        assertEquals(1, oplogListener.oplogs.size());
        Oplog oplog = oplogListener.oplogs.get(0);
        // desc is the @Log template with #user.name filled in from the request body, and userName
        // comes from the login name in the token.
        assertEquals("add bob", oplog.getDesc());
        assertEquals("alice", oplog.getUserName());
        assertEquals("/users", oplog.getUrl());
        assertEquals(200, oplog.getResponseCode());
        assertEquals("add", oplog.getOperateType());
    }

    @Test
    void takenNameIsRefusedUnlessInTheEditedRowOrAnotherGroup() throws Exception {
        User bob = repository.save(new User(null, "bob", 1));
        String token = login();
        ResponseEntity<JsonNode> response = call(HttpMethod.POST, "/users", token, new User(null, "bob", 2));
        // A refused save still answers HTTP 200, with 9996 in code and the field errors as a JSON
        // array in msg.
        assertError(response, HttpStatus.OK, 9996);
        JsonNode errors = mapper.readTree(response.getBody().get("msg").asText());
        assertEquals("name", errors.get(0).get("field").asText());
        // The count stays 1 although UserCtrl.save takes a BindingResult, so a failed check stops
        // the controller before it saves.
        assertEquals(1, repository.count());

        // Saving under bob's own id passes, since the row being edited does not count as another
        // holder of the name.
        assertEquals(200, call(HttpMethod.POST, "/users", token, new User(bob.getId(), "bob", 5)).getBody().get("code").asInt());
        assertEquals(5, repository.findById(bob.getId()).get().getIndex());

        // With groupName as the extra condition, the name pen may exist once per group: a and b
        // pass, and a second pen in a is refused.
        assertEquals(200, call(HttpMethod.POST, "/items", token, new Item(null, "pen", "a")).getBody().get("code").asInt());
        assertEquals(200, call(HttpMethod.POST, "/items", token, new Item(null, "pen", "b")).getBody().get("code").asInt());
        assertError(call(HttpMethod.POST, "/items", token, new Item(null, "pen", "a")), HttpStatus.OK, 9996);
    }

    @Test
    void idParameterIsBoundToTheStoredEntity() {
        User bob = repository.save(new User(null, "bob", 1));
        String token = login();
        // The id parameter is converted to the stored User before the controller runs.
        assertEquals("bob", call(HttpMethod.GET, "/users?id=" + bob.getId(), token, null).getBody().get("name").asText());

        ResponseEntity<JsonNode> unknown = call(HttpMethod.GET, "/users?id=" + (bob.getId() + 1), token, null);
        // An unknown id yields a reply with a code but no user fields.
        assertNull(unknown.getBody().get("name"));
        assertNotNull(unknown.getBody().get("code"));
    }

    @Test
    void exceptionsBecomeErrorResponses() {
        ResponseEntity<JsonNode> response = call(HttpMethod.GET, "/fail?kind=delete", null, null);
        // DeleteException maps to 9995 with HTTP 200, and the reply carries the request path, the
        // method and the exception's message.
        assertError(response, HttpStatus.OK, 9995);
        assertEquals("/fail", response.getBody().get("requestPath").asText());
        assertEquals("GET", response.getBody().get("requestMethod").asText());
        assertEquals("in use", response.getBody().get("msg").asText());
        assertError(call(HttpMethod.GET, "/fail?kind=smart", null, null), HttpStatus.OK, 50000);
        // SmartEagleException gives 50000 with HTTP 200, while other exceptions give 51000 with
        // HTTP 500.
        assertError(call(HttpMethod.GET, "/fail?kind=other", null, null), HttpStatus.INTERNAL_SERVER_ERROR, 51000);
    }
}
