/*
 * Reduces a Spring FieldError to the field name and default message, which is the shape the web
 * test reads back from the msg of a refused save.
 */
package chances.smart.commons.aspect.validator;

import org.springframework.validation.FieldError;

/**
 * A field error as ValidAspect writes it out: the field and its message.
 */
public class ValidResult {
	private String field;

	private String message;

	public ValidResult(FieldError error) {
		this.field = error.getField();
		this.message = error.getDefaultMessage();
	}

	public String getField() {
		return field;
	}

	public String getMessage() {
		return message;
	}
}
