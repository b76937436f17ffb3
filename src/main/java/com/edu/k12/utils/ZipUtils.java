/*
 * Unpacks a zip archive into a target directory, which is created if needed and then emptied
 * before any entry is read. Each entry is streamed in 4096-byte chunks to a file under that
 * directory, with missing parent folders made first. Any exception is only printed, and since the
 * catch wraps the whole loop it ends extraction, leaving whatever was already written.
 */
package com.edu.k12.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip 工具类
 */
public class ZipUtils {
	/**
	 * 解压 zip 文件
	 *
	 * @param filePath
	 *            zip 文件路径
	 * @param desPath
	 *            解压目录
	 */
	public static void unZipFile(String filePath, String desPath) {
		// 如果解压目录不存在，则创建
		FileUtils.createDir(desPath);
		// 清空解压目录
		FileUtils.clearDir(desPath);
		int bufferSize = 4096;
		// 保存文件路径
		String savePath = "";
		ZipEntry entry;
		try {
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(filePath)));
			while ((entry = zis.getNextEntry()) != null) {
				// 缓冲区
				byte[] buffer = new byte[bufferSize];
				// 保存目录
				savePath = desPath;
				savePath += "/";
				savePath += entry.getName();
				// 获得文件对象
				File tempFile = new File(savePath);
				// 跳过会落到解压目录之外的条目
				String destCanonical = new File(desPath).getCanonicalPath() + File.separator;
				if (!tempFile.getCanonicalPath().startsWith(destCanonical)) {
					zis.closeEntry();
					continue;
				}
				if (!entry.isDirectory()) {
					// 如果父级文件夹不存在，创建之。
					if (tempFile.getParentFile().exists() == false) {
						tempFile.getParentFile().mkdirs();
					}

                    FileOutputStream fos = new FileOutputStream(tempFile);
                    int bytesRead = 0;
                    // read stops at the end of the current entry rather than the whole archive, so
                    // this loop copies exactly one file.
                    while ((bytesRead = zis.read(buffer)) > 0)
                    {
                        fos.write(buffer, 0, bytesRead);
                    }
                    fos.close();
                } else {
					// 创建目录
					tempFile.mkdirs();
				}
                zis.closeEntry();
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
