/*
 * Checks the result builders and file-suffix helpers of the abstract controller through an empty
 * anonymous subclass, comparing the code, message and data of each result.
 */
package cn.com.renmetro.framework.controller;

import cn.com.renmetro.framework.core.AppResult;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AbstractControllerTest {

    final AbstractController<String> controller = new AbstractController<String>() {
    };

    static void assertResult(AppResult<?> result, int code, String message, Object data) {
        assertEquals(code, result.getCode());
        assertEquals(message, result.getMessage());
        assertEquals(data, result.getData());
    }

    @Test
    void buildsResults() {
        // The default codes and messages match those of AppResult.ofSuccess and ofFail.
        assertResult(controller.buildSuccess("data"), 200, "操作成功", "data");
        assertResult(controller.buildSuccess("data", 201, "已创建"), 201, "已创建", "data");
        assertResult(controller.buildFail(), 500, "操作失败", null);
        assertResult(controller.buildFail(404, "不存在"), 404, "不存在", null);
    }

    @Test
    void readsAndChecksSuffix() {
        assertEquals(".bpmn", controller.getSuffix("flow.bpmn"));
        // A name with no dot yields an empty suffix.
        assertEquals("", controller.getSuffix("flow"));
        // The suffix comparison ignores case, and a name lacking the required suffix is rejected.
        controller.checkNameSuffix("flow.bpmn", ".BPMN");
        assertThrows(IllegalArgumentException.class, () -> controller.checkNameSuffix("flow", ".bpmn"));
    }
}
