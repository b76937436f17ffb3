package com.edu.k12.imp;

import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;

import java.util.List;

/**
 * Description: 获取分类直播列表 <br/>
 */
public interface ICategoryList extends IBase {
    /**
     * 获取分类列表数据
     *
     * @param categoryBeans
     *            分类列表
     */
    public void getCategoryList(List<CategoryBean> categoryBeans, List<CourseLiveBean> courseLiveBeans);
    
    /**
     * 获取更多的课程
     */
    public void getMoreCategoryList(List<CourseLiveBean> courseLiveBeans);
}
