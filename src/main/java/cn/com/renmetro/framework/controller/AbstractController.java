/*
 * Base for controllers that wraps responses in AppResult and checks file name extensions. The
 * build overloads write fields onto a caller-supplied result and return that same object.
 * buildSuccess and buildFail start from AppResult's success or fail defaults and then override
 * fields. The suffix helpers throw through hutool's Assert when a name's ending does not match.
 */
package cn.com.renmetro.framework.controller;

import cn.com.renmetro.framework.core.AppResult;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

public abstract class AbstractController<T> {

    protected AppResult<T> build(AppResult result, T data) {
        result.setData(data);
        return result;
    }

    protected AppResult<T> build(AppResult result, int code, T data) {
        result.setCode(code);
        result.setData(data);
        return result;
    }

    protected AppResult<T> build(AppResult result, int code, String message, T data) {
        result.setCode(code);
        result.setMessage(message);
        result.setData(data);
        return result;
    }

    protected AppResult<T> buildSuccess() {
        return AppResult.ofSuccess();
    }

    protected AppResult<T> buildSuccess(T data) {
        AppResult<T> result = buildSuccess();
        result = this.build(result, data);
        return result;
    }

    /**
     * The code and message set here replace whatever ofSuccess put in, so a caller can report a
     * non-default code while starting from a success result.
     */
    protected AppResult<T> buildSuccess(T data, int code, String message) {
        AppResult<T> result = buildSuccess(data);
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    protected AppResult<T> buildFail() {
        return AppResult.ofFail();
    }

    /**
     * Typed AppResult<String> rather than T, so a controller of any T can return a message-only
     * failure.
     */
    protected AppResult<String> buildFail(String message) {
        AppResult<String> result = AppResult.ofFail();
        result.setMessage(message);
        return result;
    }

    protected AppResult<String> buildFail(int code, String message) {
        AppResult<String> result = AppResult.ofFail();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    protected String getSuffix(String name) {
        return getSuffix(name, ".");
    }

    /**
     * Returns the tail from the last lastSplit onward, separator included: "a.b.bpmn" gives
     * ".bpmn". A null or empty name, or one without the separator, gives "". An empty lastSplit
     * fails the Assert.
     */
    protected String getSuffix(String name, String lastSplit) {
        Assert.isFalse(StrUtil.isEmpty(lastSplit), "最后一个分隔符不能为空");
        String suffix = "";
        if (StrUtil.isNotEmpty(name)) {
            int index = name.lastIndexOf(lastSplit);
            if (index != -1) {
                suffix = name.substring(index);
            }
        }
        return suffix;
    }

    /**
     * The expected suffix must include the separator and is compared ignoring case, so "Flow.BPMN"
     * passes for ".bpmn"; a name with no dot yields "" and fails.
     */
    protected void checkNameSuffix(String name, String suffix) {
        String suffix_ = getSuffix(name);
        Assert.isTrue(suffix.equalsIgnoreCase(suffix_), String.format("当前文件%s非法格式, 流程文件名必须以%s结尾", name, suffix));
    }

    protected void checkNameSuffix(String name, String lastSplit, String suffix) {
        String suffix_ = getSuffix(name, lastSplit);
        Assert.isTrue(suffix.equalsIgnoreCase(suffix_), String.format("当前文件%s非法格式, 流程文件名必须以%s结尾", name, suffix));
    }
}
