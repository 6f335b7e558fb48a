/*
 * Digest algorithms, each keeping the name string passed to its constructor, such as MD5.
 */
package cn.com.renmetro.framework.core.manager;

/**
 * 摘要算法
 */
public enum AlgorithmType {
    MD5("MD5");

    private String value;

    AlgorithmType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
