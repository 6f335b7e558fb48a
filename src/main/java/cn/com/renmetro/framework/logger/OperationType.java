/*
 * Operation kinds for the Operation annotation, split into data actions and file transfers, each
 * with a display label from getDescribe.
 */
package cn.com.renmetro.framework.logger;

import cn.com.renmetro.framework.repository.support.ColumnEnumType;

public enum OperationType implements ColumnEnumType {
	/**数据操作**/
	NONE("UNKNOWN"),
	INSERT("新增"), DELETE("删除"), UPDATE("编辑"), SELECT("查看"),
	/**文件传输**/
	UPLOAD("上传"), DOWNLOAD("下载"),
	IMPORT("导入"),EXPORT("导出");
	
	private String describe;
	
	private OperationType(String describe) {
		this.describe = describe;
	}

	public String getDescribe() {
		return describe;
	}
}
