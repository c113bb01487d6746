// Stand-in for com.umeng.comm.core.nets.responses.CategoryResponse (umeng community SDK): the topic categories.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Category;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class CategoryResponse extends Response {
    public List<Category> result = new ArrayList<Category>();
}
