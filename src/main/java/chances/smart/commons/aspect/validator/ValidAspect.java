/*
 * Wraps every method of classes in a ctrl package under chances and stops the call when one of its
 * arguments is a Spring BindingResult holding errors. Each field error is wrapped in a
 * ValidResult, and the list is serialized to JSON and thrown inside an ObjectExistException.
 * Otherwise the method runs with its original arguments.
 */
package chances.smart.commons.aspect.validator;

import chances.smart.commons.exception.ObjectExistException;
import chances.smart.commons.exception.SmartEagleException;
import chances.smart.commons.json.ObjectMapperHelper;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

@Aspect
@Component
public class ValidAspect {
	
	/**
	 * Used only to turn the list of field errors into JSON.
	 */
	ObjectMapper objectMapper = ObjectMapperHelper.createObjectMapper();
	
	
	@Around("execution(* chances..ctrl.*.*(..)) ")
	@Order(10)
	public Object validAspect(ProceedingJoinPoint pjp) throws Throwable {
		BindingResult bindingResult =  getBindingResult(pjp);
		if ((bindingResult != null) && bindingResult.hasErrors()) {
			List<FieldError> errors = bindingResult.getFieldErrors();
			List<ValidResult> validResults = new ArrayList<>();
			errors.forEach(e -> validResults.add(new ValidResult(e)));
			
			// The JSON array is the exception's msg, so getMsg gives one entry per field error;
			// the second argument fills the module slot.
			throw new ObjectExistException(SmartEagleException.SOURCE_COMMON, "data exists", 
						objectMapper.writeValueAsString(validResults));
		}
		
		return pjp.proceed(pjp.getArgs());
	}

	/**
	 * Returns the first argument that is a BindingResult, or null when there is none.
	 */
	private BindingResult getBindingResult(ProceedingJoinPoint pjp) {
		Object[] args = pjp.getArgs();
		for (int i = 0; i < args.length; ++i) {
			Object arg = args[i];
			if (BindingResult.class.isInstance(arg)) {
				return (BindingResult)arg;
			}
		}
		return null;
	}

}
