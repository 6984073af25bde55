/*
 * Finds which bean properties are currently null by reading every property through a Spring
 * BeanWrapper.
 */
package chances.smart.commons.utils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class PropertyUtils
{
    /**
     * Names of the readable properties of source whose value is null.
     */
    public static String[] getNullPropertyNames(Object source)
    {
        BeanWrapper wrapper = new BeanWrapperImpl(source);
        List<String> names = new ArrayList<>();
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors())
        {
            // Checking readability first skips write-only properties, whose getPropertyValue call
            // would fail. class is always non-null, so it never appears in the result.
            if (wrapper.isReadableProperty(pd.getName()) && wrapper.getPropertyValue(pd.getName()) == null)
            {
                names.add(pd.getName());
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
