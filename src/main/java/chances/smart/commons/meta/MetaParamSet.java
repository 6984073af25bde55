/*
 * Holds an ordered list of MetaParam objects that Jackson reads and writes as a bare JSON array
 * through MetaParamSetSerializer and MetaParamSetDeserializer. The list stays null until a setter
 * or addParam creates it, so every reader here treats null as empty and returns an empty array,
 * map or list.
 */
package chances.smart.commons.meta;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

@JsonSerialize(using = MetaParamSetSerializer.class)
@JsonDeserialize(using = MetaParamSetDeserializer.class)
public class MetaParamSet implements Serializable {
    /**
     * Null until first set or added. setValues and setListValue replace it with a fresh list, so
     * later changes to the caller's array or list don't reach it.
     */
    private List<MetaParam> values;

    public MetaParam[] getValues() {
        if(values==null) {
            return new MetaParam[0];
        }
        return values.toArray(new MetaParam[values.size()]);
    }

    /**
     * The argument must not be null, since the loop dereferences it.
     */
    public void setValues(MetaParam[] values) {
        this.values = new ArrayList<>();
        for(MetaParam param:values) {
            this.values.add(param);
        }
    }

    public void setListValue(List<MetaParam> params) {
        this.values = new ArrayList<>();
        for(MetaParam param:params) {
            this.values.add(param);
        }
    }

    /**
     * Keys each param by its name. Two params with the same name make Collectors.toMap throw
     * IllegalStateException.
     */
    public Map<String,MetaParam> toMap() {
        if(values != null)
            return values.stream().collect(Collectors.toMap(MetaParam::getName, Function.identity()));
        else
            return new HashMap<>();
    }

    public List<MetaParam> findParamByType(@NotNull String type) {
        List<MetaParam> result = new ArrayList<>();
        if(values == null) {
            return result;
        }
        for(MetaParam param:values) {
            if(type.equals(param.getType())) {
                result.add(param);
            }
        }
        return result;
    }

    public void addParam(MetaParam param) {
        if(this.values == null) {
            this.values = new ArrayList<>();
        }
        this.values.add(param);
    }
}
