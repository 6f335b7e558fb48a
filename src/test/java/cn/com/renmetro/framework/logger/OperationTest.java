/*
 * Reads the Operation annotation reflectively from two marker methods, which works only while it
 * is retained at run time. It checks the explicit attributes and the default operation type.
 */
package cn.com.renmetro.framework.logger;

import cn.com.renmetro.framework.example.Article;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OperationTest {

    @Operation(module = "文章", opType = OperationType.DELETE, dataClass = Article.class, describe = "删除文章")
    void delete() {
    }

    @Operation
    void none() {
    }

    @Test
    void readsOperationAtRunTime() throws Exception {
        Operation operation = getClass().getDeclaredMethod("delete").getAnnotation(Operation.class);
        assertEquals("文章", operation.module());
        assertEquals(Article.class, operation.dataClass());
        assertEquals("删除文章", operation.describe());
        assertEquals("删除", operation.opType().getDescribe());
        // An Operation with no attributes falls back to a type whose description is UNKNOWN.
        assertEquals("UNKNOWN", getClass().getDeclaredMethod("none").getAnnotation(Operation.class).opType().getDescribe());
    }
}
