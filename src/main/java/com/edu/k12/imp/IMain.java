/*
 * Callback that delivers category, focus picture, course and live lists in one call, with errors
 * through onError.
 */
package com.edu.k12.imp;

import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;

import java.util.List;

public interface IMain extends IBase {
	public void getData(List<CategoryBean> categoryBeans,
			List<FocusPicBean> focusPicBeans,List<CourseBean> courseBeans,List<LiveBean> liveBeans);
}
