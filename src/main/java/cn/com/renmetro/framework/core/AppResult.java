/*
 * Response body for controllers, holding a status code, a message and a typed payload, with
 * factories for the default success and failure results.
 */
package cn.com.renmetro.framework.core;

import lombok.Data;

/**
 * 控制器返回结果
 */
@Data
public class AppResult<T> implements IResult {

    /**
     * 状态码
     */
    private int code;

    /**
     * 提示信息
     */
    private String message;

    /**
     * 数据
     */
    private T data;

    /**
     * Leaves data null for the caller to fill in.
     */
    public static <T> AppResult<T> ofSuccess() {
        AppResult<T> result = new AppResult<>();
        result.setCode(200);
        result.setMessage("操作成功");
        return result;
    }

    public static <T> AppResult<T> ofFail() {
        AppResult<T> result = new AppResult<>();
        result.setCode(500);
        result.setMessage("操作失败");
        return result;
    }
}
