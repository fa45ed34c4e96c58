/*
 * Constant paths for portlet images: the upload folder and its default image.
 */
package com.torritro.tpc.framework.web.util.admin;

public interface PortalUtils {
	// 门户门户-导入图片存放文件夹
	public static final String IMG_PORTLET_DIR = "upload/portlet/";
	// 门户门户-默认图片
	public static final String IMG_PORTLET_FILE = "upload/portlet/IMG_DEFAULT.png";
}
