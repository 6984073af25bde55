/*
 * Accepts an Item as JSON at POST /items, saves it through JpaEntityService and answers 200 and
 * OK.
 */
package chances.example.ctrl;

import chances.example.Item;
import chances.smart.commons.jpa.JpaEntityService;
import chances.smart.commons.rest.RestResponse;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/items")
public class ItemCtrl {
    @Autowired
    JpaEntityService entityService;

    @PostMapping
    public RestResponse save(@Valid @RequestBody Item item, BindingResult result) {
        entityService.save(item);
        return new RestResponse(200, "OK");
    }
}
