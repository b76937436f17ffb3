package com.edu.k12.avsdk;

/**
 * 图片工具（调用方只创建实例）
 */
public class ImageUtil {
}
