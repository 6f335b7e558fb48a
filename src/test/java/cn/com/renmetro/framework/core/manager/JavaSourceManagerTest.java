/*
 * Compiles a class from source text and calls it reflectively. It also checks that the same source
 * returns the same cached Class, and that an empty class name is rejected.
 */
package cn.com.renmetro.framework.core.manager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JavaSourceManagerTest {

    final JavaSourceManager manager = new JavaSourceManager() {
    };

    @Test
    void compilesAndReusesClassBySource() throws Exception {
        // Groovy syntax: single-quoted strings, with the last expression as the return value.
        String source = "class Greeter { String hello(String name) { 'hello ' + name } }";
        Class<?> clazz = manager.getCodeSourceClass(source);
        Object greeter = clazz.getDeclaredConstructor().newInstance();
        assertEquals("hello groovy", clazz.getMethod("hello", String.class).invoke(greeter, "groovy"));
        assertSame(clazz, manager.getCodeSourceClass(source));
        assertThrows(IllegalArgumentException.class, () -> manager.loadClass(""));
    }
}
