// Stand-in for Luban (top.zibin.luban), not served here: decides which images get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
