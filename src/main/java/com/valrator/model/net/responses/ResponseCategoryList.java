/*
 * Reply whose "data" array is read as a list of Category, printed field by field through
 * reflection.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Category;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseCategoryList extends BaseResponse<List<Category>> {
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
