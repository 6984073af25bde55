/*
 * Serves /users. login issues an encoded token for a name, save stores a validated user and logs
 * the operation, get returns the user bound from an id, and page returns one page of users ordered
 * by id.
 */
package chances.example.ctrl;

import chances.example.User;
import chances.example.UserRepository;
import chances.smart.commons.aspect.log.Log;
import chances.smart.commons.jpa.mvc.PageResultResponseBuilder;
import chances.smart.commons.jpa.query.QuerySupport;
import chances.smart.commons.json.ObjectMapperHelper;
import chances.smart.commons.mvc.interceptor.AccessTokenConfig;
import chances.smart.commons.mvc.interceptor.NotAuth;
import chances.smart.commons.mvc.interceptor.OpInfo;
import chances.smart.commons.rest.RestPageResultResponse;
import chances.smart.commons.rest.RestResponse;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/users")
public class UserCtrl {
    @Autowired
    AccessTokenConfig tokenConfig;

    @Autowired
    UserRepository repository;

    @Autowired
    QuerySupport querySupport;

    @NotAuth
    @PostMapping("/login")
    public String login(@RequestParam String name) throws Exception {
        OpInfo opInfo = new OpInfo();
        opInfo.setLoginName(name);
        // The expire time comes from tokenConfig.next(), and the web test matches it within 60
        // seconds on the refreshed token.
        opInfo.setExpire(tokenConfig.next());
        // The OpInfo is written as JSON bytes before encoding, and the test reads it back with
        // decodeToken and Jackson.
        return tokenConfig.encodeToken(ObjectMapperHelper.createObjectMapper().writeValueAsBytes(opInfo));
    }

    /**
     * #user in desc names the user parameter, so saving bob logs "add bob".
     */
    @Log(operateType = "add", objType = "user", desc = "add ${#user.name}")
    @PostMapping
    public RestResponse save(@Valid @RequestBody User user, BindingResult result) {
        // A null id inserts a new row and an existing id updates that row, as the web test does
        // with bob's id.
        repository.save(user);
        return new RestResponse(200, "OK");
    }

    @GetMapping
    public User get(@RequestParam("id") User user) {
        return user;
    }

    @GetMapping("/page")
    public RestPageResultResponse<?> page(Pageable pageable) {
        return PageResultResponseBuilder.createRestResultResponse(
                querySupport.query("from User u order by u.id", null, pageable));
    }
}
